/*
 * Shows up to three goods from a list as rows with a remote image, name, market price, member
 * price and buyer count. getView inflates a row once, the ViewHolder constructor looks up the
 * child views and attaches itself as the view's tag, and initData fills them from one GoodsBean;
 * recycled rows reuse the tagged holder. Images load through the shared ImageLoader with options
 * built once in the constructor that show ic_empty while loading, for an empty URI or on failure,
 * and cache in memory and on disk.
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

public class RecommdGoodsAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsBean> recommBeans;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	
	
	
	public RecommdGoodsAdapter(Context mContext, List<GoodsBean> recommList) {
		super();
		this.mContext = mContext;
		this.recommBeans = recommList;
		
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

	// shows at most three recommended goods
	@Override
	public int getCount() {
		// For example, a list of 5 yields 3 rows and a list of 2 yields 2, so getView is only
		// asked for positions that exist in the list.
		return recommBeans == null ? 0 : Math.min(3, recommBeans.size());
	}

	@Override
	public GoodsBean getItem(int position) {
		return  recommBeans == null||recommBeans.size()==0 ? null : recommBeans.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommd_goods_adapter, parent, false);
			holder = new ViewHolder(convertView);
		}else {
			// This works because the ViewHolder constructor called setTag on the first pass;
			// getView itself never sets the tag.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.initData(recommBeans.get(position));
		return convertView;
	}

	private final class ViewHolder {
		ImageView iv_img;
		ImageView iv_sf;
		TextView tv_name;
		TextView tv_price;
		TextView tv_discount;
		TextView tv_total;
		TextView tv_buy;
		public ViewHolder(View view) {
			iv_img = AppUtils.findView(view, R.id.iv_img);
			iv_sf = AppUtils.findView(view, R.id.iv_sf);
			tv_name = AppUtils.findView(view, R.id.tv_name);
			tv_price = AppUtils.findView(view, R.id.tv_price);
			tv_discount = AppUtils.findView(view, R.id.tv_discount);
			tv_total = AppUtils.findView(view, R.id.tv_total);
			tv_buy = AppUtils.findView(view, R.id.tv_buy);
			view.setTag(this);
		}
		private void initData(GoodsBean recommend) {
			
			// The image path from the bean is appended to a fixed host prefix before loading.
			ImageLoader.getInstance().displayImage("https://203.0.113.10:8088"+recommend.getImg1(), iv_img, options,animateFirstListener);
			tv_name.setText(recommend.getBomName());
			tv_price.setText("市场价￥"+StringUtil.getMonFormat(recommend.getPrice())+"/"+recommend.getUnit());
			// Member price is price times disCnt divided by 100, e.g. price 2000 with disCnt 85
			// gives 1700 before formatting.
			String discountStr="会员价￥"+StringUtil.getMonFormat(recommend.getPrice()*recommend.getDisCnt()/100L)+"/"+recommend.getUnit();
			tv_discount.setText(discountStr);
			tv_total.setText(""+recommend.getTotal()+"人购买");
		}
	}
	
}
