/*
 * Lists BankBean cards, showing each bank name and account number next to an unbind text whose
 * clicks go to a listener the caller supplies. getView recycles rows through a ViewHolder kept in
 * each row's tag, and initData rebinds each row. The USETPYE value passed at construction decides
 * whether the unbind text appears.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.BankBean;
import com.ixtenix.delicacy.utils.AppUtils;

import java.util.List;

/**
 * Description: 通行证适配器
 */
public class PasscardAdapter extends BaseAdapter {

	private Context mContext;
	private USETPYE type;
	private List<BankBean> banks;
	private View.OnClickListener mOnClickListener;

	public PasscardAdapter(Context context, List<BankBean> banks, View.OnClickListener onClickListener, USETPYE type) {
		this.mContext = context;
		this.banks = banks;
		this.mOnClickListener = onClickListener;
		this.type = type;
	}

	@Override
	public int getCount() {
		return banks == null ? 0 : banks.size();
	}

	@Override
	public BankBean getItem(int position) {
		// Guards only against a null list; a position outside the list throws from List.get.
		return banks == null ? null : banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_passcard, null);
			holder.findViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.initData(banks.get(position));
		return convertView;
	}

	/**
	 * SELECT hides the unbind text on each row; OPERATE leaves it as the layout defines it.
	 */
	public enum USETPYE {
		SELECT, OPERATE
	}

	private class ViewHolder {
		TextView tv_bank, tv_cardid, tv_unbinding;

		private void findViews(View convertView) {
			tv_bank = AppUtils.findView(convertView, R.id.tv_bank);
			tv_cardid = AppUtils.findView(convertView, R.id.tv_cardid);
			tv_unbinding = AppUtils.findView(convertView, R.id.tv_unbinding);
		}

		private void initData(BankBean bank) {
			tv_bank.setText(bank.getBankName());
			tv_cardid.setText(bank.getBankAccNo());
			// The bank is stored in the view's tag so the one shared click listener can find out
			// which card was tapped by calling getTag.
			tv_unbinding.setTag(bank);
			tv_unbinding.setOnClickListener(mOnClickListener);
			// Because type is fixed for the adapter's lifetime, every row hides or shows the
			// unbind text in the same way.
			if(type == USETPYE.SELECT){
				tv_unbinding.setVisibility(View.GONE);
			}
		}
	}

}
