/*
 * Static helpers for view lookup and app resources. Every resource call goes through the global
 * context from MyApplication.getAppContext.
 */
package com.ixtenix.delicacy.utils;

import android.content.Context;
import android.view.View;

import com.ixtenix.delicacy.base.MyApplication;

/**
 * 全局的视图、资源工具
 */
public class AppUtils {

	/**
	 * 在 view 中按 id 找子控件，返回类型由接收方决定
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View view, int id) {
		// This cast is unchecked, so a wrong target type fails with a ClassCastException where the
		// caller assigns the result, not here.
		return (T) view.findViewById(id);
	}

	/**
	 * 颜色资源值
	 */
	public static int getColor(int resId) {
		return MyApplication.getAppContext().getResources().getColor(resId);
	}

	/**
	 * 按名字取本应用的资源 id，如 getIdentifier("ll_tab0", "id")；没有时为 0
	 */
	public static int getIdentifier(String name, String type) {
		Context context = MyApplication.getAppContext();
		// The lookup uses the app's own package name, so it finds resources of this app only.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
