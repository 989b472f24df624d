/*
 * Settings screen that opens the password, feedback, complaint, FAQ and about screens and performs
 * logout. It is started for a result under AppConfig.LOGIN_OUT. Logging out clears the in-memory
 * member id and profile and the cached username and password, then returns
 * AppConfig.LOGIN_OUT_SUCC so the calling activity can react.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.MyApplication;
import com.base.frame.BaseActivity;
import com.base.frame.utils.CacheUtils;

public class SettingActivity extends BaseActivity {

	private TextView tv_title;

	/**
	 * Uses startActivityForResult so the caller's onActivityResult gets LOGIN_OUT_SUCC under
	 * request code LOGIN_OUT after logout; leaving through tv_back finishes without setting any
	 * result.
	 */
	public static void startMe(Activity activity) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivityForResult(intent, AppConfig.LOGIN_OUT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}

	private void init() {
		// Every clickable view here registers this activity as its listener, and each id must have
		// a matching case in widgetClick.
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		ll_updatepsw = (LinearLayout) findViewById(R.id.ll_updatepsw);
		ll_updatepsw.setOnClickListener(this);
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(this);
		ll_complain = (LinearLayout) findViewById(R.id.ll_complain);
		ll_complain.setOnClickListener(this);

		ll_faq = (LinearLayout) findViewById(R.id.ll_faq);
		ll_faq.setOnClickListener(this);
		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		ll_about.setOnClickListener(this);

		tv_login_out = (TextView) findViewById(R.id.tv_login_out);
		tv_login_out.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.ll_updatepsw:
				ChangePasswordActivity.startMe(this);
				break;
			case R.id.ll_feedback:
				// Feedback and complaint open the same FeedbackActivity and differ only in the 0
				// or 1 argument.
				FeedbackActivity.startMe(this, 0);
				break;
			case R.id.ll_complain:
				FeedbackActivity.startMe(this, 1);
				break;
			case R.id.ll_faq:
				WebActivity.startMe(this, 1);
				break;
			case R.id.ll_about:
				AboutActivity.startMe(this);
				break;
			case R.id.tv_login_out:
				loginOut();

			default:
				break;
		}
	}

	private void loginOut() {
		// A memberId of -1 and a null myInfo mark the logged-out state, and the cached credentials
		// are overwritten with empty strings rather than removed.
		MyApplication.instance.memberId = -1;
		MyApplication.myInfo = null;
		CacheUtils.setString("username", "");
		CacheUtils.setString("password", "");
		// The result has to be set before finish so that it reaches the caller.
		setResult(AppConfig.LOGIN_OUT_SUCC);
		finish();
	}

	private LinearLayout ll_updatepsw;
	private LinearLayout ll_feedback;
	private LinearLayout ll_complain;
	private LinearLayout ll_about;
	private LinearLayout ll_faq;
	private TextView tv_login_out;
}
