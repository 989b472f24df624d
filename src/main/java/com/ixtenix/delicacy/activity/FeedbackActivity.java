/*
 * Sends free-text feedback (type 0) or a complaint (any other type) for the current member. The
 * type from the intent picks the title, the button label, the hint and the endpoint. submit trims
 * the text and refuses it if it is empty. It then posts the member id and the text, and the
 * isSubmit flag blocks new submissions until a callback runs.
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
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

/**
 * 反馈和投诉
 */
public class FeedbackActivity extends BaseActivity{
	/**
	 * Read with a default of 0, so an intent without this extra opens feedback mode.
	 */
	final private static String KEY_TYPE = "type";// 0---意见反馈，1---投诉
	
	private TextView tv_title;
	private EditText et_content;
	private TextView tv_submit;
	private int type = 0;
	private String content;
	private String url; // 请求接口
	private boolean isSubmit = false;
	
	public static void startMe(Context context, int type) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra(KEY_TYPE, type);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}
	
	private void init() {
		type = getIntent().getIntExtra(KEY_TYPE, 0);
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		// Any type other than 0 takes the complaint branch.
		if (type == 0) {
			tv_title.setText("意见反馈");
			tv_submit.setText("吐槽一下");
			et_content.setHint(R.string.feedback_hint);
			url = "https://203.0.113.10:8088/shop-web/api/member/myQuestion";
		} else {
			tv_title.setText("投诉");
			tv_submit.setText("提交");
			et_content.setHint(R.string.complain_hint);
			url = "https://203.0.113.10:8088/shop-web/api/member/myComplaint";
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		KeyboardUtil.hideKeyboard(et_content);
		switch (v.getId()) {
		case R.id.tv_submit:
			submit();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void submit() {
		if (isSubmit) {
			ToastUtil.showToast("正在提交您填写的内容...");
		} else {
			// The text is trimmed, so input made only of whitespace counts as empty in checkInput.
			content = et_content.getText().toString().trim();
			if (checkInput()) {
				// Cleared in both onError and onResponse, so a failed request can be submitted
				// again.
				isSubmit = true;
				// The member id is turned into a string by adding "".
				OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { 
						new OkHttpClientManager.Param("memberId", MyApplication.instance.memberId+""),
						new OkHttpClientManager.Param("contents", content) };
				OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<BaseBean<MemberBean>>() {

					@Override
					public void onError(Request request, Exception e) {
						isSubmit = false;
						ToastUtil.showToast("提交内容失败，请重试");
					}

					@Override
					public void onResponse(BaseBean<MemberBean> response) {
						isSubmit = false;
						if (response.isStatus()) {
							ToastUtil.showToast("提交成功，谢谢您的关注与支持");
							// The input is cleared only on success, so the text stays in place
							// when a request fails.
							et_content.setText("");
						} else {
							ToastUtil.showToast("提交内容失败，请重试");
						}
					}
				});
			}
		}
	}
	
	private boolean checkInput() {
		boolean isTrue = false;
		if (StringUtil.isEmpty(content)) {
			ToastUtil.showToast("您填写的内容不能为空");
		} else {
			isTrue = true;
		}
		return isTrue;
	}
	
}
