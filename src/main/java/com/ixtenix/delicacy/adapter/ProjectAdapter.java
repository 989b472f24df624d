/*
 * Binds ProjectBean items to item_project_adapter rows, each showing a banner, name, round
 * completion bar, two money amounts, a duration in days, area and trade. getView looks up the
 * views only on first inflation and keeps them in a ViewHolder stored in the row's tag. Each call
 * then rebinds all eight views for the position. The banner options and listener are created once
 * in the constructor and shared across rows. Both amounts go through FormatUtil.FinanceAmtFormat,
 * so they render alike.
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
import com.base.frame.view.RoundProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProjectBean> projectList;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public ProjectAdapter(Context mContext, List<ProjectBean> projectList) {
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
		// Returns null for a null or empty list; otherwise the bounds check in List.get applies.
		return projectList != null && projectList.size() != 0 ? projectList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_adapter, parent, false);
			viewHolder = new ViewHolder();
			// Lookups run only for a newly inflated row; a recycled row takes its holder from
			// getTag.
			viewHolder.iv_miniBanner = (ImageView) convertView.findViewById(R.id.iv_miniBanner);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.rp_finish = (RoundProgressBar) convertView.findViewById(R.id.rp_finish);
			viewHolder.tv_finance_amt = (TextView) convertView.findViewById(R.id.tv_finance_amt);
			viewHolder.tv_minAmt = (TextView) convertView.findViewById(R.id.tv_minAmt);
			viewHolder.tv_onlyTime = (TextView) convertView.findViewById(R.id.tv_onlyTime);
			viewHolder.tv_areaName = (TextView) convertView.findViewById(R.id.tv_areaName);
			viewHolder.tv_prjectTrade = (TextView) convertView.findViewById(R.id.tv_prjectTrade);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProjectBean projectBean = projectList.get(position);
		// The image URL is a fixed host prefix followed by the project's banner path.
		ImageLoader.getInstance().displayImage("https://203.0.113.1:8088" + projectBean.getImgBanner(), viewHolder.iv_miniBanner, options, animateFirstListener);
		viewHolder.tv_name.setText(projectBean.getName());
		// The max is set to 100 on every bind so the finish value reads as a percentage; the cast
		// below drops any fraction, so 66.7 shows as 66.
		viewHolder.rp_finish.setMax(100);
		viewHolder.rp_finish.setProgress((int) projectBean.getFinish());
		viewHolder.tv_finance_amt.setText(FormatUtil.FinanceAmtFormat(projectBean.getFinanceAmt()));
		viewHolder.tv_minAmt.setText(FormatUtil.FinanceAmtFormat(projectBean.getMinAmt()));
		// The duration is in days: an onlyTime of 30 shows as 30天.
		viewHolder.tv_onlyTime.setText(projectBean.getOnlyTime() + "天");
		viewHolder.tv_areaName.setText(projectBean.getAreaName());
		viewHolder.tv_prjectTrade.setText(projectBean.getPrjectTrade());

		return convertView;
	}

	/**
	 * Holds the eight row views; getView fills its fields and the class carries no logic.
	 */
	private final class ViewHolder {
		ImageView iv_miniBanner;
		TextView tv_name;
		RoundProgressBar rp_finish;
		TextView tv_finance_amt;
		TextView tv_minAmt;
		TextView tv_onlyTime;
		TextView tv_areaName;
		TextView tv_prjectTrade;
	}
}
