/*
 * Pages through a fixed list of prepared views. Each view is added to the pager when its page is
 * shown and removed when the page is dropped.
 */
package com.ixtenix.delicacy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器：每页是一个现成的View
 */
public class GuideAdapter extends PagerAdapter {

	private List<View> pageDatas;

	public GuideAdapter(List<View> pageDatas) {
		this.pageDatas = pageDatas;
	}

	@Override
	public int getCount() {
		return pageDatas == null ? 0 : pageDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view instance is reused each time, so destroyItem must remove it before it can
		// be added again.
		View view = pageDatas.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
