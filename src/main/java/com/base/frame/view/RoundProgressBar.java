/*
 * Draws a circular progress from attributes read once in the constructor. setProgress clamps the
 * value and schedules a redraw, and onDraw derives both the percentage text and the arc's sweep
 * from progress and max. Both axes use half the view's width, so a view taller than wide draws its
 * circle at the top.
 */
package com.base.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.base.frame.R;

/**
 * A round progress: a ring in roundColor, the done part in roundProgressColor from twelve o'clock
 * clockwise, as an arc (style STROKE) or a filled sector (style FILL), and the percentage in the
 * middle when textIsDisplayable.
 */
public class RoundProgressBar extends View {

	/**
	 * Values of the style attribute.
	 */
	private static final int STROKE = 0;
	private static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar, defStyle, 0);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.RED);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// The radius is reduced by half the ring width so the stroke stays inside the view: width
		// 200 and roundWidth 10 give centre 100, radius 95 and a stroke from 90 to 100.
		float radius = centre - roundWidth / 2;
		// 外圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);
		// 百分比
		int percent = max == 0 ? 0 : (int) (progress * 100f / max);
		// The percentage appears only in STROKE style, even when textIsDisplayable is true.
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// x centres the measured text width; adding half the text size to the baseline roughly
			// centres the text vertically.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
		// 进度
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		// The oval is the ring's own circle, so the arc lies on top of it.
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		// For example 25 of 100 sweeps 90 degrees; the start angle -90 is twelve o'clock.
		float sweep = max == 0 ? 0 : 360f * progress / max;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// At zero progress no sector is drawn at all.
			if (progress != 0) {
				// useCenter true joins the arc to the centre, giving a filled pie slice.
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}

	/**
	 * Call this before setProgress, because setProgress clamps against the max current at that
	 * moment and this method neither re-clamps nor redraws.
	 */
	public synchronized void setMax(int max) {
		this.max = max;
	}

	/**
	 * Progress is kept within 0..max; it may be set from any thread.
	 */
	public synchronized void setProgress(int progress) {
		// With max 100, -5 becomes 0 and 150 becomes 100.
		this.progress = Math.max(0, Math.min(progress, max));
		// postInvalidate, unlike invalidate, may be called off the main thread.
		postInvalidate();
	}
}
