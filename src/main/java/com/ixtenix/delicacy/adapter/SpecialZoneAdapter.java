/*
 * Lists goods with two row layouts: items whose saleTotal is 0 use one layout, all others another.
 * getItemViewType picks the type per position, getViewTypeCount declares two, and getView inflates
 * the matching layout with a ViewHolder that looks up the image, name, price, discount and
 * remaining-count views and tags itself onto the row. Both branches bind through the same
 * initData, which loads the image through the shared ImageLoader and formats the market and
 * special prices.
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

public class SpecialZoneAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsBean> newBeans;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	/**
	 * Type values must stay within 0 to TYPE_COUNT - 1, since the list uses them to index its
	 * pools of recycled views.
	 */
	private static final int TYPE_NO = 1;
	private static final int TYPE_YES = 0;
	private static final int TYPE_COUNT = 2;

	public SpecialZoneAdapter(Context mContext, List<GoodsBean> newList) {
		super();
		this.mContext = mContext;
		this.newBeans = newList;

		animateFirstListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return newBeans == null ? 0 : newBeans.size();
	}

	@Override
	public GoodsBean getItem(int position) {
		return newBeans == null || newBeans.size() == 0 ? null : newBeans
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Because the list recycles views per type, a convertView handed in here was built from
		// the same layout as this branch, so its tag is a ViewHolder for that layout.
		if (getItemViewType(position) == TYPE_YES) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_vip_adapter, parent, false);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.initData(newBeans.get(position));
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_vip_no_dapater, parent, false);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.initData(newBeans.get(position));
		}

		return convertView;
	}

	// sold-out goods use a separate layout
	@Override
	public int getItemViewType(int position) {
		GoodsBean goods=newBeans.get(position);
		// For example, saleTotal 0 gives TYPE_NO (1) and saleTotal 12 gives TYPE_YES (0).
		return goods.getSaleTotal() == 0 ? TYPE_NO : TYPE_YES;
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
			ImageLoader.getInstance().displayImage(
					"https://203.0.113.10:8088" + goods.getImg1(), iv_img, options,
					animateFirstListener);
			tv_name.setText(goods.getBomName());
			// The remaining count is saleTotal followed directly by the unit text, e.g. saleTotal
			// 12 is shown as 12 with the unit appended.
			tvNum.setText("剩于" + goods.getSaleTotal() + goods.getUnit());
			tv_price.setText("市场价￥" + StringUtil.getMonFormat(goods.getPrice())
					+ "/" + goods.getUnit());
			// Special price is price times disCnt divided by 100; price 2000 with disCnt 90 gives
			// 1800 before getMonFormat.
			String discountStr = "特惠价￥"
					+ StringUtil.getMonFormat(goods.getPrice()
							* goods.getDisCnt() / 100L) + "/" + goods.getUnit();
			tv_discount.setText(discountStr);
		}
	}

}
