/*
 * Feeds a ViewPager with one image page per ImgUrlBean. instantiateItem inflates a page, starts
 * loading its image from the server path and adds the page to the container. destroyItem removes
 * the page again. isViewFromObject matches by identity because the page view itself is the key
 * object.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.ImgUrlBean;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 轮播图适配器
 */
public class BannerAdapter extends PagerAdapter {

	private Context mContext;
	private List<ImgUrlBean> imgUrlList;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public BannerAdapter(Context mContext, List<ImgUrlBean> imgUrlList) {
		this.mContext = mContext;
		this.imgUrlList = imgUrlList;
		animateFirstListener = new AnimateFirstDisplayListener();
		// Loading, an empty path and a failure all fall back to the same logo_banner picture.
		// Loaded images are cached in memory and on disk, so swiping back does not fetch them
		// again.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.logo_banner)
		.showImageForEmptyUri(R.drawable.logo_banner)
		.showImageOnFail(R.drawable.logo_banner)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of an error.
		return imgUrlList == null ? 0 : imgUrlList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because the view is added explicitly with addView below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_adapter, container, false);
		ImageView iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		// 图片地址是相对路径，拼上图片服务器地址
		ImageLoader.getInstance().displayImage("https://203.0.113.10:8088" + imgUrlList.get(position).getImgURL(), iv_banner, options, animateFirstListener);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned; a page that comes back is inflated
		// again.
		container.removeView((View) object);
	}
}
