/*
 * Robolectric tests of start-up and the main screen's basic behaviour: the first run through the
 * guide, a cached login landing on the home screen with its recommended list, switching between
 * the four bottom tabs, exiting on a second back press, and the location alarm ending with the
 * screen. The first_use flag in CacheUtils selects between the guide path and the direct path to
 * main, and cached credentials let the splash log in before main opens.
 */
package com.ixtenix.delicacy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.base.frame.utils.CacheUtils;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.ServerTestBase;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.fragment.DelicacyFragment;
import com.ixtenix.delicacy.fragment.PersonInfoFragment;
import com.ixtenix.delicacy.fragment.ShoppingFragment;
import com.ixtenix.delicacy.fragment.YueFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the start, from the launcher. */
public class StartTest extends ServerTestBase {

	@Test
	public void firstRunShowsGuideThenMain() {
		// After the guide, the first_use flag is stored as false; the default true passed here
		// would show if it had not been written.
		startThroughGuide();
		assertEquals(false, CacheUtils.getBoolean("first_use", true));
	}

	@Test
	public void cachedLoginReachesHomeWithRecommendedBrands() {
		// Cached credentials plus a cleared first_use send the splash straight to main, already
		// logged in.
		cacheLogin("zhangsan", "123456");
		CacheUtils.setBoolean("first_use", false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainActivity main = next(MainActivity.class);
		assertEquals("M0001", MyApplication.myInfo.getMbrCode());
		ListView list = (ListView) main.findViewById(R.id.lv_recommend);
		// The recommended list fills after an asynchronous load, so its count is polled before it
		// is checked exactly.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// the seeded brands recommended in Shenzhen
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void tabsSwitchFragmentsAndBackTwiceExits() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// tabs and shown are parallel arrays: tapping tabs[i] must leave exactly the fragment
		// class shown[i] visible.
		int[] tabs = {R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4};
		Class<?>[] shown = {YueFragment.class, ShoppingFragment.class, DelicacyFragment.class, PersonInfoFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			click(main.findViewById(tabs[i]));
			// The last visible fragment wins; if none is visible, visible stays null and getClass
			// fails the test.
			Fragment visible = null;
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f.isVisible()) {
					visible = f;
				}
			}
			assertEquals(shown[i], visible.getClass());
			// The selected tab is disabled, so tapping it again does nothing.
			assertFalse(main.findViewById(tabs[i]).isEnabled());
		}
		// The same key event is sent twice: the first press only shows the hint toast and keeps
		// the screen, and the second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再次按返回键退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		// the five-minute location alarm ends with the screen
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// The alarm is scheduled while main is alive, and destroying the controller must cancel
		// it.
		assertNotNull(alarms.peekNextScheduledAlarm());
		controller.destroy();
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
