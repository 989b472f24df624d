/*
 * Keeps the application context in a static field for helper classes and configures Universal
 * Image Loader once at startup. Its downloader passes every network image url through
 * ServerHost.url before fetching, so images follow the same configured host as the HTTP calls.
 */
package com.base.frame;

import android.app.Application;
import android.content.Context;

import com.base.frame.http.ServerHost;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the application context for the utils and sets up the image loader.
 */
public class BaseApplication extends Application {

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in startup; getAppContext returns null until onCreate has run,
		// so the utils that use it fail before then.
		appContext = this;
		initImageLoader(this);
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * 初始化图片加载：磁盘缓存50M，后进先出，图片地址经 ServerHost 转换
	 */
	private void initImageLoader(Context context) {
		// With LIFO the most recently requested images load first, such as rows just scrolled into
		// view. Disk cache files are named by MD5 of the url, and 50 * 1024 * 1024 gives
		// 52,428,800 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new HostImageDownloader(context))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Network images are fetched from the address ServerHost gives for their url.
	 */
	private static class HostImageDownloader extends BaseImageDownloader {

		HostImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
			// Only getStreamFromNetwork is overridden, so file, content and other schemes go
			// through the base downloader unchanged.
			return super.getStreamFromNetwork(ServerHost.url(imageUri), extra);
		}
	}
}
