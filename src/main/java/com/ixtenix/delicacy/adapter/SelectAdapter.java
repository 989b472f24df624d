/*
 * Backs a filter drop-down list of plain strings and marks one row as selected. setSelectIndex
 * stores the new index and redraws the list. getView then colours the matching row's text with
 * main_color and shows its tick, while the other rows use main_tv_color with the tick hidden.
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
import com.ixtenix.delicacy.utils.AppUtils;

/**
 * 筛选下拉列表适配器，selectIndex为当前选中项
 */
public class SelectAdapter extends BaseAdapter {

	private Context mContext;
	private String[] items;
	/**
	 * Starts at 0, so the first item is marked before any choice is made; an index outside 0 to
	 * count - 1 marks no row.
	 */
	private int selectIndex = 0;

	public SelectAdapter(Context mContext, String[] items) {
		this.mContext = mContext;
		this.items = items;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		// Without this call the highlight would move only when rows happen to be redrawn.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(items[position]);
		// 选中项高亮并显示勾
		boolean selected = position == selectIndex;
		viewHolder.tv_name.setTextColor(AppUtils.getColor(selected ? R.color.main_color : R.color.main_tv_color));
		// INVISIBLE rather than GONE keeps the tick's space, so the row text stays aligned.
		viewHolder.iv_selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private final class ViewHolder {
		TextView tv_name;
		ImageView iv_selected;
	}
}
