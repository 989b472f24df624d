/*
 * Robolectric tests of dining orders made from a brand's detail: table bookings, take-away orders
 * with dish counts and totals, the my-bookings and consumed-orders lists, sharing a consumed order
 * with photos, and the booking-time rule in DateUtils. orderFoodScreen opens the order screen from
 * a detail and waits for its first fragment. takeAway then switches to the take-away fragment and
 * fills the menu screen, returning the filled fragment's view for checks on totals and booking.
 * leaveWhileSending destroys a screen while its request is outstanding.
 */
package com.ixtenix.delicacy.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.ServerTestBase;
import com.ixtenix.delicacy.activity.BrandDetailActivity;
import com.ixtenix.delicacy.activity.FoodieWorldActivity;
import com.ixtenix.delicacy.activity.MenuActivity;
import com.ixtenix.delicacy.activity.MyBespeakActivity;
import com.ixtenix.delicacy.activity.MyConsumeActivity;
import com.ixtenix.delicacy.activity.OrderFoodActivity;
import com.ixtenix.delicacy.activity.ShareOrderActivity;
import com.ixtenix.delicacy.activity.TakeAwayDetailActivity;
import com.ixtenix.delicacy.bean.BespeakBean;
import com.ixtenix.delicacy.utils.DateUtils;
import com.base.frame.view.picker.WheelView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 4: dining orders (book a table, take-away, my bookings, consumed orders, share with photos). */
public class DiningTest extends ServerTestBase {

