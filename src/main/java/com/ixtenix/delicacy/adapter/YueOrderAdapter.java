/*
 * Lists Comm.NetOrder entries, showing the requester's icon, service name, status, amount,
 * scheduled time and address. Each row is bound by a ViewHolder that is created once per inflated
 * view and kept as its tag. A flag icon shows whether the current user from MyApplication.myInfo
 * is the one who made the request.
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
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.ixtenix.delicacy.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvarex.ixtenix.bar.msg.Comm;

import java.util.List;

public class YueOrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<Comm.NetOrder> orderList;

	public YueOrderAdapter(Context mContext, List<Comm.NetOrder> orderList) {
		this.mContext = mContext;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Comm.NetOrder getItem(int position) {
		// A null or empty list gives null.
		return orderList == null || orderList.size() == 0 ? null : orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yue_order, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.initData(orderList.get(position));
		return convertView;
	}

	/**
	 * This holder can be static because it uses only its own views and the shared ImageUtils
	 * options, not adapter fields.
	 */
	private static class ViewHolder {

		ImageView iv_head;
		TextView tv_title;
		TextView tv_status;
		TextView tv_money;
		TextView tv_time;
		TextView tv_area;
		ImageView iv_flag;

		ViewHolder(View convertView) {
			iv_head = AppUtils.findView(convertView, R.id.iv_head);
			tv_title = AppUtils.findView(convertView, R.id.tv_title);
			tv_money = AppUtils.findView(convertView, R.id.tv_money);
			tv_status = AppUtils.findView(convertView, R.id.tv_status);
			tv_time = AppUtils.findView(convertView, R.id.tv_time);
			tv_area = AppUtils.findView(convertView, R.id.tv_area);
			iv_flag = AppUtils.findView(convertView, R.id.iv_flag);
		}

		void initData(Comm.NetOrder bean) {
			// The icon path is appended to a fixed server base and loaded with the display options
			// and listener shared through ImageUtils.
			ImageLoader.getInstance().displayImage("https://203.0.113.10:8088" + bean.getReq().getIcon(), iv_head, ImageUtils.displayOptions, ImageUtils.loadingListener);
			tv_title.setText(bean.getService().getName());
			// The status text is derived from the whole order by IxtenixUtil.
			tv_status.setText(IxtenixUtil.getYueOrderStatus(bean));
			tv_money.setText(FormatUtil.yueMon(bean.getAmt()) + "元");
			tv_time.setText(bean.getPreTime());
			tv_area.setText(bean.getAddress());
			// Compares the requester's member code with the logged-in member's: if equal it shows
			// wo_ta, otherwise ta_wo. equals is called on the request's code, so that code must be
			// non-null.
			if (bean.getReq().getMbrCode().equals(MyApplication.myInfo.getMbrCode())) {
				iv_flag.setImageResource(R.drawable.wo_ta);
			} else {
				iv_flag.setImageResource(R.drawable.ta_wo);
			}
		}

	}
}
