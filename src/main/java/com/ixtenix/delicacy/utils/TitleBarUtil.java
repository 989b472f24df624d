/*
 * A custom title bar inflated from title_bar_util into itself. The constructor caches the back
 * area and the title view; callers then set the title text and a back-click listener.
 */
package com.ixtenix.delicacy.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;

/**
 * 标题栏控件（布局 title_bar_util）：左边返回区，中间标题
 */
public class TitleBarUtil extends RelativeLayout {

	private LinearLayout llLeftGoBack;
	private TextView tvCenterTitle;

	/**
	 * Only the (Context, AttributeSet) constructor exists, which is the one layout inflation
	 * calls.
	 */
	public TitleBarUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot set to true, the layout's views become children of this
		// RelativeLayout, so the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.title_bar_util, this, true);
		llLeftGoBack = (LinearLayout) findViewById(R.id.llLeftGoBack);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
	}

	public void setAppTitle(String title) {
		tvCenterTitle.setText(title);
	}

	public void setOnLeftButtonClickListener(final OnLeftButtonClickListener listener) {
		// Wraps the listener so the callback receives the clicked view. A later call replaces the
		// earlier listener.
		llLeftGoBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLeftButtonClick(v);
			}
		});
	}

	public interface OnLeftButtonClickListener {
		void onLeftButtonClick(View v);
	}
}
