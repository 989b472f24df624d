/*
 * Clips the ImageView's normal drawing to a circle inscribed in the padded content area, then
 * strokes an optional ring in the outer band. The border attributes are read once in the
 * constructor, and CENTER_CROP makes the image fill the area before it is clipped.
 */
package com.base.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.frame.R;

/**
 * An ImageView drawn as a circle (centre-cropped), with an optional ring of border_width in
 * border_color.
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		// Forced here, so any scaleType set in layout XML is overridden.
		setScaleType(ScaleType.CENTER_CROP);
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable nothing is drawn, not even the border.
		if (getDrawable() == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The radius comes from the shorter side: a 200 x 120 content area gives a centred circle
		// of radius 60.
		float radius = Math.min(width, height) / 2f;
		// 先按圆形裁剪再画图片
		mClipPath.reset();
		// The clip is smaller by the border width so the image ends at the ring's inner edge, for
		// example radius 60 and border 4 leave an image radius of 56.
		mClipPath.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
		// save and restore keep the clip from also cutting the ring drawn below.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its circle, so radius minus half the width makes it cover 56
			// to 60 in the example above, meeting the image edge.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
