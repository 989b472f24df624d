/*
 * Shows takeaway orders as rows with a remote image, food name, total price and portion count.
 * getView inflates a row once, findViews caches the child views in a ViewHolder that becomes the
 * row's tag, and each bind reads the TakeAwayBean at that position and passes it to initData.
 * Images load through the shared ImageLoader with options built once in the constructor that show
 * ic_empty while loading, for an empty URI or on failure, and cache in memory and on disk.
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
import com.ixtenix.delicacy.bean.TakeAwayBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class TakeAwayAdapter extends BaseAdapter {
	private Context mContext;
	private List<TakeAwayBean> takeAwayList;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	
	
	
	public TakeAwayAdapter(Context mContext, List<TakeAwayBean> takeAwayList) {
		super();
		this.mContext = mContext;
		this.takeAwayList = takeAwayList;
		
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
		return takeAwayList == null ? 0 : takeAwayList.size();
	}

	@Override
	public TakeAwayBean getItem(int position) {
		// Returns null only when the list is null or empty; otherwise the position is passed
		// straight to List.get.
		return  takeAwayList == null||takeAwayList.size()==0 ? null : takeAwayList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_take_away_adapter, parent, false);
			holder = new ViewHolder();
			holder.findViews(convertView);
			// Setting the tag here is what lets the else branch recover the holder when the list
			// hands back a recycled row.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		TakeAwayBean takeAwayBean=takeAwayList.get(position);
		holder.initData(takeAwayBean);
		return convertView;
	}

	private final class ViewHolder {
		ImageView iv_img;
		TextView tv_foodName;
		TextView tv_price;
		TextView tv_cnt;
		
		private void findViews(View view) {
			iv_img = AppUtils.findView(view, R.id.iv_img);
			tv_foodName = AppUtils.findView(view, R.id.tv_foodName);
			tv_price = AppUtils.findView(view, R.id.tv_price);
			tv_cnt = AppUtils.findView(view, R.id.tv_cnt);
		}
		
		private void initData(TakeAwayBean takeAway) {
			
			ImageLoader.getInstance().displayImage("https://203.0.113.10:8088"+takeAway.getImg(), iv_img, options,animateFirstListener);
			tv_foodName.setText(takeAway.getFoodName());
			// The price is shown as returned by getPrice, without getMonFormat or scaling, and the
			// count gets a portion suffix.
			tv_price.setText("总价："+takeAway.getPrice());
			tv_cnt.setText(takeAway.getCnt()+"份");
		}
	}
	
}