	@Test
	public void bookTableIsListedInMyBookings() {
		login("zhangsan", "123456");
		OrderFoodActivity order = orderFood("BR0002");
		View book = order.getSupportFragmentManager().getFragments().get(0).getView();
		// The booking phone is prefilled from the logged-in member.
		assertEquals("13800000001", text(book, R.id.et_phone));
		// Two taps on the plus button raise the party size to the 3 seen in the listed booking.
		click(book.findViewById(R.id.spv_num).findViewById(R.id.iv_inc));
		click(book.findViewById(R.id.spv_num).findViewById(R.id.iv_inc));
		click(book.findViewById(R.id.ll_type1)); // 堂吃
		// a time picked beyond 7 days is refused, the shown one stays
		String time = text(book, R.id.tv_time);
		click(book.findViewById(R.id.tv_time));
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(1);
		click(picker.findViewById(R.id.btnSubmit));
		assertEquals("对不起，预订时间为1小时后7天内", ShadowToast.getTextOfLatestToast());
		assertEquals(time, text(book, R.id.tv_time));
		click(book.findViewById(R.id.tv_book));
		// A successful booking opens the my-bookings screen, where the new booking is the first
		// row.
		waitForToast("预定成功，请按时到店就餐");
		MyBespeakActivity mine = next(MyBespeakActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_content);
		waitUntil(() -> list.getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("蜀味轩", text(row, R.id.tv_name));
		assertEquals("预约人数：3人   堂吃", text(row, R.id.tv_amt));
		// consumed only once its time has passed
		String code = ((BespeakBean) list.getAdapter().getItem(0)).getOrderCode();
		MyConsumeActivity consume = Robolectric.buildActivity(MyConsumeActivity.class).setup().get();
		ListView done = (ListView) consume.findViewById(R.id.lv_content);
		// Only bookings whose time has passed are listed as consumed, and the new one is an hour
		// or more ahead, so it must not appear.
		waitUntil(() -> done.getCount() >= 2);
		for (int i = 0; i < done.getCount(); i++)
			assertFalse(code.equals(((BespeakBean) done.getAdapter().getItem(i)).getOrderCode()));
	}

	@Test
	public void takeAwayWithDishesIsListedWithItsDishes() {
		login("zhangsan", "123456");
		OrderFoodActivity order = orderFood("BR0001");
		// Counts are per menu row in order; the helper waits for the menu to list exactly as many
		// dishes as counts are given, so three values are passed.
		View take = takeAway(order, 2, 0, 1); // 2 虾饺皇 (28), 1 干炒牛河 (32.5)
		assertEquals("共2份美食", text(take, R.id.tv_num));
		assertEquals("合计：￥93.5", text(take, R.id.tv_all_money)); // 88.5 + fee 5, no discount
		((EditText) take.findViewById(R.id.et_address)).setText("深圳市南山区科技园8栋");
		click(take.findViewById(R.id.tv_book));
		waitForToast("预定外卖成功");
		MyBespeakActivity mine = next(MyBespeakActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_content);
		waitUntil(() -> list.getCount() > 0);
		assertEquals("￥93.5", text(list.getAdapter().getView(0, null, list), R.id.tv_amt));
		list.performItemClick(null, 0, 0);
		TakeAwayDetailActivity detail = next(TakeAwayDetailActivity.class);
		ListView dishes = (ListView) detail.findViewById(R.id.lv_content);
		waitUntil(() -> dishes.getCount() == 2);
		View first = dishes.getAdapter().getView(0, null, dishes);
		assertEquals("虾饺皇", text(first, R.id.tv_foodName));
		// The row total is count times price: 2 × 28 = 56.0.
		assertEquals("总价：56.0", text(first, R.id.tv_price));
		assertEquals("2份", text(first, R.id.tv_cnt));
	}

	@Test
	public void consumedOrderIsSharedWithTwoPhotos() throws Exception {
		login("zhangsan", "123456");
		MyConsumeActivity consume = Robolectric.buildActivity(MyConsumeActivity.class).setup().get();
		ListView list = (ListView) consume.findViewById(R.id.lv_content);
		waitUntil(() -> list.getCount() >= 2);
		int i = 0;
		// Scans the consumed orders for a seeded order by its code, since their order in the list
		// is not fixed.
		while (!"D0002".equals(((BespeakBean) list.getAdapter().getItem(i)).getOrderCode()))
			i++;
		click(list.getAdapter().getView(i, null, list).findViewById(R.id.tv_share));
		ShareOrderActivity share = next(ShareOrderActivity.class);
		assertEquals("粤香楼", text(share.getWindow().getDecorView(), R.id.tv_brandName));
		// Each add-and-photo pair fills the next image slot, so two pairs make the second slot
		// visible.
		click(share.findViewById(R.id.tv_add));
		photo(share);
		click(share.findViewById(R.id.tv_add));
		photo(share);
		assertEquals(View.VISIBLE, share.findViewById(R.id.iv_img2).getVisibility());
		((EditText) share.findViewById(R.id.et_title)).setText("早茶真香");
		((EditText) share.findViewById(R.id.et_content)).setText("虾饺皮薄");
		click(share.findViewById(R.id.tv_submit));
		waitForToast("晒单成功！");
		assertTrue(share.isFinishing());

		// the share feed of the foodie world shows it first, with both photos
		FoodieWorldActivity world = Robolectric.buildActivity(FoodieWorldActivity.class).setup().get();
		waitUntil(() -> world.findViewById(R.id.sc_egment) != null);
		ListView shares = BrandTest.shareFeed(world);
		// The feed may already hold older shares, so the wait is for the new title at the top.
		waitUntil(() -> shares.getCount() > 0 && "早茶真香".equals(text(shares.getAdapter().getView(0, null, shares), R.id.tv_title)));
		View row = shares.getAdapter().getView(0, null, shares);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_img2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_img3).getVisibility());
	}

	/** A booking and a take-away answered after their screen was left are made, and open nothing */
	@Test
	public void bookingsAnsweredAfterLeavingTheScreen() {
		login("zhangsan", "123456");
		ActivityController<OrderFoodActivity> order = orderFoodScreen("BR0002");
		// The booking button is pressed and the screen destroyed before the answer; the success
		// toast must still come.
		leaveWhileSending(order, order.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_book));
		waitForToast("预定成功，请按时到店就餐");
		ActivityController<OrderFoodActivity> order2 = orderFoodScreen("BR0001");
		View take = takeAway(order2.get(), 1, 0, 0);
		((EditText) take.findViewById(R.id.et_address)).setText("深圳市南山区科技园8栋");
		leaveWhileSending(order2, take.findViewById(R.id.tv_book));
		waitForToast("预定外卖成功");
		// Answers that arrive after the screens are gone must not open the my-bookings screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bookingTimeIsOneHourToSevenDaysAhead() {
		// The window is from one hour to seven days ahead. The checks sit one minute on each side
		// of both ends: 59 minutes is refused, 61 minutes accepted, 7 days less a minute accepted,
		// 7 days plus a minute refused.
		long now = System.currentTimeMillis(), minute = 60 * 1000L, day = 24 * 60 * minute;
		assertTrue(DateUtils.isBookTime(DateUtils.getAfterHour()));
		assertFalse(DateUtils.isBookTime(new Date(now + 59 * minute)));
		assertTrue(DateUtils.isBookTime(new Date(now + 61 * minute)));
		assertTrue(DateUtils.isBookTime(new Date(now + 7 * day - minute)));
		assertFalse(DateUtils.isBookTime(new Date(now + 7 * day + minute)));
		// Date's deprecated constructor counts years from 1900 and months from 0, which is why 116
		// and 0 appear.
		assertEquals("2016-01-02 03:04:05", DateUtils.getDateString(new Date(116, 0, 2, 3, 4, 5)));
	}

	@Test
	public void takeAwayTotalTakesMemberDiscountAndFeeAndNeedsPhoneAndAddress() {
		login("lisi", "123456"); // special member: 90%
		OrderFoodActivity order = orderFood("BR0001");
		View take = takeAway(order, 2, 0, 1);
		assertEquals("合计：￥84.65", text(take, R.id.tv_all_money)); // 88.5 * 90% + 5
		click(take.findViewById(R.id.tv_book));
		// The address is checked first, then the phone format: seven digits are refused and eleven
		// accepted.
		waitForToast("请填写外卖送达地址");
		((EditText) take.findViewById(R.id.et_address)).setText("深圳市福田区1号");
		((EditText) take.findViewById(R.id.et_phone)).setText("1380000");
		click(take.findViewById(R.id.tv_book));
		waitForToast("手机格式有误！");
		((EditText) take.findViewById(R.id.et_phone)).setText("13800000002");
		click(take.findViewById(R.id.tv_book));
		waitForToast("预定外卖成功");
		MyBespeakActivity mine = next(MyBespeakActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_content);
		waitUntil(() -> list.getCount() > 0);
		// The listed amount carries the discounted total, not the menu sum.
		assertEquals("￥84.65", text(list.getAdapter().getView(0, null, list), R.id.tv_amt));
	}

	/* ---------------------------------------------------------------------------------------- */

	/** Opens a brand's detail and its order screen (预约). */
	static OrderFoodActivity orderFood(String brandCode) {
		// Returns the activity from orderFoodScreen for tests that do not need its controller.
		return orderFoodScreen(brandCode).get();
	}

	static ActivityController<OrderFoodActivity> orderFoodScreen(String brandCode) {
		BrandDetailActivity detail = BrandTest.detail(brandCode);
		// The order button is used only after the detail has loaded. started hands back a
		// controller for the screen the tap started, and the wait ensures its booking fragment
		// view exists.
		waitUntil(() -> detail.findViewById(R.id.ll_attend).isEnabled());
		click(detail.findViewById(R.id.tv_order));
		ActivityController<OrderFoodActivity> screen = started(OrderFoodActivity.class);
		OrderFoodActivity order = screen.get();
		waitUntil(() -> order.getSupportFragmentManager().getFragments().size() == 1
				&& order.getSupportFragmentManager().getFragments().get(0).getView() != null);
		return screen;
	}

	/** Taps the button and leaves the screen before the server answers. */
	static void leaveWhileSending(ActivityController<?> screen, View button) {
		// press sends the tap without waiting for the answer; pausing, stopping and destroying
		// then takes the screen down while the request is outstanding.
		press(button);
		screen.pause().stop().destroy();
	}

	/** Switches to the take-away tab and picks the given number of each dish in the menu. */
	static View takeAway(OrderFoodActivity order, int... nums) {
		// Switching tabs adds the take-away fragment as the second fragment; its view is what the
		// caller checks and books from.
		click(order.findViewById(R.id.ll_type1));
		waitUntil(() -> order.getSupportFragmentManager().getFragments().size() == 2);
		Fragment fragment = order.getSupportFragmentManager().getFragments().get(1);
		View take = fragment.getView();
		click(take.findViewById(R.id.iv_memu));
		MenuActivity menu = next(MenuActivity.class);
		ListView list = (ListView) menu.findViewById(R.id.lv_content);
		waitUntil(() -> list.getCount() == nums.length);
		for (int i = 0; i < nums.length; i++) {
			// A fresh row view is made for each dish and its plus button tapped nums[i] times; a
			// zero count leaves that dish out.
			View row = list.getAdapter().getView(i, null, list);
			for (int n = 0; n < nums[i]; n++)
				click(row.findViewById(R.id.iv_inc));
		}
		// Booking on the menu screen hands the chosen dishes back to the take-away fragment before
		// back returns to the order screen.
		click(menu.findViewById(R.id.tv_book));
		back(menu, order);
		return take;
	}
}
