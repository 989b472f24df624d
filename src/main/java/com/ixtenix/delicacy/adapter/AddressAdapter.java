/*
 * Binds a list of AddressBean entries to list rows, each showing the receiver's name, phone and
 * address. getView inflates a row only when no recycled view is given and keeps its text views in
 * a ViewHolder stored as the view tag. A recycled row reuses that holder and is only given the new
 * data.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.AddressBean;
import com.ixtenix.delicacy.utils.AppUtils;

import java.util.List;

/**
 * 收货地址适配器
 */
public class AddressAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<AddressBean> addressBeanList;
	/**
	 * The list is kept by reference, so later changes the caller makes to it are what getCount and
	 * getView read.
	 */
	public AddressAdapter(Context mContext, List<AddressBean> addressBeanList) {
		this.mContext = mContext;
		this.addressBeanList = addressBeanList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, although getView reads the list without this check.
		return addressBeanList == null ? 0 : addressBeanList.size();
	}

	@Override
	public AddressBean getItem(int position) {
		// Returns null for a null or empty list; otherwise the position goes straight to the
		// list's get.
		return addressBeanList == null || addressBeanList.size() == 0 ? null : addressBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_address_adapter, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.initData(addressBeanList.get(position));
		return convertView;
	}
	
	private final class ViewHolder{
		TextView tv_name,tv_phone,tv_addr;
		ViewHolder(View convertView){
			tv_name = AppUtils.findView(convertView, R.id.tv_name);
			tv_phone = AppUtils.findView(convertView, R.id.tv_phone);
			tv_addr = AppUtils.findView(convertView, R.id.tv_addr);
		}
		private void initData(AddressBean addressBean){
			tv_name.setText(addressBean.getReciverName());
			tv_phone.setText(addressBean.getReciverPhone());
			tv_addr.setText(addressBean.getAddr());
		}
	}

}
