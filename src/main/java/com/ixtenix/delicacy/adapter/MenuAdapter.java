/*
 * Lists menu dishes, each row with a hot switch and a quantity stepper, and keeps a running total
 * price. The constructor seeds allMoney with price times num for every dish already ordered. The
 * adapter is then registered as the listener on every row's SwitchView and ShoppingView. Each
 * view's tag carries its row position, so the callbacks know which MenuBean to update. onNumChange
 * writes the new quantity into the list, moves the total by exactly one unit price, and reports
 * the total to the OnMoneyChangeListener when one is set.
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
import com.ixtenix.delicacy.bean.MenuBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.base.frame.view.ShoppingView;
import com.base.frame.view.SwitchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/***
 * 菜单适配器
 */
public class MenuAdapter extends BaseAdapter implements SwitchView.OnStateChangeListener, ShoppingView.OnNumChangeListener {

    private Context mContext;                   //上下文对象
    private List<MenuBean> menuList;            //菜单的数据列表数据
    /**
     * Seeded by initMoney, and afterwards changed only in onNumChange.
     */
    private float allMoney = 0;                 //当前总金额
    private OnMoneyChangeListener onMoneyChangeListener;     //监听总金额的变化
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    public MenuAdapter(Context mContext, List<MenuBean> menuList) {
        this.mContext = mContext;
        this.menuList = menuList;
        animateFirstListener = new AnimateFirstDisplayListener();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Must run only once: initMoney adds to allMoney and never resets it.
        initMoney();
    }

    /**
     * Only dishes with num above 0 count. For example, a dish at 12 with num 2 plus a dish at 8
     * with num 0 gives a total of 24.
     */
    private void initMoney() {
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++)
                if (menuList.get(i).getNum() > 0) {
                    allMoney += menuList.get(i).getPrice() * menuList.get(i).getNum();
                }
        }
    }

    @Override
    public int getCount() {
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public MenuBean getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_adapter, parent, false);
            // This holder does not tag itself, so the setTag call below is what makes the cast in
            // the else branch work.
            holder = new ViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding on every call also refreshes the position tags, since a recycled row may now
        // show a different item.
        holder.initData(menuList.get(position), position);
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_img;
        TextView tv_name, tv_price;
        SwitchView sw_type;
        ShoppingView spv_num;

        /***
         * 查找视图
         */
        private void findViews(View contentView) {
            iv_img = AppUtils.findView(contentView, R.id.iv_img);
            tv_name = AppUtils.findView(contentView, R.id.tv_name);
            sw_type = AppUtils.findView(contentView, R.id.sw_type);
            tv_price = AppUtils.findView(contentView, R.id.tv_price);
            spv_num = AppUtils.findView(contentView, R.id.spv_num);
        }

        /**
         * 初始化列表数据
         */
        private void initData(MenuBean menuBean, int position) {
            ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + menuBean.getImg(), iv_img, options, animateFirstListener);
            tv_name.setText(menuBean.getFoodName());
            // Only type 1 shows the switch as hot; any other value shows it off.
            sw_type.setHot(menuBean.getType() == 1);
            // onStateChange reads this tag back to find the item.
            sw_type.setTag(position);

            tv_price.setText("￥" + menuBean.getPrice());
            spv_num.setNum(menuBean.getNum());
            // onNumChange reads this tag back to find the item.
            spv_num.setTag(position);

            // Every row shares this adapter as its listener; the position tags set above tell the
            // callbacks which item changed.
            sw_type.setOnStateChangeListener(MenuAdapter.this);
            spv_num.setOnNumChangeListener(MenuAdapter.this);
        }
    }

    @Override
    public void onStateChange(SwitchView switchView, boolean isHot) {
        int position = (Integer) switchView.getTag();
        // Maps the switch back to type 1 or 0, matching the type == 1 check used when binding.
        menuList.get(position).setType(isHot ? 1 : 0);
    }

    @Override
    public void onNumChange(ShoppingView shoppingView, int num, boolean isInc) {
        int position = (Integer) shoppingView.getTag();

        // The reported num is stored as given, while the total moves by one unit price per
        // callback. Incrementing a dish priced 12 moves the total from 24 to 36.
        menuList.get(position).setNum(num);
        if (isInc) {
            allMoney += menuList.get(position).getPrice();
        } else {
            allMoney -= menuList.get(position).getPrice();
        }
        // The total is pushed only on quantity changes. Setting a listener does not report the
        // current total.
        if (onMoneyChangeListener != null) {
            onMoneyChangeListener.onMoneyChange(allMoney);
        }
    }

    /***
     * 设置改变总金额监听器
     */
    public void setOnMoneyChangeListener(OnMoneyChangeListener onMoneyChangeListener) {
        this.onMoneyChangeListener = onMoneyChangeListener;
    }

    /***
     * 改变总金额监听
     */
    public interface OnMoneyChangeListener {
        /**
         * Receives the full running total, not the amount of the change.
         */
        void onMoneyChange(float money);
    }

}
