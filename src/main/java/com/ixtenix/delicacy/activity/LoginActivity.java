/*
 * Collects a user name and password, checks them locally and posts them asynchronously to the
 * member login endpoint. On success it stores the returned member in the application globals and
 * the cache, sets LOGIN_SUCC as the result for the caller, and posts a "login_succ_tag" event. It
 * then calls the checkImprove endpoint with the member's code, stores the returned flag and
 * finishes. The isLogin flag blocks overlapping login requests, and the title-bar buttons open
 * registration, password recovery or close the screen.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.CheckImproveBean;
import com.ixtenix.delicacy.bean.MemberBean;
import com.ixtenix.delicacy.utils.ErrorUtils;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.CacheUtils;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import org.simple.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

	/**
	 * Started for a result with request code AppConfig.LOGIN, so the caller's onActivityResult
	 * receives LOGIN_SUCC after a successful login. For that reason it needs an Activity rather
	 * than a plain Context.
	 */
	public static void startMe(Activity activity){
		Intent intent=new Intent(activity,LoginActivity.class);
		activity.startActivityForResult(intent, AppConfig.LOGIN);
	}
	private TextView tv_title;
	private TextView tv_right;
	
	
	private EditText et_username;
	private EditText et_password;
	private TextView tv_login;
	private TextView tv_findpsw;
	
	private String userName;
	private String password;
	
	/**
	 * True while a login request is in flight. Both callbacks clear it, so any finished request
	 * re-enables the button.
	 */
	private boolean isLogin=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}
	
	private void init() {
		// title bar
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("登录");
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		tv_right.setText("注册");
		// Removes any icons from the right title-bar button so it shows only its text.
		tv_right.setCompoundDrawables(null, null, null, null);
		
		// content
		et_username=(EditText) findViewById(R.id.et_username);
		et_password=(EditText) findViewById(R.id.et_password);
		tv_login=(TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_findpsw=(TextView) findViewById(R.id.tv_findpsw);
		tv_findpsw.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Hides the keyboard on every click before dispatching, whichever view was tapped.
		KeyboardUtil.hideKeyboard(et_password);
		switch (v.getId()) {
		case R.id.tv_login:
			login();
			break;
		case R.id.tv_findpsw:
			findPsw();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right:
			register();
			break;
		}
	}
	/**
	 * login
	 */
	private void login() {
		// Repeated taps while a request is pending only show a toast.
		if(isLogin){
			ToastUtil.showToast("正在登录中");
			return;
		}
		userName=et_username.getText().toString().trim();
		password=et_password.getText().toString().trim();
		// Trimmed input is rejected when the name is empty or the password is shorter than 6
		// characters. For example, "abc12" is rejected and "abc123" passes.
		if(userName==null||password==null
				||userName.length()==0||password.length()<6){
			ToastUtil.showToast("用户名或密码不合法");
			return;
		}
		// Set only after validation passes, so rejected input never leaves the flag stuck.
		isLogin=true;
		Param[] params=new Param[]{
				new Param("userName", userName),
				new Param("password",password)
		};
		OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/login", params, new ResultCallback<BaseBean<MemberBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				isLogin=false;
				ToastUtil.showToast("登录失败，请重试");
			}

			@Override
			public void onResponse(BaseBean<MemberBean> response) {
				// Cleared first so that every response, including a status-false one, allows
				// another attempt.
				isLogin=false;
				if(response.isStatus()){
					MemberBean bean=response.getData();
					if(bean!=null){
						// Shared member state is filled in before the result and event are sent,
						// so listeners that read MyApplication.myInfo see the new member.
						MyApplication.instance.memberId=bean.getId();
						MyApplication.myInfo=bean;
						CacheUtils.setString("username", userName);
						CacheUtils.setString("password", password);
						// setResult only records the code. The screen stays open until checkMember
						// finishes it.
						setResult(AppConfig.LOGIN_SUCC);
						EventBus.getDefault().post(0, "login_succ_tag");
						checkMember();
					}else
						ToastUtil.showToast("登录失败，请重试");
				}else
					ToastUtil.showToast(ErrorUtils.getError(response.getError_code()));
			}
		});
	}
	/**
	 * check member
	 */
	private void checkMember() {
		// Reads mbrCode from MyApplication.myInfo, so this must run after login has stored the
		// member.
		Param[] params=new Param[]{new Param("mbrCode", MyApplication.myInfo.getMbrCode())};
		OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/checkImprove", params,
				new ResultCallback<BaseBean<CheckImproveBean>>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				// A network failure here still closes the screen, because the login itself already
				// succeeded.
				finish();
			}

			@Override
			public void onResponse(BaseBean<CheckImproveBean> response) {
				// finish is reached only when the status is true and data is non-null; otherwise
				// the screen stays open.
				if(response.isStatus()){
					CheckImproveBean bean=response.getData();
					if(bean!=null){
						// Keeps the server's flag on the application instance for other screens to
						// read.
						MyApplication.instance.isCheckImporve=bean.isCheckImporve();
						finish();
					}
				}
			}
		});
	}

	private void findPsw() {
		FindPasswordActivity.startMe(this);
	}
	/**
	 * 注册
	 */
	private void register(){
		RegisterActivity.startMe(this);
	}
}
