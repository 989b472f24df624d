/*
 * Shows withdrawal records in a list, one recycled row per WithdrawRecordBean with bank, masked
 * account number, status label, time and amount. getView inflates a row once, finds its views
 * through ViewHolder.findViews and stores the holder as the row tag. Later calls reuse that holder
 * and only rebind the data.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.WithdrawRecordBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.FormatUtil;

import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter{

	private Context mContext;
	private List<WithdrawRecordBean> records;
	
	public WithdrawRecordAdapter(Context mContext, List<WithdrawRecordBean> records){
		this.mContext = mContext;
		this.records = records;
	}
	
	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public WithdrawRecordBean getItem(int position) {
		// A null or empty list gives null.
		return records == null||records.size()== 0 ? null : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.findViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.initData(records.get(position));
		return convertView;
	}

	private final class ViewHolder {
		
		/**
		 * Indexed by the record's status code, so codes 0 to 3 map to these four labels in order.
		 */
		String[] status = new String[]{"申请中","提现成功","提现失败","取消提现"};
		
		TextView tv_bank;
		TextView tv_card;
		TextView tv_status;
		TextView tv_time;
		TextView tv_money;

		private void findViews(View convertView) {
			tv_bank = AppUtils.findView(convertView, R.id.tv_bank);
			tv_card = AppUtils.findView(convertView, R.id.tv_card);
			tv_status = AppUtils.findView(convertView, R.id.tv_status);
			tv_time = AppUtils.findView(convertView, R.id.tv_time);
			tv_money = AppUtils.findView(convertView, R.id.tv_money);
		}

		private void initData(WithdrawRecordBean record) {
			tv_bank.setText(record.getBankName());
			String cardid = record.getBankAccNo();
			// Keeps the first four and last four characters with six asterisks between, e.g.
			// "1234567890123456" becomes "1234******3456"; the account number needs at least four
			// characters.
			tv_card.setText(cardid.substring(0, 4)+"******"+cardid.substring(cardid.length()-4, cardid.length()));
			tv_status.setText(status[record.getStatus()]);
			tv_time.setText(FormatUtil.EvlDate(record.getCreateTime()));
			// The amount is divided by 100 before display.
			tv_money.setText("金额："+record.getAmt()/100);
			
		}
	}

}
