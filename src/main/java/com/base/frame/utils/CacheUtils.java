/*
 * Reads and writes small values in one private SharedPreferences file named "cache", opened
 * through BaseApplication's context on every call. It therefore works only after the application's
 * onCreate has run, and each setter writes synchronously.
 */
package com.base.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.frame.BaseApplication;

/**
 * Small values kept across starts in the app's SharedPreferences.
 */
public class CacheUtils {

	private static final String CACHE_FILE_NAME = "cache";

	private static SharedPreferences getSp() {
		return BaseApplication.getAppContext().getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		// Returns defValue when the key is absent; a key stored under another type makes the
		// getter throw ClassCastException.
		return getSp().getString(key, defValue);
	}

	public static void setString(String key, String value) {
		// commit blocks the calling thread until the value is written; its success result is
		// ignored.
		getSp().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return getSp().getLong(key, defValue);
	}

	public static void setLong(String key, long value) {
		getSp().edit().putLong(key, value).commit();
	}
}
