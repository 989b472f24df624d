/*
 * Collects a new member's user name, phone, password (typed twice) and an invitation code, checks
 * them locally and posts them to the register endpoint. register copies the trimmed inputs into
 * fields, and checkInput validates those copies. Only then is the request sent, guarded by
 * isRegister against repeated taps. On success the name and password are cached and the page
 * closes. A failure reply's error code is turned into a message by ErrorUtils.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.MemberBean;
import com.ixtenix.delicacy.utils.ErrorUtils;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.CacheUtils;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

	private TextView tv_right;
	private TextView tv_title;
	private EditText et_username;// 用户名
	private EditText et_phone;// 手机号
	private EditText et_password;// 第一次输入的密码
	private EditText et_password2;// 第二次输入的密码
	private EditText et_invit;// 邀请码
	private TextView tv_register;// 注册
	private CheckBox cb_accept;// 是否同意《用户协议》
	private TextView tv_agreement;// 用户协议
	
	private String userName;
	private String phone;
	private String password;
	private String password2;
	private String invitCode;
	
	/**
	 * Set just before the request and cleared in both callbacks, so a failed attempt can be
	 * retried.
	 */
	private boolean isRegister = false;// 是否正在注册，防止快速点击而导致多次注册
	
	public static void startMe(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	private void init() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		tv_right.setText("登录");
		// Clears any compound drawables so that the right-hand title button shows only its text.
		tv_right.setCompoundDrawables(null, null, null, null);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		et_invit = (EditText) findViewById(R.id.et_invit);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		cb_accept = (CheckBox) findViewById(R.id.cb_accept);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		KeyboardUtil.hideKeyboard(et_password);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_agreement:
			WebActivity.startMe(this, 0);
			break;
		case R.id.tv_register:
			register();
			break;
		case R.id.tv_right:
			// The 登录 button only closes this page and returns to the screen that opened it.
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 用户注册
	 */
	private void register() {
		if (isRegister) {
			ToastUtil.showToast("正在注册中...");
		} else {
			// Trimmed copies are kept in fields because checkInput and the success callback read
			// these copies rather than the views.
			userName = et_username.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			password = et_password.getText().toString().trim();
			password2 = et_password2.getText().toString().trim();
			// The invitation code is never checked, so an empty code is sent as it is.
			invitCode = et_invit.getText().toString().trim();
			if (checkInput()) {
				isRegister = true;
				OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
						new OkHttpClientManager.Param("userName", userName),
						new OkHttpClientManager.Param("password", password),
						new OkHttpClientManager.Param("tel", phone),
						new OkHttpClientManager.Param("invitCode", invitCode) };
				OkHttpClientManager.postAsyn("https://203.0.113.10:8088/app-web/api/member/register", params,
						new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {
							
							@Override
							public void onError(Request request, Exception e) {
								isRegister = false;
								ToastUtil.showToast("注册失败，请重试");
							}
							
							@Override
							public void onResponse(BaseBean<MemberBean> response) {
								isRegister = false;
								if (response.isStatus()) {
									ToastUtil.showToast("恭喜你注册成功，请登录");
									// The entered name and password are saved under the keys
									// username and password before the page closes.
									CacheUtils.setString("username",
											userName);
									CacheUtils.setString("password",
											password);
									finish();
								} else {
									ToastUtil.showToast(ErrorUtils
											.getError(response.getError_code()));
								}
							}
						});
			}
		}
	}
	
	/**
	 * 校验用户输入
	 */
	private boolean checkInput() {
		// Checks run in a fixed order (agreement, name, phone, password) and stop at the first
		// failure, so only one toast is shown.
		if (!cb_accept.isChecked()) {// 没有同意用户协议
			ToastUtil.showToast("注册前，请先阅读并同意《用户协议规则》");
			return false;
		}
		if (userName == null || userName.length() == 0) {
			ToastUtil.showToast("请填写用户名");
			return false;
		}
		// Only the length is checked: the trimmed phone must be exactly 11 characters, so a
		// 10-digit entry is rejected.
		if (phone == null || phone.length() != 11) {
			ToastUtil.showToast("请填写正确的手机号");
			return false;
		}
		// The password needs at least 6 characters after trimming and must equal the second entry,
		// e.g. abc123 against abc124 fails on the comparison.
		if (password == null || password2 == null || password.length() < 6
				|| !password.equals(password2)) {
			ToastUtil.showToast("密码不合法或两次密码不一致");
			return false;
		}
		return true;
	}
}
