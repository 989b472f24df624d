/*
 * Draws the items around the current one, shifted by scrollingOffset, and turns drags, flings and
 * settles into offset changes through doScroll. doScroll moves currentItem once for each item the
 * offset passes, and changeCurrentItem tells the listeners. Flings and settles share one Scroller,
 * whose positions computeScroll passes to doScroll as deltas from lastScrollY. isFlinging marks a
 * running fling, so a release does not settle early; the fling settles when it ends.
 */
package com.base.frame.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of text items from a WheelAdapter. The item in the middle, between two lines, is
 * the current one; a label may follow it. Dragging or flinging turns the wheel, which then settles
 * on the nearest item. A cyclic wheel goes round past its ends. Every change of the current item is
 * reported to the changing listeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 18;
	private static final int COLOR_CENTER = 0xFF313131;
	private static final int COLOR_OUTER = 0xFFAFAFAF;
	private static final int COLOR_LINE = 0xFFD5D5D5;
	private static final int SETTLE_DURATION = 200;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	/** How far the items are moved down from their resting place, in pixels. */
	private int scrollingOffset = 0;
	/**
	 * Scroller position last passed on; reset to 0 before each fling or settle because both start
	 * at 0.
	 */
	private int lastScrollY;
	private boolean isFlinging;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(COLOR_LINE);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or settle where it is.
				scroller.forceFinished(true);
				isFlinging = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old position minus the new one, so it is negated to move the
				// items with the finger.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				isFlinging = true;
				// Vertical velocity only, with bounds that leave the distance free; computeScroll
				// does the moving.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 当前项后面显示的单位，如"年"
	 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item at once (any turning stops); ignored when out of range.
	 */
	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		isFlinging = false;
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		// Out-of-range and unchanged indices are ignored, so listeners hear only real changes.
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private int getItemHeight() {
		// 2.2 times the text size, e.g. 54 px text gives 118 px rows.
		return (int) (textPaint.getTextSize() * 2.2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Room for the widest item in digit widths (at least 2), twice the label so centered text
		// plus label fit, and one text size of margin.
		float width = textPaint.measureText("0") * Math.max(maxLength, 2);
		if (label != null) {
			width += 2 * textPaint.measureText(label);
		}
		width += textPaint.getTextSize() + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Offset from a row's center to the text baseline, so the text is centered vertically.
		float baseline = -(fm.ascent + fm.descent) / 2;
		if (count > 0) {
			// Three rows each side, one more than fits, so a row that is sliding in at the edge is
			// drawn.
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (isCyclic) {
					// Also wraps negative indices, e.g. -1 with 12 items becomes 11.
					index = (index % count + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				float y = centerY + i * itemHeight + scrollingOffset;
				// Only the row within half a row of the center gets the dark color.
				textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? COLOR_CENTER : COLOR_OUTER);
				canvas.drawText(text, centerX, y + baseline, textPaint);
			}
			if (label != null) {
				textPaint.setColor(COLOR_CENTER);
				String text = adapter.getItem(currentItem);
				// Places the label just right of the current item's text, 4 px apart.
				float x = centerX + (text == null ? 0 : textPaint.measureText(text) / 2) + textPaint.measureText(label) / 2 + 4;
				canvas.drawText(label, x, centerY + baseline, textPaint);
			}
		}
		// 中间项上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		// Keeps scrolling parents from taking over the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		// A release settles here only if the detector did not handle it and no fling is running.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& !isFlinging) {
			settle();
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels; each whole item passed changes the current item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// E.g. rows of 118 px and an offset of 70: round(0.59) = 1, so the item above becomes
		// current and the offset drops to -48.
		int passed = Math.round((float) scrollingOffset / itemHeight);
		if (passed != 0) {
			int pos = currentItem - passed;
			if (isCyclic) {
				pos = (pos % count + count) % count;
			} else if (pos < 0) {
				// At the ends only the items that exist are passed; the rest stays in the offset
				// and is capped below.
				passed = currentItem;
				pos = 0;
			} else if (pos >= count) {
				passed = currentItem - count + 1;
				pos = count - 1;
			}
			scrollingOffset -= passed * itemHeight;
			changeCurrentItem(pos);
		}
		if (!isCyclic) {
			// 两端最多拉出半项
			if (currentItem == 0) {
				scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
			}
			if (currentItem == count - 1) {
				scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
			}
		}
		invalidate();
	}

	/** Turns the rest of the way onto the current item. */
	private void settle() {
		isFlinging = false;
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Moves by the opposite of the offset, e.g. an offset of -48 settles 48 px down over
			// 200 ms.
			scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// The scroller gives absolute positions; doScroll wants the step since the last frame.
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				// A finished fling still settles onto a row; a finished settle needs nothing more.
				if (isFlinging) {
					settle();
				}
			} else if (!isCyclic && isFlinging && (currentItem == 0 || currentItem == getItemsCount() - 1)
					&& Math.abs(scrollingOffset) >= getItemHeight() / 2) {
				// 非循环时滚到头就停下
				scroller.forceFinished(true);
				// A non-cyclic fling that reached an end and its half-row cap is stopped and
				// settled instead of running on against the cap.
				settle();
			}
			// Keeps computeScroll being called while the scroller runs.
			invalidate();
		}
	}
}
