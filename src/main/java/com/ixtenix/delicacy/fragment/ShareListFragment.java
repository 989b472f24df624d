/*
 * Shows a pull-to-refresh list of shares from the share list endpoint, loaded without any login
 * check. initView creates the list and adapter before getData first runs, and each refresh gesture
 * calls getData again. A reply with true status and data replaces the list contents in place.
 * Tapping an item opens the brand detail for its brand code, or the login screen when logged out.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.BrandDetailActivity;
import com.ixtenix.delicacy.activity.LoginActivity;
import com.ixtenix.delicacy.adapter.ShareAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.ShareBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ShareListFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener{

	private SwipeRefreshLayout spl_refresh;
	private ListView lv_content;
	/**
	 * The same list instance is handed to the adapter, so later loads only clear and refill it
	 * rather than replacing it.
	 */
	private List<ShareBean> shareList;
	private ShareAdapter shareAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_list, container, false);
		initView(view);
		getData();
		return view;
	}

	private void initView(View view) {
		spl_refresh = AppUtils.findView(view, R.id.spl_refresh);
		lv_content = AppUtils.findView(view, R.id.lv_content);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener(){
 			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Login is only checked when an item is tapped; the list itself loads and
                // refreshes for anyone.
                if(IxtenixUtil.isLogin()){
					ShareBean bean = shareAdapter.getItem(position);
					String brandCode = bean.getBrandCode();
					BrandDetailActivity.startMe(getActivity(),brandCode);
				}else{
					LoginActivity.startMe(getActivity());
				}
            }});

		spl_refresh.setOnRefreshListener(this);
		spl_refresh.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		shareList = new ArrayList<ShareBean>();
		shareAdapter = new ShareAdapter(getActivity(), shareList);
		lv_content.setAdapter(shareAdapter);
		// The ListView shows iv_empty whenever the adapter has no items, for example before the
		// first reply arrives.
		lv_content.setEmptyView(view.findViewById(R.id.iv_empty));
	}

	private void getData() {
		OkHttpClientManager.getAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/shareList",
				new OkHttpClientManager.ResultCallback<BaseBean<List<ShareBean>>>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showToast("获取数据失败，请重试");
						spl_refresh.setRefreshing(false);
					}

					@Override
					public void onResponse(BaseBean<List<ShareBean>> response) {
						if (response.isStatus()) {
							// A true status with null data keeps the old items and shows no toast.
							if (response.getData() != null) {
								shareList.clear();
								shareList.addAll(response.getData());
								shareAdapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showToast("获取数据失败，请重试");
						}
						// Stops the refresh spinner on every reply path, as onError also does, so
						// a pull is never left spinning.
						spl_refresh.setRefreshing(false);
					}
				});
	}

	@Override
	public void onRefresh() {
		getData();
	}
}
