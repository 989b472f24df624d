/*
 * Lists the dishes picked for a takeaway order, one MenuBean per row with its name, quantity and
 * price. Rows are recycled through ViewHolder and rebound from menuList on every getView call, so
 * changes to the shared list appear once the adapter is notified.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.MenuBean;

import java.util.List;

/***
 * 已选菜品列表适配器（外卖下单页）
 */
public class SelectedMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<MenuBean> menuList;

    public SelectedMenuAdapter(Context mContext, List<MenuBean> menuList) {
        this.mContext = mContext;
        this.menuList = menuList;
    }

    @Override
    public int getCount() {
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public MenuBean getItem(int position) {
        // Only a null list gives null; otherwise the position is passed to the list.
        return menuList == null ? null : menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_menu_adapter, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuBean menuBean = menuList.get(position);
        holder.tv_name.setText(menuBean.getFoodName());
        // A quantity of 2 shows as x2; the price is appended after ￥ exactly as getPrice returns
        // it.
        holder.tv_num.setText("x" + menuBean.getNum());
        holder.tv_price.setText("￥" + menuBean.getPrice());
        return convertView;
    }

    private final class ViewHolder {
        TextView tv_name, tv_num, tv_price;
    }

}
