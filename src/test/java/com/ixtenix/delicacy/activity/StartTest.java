package com.ixtenix.delicacy.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.base.frame.utils.CacheUtils;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.ServerTestBase;
import com.ixtenix.delicacy.base.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the start, from the launcher. */
public class StartTest extends ServerTestBase {

	@Test
	public void firstRunShowsGuideThenMain() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		GuideActivity guide = next(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
		waitUntil(() -> guide.findViewById(R.id.tv_start) != null);
		guide.findViewById(R.id.tv_start).performClick();
		next(MainActivity.class);
		assertEquals(false, CacheUtils.getBoolean("first_use", true));
	}

	@Test
	public void cachedLoginReachesHomeWithRecommendedBrands() {
		cacheLogin("zhangsan", "123456");
		CacheUtils.setBoolean("first_use", false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainActivity main = next(MainActivity.class);
		assertEquals("M0001", MyApplication.myInfo.getMbrCode());
		ListView list = (ListView) main.findViewById(R.id.lv_recommend);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// the seeded brands recommended in Shenzhen
		assertEquals(3, list.getAdapter().getCount());
	}
}
