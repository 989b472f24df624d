/*
 * Lists the user's bookings and past visits, one row per BespeakBean. getCnt decides each row's
 * content: a positive count shows booking time, head count and seating kind in grey. Otherwise the
 * row shows consumption time and amount in red. Binding happens directly in getView, using a plain
 * ViewHolder filled with views once per inflated row and kept in its tag. Both branches set the
 * text and the color of tv_amt, so a recycled row never keeps the other case's styling.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.BespeakBean;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/***
 * 我的预约列表适配器
 */
public class MyBespeakAdapter extends BaseAdapter {

    private Context mContext;                  //上下文对象
    /**
     * Held by reference, so the caller's changes to the list show up the next time rows are bound.
     */
    private List<BespeakBean> orderList;    //订单的列表数据

    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;


    public MyBespeakAdapter(Context mContext, List<BespeakBean> orderList) {
        this.mContext = mContext;
        this.orderList = orderList;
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
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public BespeakBean getItem(int position) {
        // A null or empty list gives null; other out-of-range positions throw from List.get.
        if (orderList == null || orderList.size() == 0) {
            return null;
        }
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The views are looked up once per inflated row; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bespeak_adapter, parent, false);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_style = (TextView) convertView.findViewById(R.id.tv_style);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_amt = (TextView) convertView.findViewById(R.id.tv_amt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BespeakBean bespeakBean = orderList.get(position);
        // The image path from getImg is appended to a fixed server base, with the options and
        // listener built in the constructor.
        ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + bespeakBean.getImg()
                , holder.iv_img, options, animateFirstListener);
        holder.tv_name.setText(bespeakBean.getBrandName());
        holder.tv_style.setText(bespeakBean.getBrandStyleName());
        // A count above 0 marks a booking, and 0 or less a completed visit. For example, cnt 4
        // with mType 1 gives "预约人数：4人   包厢".
        if (bespeakBean.getCnt() > 0) {
            holder.tv_time.setText("预约时间：" + FormatUtil.DateFormat(bespeakBean.getUpdateTime()));
            // The color is set in both branches because a recycled row may still carry the other
            // branch's color.
            holder.tv_amt.setTextColor(Color.parseColor("#FF666666"));
            String mType = "堂吃";
            // Only mType 1 is shown as 包厢; any other value falls back to 堂吃.
            if (bespeakBean.getmType() == 1) {
                mType = "包厢";
            }
            holder.tv_amt.setText("预约人数：" + bespeakBean.getCnt() + "人   " + mType);
        } else {
            // Both branches format the same update time, and only the label changes.
            holder.tv_time.setText("消费时间：" + FormatUtil.DateFormat(bespeakBean.getUpdateTime()));
            holder.tv_amt.setTextColor(Color.parseColor("#FFFA6060"));
            // The amount is joined to the yuan sign as returned, with no money formatting.
            holder.tv_amt.setText("￥" + bespeakBean.getAmt());
        }
        return convertView;
    }

    // viewHolder列表样式
    private final class ViewHolder {
        ImageView iv_img;
        TextView tv_name, tv_style, tv_time, tv_amt, tv_result;
    }

}
