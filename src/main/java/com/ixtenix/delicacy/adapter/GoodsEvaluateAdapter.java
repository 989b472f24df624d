/*
 * Shows a list of reviews, one row per EvaluateBean, with reviewer name, review text and formatted
 * review time. A row is inflated only when no recycled view is offered. Each row's ViewHolder
 * looks up its views once, stores itself in the row's tag, and rebinds the three text fields on
 * every getView call.
 */
package com.ixtenix.delicacy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.bean.EvaluateBean;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.view.CircleImageView;

import java.util.List;

/***
 * 商品评价列表适配器
 */

public class GoodsEvaluateAdapter extends BaseAdapter {

    private Context mContext;                           //上下文对象
    private List<EvaluateBean> evaluateList; //评价列表数据

    public GoodsEvaluateAdapter(Context mContext, List<EvaluateBean> evaluateList) {
        this.mContext = mContext;
        this.evaluateList = evaluateList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return evaluateList == null ? 0 : evaluateList.size();
    }

    @Override
    public EvaluateBean getItem(int position) {
        // Only a null list is guarded; an out-of-range position throws from List.get.
        return evaluateList == null ? null : evaluateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a new holder; a recycled row hands back the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_evaluate_adapter, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initData(evaluateList.get(position));
        return convertView;
    }


    // viewHolder列表样式
    private final class ViewHolder {
        private CircleImageView civ_head;                     //用户头像
        private TextView tv_name, tv_time, tv_content;         //用户名称，评价时间，评价内容

        public ViewHolder(View contentView) {
            civ_head = AppUtils.findView(contentView, R.id.civ_head);
            tv_name = AppUtils.findView(contentView, R.id.tv_name);
            tv_time = AppUtils.findView(contentView, R.id.tv_time);
            tv_content = AppUtils.findView(contentView, R.id.tv_content);
            // Tagging the row with its holder lets getView reuse the found views when the row is
            // recycled.
            contentView.setTag(this);

        }

        /***
         * 初始化列表数据
         */
        private void initData(EvaluateBean bean) {
            tv_name.setText(bean.getMbrName());
            tv_content.setText(bean.getEvlContext());
            // The review date is passed through FormatUtil.TimeFormat before display.
            tv_time.setText(FormatUtil.TimeFormat(bean.getEvlDate()));

        }
    }

}
