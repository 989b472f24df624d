/*
 * Shows the user's appointments as two owner groups, each a three-page ViewPager. init wires the
 * two tab rows and calls changeTab(0). changeTab recolours the tab labels, shows the chosen tab's
 * underline and installs a new YuePagerAdapter for that group. YuePagerAdapter builds
 * MyYueFragment pages for group 0 and MyYue2Fragment pages for group 1, passing the page position
 * as the fragment type.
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
import com.ixtenix.delicacy.fragment.MyYue2Fragment;
import com.ixtenix.delicacy.fragment.MyYueFragment;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.BaseActivity;

/**
 * 我的约期：上方两个页签切换"我约TA"（我发起的，MyYueFragment）和"TA约我"（我接的，MyYue2Fragment），
 * 每组三页：进行中、待评价、已结束，对应fragment的type 0、1、2
 */
public class MyYueActivity extends BaseActivity {

	/**
	 * Shared by both groups, so each group has exactly these three pages.
	 */
	private static final String[] TITLES = {"进行中", "待评价", "已结束"};

	private TextView tv_title;
	/**
	 * tv_tabs and v_tabs are parallel: index 0 is the first owner tab and index 1 the second,
	 * matching changeTab's index.
	 */
	private TextView[] tv_tabs;
	private View[] v_tabs;
	private PagerTabStrip pt_tab;
	private ViewPager vp_content;
	/**
	 * Starts at -1 so that the first changeTab(0) from init is not skipped by the equality check.
	 */
	private int currentTab = -1;

	public static void startMe(Context context) {
		Intent intent = new Intent(context, MyYueActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		init();
	}

	private void init() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的约期");
		findViewById(R.id.rl_tab0).setOnClickListener(this);
		findViewById(R.id.rl_tab1).setOnClickListener(this);
		tv_tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab0), (TextView) findViewById(R.id.tv_tab1)};
		v_tabs = new View[]{findViewById(R.id.v_tab0), findViewById(R.id.v_tab1)};
		pt_tab = (PagerTabStrip) findViewById(R.id.pt_tab);
		pt_tab.setTabIndicatorColorResource(R.color.main_color);
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		changeTab(0);
	}

	/**
	 * 切换身份页签：0 我约TA，1 TA约我
	 */
	private void changeTab(int index) {
		// Repeated taps on the active tab do nothing, so the pager is not rebuilt.
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		for (int i = 0; i < tv_tabs.length; i++) {
			tv_tabs[i].setTextColor(AppUtils.getColor(i == index ? R.color.main_color : R.color.main_tv_color));
			v_tabs[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
		// Each switch replaces the whole adapter; getItemId keeps the two groups' fragments apart
		// in the shared fragment manager.
		vp_content.setAdapter(new YuePagerAdapter(index));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.rl_tab0:
			changeTab(0);
			break;
		case R.id.rl_tab1:
			changeTab(1);
			break;
		}
	}

	private class YuePagerAdapter extends FragmentPagerAdapter {
		/**
		 * 0 selects the MyYueFragment group and 1 the MyYue2Fragment group.
		 */
		private int ownerType;

		public YuePagerAdapter(int ownerType) {
			super(getSupportFragmentManager());
			this.ownerType = ownerType;
		}

		@Override
		public Fragment getItem(int position) {
			return ownerType == 0 ? MyYueFragment.newInstance(position) : MyYue2Fragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * 两组页面的id不同，切回时找回的是本组的fragment
		 */
		@Override
		public long getItemId(int position) {
			// For example, group 1, page 2 gives 1 * 3 + 2 = 5. Group 0 uses ids 0 to 2 and group
			// 1 uses ids 3 to 5, so the groups share no id.
			return ownerType * TITLES.length + position;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}
}
