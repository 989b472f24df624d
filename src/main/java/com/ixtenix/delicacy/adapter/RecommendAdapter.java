/*
 * Binds a list of BrandBean entries to rows with an image, name, style, recommendation reason,
 * address and a hot badge. getView inflates a row once, calls findViews to cache the child views
 * in a ViewHolder and stores it as the tag, so recycled rows skip the lookup and go straight to
 * initData. Images load through the shared ImageLoader, with options built once in the
 * constructor: ic_empty while loading, for an empty URI or on failure, and caching in memory and
 * on disk.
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
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	private Context mContext;
	private List<BrandBean> brandList;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	
	
	
	public RecommendAdapter(Context mContext, List<BrandBean> brandList) {
		super();
		this.mContext = mContext;
		this.brandList = brandList;
		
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
		// Returns null only when the list is null or empty; otherwise the position goes straight
		// to List.get.
		return  brandList == null||brandList.size()==0 ? null : brandList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_adapter, parent, false);
			holder = new ViewHolder();
			holder.findViews(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.initData(brandList.get(position));
		return convertView;
	}

	private final class ViewHolder {
		ImageView iv_preImg;
		TextView tv_brandName;
		TextView tv_type;
		TextView tv_recReason;
		TextView tv_address;
		
		ImageView iv_hot;
		
		private void findViews(View view) {
			iv_preImg = AppUtils.findView(view, R.id.iv_preImg);
			tv_brandName = AppUtils.findView(view, R.id.tv_brandName);
			tv_type = AppUtils.findView(view, R.id.tv_type);
			tv_recReason = AppUtils.findView(view, R.id.tv_recReason);
			tv_address = AppUtils.findView(view, R.id.tv_address);
			iv_hot=AppUtils.findView(view, R.id.iv_hot);
		}
		
		private void initData(BrandBean brandBean) {
			
			// The brand's image path is appended to a fixed host prefix before loading.
			ImageLoader.getInstance().displayImage("https://203.0.113.10:8088"+brandBean.getImg(), iv_preImg, options,animateFirstListener);
			tv_brandName.setText(brandBean.getName());
			tv_type.setText(brandBean.getStyleName());
			tv_recReason.setText(brandBean.getRecReason());
			tv_address.setText(brandBean.getAddr());
			// Visibility is reset to VISIBLE on every bind because a recycled row may have been
			// set to GONE for an earlier item.
			iv_hot.setVisibility(View.VISIBLE);
			// isHot 0 and 1 choose between the hot0 and hot1 badges; any other value, e.g. 2,
			// hides the badge and frees its space.
			if (brandBean.getIsHot()==0) {
				iv_hot.setImageResource(R.drawable.hot0);
			}else if (brandBean.getIsHot()==1) {
				iv_hot.setImageResource(R.drawable.hot1);
			}else {
				iv_hot.setVisibility(View.GONE);
			}
		}
	}
	
}
