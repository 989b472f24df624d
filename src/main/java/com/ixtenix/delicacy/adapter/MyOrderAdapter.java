/*
 * Lists the user's goods orders, one row per GoodsOrderBean, with order number, status text,
 * update time, total amount and a fixed order image. getView inflates a row only when no recycled
 * view is offered, builds the ViewHolder and tags the row with it. initData then rebinds all
 * fields on every call. The status text is looked up in AppConfig.ORDER_STATUS by the order's
 * status code, so the codes and that array must stay in step.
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
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.bean.GoodsOrderBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.base.frame.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/***
 * 我的订单列表适配器
 */
public class MyOrderAdapter extends BaseAdapter {

    private Context mContext;                     //上下文对象
    private List<GoodsOrderBean> orderList;    //订单的列表数据

    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;


    public MyOrderAdapter(Context mContext, List<GoodsOrderBean> orderList) {
        this.mContext = mContext;
        this.orderList = orderList;
        this.animateFirstListener = new AnimateFirstDisplayListener();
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
    public GoodsOrderBean getItem(int position) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_adapter, parent, false);
            holder = new ViewHolder(convertView);
            // This holder does not tag the row itself, so without this line the cast on a recycled
            // row would fail.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initData(orderList.get(position));
        return convertView;
    }

    // viewHolder列表样式
    private class ViewHolder {
        TextView tv_orderId, tv_status, tv_time, tv_money;
        ImageView iv_img;

        ViewHolder(View contentView) {
            tv_orderId = AppUtils.findView(contentView, R.id.tv_orderId);
            tv_status = AppUtils.findView(contentView, R.id.tv_status);
            tv_time = AppUtils.findView(contentView, R.id.tv_time);
            tv_money = AppUtils.findView(contentView, R.id.tv_money);
            iv_img = AppUtils.findView(contentView, R.id.iv_img);
        }

        void initData(final GoodsOrderBean goodsOrderBean) {
            tv_orderId.setText("订单编号:" + goodsOrderBean.getOrderNo());
            // The status code is used directly as an array index; a code outside the array's
            // bounds throws ArrayIndexOutOfBoundsException.
            tv_status.setText(AppConfig.ORDER_STATUS[goodsOrderBean.getStatus()]);
            // The update time is shown through FormatUtil.EvlDate.
            tv_time.setText(FormatUtil.EvlDate(goodsOrderBean.getUpdateTime()));
            // The order amount is formatted with StringUtil.getMonFormat, and the label states
            // that shipping is included.
            tv_money.setText("总价:" + StringUtil.getMonFormat(goodsOrderBean.getOrderAmt()) + "(含运费)");
            // Every row shows the same image, whatever the order, still loaded through the shared
            // options and cache.
            ImageLoader.getInstance().displayImage("https://203.0.113.1:8088/upload/image/orderImg.png", iv_img, options, animateFirstListener);
        }
    }

}
