/*
 * Keeps a shared activity stack in step with each activity's lifetime, hides the keyboard and
 * title bar, and filters clicks so that rapid repeats show a toast instead of reaching
 * widgetClick, which subclasses override.
 */
package com.base.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.frame.utils.ClickUtil;
import com.base.frame.utils.ToastUtil;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivityStack.create().addActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 隐藏键盘
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseActivityStack.create().removeActivity(this);
	}
	@Override
	public void onClick(View v) {
		// A click that ClickUtil reports as inside the 300 ms window is dropped, so widgetClick
		// never sees it.
		if (!ClickUtil.isFastClick(300L)) {
			widgetClick(v);
		} else {
			ToastUtil.showToast("主人不要点击太快！");
		}
	}

	public void widgetClick(View v) {

	}

}
