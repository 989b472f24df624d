/*
 * Binds BrandBean entries to rows of an activity list: an image, the brand name, the style, the
 * content text and a deadline line. The constructor builds the display options once: ic_empty
 * shows while loading, for an empty URI and on failure, and images are cached in memory and on
 * disk. getView inflates a row once, lets ViewHolder.findViews keep its views, stores the holder
 * as the tag and fills it again through initData. The holder reads the options and listener from
 * the enclosing adapter.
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
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 美妙活动适配器
 */
public class DelicacyAdapter extends BaseAdapter {

	private Context mContext;
	private List<BrandBean> brandList;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public DelicacyAdapter(Context mContext, List<BrandBean> brandList) {
		this.mContext = mContext;
		this.brandList = brandList;
		// One listener and one options object are shared by every row instead of being built per
		// bind.
		animateFirstListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty)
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
		return brandList == null || brandList.size() == 0 ? null : brandList.get(position);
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
					R.layout.item_delicacy_adapter, parent, false);
			viewHolder = new ViewHolder();
			// findViews must run before initData, which writes into the views it finds.
			viewHolder.findViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.initData(brandList.get(position));
		return convertView;
	}

	private final class ViewHolder {
		/** 活动图片 */
		ImageView iv_delicacy;
		/** 商铺名称 */
		TextView tv_brandName;
		/** 品牌类型 */
		TextView tv_type;
		/** 内容 */
		TextView tv_context;
		/** 截止时间 */
		TextView tv_limtime;

		private void findViews(View convertView) {
			iv_delicacy = AppUtils.findView(convertView, R.id.iv_delicacy);
			tv_brandName = AppUtils.findView(convertView, R.id.tv_brandName);
			tv_type = AppUtils.findView(convertView, R.id.tv_type);
			tv_context = AppUtils.findView(convertView, R.id.tv_context);
			tv_limtime = AppUtils.findView(convertView, R.id.tv_limtime);
		}

		private void initData(BrandBean brandBean) {
			// The image path is appended to the fixed server base URL; a missing path or a failed
			// load shows ic_empty, as the options set.
			ImageLoader.getInstance().displayImage(
					"https://203.0.113.10:8088" + brandBean.getImg(), iv_delicacy,
					options, animateFirstListener);
			tv_brandName.setText(brandBean.getBrandName());
			tv_type.setText(brandBean.getStyleName());
			tv_context.setText(brandBean.getContext());
			// The label text is built from the bean's create date, formatted by
			// FormatUtil.DateFormat.
			tv_limtime.setText("活动截止日期："+ FormatUtil.DateFormat(brandBean.getCreateDate()));
		}
	}
}
