/*
 * Hosts the system-message pager: three MessageFragment pages are built by position, and the
 * PagerTabStrip draws their titles from TITLES. When a message detail started for a result comes
 * back with UPDATE_MSG_RES, onActivityResult passes the returned MessageBean to each fragment the
 * manager holds, so every list can refresh. The layout is shared with the appointments screen, so
 * its owner tab row is hidden here.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.bean.MessageBean;
import com.ixtenix.delicacy.fragment.MessageFragment;
import com.base.frame.BaseActivity;

/**
 * 系统消息：全部、未读、已读三页（MessageFragment的type 0、1、2）。与我的约期共用布局，不用其身份页签。
 * 消息详情标为已读后以结果 AppConfig.UPDATE_MSG_RES 返回，各页据此更新
 */
public class MyMessageActivity extends BaseActivity {

	/**
	 * Order matters: index i is both the page title and the type passed to
	 * MessageFragment.newInstance.
	 */
	private static final String[] TITLES = {"全部", "未读", "已读"};

	public static void startMe(Context context) {
		Intent intent = new Intent(context, MyMessageActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		findViewById(R.id.tv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我的消息");
		((View) findViewById(R.id.rl_tab0).getParent()).setVisibility(View.GONE);
		((PagerTabStrip) findViewById(R.id.pt_tab)).setTabIndicatorColorResource(R.color.main_color);
		((ViewPager) findViewById(R.id.vp_content)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Positions 0, 1 and 2 become the fragment type directly, matching TITLES.
				return MessageFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppConfig.UPDATE_MSG_REQ && resultCode == AppConfig.UPDATE_MSG_RES) {
			// Reads the bean that the detail screen put under the "messageBean" key.
			MessageBean bean = (MessageBean) data.getSerializableExtra("messageBean");
			// Every held fragment gets the same bean, so all three pages see the change, not only
			// the page that opened the detail.
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				((MessageFragment) fragment).update(bean);
			}
		}
	}
}
