/*
 * Feeds a list view with goods that can be exchanged for points, one row per GoodsBean taken from
 * the list given to the constructor. getView inflates a row only when the list view offers no
 * recycled one, and otherwise gets back the ViewHolder kept in the row's tag. ViewHolder.initData
 * then binds the image, name, remaining stock and points cost. Images load asynchronously through
 * the ImageLoader singleton, using one set of display options that the constructor builds and
 * every row shares.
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
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/***
 * 商品兑换列表适配器
 */
public class ExchangeAdapter extends BaseAdapter {

    private final static int TYPE_YES = 0;
    private final static int TYPE_NO = 1;
    private final static int TYPE_COUNT = 2; //总类型

    private Context mContext;                  //上下文对象
    /**
     * Held by reference, not copied, so later edits the caller makes to this list change what the
     * rows show.
     */
    private List<GoodsBean> ecListBeans; //商品列表数据
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    public ExchangeAdapter(Context mContext, List<GoodsBean> ecListBeans) {
        this.mContext = mContext;
        this.ecListBeans = ecListBeans;
        animateFirstListener = new AnimateFirstDisplayListener();
        // The loading, empty-URI and failure states all show ic_empty. Decoded images are cached
        // in memory and on disk, so scrolling back to a row does not fetch its image again.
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
        // A null list yields zero rows, so the list view never asks getView for an item from it.
        return ecListBeans == null ? 0 : ecListBeans.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        // A null or empty list gives null; a position past the end of a non-empty list still
        // throws from List.get.
        if (ecListBeans == null || ecListBeans.size() == 0) {
            return null;
        }
        return ecListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when there is no recycled row to reuse. The holder is built
        // once per inflated row and tags itself, which is what the cast in the else branch depends
        // on.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row layout params from the parent
            // without adding it there; the list view attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exchange_adapter, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, recycled or not, so each field must be set here or a reused
        // row would keep the previous item's values.
        holder.initData(ecListBeans.get(position));
        return convertView;
    }


    // viewHolder列表样式
    private final class ViewHolder {
        ImageView iv_img;
        TextView tv_name, tv_price, tv_discount, tvNum;

        public ViewHolder(View contentView) {
            this.iv_img = AppUtils.findView(contentView, R.id.iv_img);
            this.tv_name = AppUtils.findView(contentView, R.id.tv_name);
            this.tv_price = AppUtils.findView(contentView, R.id.tv_price);
            this.tv_discount = AppUtils.findView(contentView, R.id.tv_discount);
            tvNum = AppUtils.findView(contentView, R.id.tv_num);
            // getView reads this tag back when the row is recycled.
            contentView.setTag(this);
        }

        /***
         * 初始化列表数据
         */
        private void initData(GoodsBean ecs) {
            // The path from getImg1 is appended to a fixed server base to form the image address.
            ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + ecs.getImg1(), iv_img, options, animateFirstListener);
            tv_name.setText(ecs.getBomName());
            // The count and unit are joined directly; saleTotal 5 and unit "份" show "剩于5份".
            tvNum.setText("剩于" + ecs.getSaleTotal() + ecs.getUnit());
            // In this list the price view is always hidden, and the points cost goes into
            // tv_discount instead.
            tv_price.setVisibility(View.GONE);
            // The raw price value is joined to the label without the money formatting that the buy
            // list uses.
            String discount = "需要积分：" + ecs.getPrice();
            tv_discount.setText(discount);
        }
    }

}
