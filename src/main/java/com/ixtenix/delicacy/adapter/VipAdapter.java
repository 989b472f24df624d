/*
 * Lists goods with a market price and a member price, choosing between two row layouts by whether
 * an item's saleTotal is zero. getItemViewType picks the type and getViewTypeCount tells the list
 * there are two, so a recycled convertView always comes from the same layout and its ViewHolder
 * tag matches it. One ViewHolder class binds both layouts, so each layout must contain every view
 * id it looks up.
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
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.base.frame.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class VipAdapter extends BaseAdapter{

	private Context mContext;
	private List<GoodsBean> newBeans;
	
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	
	public VipAdapter(Context mContext, List<GoodsBean> newBeans){
		this.mContext = mContext;
		this.newBeans = newBeans;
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
		return newBeans == null ? 0 : newBeans.size();
	}

	@Override
	public GoodsBean getItem(int position) {
		// A null or empty list gives null instead of indexing into it.
		return newBeans == null||newBeans.size()== 0 ? null : newBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A nonzero saleTotal inflates item_vip_adapter; a zero saleTotal inflates
		// item_vip_no_dapater.
		if(getItemViewType(position) == TYPE_YES){
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_adapter, parent, false);
				viewHolder = new ViewHolder(convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.initData(newBeans.get(position));
		}else{
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_no_dapater, parent, false);
				viewHolder = new ViewHolder(convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.initData(newBeans.get(position));
		}
		return convertView;
	}

	private static final int TYPE_YES = 0;
	private static final int TYPE_NO = 1;
	/**
	 * Must equal the number of distinct values getItemViewType can return.
	 */
	private static final int TYPE_COUNT = 2;

	@Override
	public int getItemViewType(int position) {
		// Any nonzero saleTotal, negative ones included, gives TYPE_YES.
		return newBeans.get(position).getSaleTotal() == 0?TYPE_NO:TYPE_YES;
	}
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	private final class ViewHolder {
		
		ImageView iv_img;
		TextView tv_name;
		TextView tv_price;
		TextView tv_discount;
		TextView tvNum;

		public ViewHolder(View view) {
			iv_img = AppUtils.findView(view, R.id.iv_img);
			tv_name = AppUtils.findView(view, R.id.tv_name);
			tv_price = AppUtils.findView(view, R.id.tv_price);
			tv_discount = AppUtils.findView(view, R.id.tv_discount);
			tvNum = AppUtils.findView(view, R.id.tv_num);
			view.setTag(this);
		}
		
		private void initData(GoodsBean goods) {
			
			ImageLoader.getInstance().displayImage("https://203.0.113.10:8088"+goods.getImg1(), iv_img, options, animateFirstListener);
			tv_name.setText(goods.getBomName());
			
			// Shows saleTotal followed by the unit.
			tvNum.setText("剩于" + goods.getSaleTotal() + goods.getUnit());
			
			tv_price.setText("市场价￥" + StringUtil.getMonFormat(goods.getPrice())+"/"+goods.getUnit());
			// The member price is the price scaled by disCnt as a percentage, e.g. price 2000 with
			// disCnt 85 gives 2000*85/100 = 1700 before formatting.
			String discount = "会员价￥" + StringUtil.getMonFormat(goods.getPrice()*goods.getDisCnt()/100) + "/" + goods.getUnit();
			tv_discount.setText(discount);
		}
	}
}
