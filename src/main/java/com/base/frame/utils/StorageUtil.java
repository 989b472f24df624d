/*
 * Picks a cache directory through the application context, using the app's external cache and
 * falling back to the internal cache when getExternalCacheDir returns null, as when external
 * storage is not mounted.
 */
package com.base.frame.utils;

import android.content.Context;

import com.base.frame.BaseApplication;

import java.io.File;

public class StorageUtil {

	/**
	 * 外部缓存目录，没有外部存储时用内部缓存目录
	 */
	public static File getExternalCacheDir() {
		Context context = BaseApplication.getAppContext();
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}
}
