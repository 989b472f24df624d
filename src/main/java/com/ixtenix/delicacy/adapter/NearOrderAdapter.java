/*
 * Binds a list of Comm.NetOrder objects to rows of a list view, using one item_near_order row per
 * order. getView reuses recycled rows through a ViewHolder stored in each row's tag.
 * ViewHolder.initData then fills in the requester icon, service name, amount and preset time.
 * Every row shares the image options built once in the constructor, so each icon loads with the
 * same placeholder, caching and EXIF settings. The flag image reads the global
 * MyApplication.myInfo, which must be set before any row is bound.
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
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralvarex.ixtenix.bar.msg.Comm;

import java.util.List;

public class NearOrderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged
     * before the view shows the change.
     */
    private List<Comm.NetOrder> orderList;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    public NearOrderAdapter(Context mContext, List<Comm.NetOrder> orderList) {
        this.mContext = mContext;
        this.orderList = orderList;
        animateFirstListener = new AnimateFirstDisplayListener();
        // ic_empty is shown while an image loads, for an empty URI and when loading fails; images
        // are cached in memory and on disk and are rotated according to their EXIF data.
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
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Comm.NetOrder getItem(int position) {
        // Returns null when the list is null or empty, but a position past the end of a non-empty
        // list still throws from List.get.
        return orderList != null && orderList.size() != 0 ? orderList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is attached with setTag; otherwise the holder from the earlier inflation is read
        // back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_near_order, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly instead of going through getItem; when the list is null,
        // getCount returns 0, so the list view never asks for a row.
        viewHolder.initData(orderList.get(position));
        return convertView;
    }

    private class ViewHolder {

        ImageView iv_head;
        TextView tv_title;
        TextView tv_money;
        TextView tv_time;
        ImageView iv_flag;

        ViewHolder(View convertView) {
            iv_head = AppUtils.findView(convertView, R.id.iv_head);
            tv_title = AppUtils.findView(convertView, R.id.tv_title);
            tv_money = AppUtils.findView(convertView, R.id.tv_money);
            tv_time = AppUtils.findView(convertView, R.id.tv_time);
            iv_flag = AppUtils.findView(convertView, R.id.iv_flag);
        }

        void initData(Comm.NetOrder bean) {
            // The requester's icon path is appended to a fixed host prefix to form the image URL.
            ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + bean.getReq().getIcon(), iv_head, options, animateFirstListener);
            tv_title.setText(bean.getService().getName());
            // The amount is formatted by FormatUtil.yueMon and then given the 元 suffix.
            tv_money.setText(FormatUtil.yueMon(bean.getAmt()) + "元");
            tv_time.setText(bean.getPreTime());

            // Compares the requester's member code with the signed-in user's code; a match shows
            // wo_ta and any other code shows ta_wo.
            if (bean.getReq().getMbrCode().equals(MyApplication.myInfo.getMbrCode())) {
                iv_flag.setImageResource(R.drawable.wo_ta);
            } else {
                iv_flag.setImageResource(R.drawable.ta_wo);
            }
        }
    }
}
