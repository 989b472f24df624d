/*
 * Robolectric tests that drive the account screens end to end: register, log in, reset and change
 * the password, log out, edit the profile and avatar, view grades and pay for an upgrade. Results
 * are checked against the screens, the CacheUtils cache, the shared MyApplication fields and the
 * server-side records in Store. The setup method clears the logged-in member before each test.
 * register, meTab and toast build on the base-class helpers: register feeds the register screen,
 * and meTab walks the me tab through a login. toast clears earlier toasts before its click, so the
 * toast it waits for can only come from that click.
 */
package com.ixtenix.delicacy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.frame.utils.CacheUtils;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.ServerTestBase;
import com.ixtenix.delicacy.activity.AboutActivity;
import com.ixtenix.delicacy.activity.ChangePasswordActivity;
import com.ixtenix.delicacy.activity.FindPasswordActivity;
import com.ixtenix.delicacy.activity.LoginActivity;
import com.ixtenix.delicacy.activity.MainActivity;
import com.ixtenix.delicacy.activity.MyBaseInfoActivity;
import com.ixtenix.delicacy.activity.MyGradeActivity;
import com.ixtenix.delicacy.activity.RegisterActivity;
import com.ixtenix.delicacy.activity.SettingActivity;
import com.ixtenix.delicacy.activity.SplashLocationActivity;
import com.ixtenix.delicacy.activity.UpgradeActivity;
import com.ixtenix.delicacy.activity.UpgradeRechargeActivity;
import com.ixtenix.delicacy.activity.VipActivity;
import com.ixtenix.delicacy.activity.WebActivity;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.fragment.PersonInfoFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job 2: the account, from register to upgrade. */
public class AccountTest extends ServerTestBase {
	/**
	 * Shared by every test in the class and bumped once per register call; together with
	 * System.nanoTime it keeps generated names and phone numbers apart from members an earlier
	 * test already stored.
	 */
	private static int seq;

	@Before
	public void loggedOut() {
		MyApplication.myInfo = null;
		MyApplication.chatDb = null;
	}

	@Test
	public void registerThenLogIn() {
		// The returned pair is {user name, phone}; the same password is reused below to prove the
		// new account can log in.
		String[] me = register("abc123");
		// the new member's credentials are cached for the next start
		assertEquals(me[0], CacheUtils.getString("username", null));
		// The two-argument login only succeeds if the server accepted the registration; the
		// assertions that follow read the member it stored in MyApplication.myInfo.
		login(me[0], "abc123");
		assertEquals(me[0], MyApplication.myInfo.getUserName());
		assertEquals(me[1], MyApplication.myInfo.getPhone());
	}

	@Test
	public void logInFromMeTabFillsIt() {
		MainActivity main = meTab("zhangsan", "123456");
		View me = personInfo(main).getView();
		assertEquals("积分：120", text(me, R.id.tv_points));
		assertEquals("等级：1", text(me, R.id.tv_grade));
		// This account is not a special member, so the badge stays hidden; myGrade checks the
		// opposite case.
		assertEquals(View.GONE, me.findViewById(R.id.iv_spe).getVisibility());
		// bound to the chat link as this member
		assertEquals("M0001chat.db", MyApplication.chatDb);
	}

	@Test
	public void logInFromAnotherScreenBindsChat() {
		Robolectric.buildActivity(MainActivity.class).setup();
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		// Tapping the trolley with no one logged in must lead to the login screen, which next
		// asserts.
		click(vip.findViewById(R.id.iv_trolley));
		login(next(LoginActivity.class), "lisi", "123456");
		assertEquals("M0002chat.db", MyApplication.chatDb);
	}

	@Test
	public void locationSplashLogsInAndChecksGrade() {
		// With cached credentials and first_use cleared, the location splash logs in by itself and
		// goes straight to the main screen, skipping the guide.
		cacheLogin("lisi", "123456");
		CacheUtils.setBoolean("first_use", false);
		Robolectric.buildActivity(SplashLocationActivity.class).setup();
		next(MainActivity.class);
		assertTrue(MyApplication.instance.isCheckImporve);
	}

