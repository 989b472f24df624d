/*
 * Lists the user's consumption records, one BespeakBean per row, with image, brand, cuisine, time
 * and amount. The share button in every row uses the single listener passed to the constructor.
 * getView stores the row's bean as the button's tag, so the listener finds out which record was
 * tapped by reading the tag of the clicked view. Rows are recycled through ViewHolder.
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
import com.ixtenix.delicacy.bean.BespeakBean;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/***
 * 我的消费记录适配器：点"晒单"交给外部的点击监听，tag为该条记录
 */
public class ConsumeAdapter extends BaseAdapter {

    private Context mContext;
    private List<BespeakBean> consumeList;
    /**
     * Supplied by the caller, who must read v.getTag() as a BespeakBean to know which record was
     * tapped.
     */
    private View.OnClickListener onClickListener;

    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    public ConsumeAdapter(Context mContext, List<BespeakBean> consumeList, View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.consumeList = consumeList;
        this.onClickListener = onClickListener;
        animateFirstListener = new AnimateFirstDisplayListener();
        // ic_empty stands in while loading, for an empty path and on failure; images are cached in
        // memory and on disk.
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
        return consumeList == null ? 0 : consumeList.size();
    }

    @Override
    public BespeakBean getItem(int position) {
        // A null or empty list returns null instead of throwing; any other position is passed to
        // the list unchecked.
        if (consumeList == null || consumeList.size() == 0) {
            return null;
        }
        return consumeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consume_adapter, parent, false);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_style = (TextView) convertView.findViewById(R.id.tv_style);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_amt = (TextView) convertView.findViewById(R.id.tv_amt);
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            // The listener is attached once per inflated row and recycled rows keep it, so only
            // the tag needs updating on each bind.
            holder.tv_share.setOnClickListener(onClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BespeakBean bespeakBean = consumeList.get(position);
        // The bean's image path is relative and gets the server prefix.
        ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + bespeakBean.getImg(), holder.iv_img, options, animateFirstListener);
        holder.tv_name.setText(bespeakBean.getBrandName());
        holder.tv_style.setText(bespeakBean.getBrandStyleName());
        // updateTime is turned into text by FormatUtil.DateFormat and placed after the label.
        holder.tv_time.setText("消费时间：" + FormatUtil.DateFormat(bespeakBean.getUpdateTime()));
        // amt is a float, so Java string concatenation prints at least one decimal: 88 shows as
        // ￥88.0 and 12.5 as ￥12.5.
        holder.tv_amt.setText("￥" + bespeakBean.getAmt());
        // 行会复用，每次都重设tag
        holder.tv_share.setTag(bespeakBean);
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_img;
        TextView tv_name, tv_style, tv_time, tv_amt, tv_share;
    }

}
