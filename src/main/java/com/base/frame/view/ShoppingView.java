/*
 * Quantity stepper whose decrement and increment images change the counter num, which is shown in
 * a text view. Each click reports the new value and its direction to the listener. initView
 * redraws after every change: it hides the decrement image at MIN, the increment image at MAX, and
 * the number when it is zero at the minimum. setNum and setRange clamp num into the range, while
 * clicks stay inside it because the images at the bounds are invisible and take no clicks.
 */
package com.base.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.frame.R;

public class ShoppingView extends LinearLayout implements View.OnClickListener {
	private int MIN = 0;
	private int MAX = 100;
	/**
	 * num starts at 0, the default MIN, so the view first shows no number and no decrement image.
	 */
	private int num;

	private ImageView iv_dec;
	private ImageView iv_inc;
	private TextView tv_num;

	private OnNumChangeListener onNumChangeListener;

	public ShoppingView(Context context) {
		this(context, null);
	}

	public ShoppingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShoppingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.widget_shopping_view, this, true);
		iv_dec = (ImageView) findViewById(R.id.iv_dec);
		iv_inc = (ImageView) findViewById(R.id.iv_inc);
		tv_num = (TextView) findViewById(R.id.tv_num);

		iv_dec.setOnClickListener(this);
		iv_inc.setOnClickListener(this);

		initView();
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	private void initView() {
		iv_dec.setVisibility(VISIBLE);
		iv_inc.setVisibility(VISIBLE);
		// The empty-string concatenation turns the int into text, since setText(int) would treat
		// it as a resource id.
		tv_num.setText(num + "");
		// If MIN equals MAX, both images are hidden.
		if (num == MIN) {
			iv_dec.setVisibility(INVISIBLE);
			// Zero at the lower bound shows an empty label, while a nonzero MIN such as 1 still
			// shows "1".
			if(num==0){
				tv_num.setText("");
			}
		}
		if (num == MAX) {
			iv_inc.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv_dec) {
			num--;
			initView();
			if (onNumChangeListener != null) {
				// The listener runs after the redraw, with isInc false for a decrement.
				onNumChangeListener.onNumChange(this, num, false);
			}
		} else if (v == iv_inc) {
			num++;
			initView();
			if (onNumChangeListener != null) {
				onNumChangeListener.onNumChange(this, num, true);
			}
		}
	}

	/**
	 * For example, setNum(150) with the default range stores 100 and hides the increment image,
	 * and it does not call the listener.
	 */
	public void setNum(int num) {
		this.num = num;
		if (this.num < MIN) {
			this.num = MIN;
		}
		if (this.num > MAX) {
			this.num = MAX;
		}
		initView();
	}

	public int getNum() {
		return num;
	}

	public void setRange(int min, int max) {
		// The bounds are put in order, so setRange(5, 1) gives MIN 1 and MAX 5, and num is then
		// pulled inside them.
		MIN = Math.min(min, max);
		MAX = Math.max(min, max);
		if (num < MIN) {
			num = MIN;
		}
		if (num > MAX) {
			num = MAX;
		}
		initView();
	}

	public interface OnNumChangeListener {
		public void onNumChange(ShoppingView shoppingView, int num, boolean isInc);
	}
}
