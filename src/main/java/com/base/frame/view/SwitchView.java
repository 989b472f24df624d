/*
 * Two-state toggle built from an off area and an on area, with isHot holding the state. initView
 * disables the area and image matching the current state and enables the other pair. A click on an
 * area sets the matching state, redraws, and reports it to the listener, whereas setHot changes
 * the state without notifying anyone. isHot starts false, so at first only the on area is enabled.
 */
package com.base.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.frame.R;

public class SwitchView extends LinearLayout implements View.OnClickListener {
	private LinearLayout ll_off;
	private ImageView iv_off;
	private LinearLayout ll_on;
	private ImageView iv_on;

	private OnStateChangeListener onStateChangeListener;
	private boolean isHot;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.widget_switch_view, this, true);
		ll_off = (LinearLayout) findViewById(R.id.ll_off);
		iv_off = (ImageView) findViewById(R.id.iv_off);
		ll_on = (LinearLayout) findViewById(R.id.ll_on);
		iv_on = (ImageView) findViewById(R.id.iv_on);

		ll_off.setOnClickListener(this);
		ll_on.setOnClickListener(this);

		initView();
	}

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	/**
	 * Each area and its image share one enabled flag: off is enabled only when hot, and on only
	 * when not hot.
	 */
	private void initView() {
		ll_off.setEnabled(isHot);
		iv_off.setEnabled(isHot);
		ll_on.setEnabled(!isHot);
		iv_on.setEnabled(!isHot);
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
		initView();
	}

	public boolean isHot() {
		return isHot;
	}

	@Override
	public void onClick(View v) {
		if (v == ll_off) {
			isHot = false;
		} else if (v == ll_on) {
			isHot = true;
		}
		// The redraw happens before the listener is told, so a listener that reads the view sees
		// the new enabled states.
		initView();
		if (onStateChangeListener != null) {
			onStateChangeListener.onStateChange(this, isHot);
		}
	}

	public interface OnStateChangeListener {
		public void onStateChange(SwitchView switchView, boolean isHot);
	}
}