	@Test
	public void resetForgottenPassword() {
		String[] me = register("abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.findViewById(R.id.tv_findpsw));
		FindPasswordActivity find = next(FindPasswordActivity.class);
		type(find, R.id.et_phone, me[1]);
		// Sending the code needs only the phone; the button then turns into a disabled countdown
		// that starts at 60 seconds.
		toast(find, R.id.tv_code, "验证码已经发送，请耐心等待");
		TextView code = (TextView) find.findViewById(R.id.tv_code);
		assertEquals("60s后重新获取", code.getText().toString());
		assertFalse(code.isEnabled());
		// The real code is read from the Store's record for this phone, the same value the server
		// checks.
		type(find, R.id.et_code, Store.get().checkCodes.get(me[1]));
		type(find, R.id.et_password, "new456");
		type(find, R.id.et_password2, "new456");
		toast(find, R.id.tv_confirm, "恭喜你找回密码成功，请登录");
		// Logging in with the new password proves the reset reached the server.
		login(me[0], "new456");
		// the countdown ends and the code can be asked again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(code.isEnabled());
		assertEquals("获取手机验证码", code.getText().toString());
	}

	@Test
	public void changePasswordInSettings() {
		String[] me = register("abc123");
		login(me[0], "abc123");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting.findViewById(R.id.ll_updatepsw));
		ChangePasswordActivity change = next(ChangePasswordActivity.class);
		type(change, R.id.et_oldpsw, "abc123");
		type(change, R.id.et_newpsw, "xyz789");
		type(change, R.id.et_newpsw2, "xyz789");
		toast(change, R.id.tv_confirm, "恭喜你，密码修改成功");
		// The cached password is replaced, so a later automatic login uses the new one.
		assertEquals("xyz789", CacheUtils.getString("password", null));
		login(me[0], "xyz789");
	}

	@Test
	public void logOutResetsMeTab() {
		String[] me = register("abc123");
		MainActivity main = meTab(me[0], "abc123");
		View view = personInfo(main).getView();
		click(view.findViewById(R.id.ll_setting));
		SettingActivity setting = next(SettingActivity.class);
		click(setting.findViewById(R.id.tv_login_out));
		// back returns to the main screen, which lets the me tab redraw for the logged-out state.
		back(setting, main);
		assertEquals("未登录", text(view, R.id.tv_username));
		// Logging out stores an empty string rather than removing the key; a removed key would
		// return the null default here.
		assertEquals("", CacheUtils.getString("username", null));
		// a tap now asks for a login
		click(view.findViewById(R.id.ll_setting));
		// The login screen is opened by the tap itself and returns to main once login succeeds;
		// the name then appears asynchronously.
		back(login(next(LoginActivity.class), me[0], "abc123"), main);
		waitUntil(() -> me[0].equals(text(view, R.id.tv_username)));
	}

	@Test
	public void editProfileAndAvatar() throws Exception {
		String[] me = register("abc123");
		MainActivity main = meTab(me[0], "abc123");
		View view = personInfo(main).getView();
		click(view.findViewById(R.id.civ_head));
		MyBaseInfoActivity info = next(MyBaseInfoActivity.class);
		type(info, R.id.et_username, me[0] + "x");
		type(info, R.id.et_intro, "爱吃面");
		click(info.findViewById(R.id.ll_sex));
		// sheet picks the given entry from the option sheet that the sex row opens.
		sheet("女");
		toast(info, R.id.tv_modify, "修改信息成功");
		// The member is looked up by phone because the user name has just changed.
		Store.Member m = Store.get().memberByTel(me[1]);
		assertEquals(me[0] + "x", m.userName);
		assertEquals("爱吃面", m.intro);
		assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());

		// avatar: picked from the gallery, cropped, uploaded
		click(info.findViewById(R.id.civ_head));
		// photo supplies a picked and cropped image to the screen; the upload runs in the
		// background, so the member's avatar is polled for below.
		photo(info);
		waitUntil(() -> m.avatar != null);
		// The Store keeps the uploaded bytes under the avatar path, so a non-empty array means the
		// file itself arrived.
		assertTrue(Store.get().uploads.get(m.avatar).length > 0);
		waitUntil(() -> m.avatar.equals(MyApplication.myInfo.getAvatar()));

