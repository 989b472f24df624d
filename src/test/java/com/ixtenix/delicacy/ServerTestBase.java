package com.ixtenix.delicacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.base.frame.utils.CacheUtils;
import com.ixtenix.delicacy.activity.GuideActivity;
import com.ixtenix.delicacy.activity.LoginActivity;
import com.ixtenix.delicacy.activity.MainActivity;
import com.ixtenix.delicacy.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Servers;

/** Starts the replacement servers and points the app at them (the setting delicacy.host). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	@BeforeClass
	public static void startServers() throws Exception {
		System.setProperty("delicacy.host", "127.0.0.1");
		Servers.startOnce();
	}

	/** Runs the main looper (its clock too) until the condition holds, for at most 10 s. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static long lastClick;

	/** Clicks as a user does: not faster than BaseActivity's click throttle (300 ms) allows. */
	public static void click(View view) {
		press(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like click(), but leaves what the click posts on the main looper until the test runs it. */
	public static void press(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// ClickUtil reads the real clock, not the looper's
		long wait = lastClick + 310 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		lastClick = System.currentTimeMillis();
		view.performClick();
	}

	/** The row the list shows at the position, once the list has that many. */
	public static View row(AdapterView<?> list, int position) {
		waitUntil(() -> list.getAdapter().getCount() > position);
		return list.getAdapter().getView(position, null, list);
	}

	/** The first view under root that shows the text. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps an item of the action sheet on screen. */
	public static void sheet(String item) {
		View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
		assertNotNull(item, found);
		click(found);
	}

	/** Starts the launcher on a first run and goes through the guide to the main screen. */
	public static MainActivity startThroughGuide() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		GuideActivity guide = next(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
		waitUntil(() -> guide.findViewById(R.id.tv_start) != null);
		guide.findViewById(R.id.tv_start).performClick();
		return next(MainActivity.class);
	}

	/** Waits for the next activity the app starts, and starts it. */
	public static <T extends Activity> T next(Class<T> type) {
		return started(type).get();
	}

	/** Like next(), for a screen the test pauses and resumes. */
	public static <T extends Activity> ActivityController<T> started(Class<T> type) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = app.getNextStartedActivity()) != null);
		assertEquals(type.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, intent[0]).setup();
	}

	/** Hands the closed screen's result back to the screen that started it, as Android does. */
	public static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a photo as a user does, on the sheet that is showing: 从相册选择, then the system crop writes the file. */
	public static void photo(Activity a) throws Exception {
		sheet("从相册选择");
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream os = new FileOutputStream(out)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Destroys the fragment's view and builds it again on the same instance, as a return from the back stack does. */
	public static void rebuildView(Fragment fragment) {
		fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
		fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
	}

	/**
	 * Rebuilds a banner tab's view once its timer runs, lets the timer tick (every 5 s) before the new view has
	 * its pictures, and waits until the new view shows them and turns the page.
	 */
	public static void rebuildBanner(Fragment fragment, int pictures) throws InterruptedException {
		ViewGroup dots = (ViewGroup) fragment.getView().findViewById(R.id.ll_dot);
		waitUntil(() -> dots.getChildCount() == pictures);
		rebuildView(fragment);
		Thread.sleep(5200);
		ViewGroup rebuilt = (ViewGroup) fragment.getView().findViewById(R.id.ll_dot);
		waitUntil(() -> rebuilt.getChildCount() == pictures);
		waitUntil(() -> rebuilt.getChildAt(0).isEnabled()); // the first page's dot is freed when the page turns
	}

	/** Logs in through a new login screen and waits until it closes. */
	public static LoginActivity login(String userName, String password) {
		return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), userName, password);
	}

	/** Logs in on the login screen and waits until it closes. */
	public static LoginActivity login(LoginActivity login, String userName, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(userName);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		click(login.findViewById(R.id.tv_login));
		waitUntil(() -> login.isFinishing());
		return login;
	}

	/** Caches a seeded member's credentials, as a login does. */
	public static void cacheLogin(String userName, String password) {
		CacheUtils.setString("username", userName);
		CacheUtils.setString("password", password);
	}
}
