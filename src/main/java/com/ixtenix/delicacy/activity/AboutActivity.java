/*
 * Shows a titled screen with the app's version name and closes when back is tapped.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.base.frame.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_version;

	public static void startMe(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}

	private void init() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于我们");
		tv_version = (TextView) findViewById(R.id.tv_version);
		// The name is read from this package's own info; on failure the stack trace is printed and
		// the version text stays as the layout has it.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText("版本号：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void widgetClick(View v) {
		// The base handling runs first; only back is handled here.
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}
}
