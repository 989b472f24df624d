/*
 * Binds EvaluateBean comments to rows showing the commenter's name, the formatted comment time and
 * the content. A ViewHolder is created when a row is first inflated; it finds the views and is
 * stored as the view tag. A recycled row reuses it, and initData fills in the text for each new
 * comment.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.EvaluateBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.view.CircleImageView;

import java.util.List;

/**
 * 评论适配器
 */
public class EvaluateAdapter extends BaseAdapter {

	private Context mContext;
	private List<EvaluateBean> evaluateList;
	public EvaluateAdapter(Context mContext, List<EvaluateBean> evaluateList) {
		this.mContext = mContext;
		this.evaluateList = evaluateList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getView reads the list without this check.
		return evaluateList == null ? 0 : evaluateList.size();
	}

	@Override
	public EvaluateBean getItem(int position) {
		// A null list yields null; otherwise the position goes straight to the list's get, even
		// for an empty list.
		return evaluateList == null ? null : evaluateList.get(position);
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
					R.layout.item_evaluate_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.findView(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.initData(evaluateList.get(position));
		return convertView;
	}
	
	private final class ViewHolder{
		/** 头像 */
		private CircleImageView civ_head;
		/** 用户名 */
		private TextView tv_name;
		/** 评论时间 */
		private TextView tv_time;
		/** 评论内容 */
		private TextView tv_content;
		
		/**
		 * Must run once before initData, since initData writes into the views found here.
		 */
		private void findView(View view){
			civ_head = AppUtils.findView(view, R.id.civ_head);
			tv_name = AppUtils.findView(view, R.id.tv_name);
			tv_time = AppUtils.findView(view, R.id.tv_time);
			tv_content = AppUtils.findView(view, R.id.tv_content);
		}
		private void initData(EvaluateBean evaluateBean){
			tv_name.setText(evaluateBean.getMbrName());
			tv_content.setText(evaluateBean.getEvlContext());
			tv_time.setText(FormatUtil.TimeFormat(evaluateBean.getEvlDate()));
		}
	}

}
