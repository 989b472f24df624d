/*
 * Singleton registry of live activities, kept in creation order so the newest is on top.
 * Activities add and remove themselves, topActivity reads the newest, and AppExit finishes every
 * one still registered and empties the stack.
 */
package com.base.frame;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The open screens, in the order they were created; BaseActivity adds and removes itself.
 */
public class BaseActivityStack {

	private static BaseActivityStack instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private BaseActivityStack() {
	}

	/**
	 * Creates the single instance on first use; synchronized so two threads calling at once still
	 * get the same object.
	 */
	public static synchronized BaseActivityStack create() {
		if (instance == null) {
			instance = new BaseActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 栈顶（最后创建）的Activity，没有时为null
	 */
	public Activity topActivity() {
		// The empty check returns null instead of letting lastElement throw
		// NoSuchElementException.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 退出应用：结束所有Activity
	 */
	public void AppExit(Context context) {
		// Loops over a copy so a removeActivity call made during the loop cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Activities already finishing are skipped, so finish is not called on them twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Empties the stack even for activities that have not yet removed themselves.
		activityStack.clear();
	}
}
