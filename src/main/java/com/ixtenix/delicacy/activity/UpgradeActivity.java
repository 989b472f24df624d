/*
 * Shows the screen for upgrading to a privileged member. The button's state comes from
 * MyApplication.instance.isCheckImporve when the screen is created. Upgrading requires the
 * agreement checkbox to be ticked before UpgradeRechargeActivity opens. checkMember can refresh
 * the same button from the server's checkImprove reply, but onCreate calls only init and initData.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.CheckImproveBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

public class UpgradeActivity extends BaseActivity{
	private TextView tv_title;
	private CheckBox cb_accept;
	private TextView tv_agreement,tv_upgrade;
	
    public static void startMe(Context context){
    	Intent intent = new Intent(context,UpgradeActivity.class);
    	context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		// init must run first because initData uses tv_upgrade.
		init();
		initData();
	}
	private void initData() {
		// A member who already holds the flag gets a disabled gray button reading as already
		// privileged. Only this branch changes the background.
		if(MyApplication.instance.isCheckImporve){
			tv_upgrade.setEnabled(false);
			tv_upgrade.setBackgroundResource(R.drawable.button_round_gray_bg);
			tv_upgrade.setText("您已经是特权会员");
		}else{
			tv_upgrade.setEnabled(true);
			tv_upgrade.setText("升级");
		}
	}
	/**
	 * Asks the server whether this member is already above the ordinary level. A reply with a true
	 * status and non-null data sets the button the same way initData does but leaves its
	 * background alone. Errors only print the stack trace.
	 */
	private void checkMember(){
		OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode())};
		OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/checkImprove", params, new OkHttpClientManager.ResultCallback<BaseBean<CheckImproveBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
			}
			@Override
			public void onResponse(BaseBean<CheckImproveBean> response) {
				if(response.isStatus()){
					CheckImproveBean bean = response.getData();
					if(bean != null){
						if(bean.isCheckImporve()){
							//等级大于普通会员
							tv_upgrade.setEnabled(false);
							tv_upgrade.setText("您已经是特权会员");
						}else{
							tv_upgrade.setEnabled(true);
							tv_upgrade.setText("升级");
						}
					}
				}
			}
		});
	}
	private void init() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("升级特权会员");
		tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
		tv_upgrade.setOnClickListener(this);
		cb_accept = (CheckBox) findViewById(R.id.cb_accept);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_agreement:
			WebActivity.startMe(this, 2);
			break;
		case R.id.tv_upgrade:
			toUpgrade();
			break;
		default:
			break;
		}
	}
	private void toUpgrade(){
		// The agreement box must be ticked. Otherwise a toast asks the user to read and accept the
		// upgrade agreement, and nothing opens.
		if(cb_accept.isChecked() == false){
			ToastUtil.showToast("升级前，请先阅读并同意《会员升级协议》");
			return;
		}
		UpgradeRechargeActivity.startMe(this);
	}
}
