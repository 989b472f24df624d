/*
 * Renders OrderMsgBean messages as rows with striped backgrounds, an icon, the service type, a
 * time-and-place text, the age of the push and the distance from the user. getView recycles rows
 * through a tagged ViewHolder. setData calls three static helpers, each turning one message into
 * display text. getDis reads the shared MyApplication.locationBean and getTime reads the system
 * clock, so the same message can show different text each time it is rebound. Icons load with the
 * shared options and listener from ImageUtils.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.LocationBean;
import com.ixtenix.delicacy.bean.OrderMsgBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderMsgAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<OrderMsgBean> msgs;

    public OrderMsgAdapter(Context context, List<OrderMsgBean> msgs) {
        mInflater = LayoutInflater.from(context);
        this.msgs = msgs;
    }

    @Override
    public int getCount() {
        return msgs == null ? 0 : msgs.size();
    }

    @Override
    public OrderMsgBean getItem(int position) {
        // Unlike getCount, this does no null check and passes the position straight to List.get.
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before the row is set up; with a null list getCount returns 0, so this line is
        // not reached.
        OrderMsgBean msg = msgs.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_msg, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(msg, position);
        return convertView;
    }

    /**
     * Builds "MM月dd日HH:mm" followed by the address part after the city name.
     */
    private static String getTiLoc(OrderMsgBean msg) {
        // Drops the first five and last three characters of a yyyy-MM-dd HH:mm:ss value, leaving
        // MM-dd HH:mm, then replaces the dash with 月 and the space with 日; a shorter preTime would
        // make substring throw.
        String time = msg.getPreTime().substring(5, msg.getPreTime().length()-3).replace("-", "月").replace(" ", "日");
        // Splits on 市; addrs[1] is the text between the first and second 市, so anything after a
        // second 市 is dropped.
        String[] addrs = msg.getAddress().split("市");
        // An address with no 市, or with 市 only at its end, splits into one part, because split
        // drops the trailing empty string; in that case the whole address is shown.
        if (addrs != null && addrs.length > 1) {
            return time + addrs[1];
        } else {
            return time +  msg.getAddress();
        }
    }

    /**
     * Distance between the current location and the order location, in km.
     */
    private static String getDis(OrderMsgBean msg) {
        LocationBean myLoc = MyApplication.locationBean;
        LatLng myLatLng = null;
        LatLng orLatLng = null;
        if (myLoc != null) {
            // Coordinates are stored as degrees times 100000, so 3112345 becomes 31.12345.
            double lat = myLoc.getLat() / 100000.0;
            double lng = myLoc.getLng() / 100000.0;
            myLatLng = new LatLng(lat, lng);
            lat = msg.getLat() / 100000.0;
            lng = msg.getLng() / 100000.0;
            orLatLng = new LatLng(lat, lng);
        }
        String s = "";
        if (myLoc == null) {
            // With no known own location, no distance can be computed, so the farthest label is
            // shown.
            s = ">1000Km";
        } else {
            // calculateLineDistance returns meters; dividing by 1000 and casting truncates to
            // whole kilometers, so 2500 m becomes 2 and shows "2Km", while 999 m becomes 0 and
            // shows the within-1000m text.
            long dis = (long) (AMapUtils.calculateLineDistance(myLatLng, orLatLng) / 1000);
            if(dis > 1000){
                s = ">1000Km";
            }else if (dis == 0) {
                s = "1000m以内";
            } else {
                s = dis + "Km";
            }
        }
        return s;
    }

    /**
     * Hours elapsed since the message was pushed.
     */
    private static String getTime(OrderMsgBean msg) {
        long curTime = System.currentTimeMillis();
        // Integer division rounds down to whole hours: 59 minutes gives 0 and shows 刚刚, and 3
        // hours 40 minutes gives 3.
        long hour = (curTime - msg.getPushTime()) / 1000 / 60 / 60;
        String s = "";
        if (hour == 0) {
            s = "刚刚";
        } else if (hour < 7) {
            // Hours 1 to 6 show their count; from 7 hours on, the text stays fixed at the six-hour
            // label.
            s = hour + "小时前";
        } else {
            s = "6小时以前";
        }
        return s;
    }

    class ViewHolder {

        // 背景布局（用以实现隔行变色）
        RelativeLayout rl_bg;

        ImageView iv_head;
        TextView tv_type;
        TextView tv_location;
        TextView tv_time;
        TextView tv_dis;
        ImageView iv_read;

        public ViewHolder(View convertView) {
            rl_bg = AppUtils.findView(convertView, R.id.rl_bg);
            iv_head = AppUtils.findView(convertView, R.id.iv_head);
            tv_type = AppUtils.findView(convertView, R.id.tv_type);
            tv_location = AppUtils.findView(convertView, R.id.tv_location);
            tv_time = AppUtils.findView(convertView, R.id.tv_time);
            tv_dis = AppUtils.findView(convertView, R.id.tv_dis);
            iv_read = AppUtils.findView(convertView, R.id.iv_read);
        }

        public void setData(OrderMsgBean msg, int position) {
            // Rows are recycled, so the background is set on every bind; even positions get white
            // and odd positions light gray.
            if(position%2 == 0){
                rl_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else{
                rl_bg.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
            ImageLoader.getInstance().displayImage(msg.getIcon(), iv_head, ImageUtils.displayOptions, ImageUtils.loadingListener);
            tv_type.setText(msg.getServerType());
            tv_location.setText(getTiLoc(msg));
            tv_time.setText(getTime(msg));
            tv_dis.setText(getDis(msg));
            // Read and unread messages get separate icons, and the icon is also reset on every
            // bind so a recycled row never keeps the old state.
            iv_read.setImageResource(msg.isRead() ? R.drawable.read : R.drawable.unread);
        }
    }

}
