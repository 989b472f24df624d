/*
 * Binds BrandBean entries to list rows showing a brand image, the name with its style, a
 * per-person spending range, the phone and the brand name. The constructor builds the image
 * options once: they show logo_banner while loading, for an empty URI and on failure, and cache
 * both in memory and on disk. Each row's image path is appended to a fixed server base URL. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.BrandBean;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 品牌商家适配器
 */
public class BrandAdapter extends BaseAdapter {

	private Context mContext;
	private List<BrandBean> brandList;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public BrandAdapter(Context mContext, List<BrandBean> brandList) {
		this.mContext = mContext;
		this.brandList = brandList;
		// One listener and one options object are shared by every row, so a rebind does not build
		// new ones.
		animateFirstListener = new AnimateFirstDisplayListener();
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
		return brandList == null ? 0 : brandList.size();
	}

	@Override
	public BrandBean getItem(int position) {
		// Returns null for a null or empty list; otherwise the position goes straight to the
		// list's get.
		return brandList == null || brandList.size() == 0 ? null : brandList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_brand_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_consume = (TextView) convertView.findViewById(R.id.tv_consume);
			viewHolder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			viewHolder.tv_brandName = (TextView) convertView.findViewById(R.id.tv_brandName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BrandBean storeBean = brandList.get(position);
		ImageLoader.getInstance().displayImage("https://203.0.113.10:8088" + storeBean.getImg(), viewHolder.iv_img, options, animateFirstListener);
		// A name "A" with style "B" shows as A(B).
		viewHolder.tv_name.setText(storeBean.getName()+"("+storeBean.getStyleName()+")");
	    // The range shows getMixConsumer as the lower bound and getMaxConsumer as the upper, e.g.
	    // 人均:30元-80元.
	    viewHolder.tv_consume.setText("人均:"+storeBean.getMixConsumer()+"元-"+storeBean.getMaxConsumer()+"元");
		viewHolder.tv_tel.setText("电话："+storeBean.getTel());
		viewHolder.tv_brandName.setText(storeBean.getBrandName());
		return convertView;
	}

	private final class ViewHolder {
		/** 品牌图标 */
		ImageView iv_img;
		ImageView iv_hot;
		/** 品牌名称(品牌类别) */
		TextView tv_name;
		/** 人均消费 */
		TextView tv_consume;
		/** 电话 */
		TextView tv_tel;
		/** 品牌名称 */
		TextView tv_brandName;
	}
}
