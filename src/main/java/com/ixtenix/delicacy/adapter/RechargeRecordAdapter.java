/*
 * Turns a list of recharge records into list rows: getView inflates a row layout once per recycled
 * view, keeps its child views in a ViewHolder stored as the view's tag, and calls setData to fill
 * them for each position. Rows alternate their background shade by position, the numeric source
 * code becomes a fixed label, and the amount is shown divided by 100.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.RechargeRecordBean;
import com.ixtenix.delicacy.utils.AppUtils;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<RechargeRecordBean> records;

	public RechargeRecordAdapter(Context context,
			List<RechargeRecordBean> records) {
		this.mInflater = LayoutInflater.from(context);
		this.records = records;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows; getItem and getView have no such
		// check and expect only positions below this count.
		return records == null ? 0 : records.size();
	}

	@Override
	public RechargeRecordBean getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeRecordBean record = records.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate( R.layout.item_recharge_record,parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(record,position);
		return convertView;
	}
	
	/**
	 * Maps source codes 0, 1 and 2 to three fixed labels; any other code, negative ones included,
	 * keeps the default 未知.
	 */
	private static String getType(int type){
		String str="未知";
		switch (type) {
		case 0:
			str="支付宝";
			break;
		case 1:
			str="微信";
			break;
		case 2:
			str="银行卡";
			break;

		default:
			break;
		}
		return str;
	}
	
	class ViewHolder{
		RelativeLayout rl_bg;
		TextView tv_type;
		TextView tv_code;
		TextView tv_money;
		TextView tv_time;
		
		public ViewHolder(View convertView) {
			rl_bg=AppUtils.findView(convertView, R.id.rl_bg);
			tv_type=AppUtils.findView(convertView, R.id.tv_type);
			tv_code=AppUtils.findView(convertView, R.id.tv_code);
			tv_money=AppUtils.findView(convertView, R.id.tv_money);
			tv_time=AppUtils.findView(convertView, R.id.tv_time);
		}
		
		public void setData(RechargeRecordBean record,int position){
			// Both branches set a colour because a recycled row keeps the last one it was given;
			// even positions get white and odd ones light grey, e.g. position 3 gives #EEEEEE.
			if (position%2==0) {
				rl_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}else {
				rl_bg.setBackgroundColor(Color.parseColor("#EEEEEE"));
			}
			tv_type.setText(getType(record.getRechargeSources()));
			tv_code.setText("充值编码："+record.getChargeCode());
			// The stored amount is divided by 100 before display, so a stored 2500 yields 25 in
			// the label.
			tv_money.setText("充值"+(record.getRechargeAmt()/100)+"元");
			tv_time.setText(record.getUpdateTime());
		}
		
	}

}