		// The back press lets the screen finish before back hands control to main, where the
		// edited name must now show.
		info.onBackPressed();
		back(info, main);
		assertEquals(me[0] + "x", text(view, R.id.tv_username));
	}

	@Test
	public void aboutAndWebPages() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting.findViewById(R.id.ll_about));
		// No login is needed for these pages; only the version label's prefix is fixed, since the
		// number comes from the app build.
		assertTrue(text(next(AboutActivity.class).getWindow().getDecorView(), R.id.tv_version).startsWith("版本号："));
		click(setting.findViewById(R.id.ll_faq));
		assertEquals("https://127.0.0.1:8088/ixtenix-web/login/faq", loaded(next(WebActivity.class)));
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(register.findViewById(R.id.tv_agreement));
		assertEquals("https://127.0.0.1:8088/ixtenix-web/login/userRegister", loaded(next(WebActivity.class)));
	}

	@Test
	public void myGrade() {
		MainActivity main = meTab("lisi", "123456");
		View view = personInfo(main).getView();
		// This account is a special member: the badge shows and the upgrade entry is hidden.
		assertEquals(View.VISIBLE, view.findViewById(R.id.iv_spe).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.ll_member).getVisibility());
		click(view.findViewById(R.id.ll_upgrade));
		MyGradeActivity grade = next(MyGradeActivity.class);
		assertEquals("等级：3", text(grade.getWindow().getDecorView(), R.id.tv_grade));
	}

	@Test
	public void upgradeReachesPaymentUnpaid() {
		MainActivity main = meTab("zhangsan", "123456");
		click(personInfo(main).getView().findViewById(R.id.ll_member));
		UpgradeActivity upgrade = next(UpgradeActivity.class);
		// Without the agreement box ticked, the upgrade tap only shows the reminder toast.
		toast(upgrade, R.id.tv_upgrade, "升级前，请先阅读并同意《会员升级协议》");
		click(upgrade.findViewById(R.id.tv_agreement));
		assertEquals("https://127.0.0.1:8088/ixtenix-web/login/improveContract", loaded(next(WebActivity.class)));
		((CheckBox) upgrade.findViewById(R.id.cb_accept)).setChecked(true);
		click(upgrade.findViewById(R.id.tv_upgrade));
		UpgradeRechargeActivity pay = next(UpgradeRechargeActivity.class);
		// whole yuan only: the screen makes fen by appending "00"
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) pay.findViewById(R.id.et_recharge)).getInputType());
		// An empty amount is refused before any payment starts.
		toast(pay, R.id.tv_upgrade, "充值金额不能为空");
		type(pay, R.id.et_recharge, "100");
		// With the payment result field at its default, the pay step reports failure and the
		// screen stays open.
		toast(pay, R.id.tv_upgrade, "充值失败");
		assertFalse(pay.isFinishing());
		// PayTask.testResultStatus is static and shared by all tests; this value is the one under
		// which the screen reports success and finishes. The finally block restores the default so
		// later tests still see failed payments.
		PayTask.testResultStatus = "9000";
		try {
			toast(pay, R.id.tv_upgrade, "充值成功");
			assertTrue(pay.isFinishing());
		} finally {
			PayTask.testResultStatus = "6001";
		}
	}

	@Test
	public void loginErrors() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row is {user name, password, expected toast}. The second row has a five-character
		// password and gets the invalid-input message, not the wrong-password one.
		String[][] cases = { { "zhangsan", "654321", "密码错误" }, { "zhangsan", "12345", "用户名或密码不合法" } };
		for (String[] c : cases) {
			type(login, R.id.et_username, c[0]);
			type(login, R.id.et_password, c[1]);
			toast(login, R.id.tv_login, c[2]);
		}
		// Neither attempt may close the login screen or set a member.
		assertFalse(login.isFinishing());
		assertEquals(null, MyApplication.myInfo);
	}

	@Test
	public void registerErrors() {
		// Each step below changes one field from the previous state, so each toast isolates one
		// check. The agreement is checked first, then the phone already held by a seeded member,
		// then the password pair, then the empty name.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_username, "someone");
		type(reg, R.id.et_phone, "13800000001");
		type(reg, R.id.et_password, "abc123");
		type(reg, R.id.et_password2, "abc123");
		toast(reg, R.id.tv_register, "注册前，请先阅读并同意《用户协议规则》");
		((CheckBox) reg.findViewById(R.id.cb_accept)).setChecked(true);
		toast(reg, R.id.tv_register, "该手机号已注册");
		type(reg, R.id.et_password2, "abc124");
		toast(reg, R.id.tv_register, "密码不合法或两次密码不一致");
		type(reg, R.id.et_username, "");
		toast(reg, R.id.tv_register, "请填写用户名");
		// None of the failed attempts may create the member.
		assertEquals(null, Store.get().memberByName("someone"));
	}

	@Test
	public void findPasswordErrors() {
		String[] me = register("abc123");
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		// This phone belongs to no member, so sending fails and the button stays enabled for a
		// retry.
		type(find, R.id.et_phone, "13700000000");
		toast(find, R.id.tv_code, "验证码发送失败，请重试");
		assertTrue(find.findViewById(R.id.tv_code).isEnabled());
		type(find, R.id.et_phone, me[1]);
		type(find, R.id.et_password, "new456");
		type(find, R.id.et_password2, "new456");
		// Confirming with no code is refused before any code has been sent.
		toast(find, R.id.tv_confirm, "请填写手机验证码");
		toast(find, R.id.tv_code, "验证码已经发送，请耐心等待");
		String code = Store.get().checkCodes.get(me[1]);
		// This always types a code that differs from the real one: if the real code is 000000 it
		// types 000001, otherwise 000000.
		type(find, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		toast(find, R.id.tv_confirm, "找回密码失败，请重试");
		// The failed reset must leave the old password working.
		login(me[0], "abc123");
	}

	@Test
	public void changePasswordErrors() {
		login("wangwu", "654321");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Each row is {old, new, repeat, expected toast}: empty old password, five-character new
		// password, new equal to old, and a wrong old password that only the server can reject.
		String[][] cases = { { "", "abc123", "abc123", "密码不能为空" }, { "654321", "abc12", "abc12", "密码不合法或两次密码不一致" },
				{ "654321", "654321", "654321", "新密码不能与旧密码一致" }, { "111111", "abc123", "abc123", "修改密码失败，请重试" } };
		for (String[] c : cases) {
			type(change, R.id.et_oldpsw, c[0]);
			type(change, R.id.et_newpsw, c[1]);
			type(change, R.id.et_newpsw2, c[2]);
			toast(change, R.id.tv_confirm, c[3]);
		}
		assertFalse(change.isFinishing());
	}

	/** Registers a fresh member through the register screen: {user name, tel}. */
	private static String[] register(String password) {
		seq++;
		String name = "user" + seq + "_" + System.nanoTime() % 100000;
		String tel = String.format("139%08d", (System.nanoTime() / 1000 + seq) % 100000000);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_username, name);
		type(reg, R.id.et_phone, tel);
		type(reg, R.id.et_password, password);
		type(reg, R.id.et_password2, password);
		type(reg, R.id.et_invit, "M0001");
		((CheckBox) reg.findViewById(R.id.cb_accept)).setChecked(true);
		toast(reg, R.id.tv_register, "恭喜你注册成功，请登录");
		assertTrue(reg.isFinishing());
		return new String[] { name, tel };
	}

	/** The main screen on its me tab, logged in from there. */
	private static MainActivity meTab(String userName, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.changeTab(4);
		waitUntil(() -> personInfo(main).getView() != null);
		View view = personInfo(main).getView();
		assertEquals("未登录", text(view, R.id.tv_username));
		click(view.findViewById(R.id.civ_head));
		back(login(next(LoginActivity.class), userName, password), main);
		waitUntil(() -> userName.equals(text(view, R.id.tv_username)));
		return main;
	}

	/**
	 * Returns the first PersonInfoFragment among main's added fragments, or null before the me tab
	 * has been added.
	 */
	private static PersonInfoFragment personInfo(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof PersonInfoFragment)
				return (PersonInfoFragment) f;
		return null;
	}

	/**
	 * Reads the URL the shadowed WebView of the web screen last loaded.
	 */
	private static String loaded(WebActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the toast. */
	private static void toast(Activity a, int id, String text) {
		// Clearing the recorded toasts first means a toast left by an earlier step cannot satisfy
		// the wait.
		ShadowToast.reset();
		click(a.findViewById(id));
		waitForToast(text);
	}
}
