/*
 * Fills list rows from ProjectBean items with a banner image, name, creation time, area name and
 * trade. The views are looked up once, when a row is first inflated from item_pre_project_adapter,
 * and the holder is stored in the row's tag so recycled rows skip findViewById. Each call then
 * rewrites all five views for the given position, so no value from a row's previous project
 * survives reuse. The banner options and listener are built once in the constructor and shared by
 * every row.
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
import com.ixtenix.delicacy.bean.ProjectBean;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PreProjectAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProjectBean> projectList;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    public PreProjectAdapter(Context mContext, List<ProjectBean> projectList) {
        this.mContext = mContext;
        this.projectList = projectList;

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
        return projectList == null ? 0 : projectList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; a non-empty list still throws on an out-of-range
        // position.
        return projectList != null && projectList.size() != 0 ? projectList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated row needs its views looked up; each cast must match the widget
        // type in the layout, or a ClassCastException follows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pre_project_adapter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_miniBanner = (ImageView) convertView.findViewById(R.id.iv_miniBanner);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
            viewHolder.tv_areaName = (TextView) convertView.findViewById(R.id.tv_areaName);
            viewHolder.tv_prjectTrade = (TextView) convertView.findViewById(R.id.tv_prjectTrade);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions come from the list view within getCount, so this index stays inside the list.
        ProjectBean projectBean = projectList.get(position);
        // The banner path is appended to a fixed host prefix to build the image URL.
        ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + projectBean.getImgBanner(), viewHolder.iv_miniBanner, options,
                animateFirstListener);
        viewHolder.tv_name.setText(projectBean.getName());
        // The creation time is formatted by FormatUtil.DateFormat and prefixed with the 发起时间：
        // label.
        viewHolder.tv_createTime.setText("发起时间：" + FormatUtil.DateFormat(projectBean.getCreateTime()));
        viewHolder.tv_areaName.setText(projectBean.getAreaName());
        viewHolder.tv_prjectTrade.setText(projectBean.getPrjectTrade());

        return convertView;
    }

    /**
     * A plain holder with no logic; getView assigns its fields when it inflates a row.
     */
    private final class ViewHolder {
        ImageView iv_miniBanner;
        TextView tv_name;
        TextView tv_createTime;
        TextView tv_areaName;
        TextView tv_prjectTrade;
    }
}
