/*
 * Draws labelled segments from the texts attribute and sizes every segment to the widest label
 * plus gaps. cellRect computes each segment's box from the current size, and drawing and tap
 * handling both use it, so a tap selects the segment drawn under it. currentIndex is the only
 * state that changes after construction: onTouchEvent updates it, redraws and notifies the
 * listener.
 */
package com.base.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.base.frame.R;

/**
 * Segments in a rounded frame, side by side (direction horizon) or stacked (vertical). texts holds
 * the labels separated by '|'. The selected segment is filled with colors and its label is white;
 * the others show their label in colors. The first segment starts selected; a tap on another one
 * selects it and tells the listener.
 */
public class SegmentControl extends View {

	private static final int HORIZON = 0;
	private static final int VERTICAL = 1;

	/**
	 * Stays empty when no texts attribute is given; then nothing is drawn and touches are not
	 * consumed.
	 */
	private String[] texts = new String[0];
	private int color;
	private float cornerRadius;
	private int direction;
	/**
	 * gaps is both the stroke width of the frame and dividers and the inset that keeps that stroke
	 * inside the view.
	 */
	private float gaps;
	private float horizonGap;
	private float verticalGap;
	/**
	 * Has no setter, so only a tap changes it.
	 */
	private int currentIndex = 0;
	private OnSegmentControlClickListener onSegmentControlClickListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final Path framePath = new Path();

	public interface OnSegmentControlClickListener {
		void onSegmentControlClick(int index);
	}

	public SegmentControl(Context context) {
		this(context, null);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SegmentControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl, defStyle, 0);
		float textSize = a.getDimension(R.styleable.SegmentControl_android_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		String textList = a.getString(R.styleable.SegmentControl_texts);
		if (textList != null) {
			// '|' is escaped because split takes a regex, so "A|B|C" gives three segments;
			// trailing empty labels are dropped, so "A|B|" gives two.
			texts = textList.split("\\|");
		}
		color = a.getColor(R.styleable.SegmentControl_colors, Color.rgb(0x33, 0x99, 0xFF));
		// Defaults are in dp scaled by density, for example at density 2 the corner radius is 10
		// px and gaps 2 px.
		cornerRadius = a.getDimension(R.styleable.SegmentControl_cornerRadius, 5 * density);
		direction = a.getInt(R.styleable.SegmentControl_direction, HORIZON);
		gaps = a.getDimension(R.styleable.SegmentControl_gaps, 1 * density);
		horizonGap = a.getDimension(R.styleable.SegmentControl_horizonGap, 10 * density);
		verticalGap = a.getDimension(R.styleable.SegmentControl_verticalGap, 5 * density);
		a.recycle();
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener onSegmentControlClickListener) {
		this.onSegmentControlClickListener = onSegmentControlClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxText = 0;
		for (String text : texts) {
			maxText = Math.max(maxText, textPaint.measureText(text));
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Every cell takes the widest label's width, so the segments are equal: a widest label of
		// 60 px with horizonGap 20 gives 100 px, or 300 px for three side by side, plus padding.
		float cellWidth = maxText + 2 * horizonGap;
		float cellHeight = fm.descent - fm.ascent + 2 * verticalGap;
		// At least one cell is measured, so an empty control still gets the size of one cell.
		int count = Math.max(1, texts.length);
		float width = direction == HORIZON ? cellWidth * count : cellWidth;
		float height = direction == HORIZON ? cellHeight : cellHeight * count;
		// resolveSize honours exact and at-most specs from the parent; ceil keeps fractional sizes
		// from cutting off the frame.
		setMeasuredDimension(resolveSize((int) Math.ceil(width + getPaddingLeft() + getPaddingRight()), widthMeasureSpec),
				resolveSize((int) Math.ceil(height + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
	}

	/** One segment's box. */
	private void cellRect(int index, RectF out) {
		// The inset of gaps / 2 keeps a stroke of width gaps within the padded area.
		float left = getPaddingLeft() + gaps / 2, top = getPaddingTop() + gaps / 2;
		float right = getWidth() - getPaddingRight() - gaps / 2, bottom = getHeight() - getPaddingBottom() - gaps / 2;
		if (direction == HORIZON) {
			// The inner box is split evenly, for example 300 px over three labels gives 100 px
			// each; callers return early on empty texts, so the division never uses zero.
			float w = (right - left) / texts.length;
			out.set(left + w * index, top, left + w * (index + 1), bottom);
		} else {
			float h = (bottom - top) / texts.length;
			out.set(left, top + h * index, right, top + h * (index + 1));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (texts.length == 0) {
			return;
		}
		// Same outer box as in cellRect.
		rect.set(getPaddingLeft() + gaps / 2, getPaddingTop() + gaps / 2,
				getWidth() - getPaddingRight() - gaps / 2, getHeight() - getPaddingBottom() - gaps / 2);
		framePath.reset();
		framePath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		// 选中的一段填充
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.save();
		// Clipping to the rounded frame makes the first and last segments' fill follow the rounded
		// corners.
		canvas.clipPath(framePath);
		// rect is reused: the frame path has already been built from it, so it can now hold the
		// selected cell.
		cellRect(currentIndex, rect);
		canvas.drawRect(rect, paint);
		canvas.restore();
		// 边框与分隔线
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(gaps);
		canvas.drawPath(framePath, paint);
		// One divider at the leading edge of each cell from the second on, so n segments get n - 1
		// lines.
		for (int i = 1; i < texts.length; i++) {
			cellRect(i, rect);
			if (direction == HORIZON) {
				canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);
			} else {
				canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
			}
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int i = 0; i < texts.length; i++) {
			cellRect(i, rect);
			textPaint.setColor(i == currentIndex ? Color.WHITE : color);
			// ascent is negative, so subtracting half of ascent plus descent centres the glyph box
			// vertically in the cell.
			canvas.drawText(texts[i], rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (texts.length == 0) {
			return false;
		}
		// Only the release point counts, not where the touch began.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int index = -1;
			for (int i = 0; i < texts.length; i++) {
				cellRect(i, rect);
				// A release in the padding or the outer inset misses every cell and leaves index
				// at -1.
				if (rect.contains(event.getX(), event.getY())) {
					index = i;
				}
			}
			// Tapping the segment already selected changes nothing and does not call the listener.
			if (index >= 0 && index != currentIndex) {
				currentIndex = index;
				invalidate();
				if (onSegmentControlClickListener != null) {
					onSegmentControlClickListener.onSegmentControlClick(index);
				}
			}
		}
		// Consuming every event, including ACTION_DOWN, makes the view receive the later
		// ACTION_UP.
		return true;
	}
}
