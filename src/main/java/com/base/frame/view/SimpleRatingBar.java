/*
 * Draws a row of star outlines, fills each one from the rating, and lets a touch set the rating.
 * onMeasure fixes currentStarSize, which onDraw, startX and the touch path all read, so the stars
 * and the touch areas share one layout. While a finger is down the touching flag makes every
 * redraw use the pressed colors. With right gravity the row is right-aligned, the fill order is
 * mirrored and touch offsets are measured from the right end.
 */
package com.base.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.frame.R;

/**
 * A row of drawn stars showing a rating, partly filled stars for fractions. Unless isIndicator, a
 * touch sets the rating, rounded up to stepSize; while touched the pressed colors are used. With
 * gravity right the stars fill from the right.
 */
public class SimpleRatingBar extends View {

	private static final int GRAVITY_LEFT = 0;
	private static final int GRAVITY_RIGHT = 1;

	private int borderColor, fillColor, backgroundColor;
	private int pressedBorderColor, pressedFillColor, pressedBackgroundColor;
	private int numberOfStars;
	private float starSize, maxStarSize, starsSeparation;
	private float starBorderWidth, starCornerRadius;
	private boolean isIndicator;
	private float rating;
	private float stepSize;
	private int gravity;

	private boolean touching = false;
	/**
	 * Star edge length chosen by the last onMeasure; drawing and touch handling both read it.
	 */
	private float currentStarSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path starPath = new Path();

	public SimpleRatingBar(Context context) {
		this(context, null);
	}

