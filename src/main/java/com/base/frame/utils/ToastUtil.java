package com.base.frame.utils;

import android.widget.Toast;

import com.base.frame.BaseApplication;

/**
 * Short toasts on the app context; call from the main thread.
 */
public class ToastUtil {

	public static void showToast(String msg) {
		Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 数据获取失败的提示
	 */
	public static void showErrorData() {
		showToast("获取数据失败，请重试");
	}
}
