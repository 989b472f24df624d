/*
 * Shows the logged-in member's recharge history in a list. onCreate builds the views and the
 * adapter around the shared records list. getData then posts the member code to the record
 * endpoint and, on a successful reply, appends the returned entries and refreshes the adapter. A
 * failed request or an unsuccessful reply only shows a toast.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.RechargeRecordAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.RechargeRecordBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录页面
 */
public class RechargeRecordActivity extends BaseActivity {
	
	private static final String RECORD_URL = "https://203.0.113.10:8088/app-web/api/biz/rechargeList";
	
	private TextView tv_title;
	private ListView lv_content;
	
	/**
	 * The activity owns this list and hands it to the adapter in init, so new rows appear by
	 * appending here and calling notifyDataSetChanged.
	 */
	private List<RechargeRecordBean> records = new ArrayList<RechargeRecordBean>();
	private RechargeRecordAdapter recordAdapter;
	
	public static void startMe(Context context) {
		Intent intent = new Intent(context, RechargeRecordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatmsg);
		init();
		// Runs after init because the response handler uses recordAdapter, which init creates.
		getData();
	}
	
	private void init() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的充值记录");
		
		lv_content = (ListView) findViewById(R.id.lv_content);
		lv_content.setDividerHeight(0);
		recordAdapter = new RechargeRecordAdapter(this, records);
		lv_content.setAdapter(recordAdapter);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取充值记录
	 */
	private void getData() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode()) };
		OkHttpClientManager.postAsyn(RECORD_URL, params,
				new OkHttpClientManager.ResultCallback<BaseBean<List<RechargeRecordBean>>>() {
					
					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showToast("获取充值记录信息失败");
					}
					
					@Override
					public void onResponse(
							BaseBean<List<RechargeRecordBean>> response) {
						if (response.isStatus()) {
							List<RechargeRecordBean> temp = response.getData();
							// A successful reply with null data leaves the list unchanged. Entries
							// are appended, so every call adds to the rows already shown.
							if (temp != null) {
								records.addAll(temp);
								recordAdapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showToast("获取充值记录信息失败");
						}
					}
				});
	}
}
