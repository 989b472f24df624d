/*
 * Lists the goods in a purchase, one row per GoodsBean, showing image, name, formatted price,
 * quantity and, for special customers, a discount. Rows are recycled: each inflated row carries
 * its ViewHolder in its tag, and initData rebinds every field on each call. Whether the discount
 * shows is read from the global MyApplication.myInfo at bind time. A change to that user info
 * therefore appears only as rows are bound again. Image display options are built once in the
 * constructor and shared by all rows.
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
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.base.frame.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/***
 * 商品购买列表适配器
 */
public class GoodsBuyAdapter extends BaseAdapter {

    private Context mContext;                  //上下文对象
    private List<GoodsBean> goodsList; //商品的列表数据
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;
    private double goodsMoney = 0;

    public GoodsBuyAdapter(Context mContext, List<GoodsBean> goodsList) {
        this.mContext = mContext;
        this.goodsList = goodsList;
        this.animateFirstListener = new AnimateFirstDisplayListener();
        // All three placeholder cases use ic_empty. Memory and disk caching avoid reloading images
        // while scrolling.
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
        // A null list yields zero rows.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        // Only a null list is guarded here; a position outside the list throws from List.get.
        return goodsList == null ? null : goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created and tagged once per inflated row; recycled rows recover it through
        // getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_buy_adapter, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, so a recycled row shows nothing left over from its
        // previous item.
        holder.initData(goodsList.get(position), position);
        return convertView;
    }


    // viewHolder列表样式
    private final class ViewHolder {
        ImageView iv_img;
        TextView tv_name, tv_price, tv_disCnt, tv_num;

        public ViewHolder(View contentView) {
            this.iv_img = AppUtils.findView(contentView, R.id.iv_img);
            this.tv_name = AppUtils.findView(contentView, R.id.tv_name);
            this.tv_price = AppUtils.findView(contentView, R.id.tv_price);
            this.tv_disCnt = AppUtils.findView(contentView, R.id.tv_disCnt);
            tv_num = AppUtils.findView(contentView, R.id.tv_num);
            contentView.setTag(this);
        }

        /***
         * 初始化列表数据
         */
        private void initData(GoodsBean goodsBean, int position) {
            // Prefers img, and falls back to img1 only when StringUtil.isEmpty reports img as
            // empty.
            String img = goodsBean.getImg();
            if (StringUtil.isEmpty(img)) {
                img = goodsBean.getImg1();
            }
            ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + img, iv_img, options, animateFirstListener);
            //根据是否优惠客户来设置控件的是否显示
            if (MyApplication.myInfo != null && MyApplication.myInfo.getIsSpe() == 1) {
                tv_disCnt.setVisibility(View.VISIBLE);
                tv_disCnt.setText("折扣:" + goodsBean.getDisCnt() + "%");
            } else {
                tv_disCnt.setVisibility(View.GONE);
            }
            tv_name.setText(goodsBean.getBomName());
            // The price passes through StringUtil.getMonFormat before the yuan sign is prefixed.
            tv_price.setText("￥" + StringUtil.getMonFormat(goodsBean.getPrice()));
            // A quantity of 0 is shown as 1, so num 0 gives "x1" and num 3 gives "x3".
            int cnt = goodsBean.getNum() == 0 ? 1 : goodsBean.getNum();
            tv_num.setText("x" + cnt);
        }
    }

}
