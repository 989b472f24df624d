/*
 * Shows a list of GoodsBean items as rows, each with a product image, name, market price and
 * member price. getView inflates item_new_goods_adapter only when no recycled row is offered. The
 * ViewHolder constructor tags the row with itself, so a recycled row gives back its holder through
 * getTag. initData then rebinds every field for the current item. All rows share one set of image
 * display options built in the constructor.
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

public class NewGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	private List<GoodsBean> newBeans;


	public NewGoodsAdapter(Context mContext, List<GoodsBean> newBeans) {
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
		// Returns null for a null or empty list; otherwise List.get applies its own bounds check.
		return newBeans != null && newBeans.size() != 0 ? newBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_goods_adapter, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			// Works because the ViewHolder constructor, not getView, calls setTag on each newly
			// inflated row.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.initData(newBeans.get(position));
		return convertView;
	}

	private final class ViewHolder {

		ImageView iv_img;
		TextView tv_name, tv_price, tv_discount;

		public ViewHolder(View view) {
			iv_img = AppUtils.findView(view, R.id.iv_img);
			tv_name = AppUtils.findView(view, R.id.tv_name);
			tv_price = AppUtils.findView(view, R.id.tv_price);
			tv_discount = AppUtils.findView(view, R.id.tv_discount);
			// Tagging here ties the holder to its row from the moment the row is built, which the
			// recycled branch of getView depends on.
			view.setTag(this);
		}

		private void initData(GoodsBean goods) {
			// The image URL is a fixed host prefix followed by the goods' img1 path.
			ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + goods.getImg1(), iv_img, options, animateFirstListener);
			tv_name.setText(goods.getBomName());
			// Both price lines end with "/" and the goods' unit, so they read as a price per unit.
			tv_price.setText("市场价￥" + StringUtil.getMonFormat(goods.getPrice()) + "/" + goods.getUnit());
			// The member price is the market price scaled by disCnt as a percentage: a price of
			// 2000 with disCnt 85 gives 2000 * 85 / 100 = 1700 before formatting.
			String discount = "会员价￥" + StringUtil.getMonFormat(goods.getPrice() * goods.getDisCnt() / 100L) + "/" + goods.getUnit();
			tv_discount.setText(discount);
		}
	}
}
