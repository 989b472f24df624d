/*
 * Lets a signed-in member change the password by entering the old one and the new one twice. A
 * confirm tap trims the three fields, validates them and posts the member id with the old and new
 * passwords. On success the new password is cached and the screen closes. isSend blocks a second
 * submit while a request is pending.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.MemberBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.CacheUtils;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

/**修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	private String oldpsw,newpsw,newpsw2;
	private EditText et_oldpsw,et_newpsw,et_newpsw2;
	private TextView tv_confirm,tv_title;
	/**
	 * True while a change request is in flight; both callbacks reset it so the user can retry.
	 */
	private boolean isSend=false;

	public static void startMe(Context mContext){
		Intent intent = new Intent(mContext,ChangePasswordActivity.class);
		mContext.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		init();
	}
	private void init() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		et_oldpsw=(EditText) findViewById(R.id.et_oldpsw);
		et_newpsw=(EditText) findViewById(R.id.et_newpsw);
		et_newpsw2=(EditText) findViewById(R.id.et_newpsw2);
		tv_confirm=(TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		KeyboardUtil.hideKeyboard(et_newpsw);
		switch (v.getId()) {
		case R.id.tv_confirm:
			change();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**修改密码提交**/
	private void change(){
		// A tap during a pending request only shows a toast and sends nothing.
		if(isSend){
			ToastUtil.showToast("修改密码中");
		}else{
			// Leading and trailing spaces are dropped before validation and submission, so "
			// abc123 " is sent as "abc123".
			oldpsw=et_oldpsw.getText().toString().trim();
			newpsw=et_newpsw.getText().toString().trim();
			newpsw2=et_newpsw2.getText().toString().trim();
			if(checkInput()){
				isSend=true;
				Param[] params={new Param("memberId", MyApplication.instance.memberId+""),
								new Param("oldPwd", oldpsw),
								new Param("newPwd", newpsw)};
				OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/modifyPwd", params, new ResultCallback<BaseBean<MemberBean>>() {

					@Override
					public void onError(Request request, Exception e) {
						isSend=false;
						ToastUtil.showToast("修改密码失败，请重试");
					}

					@Override
					public void onResponse(BaseBean<MemberBean> response) {
						isSend=false;
						if(response.isStatus()){
							ToastUtil.showToast("恭喜你，密码修改成功");
							// Keeps the cached password under the "password" key matching the new
							// one.
							CacheUtils.setString("password", newpsw);
							finish();
						}else{
							ToastUtil.showToast("修改密码失败，请重试");
						}
					}
				});
			}
		}
	}
	/**对输入的密码框内容进行校验**/
	private boolean checkInput() {
		// Checks run in order: no field empty, then the new password is at least 6 characters and
		// matches the repeat, then it differs from the old one. For example, "abc12" entered twice
		// fails the second check.
		if(StringUtil.isEmpty(oldpsw,newpsw,newpsw2)){
			ToastUtil.showToast("密码不能为空");
			return false;
		}
		if(newpsw.length()<6||!newpsw.equals(newpsw2)){
			ToastUtil.showToast("密码不合法或两次密码不一致");
			return false;
		}
		if(newpsw.equals(oldpsw)){
			ToastUtil.showToast("新密码不能与旧密码一致");
			return false;
		}
		return true;
	}
}
