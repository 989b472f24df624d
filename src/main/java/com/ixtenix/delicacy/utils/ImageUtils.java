/*
 * Shared Universal Image Loader settings for avatars: one DisplayImageOptions and one
 * AnimateFirstDisplayListener. Both are static and are created once, when the class loads.
 */
package com.ixtenix.delicacy.utils;

import com.base.frame.listener.AnimateFirstDisplayListener;
import com.ixtenix.delicacy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 头像图片的统一显示参数：加载中、空地址、失败都显示默认头像，内存和磁盘缓存
 */
public class ImageUtils {

	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();

	public static ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();
}