	public SimpleRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleRatingBar, defStyle, 0);
		borderColor = a.getColor(R.styleable.SimpleRatingBar_borderColor, Color.rgb(0xDB, 0x6A, 0x00));
		fillColor = a.getColor(R.styleable.SimpleRatingBar_fillColor, Color.rgb(0xFF, 0xA5, 0x00));
		backgroundColor = a.getColor(R.styleable.SimpleRatingBar_backgroundColor, Color.TRANSPARENT);
		// Pressed colors default to the normal ones, so only the ones set in XML change while
		// touched.
		pressedBorderColor = a.getColor(R.styleable.SimpleRatingBar_pressedBorderColor, borderColor);
		pressedFillColor = a.getColor(R.styleable.SimpleRatingBar_pressedFillColor, fillColor);
		pressedBackgroundColor = a.getColor(R.styleable.SimpleRatingBar_pressedBackgroundColor, backgroundColor);
		numberOfStars = a.getInteger(R.styleable.SimpleRatingBar_numberOfStars, 5);
		// A starSize of 0, the default, lets onMeasure fit the stars to the available space
		// instead.
		starSize = a.getDimension(R.styleable.SimpleRatingBar_starSize, 0);
		maxStarSize = a.getDimension(R.styleable.SimpleRatingBar_maxStarSize, 0);
		starsSeparation = a.getDimension(R.styleable.SimpleRatingBar_starsSeparation, 4 * density);
		// Border width and corner radius are read as plain numbers in dp and scaled here, e.g. the
		// default 5 becomes 10 px at density 2.
		starBorderWidth = a.getFloat(R.styleable.SimpleRatingBar_starBorderWidth, 5f) * density;
		starCornerRadius = a.getFloat(R.styleable.SimpleRatingBar_starCornerRadius, 6f) * density;
		isIndicator = a.getBoolean(R.styleable.SimpleRatingBar_isIndicator, false);
		stepSize = a.getFloat(R.styleable.SimpleRatingBar_stepSize, 0.1f);
		rating = a.getFloat(R.styleable.SimpleRatingBar_rating, 0f);
		gravity = a.getInt(R.styleable.SimpleRatingBar_gravity, GRAVITY_LEFT);
		a.recycle();
		// Clamps the attribute value into 0..numberOfStars, e.g. 7 with 5 stars becomes 5.
		setRating(rating);
	}

	public float getRating() {
		return rating;
	}

	/**
	 * 设置分数，限定在 0 到星星数之间
	 */
	public void setRating(float rating) {
		this.rating = Math.max(0, Math.min(rating, numberOfStars));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		float padH = getPaddingLeft() + getPaddingRight();
		float padV = getPaddingTop() + getPaddingBottom();
		float seps = (numberOfStars - 1) * starsSeparation;
		// A given starSize is used as is; maxStarSize only caps a size that is worked out from the
		// specs.
		float size = starSize;
		if (size <= 0) {
			// 没有指定星星大小时按可用空间算
			size = 30 * getResources().getDisplayMetrics().density;
			if (widthMode != MeasureSpec.UNSPECIFIED) {
				// E.g. a width of 300 px, no padding, 5 stars and 8 px separation give (300 - 32)
				// / 5 = 53.6; a height of 40 px then caps it at 40.
				size = (MeasureSpec.getSize(widthMeasureSpec) - padH - seps) / numberOfStars;
			}
			if (heightMode != MeasureSpec.UNSPECIFIED) {
				size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec) - padV);
			}
			if (maxStarSize > 0) {
				size = Math.min(size, maxStarSize);
			}
		}
		// The size goes negative when padding and gaps exceed the space; it is clamped to 0 so no
		// star gets a negative size.
		currentStarSize = Math.max(0, size);
		// The wanted width is stars plus gaps plus padding; resolveSize keeps it within the
		// parent's limit, or takes an exact size as given.
		int width = resolveSize((int) (currentStarSize * numberOfStars + seps + padH), widthMeasureSpec);
		int height = resolveSize((int) (currentStarSize + padV), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/** Left edge of the first star. */
	private float startX() {
		float total = currentStarSize * numberOfStars + (numberOfStars - 1) * starsSeparation;
		// With right gravity the row ends at the right padding edge, e.g. width 300, no padding
		// and a 232 px row give a start of 68.
		return gravity == GRAVITY_RIGHT ? getWidth() - getPaddingRight() - total : getPaddingLeft();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = startX();
		float y = getPaddingTop();
		// The path effect rounds the joins, so the corner radius applies to the fill and the
		// stroke alike.
		paint.setPathEffect(new CornerPathEffect(starCornerRadius));
		for (int i = 0; i < numberOfStars; i++) {
			// i-th star counted from the gravity side
			int n = gravity == GRAVITY_RIGHT ? numberOfStars - 1 - i : i;
			// E.g. rating 2.3 with left gravity: stars 0 and 1 get 1, star 2 gets 0.3, stars 3 and
			// 4 get 0. With right gravity the same fractions land on the rightmost stars.
			float fraction = Math.max(0, Math.min(1, rating - n));
			float left = x + i * (currentStarSize + starsSeparation);
			drawStar(canvas, left, y, fraction);
		}
	}

	private void drawStar(Canvas canvas, float left, float top, float fraction) {
		float size = currentStarSize;
		starPath.reset();
		float cx = left + size / 2, cy = top + size / 2;
		// The outer radius is pulled in by half the border so the stroke, centered on the path,
		// stays inside the size box; inner corners sit at 40 % of it.
		float outer = size / 2 - starBorderWidth / 2, inner = outer * 0.4f;
		for (int k = 0; k < 10; k++) {
			// Ten points 36 degrees apart, starting straight up, alternating outer tips and inner
			// corners.
			double angle = Math.PI / 5 * k - Math.PI / 2;
			float r = k % 2 == 0 ? outer : inner;
			float px = cx + (float) (r * Math.cos(angle)), py = cy + (float) (r * Math.sin(angle));
			if (k == 0) {
				starPath.moveTo(px, py);
			} else {
				starPath.lineTo(px, py);
			}
		}
		starPath.close();
		// Layer order: background fill, then the fill clipped to the fraction, then the border
		// over both.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(touching ? pressedBackgroundColor : backgroundColor);
		canvas.drawPath(starPath, paint);
		if (fraction > 0) {
			canvas.save();
			if (gravity == GRAVITY_RIGHT) {
				// Clipping from the right edge makes a partial star fill from the right, matching
				// the mirrored order.
				canvas.clipRect(left + size * (1 - fraction), top, left + size, top + size);
			} else {
				canvas.clipRect(left, top, left + size * fraction, top + size);
			}
			paint.setColor(touching ? pressedFillColor : fillColor);
			canvas.drawPath(starPath, paint);
			// restore drops the clip so the border is drawn whole.
			canvas.restore();
		}
		if (starBorderWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(starBorderWidth);
			paint.setColor(touching ? pressedBorderColor : borderColor);
			canvas.drawPath(starPath, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isIndicator) {
			// An indicator returns false, so the touch goes on to the views behind it.
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Set before the rating, so the redraw that setRating asks for already uses the
				// pressed colors.
				touching = true;
				setRatingFromX(event.getX());
				return true;
			case MotionEvent.ACTION_UP:
				// The release position is final; touching is cleared after it, and invalidate
				// repaints in the normal colors even when the rating did not change.
				setRatingFromX(event.getX());
				touching = false;
				invalidate();
				performClick();
				return true;
			case MotionEvent.ACTION_CANCEL:
				// Cancel keeps the rating from the last move and only drops the pressed look.
				touching = false;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 触摸位置换算成分数，按 stepSize 向上取整
	 */
	private void setRatingFromX(float x) {
		float offset = x - startX();
		if (gravity == GRAVITY_RIGHT) {
			// Mirrors the offset so it counts from the right end of the row.
			offset = currentStarSize * numberOfStars + (numberOfStars - 1) * starsSeparation - offset;
		}
		float cell = currentStarSize + starsSeparation;
		// Touches before the start of the row give 0; touches past its far end reach setRating,
		// which clamps them to numberOfStars.
		if (offset <= 0 || cell <= 0) {
			setRating(0);
			return;
		}
		int whole = (int) (offset / cell);
		// A touch in the gap after a star makes part exceed 1; the cap counts it as that star
		// full.
		float part = Math.min(1, (offset - whole * cell) / currentStarSize);
		float value = whole + part;
		if (stepSize > 0) {
			// E.g. star 40, gap 8, offset 110: whole 2, part (110 - 96) / 40 = 0.35, value 2.35;
			// stepSize 0.5 gives ceil(4.7) * 0.5 = 2.5. The 1e-4 keeps a value already on a step,
			// whose quotient float error can put just above a whole number, from going up a step.
			value = (float) Math.ceil(value / stepSize - 1e-4) * stepSize;
		}
		setRating(value);
	}
}
