/*
 * Shows the member's grade screen. init sets the title, builds a grade line from
 * MyApplication.myInfo and loads an explanation image through ImageLoader, and widgetClick closes
 * the screen on back. MyApplication.myInfo must already hold the member info before startMe is
 * called, because init reads it at once.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.MyApplication;
import com.base.frame.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的等级：当前会员等级和等级说明图
 */
public class MyGradeActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_grade;
	private ImageView iv_grade;

	/**
	 * Opens this screen from any Context with a plain Intent that carries no extras.
	 */
	public static void startMe(Context context) {
		Intent intent = new Intent(context, MyGradeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_upgrade);
		init();
	}

	private void init() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的等级");
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		// 个人中心已取回的会员信息
		tv_grade.setText("等级：" + MyApplication.myInfo.getGradeAmt());
		iv_grade = (ImageView) findViewById(R.id.iv_grade);
		// No display options are passed here, unlike the adapters, so the loader uses its defaults
		// for this fixed AppConfig.GRADE_URL image.
		ImageLoader.getInstance().displayImage(AppConfig.GRADE_URL, iv_grade);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}
}
