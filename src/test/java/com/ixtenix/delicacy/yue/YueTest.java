/*
 * Drives the yue order screens under Robolectric while other members, each a `TcpMember` on its
 * own TCP connection, publish, grab and query orders with raw requests and read the pushes the
 * server sends. The app side goes through `mainOnYue` or `main`, then opens screens by clicks, by
 * `detail`, or through `orders` and `open`, which find a row by order number with `position`.
 * `create` and `lastOrder` place an order directly and return its number, while `publish` places
 * one through the screen and takes the number from another member's push. Amounts are fen on the
 * wire and yuan in the screens.
 */
package com.ixtenix.delicacy.yue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.base.frame.view.SimpleRatingBar;
import com.base.frame.view.picker.WheelView;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.TcpTestBase;
import com.ixtenix.delicacy.activity.ChatActivity;
import com.ixtenix.delicacy.activity.MainActivity;
import com.ixtenix.delicacy.activity.MyYueActivity;
import com.ixtenix.delicacy.activity.NearOrderActivity;
import com.ixtenix.delicacy.activity.OrderMsgActivity;
import com.ixtenix.delicacy.activity.PayYueActivity;
import com.ixtenix.delicacy.activity.RequireActivity;
import com.ixtenix.delicacy.activity.SelectLocationActivity;
import com.ixtenix.delicacy.activity.YueOrderDetailActivity;
import com.ixtenix.delicacy.activity.YueOrderDetailActivity1;
import com.ixtenix.delicacy.activity.YueOrderEvaActivity;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.OrderMsgBean;
import com.ixtenix.delicacy.wxapi.WXPayEntryActivity;
import com.ralvarex.ixtenix.bar.msg.Comm;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job 7: yue orders over the TCP link */
public class YueTest extends TcpTestBase {

	/** Logs in, opens the main screen (it binds the member) on the yue tab */
	static MainActivity mainOnYue(String user, String pwd) {
		// The main screen binds the logged-in member on the TCP link; the yue tab's views exist
		// only after the tab is clicked, hence the wait.
		MainActivity main = main(user, pwd);
		click(main.findViewById(R.id.ll_tab1));
		waitUntil(() -> main.findViewById(R.id.tv_yue) != null);
		return main;
	}

	@Test
	public void publishGrabPayRate() throws Exception {
		MainActivity main = mainOnYue("zhangsan", "123456");
		// The member connects before the order is published, so the order push read further down
		// comes over this connection.
		try (TcpMember lisi = new TcpMember("M0002")) {
			click(main.findViewById(R.id.tv_yue));
			RequireActivity require = next(RequireActivity.class);
			pickStyle(require, 1); // 服务类型
			assertEquals("约晚餐", text(require.getWindow().getDecorView(), R.id.tv_style));
			// 时间: tomorrow 12:30
			click(require.findViewById(R.id.ll_time));
			PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Calendar t = Calendar.getInstance();
			t.add(Calendar.DAY_OF_MONTH, 1);
			// The year wheel is indexed from the current year, so the index is 0 unless tomorrow
			// falls in the next year.
			wheel(pw, com.base.frame.R.id.year).setCurrentItem(t.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
			// Calendar months start at 0, matching the wheel's item index, while days start at 1,
			// hence the -1 on the next line.
			wheel(pw, com.base.frame.R.id.month).setCurrentItem(t.get(Calendar.MONTH));
			wheel(pw, com.base.frame.R.id.day).setCurrentItem(t.get(Calendar.DAY_OF_MONTH) - 1);
			wheel(pw, com.base.frame.R.id.hour).setCurrentItem(12);
			wheel(pw, com.base.frame.R.id.min).setCurrentItem(30);
			pw.getContentView().findViewById(com.base.frame.R.id.btnSubmit).performClick();
			// `%tF` gives year-month-day, so the label is expected as that day followed by
			// "12:30".
			String time = String.format("%tF 12:30", t);
			assertEquals(time, text(require.getWindow().getDecorView(), R.id.tv_time));
			// 地点: move the map, confirm
			click(require.findViewById(R.id.ll_location));
			SelectLocationActivity select = next(SelectLocationActivity.class);
			((MapView) select.findViewById(R.id.map)).getMap()
					.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.55, 114.07)));
			// The location label shows the picked latitude to five decimals, and it fills
			// asynchronously.
			waitUntil(() -> text(select.getWindow().getDecorView(), R.id.tv_location).contains("22.55000"));
			click(select.findViewById(R.id.tv_right));
			waitUntil(() -> text(require.getWindow().getDecorView(), R.id.tv_location).contains("22.55000"));
			((EditText) require.findViewById(R.id.et_money)).setText(".");
			click(require.findViewById(R.id.tv_submit));
			waitForToast("请填写约吃金额");
			((EditText) require.findViewById(R.id.et_money)).setText("66.6");
			((EditText) require.findViewById(R.id.et_remark)).setText("靠窗");
			click(require.findViewById(R.id.tv_submit));
			waitForToast("发布成功");

			Comm.NetOrder o = ((IxtenixBar.NetOrderPush) lisi.read(200706)).getOrder();
			assertEquals("M0001", o.getReq().getMbrCode());
			assertEquals("约晚餐", o.getService().getName());
			// 66.6 yuan becomes 6660 fen.
			assertEquals(6660, o.getAmt());
			// The server keeps the time with seconds, so ":00" is appended to what the screen
			// showed.
			assertEquals(time + ":00", o.getPreTime());
			// Latitude travels as degrees times 100000: 22.55 becomes 2255000.
			assertEquals(2255000, o.getPos().getLat());
			assertEquals("靠窗", o.getRemark());
			assertEquals("0", o.getStatus());

			// lisi grabs it; the owner finds it in my orders (我约TA, 进行中) and pays from the balance
			assertEquals(200, ((IxtenixBar.NetOrderAcceptResp) lisi.ask(196617,
					IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(o.getOrderNo()).setStatus("3"))).getCode());
			// The balance is read before paying so the drop of exactly 6660 fen can be checked.
			long balance = Store.get().memberByCode("M0001").useAmt;
			click(main.findViewById(R.id.iv_user));
			MyYueActivity mine = next(MyYueActivity.class);
			ListView going = orders(mine, 0, 0);
			// The adapter count includes a footer row (see `pageThrough`), so more than 1 means at
			// least one order is listed.
			waitUntil(() -> going.getAdapter().getCount() > 1);
			// The controller is kept so the detail can be paused and resumed, which makes it
			// reload.
			ActivityController<YueOrderDetailActivity> ctl = open(going, o.getOrderNo(), YueOrderDetailActivity.class);
			YueOrderDetailActivity detail = ctl.get();
			waitUntil(() -> "lisi".equals(text(detail.getWindow().getDecorView(), R.id.tv_nick)));
			assertEquals("待支付", text(detail.getWindow().getDecorView(), R.id.tv_status));
			assertEquals("立刻支付", text(detail.getWindow().getDecorView(), R.id.tv_yue));
			click(detail.findViewById(R.id.tv_yue));
			PayYueActivity pay = next(PayYueActivity.class);
			assertEquals("66.60元", text(pay.getWindow().getDecorView(), R.id.tv_money));
			// `ll_pay2` pays from the balance, as the balance check after paying shows.
			click(pay.findViewById(R.id.ll_pay2));
			click(pay.findViewById(R.id.tv_pay));
			waitForToast("支付成功");
			assertTrue(pay.isFinishing());
			assertEquals(balance - 6660, Store.get().memberByCode("M0001").useAmt);
			// back on the detail: it reloads, the order awaits rating
			ctl.pause().resume();
			waitUntil(() -> "待评价".equals(text(detail.getWindow().getDecorView(), R.id.tv_status)));
			ListView toRate = orders(mine, 0, 1);
			waitUntil(() -> position(toRate, o.getOrderNo()) >= 0);
			click(detail.findViewById(R.id.tv_yue));
			YueOrderEvaActivity eva = next(YueOrderEvaActivity.class);
			waitUntil(() -> "lisi".equals(text(eva.getWindow().getDecorView(), R.id.tv_nick)));
			((SimpleRatingBar) eva.findViewById(R.id.rb_eva)).setRating(4.2f);
			((EditText) eva.findViewById(R.id.et_eva)).setText("很准时");
			click(eva.findViewById(R.id.tv_eva));
			waitForToast("评价订单成功");
			// After rating, the rating screen starts a fresh detail that shows the closed order.
			YueOrderDetailActivity after = next(YueOrderDetailActivity.class);
			waitUntil(() -> "已关闭".equals(text(after.getWindow().getDecorView(), R.id.tv_status)));
			Comm.NetComment rated = ((IxtenixBar.NetOrderDetailResp) lisi.ask(196615,
					IxtenixBar.NetOrderDetailReq.newBuilder().setOrderNo(o.getOrderNo()))).getOrder().getComment();
			// The 4.2 set on the bar comes back from the server as 40 stars.
			assertEquals(40, rated.getStars());
			assertEquals("很准时", rated.getContent());
			// Page 2 of the owner's tabs lists ended orders.
			ListView done = orders(mine, 0, 2);
			waitUntil(() -> position(done, o.getOrderNo()) >= 0);
		}
	}

	/** Yue tab: the city from the location stand-in, the banner from the server */
	@Test
	public void yueTabShowsCityAndBanner() {
		MainActivity main = mainOnYue("zhangsan", "123456");
		assertEquals("深圳市", text(main.getWindow().getDecorView(), R.id.tv_city));
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
		waitUntil(() -> banner.getAdapter() != null);
		// One dot is shown per banner the store holds.
		assertEquals(Store.get().banners.size(), ((ViewGroup) main.findViewById(R.id.ll_dot)).getChildCount());
	}

	/** The banners of the publish and nearby screens stop turning once the screens are gone */
	@Test
	public void bannersStopWithTheirScreens() throws Exception {
		main("zhangsan", "123456");
		ActivityController<RequireActivity> require = Robolectric.buildActivity(RequireActivity.class).setup();
		ActivityController<NearOrderActivity> near = Robolectric.buildActivity(NearOrderActivity.class).setup();
		ViewPager[] banners = { (ViewPager) require.get().findViewById(R.id.vp_banner), (ViewPager) near.get().findViewById(R.id.vp_banner) };
		waitUntil(() -> banners[0].getAdapter() != null && banners[1].getAdapter() != null);
		int[] shown = { banners[0].getCurrentItem(), banners[1].getCurrentItem() };
		// Both screens are destroyed before waiting, so only a timer that kept running could still
		// turn a banner.
		require.pause().stop().destroy();
		near.pause().stop().destroy();
		Thread.sleep(5500); // the banner turns every 5 s
		// Runs the tasks posted to the main looper during the sleep; a banner turn still scheduled
		// would run here and move the item.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown[0], banners[0].getCurrentItem());
		assertEquals(shown[1], banners[1].getCurrentItem());
	}

	/** The order detail reached by its number shows the price to the fen */
	@Test
	public void orderDetailShowsFen() throws Exception {
		main("zhangsan", "123456");
		try (TcpMember lisi = new TcpMember("M0002")) {
			// 1999 fen must show as "19.99元", with no rounding to whole yuan.
			String orderNo = create(lisi, "M0002", here(), 1999);
			Intent it = new Intent(RuntimeEnvironment.getApplication(), YueOrderDetailActivity1.class).putExtra("orderNo", orderNo);
			View d = Robolectric.buildActivity(YueOrderDetailActivity1.class, it).setup().get().getWindow().getDecorView();
			waitUntil(() -> "约午餐".equals(text(d, R.id.tv_type)));
			assertEquals("19.99元", text(d, R.id.tv_money));
		}
	}

	@Test
	public void yueBannerTurnsAgainAfterItsViewIsRebuilt() throws Exception {
		MainActivity main = mainOnYue("zhangsan", "123456");
		// The main screen's fragment at index 1 is passed with the number of banners the base
		// helper should find after the rebuild.
		rebuildBanner(main.getSupportFragmentManager().getFragments().get(1), Store.get().banners.size());
	}

	/** Nearby open orders, the nearest first: one is opened and grabbed, its owner called and chatted to */
	@Test
	public void nearbyOrderIsGrabbed() throws Exception {
		MainActivity main = mainOnYue("zhangsan", "123456");
		try (TcpMember lisi = new TcpMember("M0002")) {
			// Placed at the app's own position, so it is the nearest and expected in row 0.
			String orderNo = create(lisi, "M0002", here());
			click(main.findViewById(R.id.iv_near));
			NearOrderActivity near = next(NearOrderActivity.class);
			ListView lv = (ListView) near.findViewById(R.id.lv_content);
			waitUntil(() -> lv.getAdapter().getCount() > 1);
			assertEquals(orderNo, ((Comm.NetOrder) lv.getAdapter().getItem(0)).getOrderNo());
			ActivityController<YueOrderDetailActivity> ctl = open(lv, orderNo, YueOrderDetailActivity.class);
			View d = ctl.get().getWindow().getDecorView();
			waitUntil(() -> "lisi".equals(text(d, R.id.tv_nick)));
			assertEquals("待接单", text(d, R.id.tv_status));
			click(d.findViewById(R.id.tv_yue));
			waitForToast("抢单成功");
			assertEquals("待支付", text(d, R.id.tv_status));
			// Once grabbed, the grab button is hidden for the taker.
			assertEquals(View.GONE, d.findViewById(R.id.tv_yue).getVisibility());
			Comm.NetOrder o = ((IxtenixBar.NetOrderDetailResp) lisi.ask(196615,
					IxtenixBar.NetOrderDetailReq.newBuilder().setOrderNo(orderNo))).getOrder();
			// Status "3" is the value the accept requests in these tests send, and the taker is
			// recorded as the logged-in member.
			assertEquals("3", o.getStatus());
			assertEquals("M0001", o.getSer().getMbrCode());

			click(d.findViewById(R.id.iv_phone));
			// The call button starts an `ACTION_CALL` intent with the owner's phone number instead
			// of a screen.
			Intent call = shadowOf(ctl.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:13800000002", call.getDataString());
			click(d.findViewById(R.id.iv_chat));
			assertEquals("M0002", next(ChatActivity.class).getIntent().getStringExtra("otherMemCode"));
			// these screens reload in place when started again (onNewIntent), so none stacks a stale copy
			for (Class<?> c : new Class<?>[] { YueOrderDetailActivity.class, YueOrderDetailActivity1.class, ChatActivity.class })
				assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, main.getPackageManager().getActivityInfo(new ComponentName(main, c), 0).launchMode);
			// back on the list, the taken order is gone; it is in my orders as taker (TA约我)
			ctl.pause().stop().destroy();
			// Destroying the detail returns to the list, which no longer holds the grabbed order,
			// so `position` finds nothing.
			assertEquals(-1, position(lv, orderNo));
			click(main.findViewById(R.id.iv_user));
			ListView taken = orders(next(MyYueActivity.class), 1, 0);
			waitUntil(() -> position(taken, orderNo) >= 0);
		}
	}

	/** The owner cancels an open order; it leaves the in-progress tab of my orders */
	@Test
	public void ownerCancelsOpenOrder() throws Exception {
		MainActivity main = mainOnYue("zhangsan", "123456");
		try (TcpMember lisi = new TcpMember("M0002")) {
			String orderNo = publish(main, lisi);
			click(main.findViewById(R.id.iv_user));
			MyYueActivity mine = next(MyYueActivity.class);
			ListView going = orders(mine, 0, 0);
			waitUntil(() -> position(going, orderNo) >= 0);
			ActivityController<YueOrderDetailActivity> ctl = open(going, orderNo, YueOrderDetailActivity.class);
			View d = ctl.get().getWindow().getDecorView();
			// The cancel label appears only once the owner's detail has loaded.
			waitUntil(() -> "取消".equals(text(d, R.id.tv_yue)));
			cancel(d);
			waitForToast("取消订单成功");
			assertEquals("已取消", text(d, R.id.tv_status));
			ctl.pause().stop().destroy();
			assertEquals(-1, position(going, orderNo));
		}
	}

	/** Alipay and WeChat stand-ins answer unpaid, a balance too low refuses: the order stays unpaid */
	@Test
	public void unpaidPaymentsLeaveOrderAccepted() throws Exception {
		// A fresh member each run: the name and phone take up to eight digits from `nanoTime`, so
		// registration does not collide with an earlier member.
		String user = "pay" + System.nanoTime() % 100000000;
		String code = register(user, "123456", "137" + System.nanoTime() % 100000000); // balance 0
		MainActivity main = mainOnYue(user, "123456");
		try (TcpMember lisi = new TcpMember("M0002")) {
			String orderNo = publish(main, lisi);
			// The order must be accepted before the detail offers payment.
			lisi.ask(196617, IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(orderNo).setStatus("3"));
			View d = detail(orderNo).get().getWindow().getDecorView();
			waitUntil(() -> "立刻支付".equals(text(d, R.id.tv_yue)));
			click(d.findViewById(R.id.tv_yue));
			PayYueActivity pay = next(PayYueActivity.class);
			// Each failed attempt is followed by a toast reset, so every wait matches the toast of
			// that attempt only.
			click(pay.findViewById(R.id.tv_pay)); // Alipay is the default
			waitForToast("支付失败，请换一种支付方式支付");
			ShadowToast.reset();
			click(pay.findViewById(R.id.ll_pay1));
			click(pay.findViewById(R.id.tv_pay));
			next(WXPayEntryActivity.class);
			waitForToast("支付失败，请换一种支付方式支付");
			ShadowToast.reset();
			click(pay.findViewById(R.id.ll_pay2));
			click(pay.findViewById(R.id.tv_pay));
			waitForToast("支付失败，请换一种支付方式支付");
			// After the three failures the balance is still 0 and the order is still in status
			// "3".
			assertEquals(0, Store.get().memberByCode(code).useAmt);
			assertEquals("3", ((IxtenixBar.NetOrderDetailResp) lisi.ask(196615,
					IxtenixBar.NetOrderDetailReq.newBuilder().setOrderNo(orderNo))).getOrder().getStatus());
		}
	}

	/** Order pushes are kept as order messages, unread until opened */
	@Test
	public void orderMessagesFromPushes() throws Exception {
		MainActivity main = mainOnYue("zhangsan", "123456");
		try (TcpMember lisi = new TcpMember("M0002")) {
			String orderNo = create(lisi, "M0002", here());
			// The push for the new order yields one notification, which is awaited before the
			// message list is opened.
			waitUntil(() -> shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
			click(main.findViewById(R.id.iv_chat));
			OrderMsgActivity msgs = next(OrderMsgActivity.class);
			ListView lv = (ListView) msgs.findViewById(R.id.lv_content);
			OrderMsgBean m = (OrderMsgBean) lv.getAdapter().getItem(0);
			assertEquals(orderNo, m.getOrderNo());
			assertFalse(m.isRead());
			assertEquals("约午餐", text(lv.getAdapter().getView(0, null, lv), R.id.tv_type));
			// Opening the message starts the order detail and marks the message read.
			lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
			assertEquals(orderNo, next(YueOrderDetailActivity.class).getIntent().getStringExtra("orderNo"));
			// A freshly built list shows the read flag, so it was kept and not held only in the
			// first screen.
			OrderMsgActivity again = Robolectric.buildActivity(OrderMsgActivity.class).setup().get();
			ListView lv2 = (ListView) again.findViewById(R.id.lv_content);
			assertTrue(((OrderMsgBean) lv2.getAdapter().getItem(0)).isRead());
		}
	}

	/** Nearby orders and my orders page by 10 until the last page */
	@Test
	public void pagingEnds() throws Exception {
		MainActivity main = mainOnYue("wangwu", "654321");
		try (TcpMember wangwu = new TcpMember("M0003")) {
			for (int i = 0; i < 11; i++) {
				// Eleven orders, one more than a page of 10, so the lists need a second page.
				create(wangwu, "M0003", Comm.NetPos.newBuilder().setLat(100000 + i).setLng(100000));
			}
			// A page size of 1000 fetches everything at once, giving the total the paged screen
			// must reach.
			IxtenixBar.NetNearbyOrderResp all = wangwu.ask(196611, IxtenixBar.NetNearbyOrderReq.newBuilder()
					.setPos(here()).setPage(Comm.NetPage.newBuilder().setPageNo(1).setPageSize(1000)));
			click(main.findViewById(R.id.iv_near));
			NearOrderActivity near = next(NearOrderActivity.class);
			pageThrough((ListView) near.findViewById(R.id.lv_content), all.getPage().getCount());

			// The same status list the in-progress tab is compared against.
			List<String> going = Arrays.asList("0", "1", "2", "3");
			IxtenixBar.NetOrderListResp mine = wangwu.ask(196613, IxtenixBar.NetOrderListReq.newBuilder().setMbrCode("M0003")
					.setOwnerType((short) 0).setOrderTypes(going).setPage(Comm.NetPage.newBuilder().setPageNo(1).setPageSize(1000)));
			click(main.findViewById(R.id.iv_user));
			pageThrough(orders(next(MyYueActivity.class), 0, 0), mine.getPage().getCount());
		}
	}

	/** Taps the footer until it says there is no more; then all the orders are listed */
	static void pageThrough(ListView lv, int count) {
		// The first page holds 10 orders plus the footer row, so 11 rows are expected.
		waitUntil(() -> lv.getAdapter().getCount() > 10);
		View footer = lv.findViewById(com.base.frame.R.id.tv_more);
		assertEquals(11, lv.getAdapter().getCount());
		while (!"没有更多数据了".equals(((TextView) footer).getText().toString())) {
			int before = lv.getAdapter().getCount();
			assertEquals("上拉或者点击加载更多", ((TextView) footer).getText().toString());
			click(footer);
			// The last click may add nothing, for example when the total is a multiple of 10, so
			// the footer turning to its end text also ends the wait.
			waitUntil(() -> lv.getAdapter().getCount() > before || "没有更多数据了".equals(((TextView) footer).getText().toString()));
		}
		// The final count is every order plus the footer row.
		assertEquals(count + 1, lv.getAdapter().getCount());
	}

	/** The server's rules as the detail screens meet them: grab only while open, cancel only while open, rate once */
	@Test
	public void refusedActionsFail() throws Exception {
		MainActivity main = mainOnYue("zhangsan", "123456");
		try (TcpMember lisi = new TcpMember("M0002"); TcpMember wangwu = new TcpMember("M0003")) {
			// grabbed by someone else while the screen still offers it
			String open = create(lisi, "M0002", here());
			View other = detail(open).get().getWindow().getDecorView();
			waitUntil(() -> "抢单".equals(text(other, R.id.tv_yue)));
			// Another member takes the order first, so the grab offered on this screen is now
			// refused.
			assertEquals(200, ((IxtenixBar.NetOrderAcceptResp) wangwu.ask(196617,
					IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(open).setStatus("3"))).getCode());
			click(other.findViewById(R.id.tv_yue));
			waitForToast("抢单失败");

			// taken while the owner's screen still offers to cancel
			String orderNo = publish(main, lisi);
			View mine = detail(orderNo).get().getWindow().getDecorView();
			waitUntil(() -> "取消".equals(text(mine, R.id.tv_yue)));
			// Once accepted, the owner's cancel is refused even though the screen still offers it.
			lisi.ask(196617, IxtenixBar.NetOrderAcceptReq.newBuilder().setOrderNo(orderNo).setStatus("3"));
			cancel(mine);
			waitForToast("取消订单失败");

			// paid, then rated twice from two screens
			ActivityController<YueOrderDetailActivity> ctl = detail(orderNo);
			View d = ctl.get().getWindow().getDecorView();
			waitUntil(() -> "立刻支付".equals(text(d, R.id.tv_yue)));
			click(d.findViewById(R.id.tv_yue));
			PayYueActivity pay = next(PayYueActivity.class);
			click(pay.findViewById(R.id.ll_pay2));
			click(pay.findViewById(R.id.tv_pay));
			waitForToast("支付成功");
			ctl.pause().resume();
			waitUntil(() -> "立刻评价".equals(text(d, R.id.tv_yue)));
			click(d.findViewById(R.id.tv_yue));
			YueOrderEvaActivity first = next(YueOrderEvaActivity.class);
			click(d.findViewById(R.id.tv_yue));
			// Both rating screens open before either submits; the first rating succeeds and the
			// second is refused.
			YueOrderEvaActivity second = next(YueOrderEvaActivity.class);
			rate(first);
			waitForToast("评价订单成功");
			rate(second);
			waitForToast("评价订单失败，请稍后再试");
		}
	}

	static void rate(YueOrderEvaActivity eva) {
		((SimpleRatingBar) eva.findViewById(R.id.rb_eva)).setRating(5);
		((EditText) eva.findViewById(R.id.et_eva)).setText("好");
		click(eva.findViewById(R.id.tv_eva));
	}

	/** 取消 on the detail screen, with a cause */
	static void cancel(View detail) {
		// The cancel button opens a dialog that asks for a cause before confirming.
		click(detail.findViewById(R.id.tv_yue));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_cause)).setText("临时有事");
		dialog.findViewById(R.id.tv_canord).performClick();
	}

	/** Publishes a lunch request from the yue tab (default time and place); the other member's push gives its number */
	static String publish(MainActivity main, TcpMember other) throws Exception {
		click(main.findViewById(R.id.tv_yue));
		RequireActivity require = next(RequireActivity.class);
		pickStyle(require, 0);
		((EditText) require.findViewById(R.id.et_money)).setText("5");
		click(require.findViewById(R.id.tv_submit));
		waitForToast("发布成功");
		ShadowToast.reset();
		return ((IxtenixBar.NetOrderPush) other.read(200706)).getOrder().getOrderNo();
	}

	/** Opens the service-type dialog once the types have loaded and picks one */
	static void pickStyle(RequireActivity require, int index) {
		// Clicks again on each poll, because the dialog shows only once the service types have
		// loaded.
		waitUntil(() -> {
			click(require.findViewById(R.id.ll_style));
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing();
		});
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.base.frame.R.id.lLayout_content)).getChildAt(index).performClick();
	}

	/** An open lunch request of the raw member, built as RequireActivity builds one; returns its number */
	static String create(TcpMember m, String mbrCode, Comm.NetPos pos) throws Exception {
		// Defaults to 5000 fen, the same as the service's amount.
		return create(m, mbrCode, pos, 5000);
	}

	static String create(TcpMember m, String mbrCode, Comm.NetPos pos, int amt) throws Exception {
		// The taker and comment are set as empty messages and the time is fixed ahead.
		Comm.NetOrder o = Comm.NetOrder.newBuilder().setAmt(amt).setAddress("深圳市南山区").setPos(pos)
				.setService(Comm.NetServiceList.newBuilder().setCode("S01").setName("约午餐").setAmt(5000))
				.setPreTime("2030-01-01 12:00:00").setReq(Comm.NetSMember.newBuilder().setMbrCode(mbrCode))
				.setSer(Comm.NetSMember.newBuilder()).setComment(Comm.NetComment.newBuilder());
		// Fails the test unless the server answers code 200.
		assertEquals(200, ((IxtenixBar.NetOrderResp) m.ask(196610, IxtenixBar.NetOrderReq.newBuilder().setOrder(o))).getCode());
		// The response does not carry the new number, so it is looked up afterwards.
		return lastOrder(m, mbrCode);
	}

	/** The newest order the member published */
	static String lastOrder(TcpMember m, String mbrCode) throws Exception {
		IxtenixBar.NetOrderListResp r = m.ask(196613, IxtenixBar.NetOrderListReq.newBuilder().setMbrCode(mbrCode)
				.setOwnerType((short) 0).setPage(Comm.NetPage.newBuilder().setPageNo(1).setPageSize(1)));
		// Page 1 of size 1 gives a single order, which the helper takes as the newest.
		return r.getOrderList().get(0).getOrderNo();
	}

	/** Where the location stand-in puts the app */
	static Comm.NetPos here() {
		return Comm.NetPos.newBuilder().setLat(MyApplication.locationBean.getLat()).setLng(MyApplication.locationBean.getLng());
	}

	/** The order detail as an order notification opens it */
	static ActivityController<YueOrderDetailActivity> detail(String orderNo) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), YueOrderDetailActivity.class).putExtra("orderNo", orderNo);
		return Robolectric.buildActivity(YueOrderDetailActivity.class, it).setup();
	}

	/**
	 * Only `Comm.NetOrder` items are compared, so footer or other rows are skipped; -1 means not
	 * listed.
	 */
	static int position(ListView lv, String orderNo) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof Comm.NetOrder && ((Comm.NetOrder) item).getOrderNo().equals(orderNo)) {
				return i;
			}
		}
		return -1;
	}

	/** The order list of MyYueActivity's page (ownerType 0 我约TA / 1 TA约我, page 0 进行中 / 1 待评价 / 2 已结束) */
	static ListView orders(MyYueActivity mine, int ownerType, int page) {
		// The second owner type is a separate tab at the top of the screen.
		if (ownerType == 1) {
			click(mine.findViewById(R.id.rl_tab1));
		}
		ViewPager vp = (ViewPager) mine.findViewById(R.id.vp_content);
		vp.setCurrentItem(page, false);
		Fragment[] f = new Fragment[1];
		// `FragmentPagerAdapter` tags pages "android:switcher:<pager id>:<index>", where index =
		// ownerType * 3 + page, for example owner type 1 and page 2 give 5; the one-element array
		// carries the fragment out of the lambda.
		waitUntil(() -> (f[0] = mine.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.vp_content + ":" + (ownerType * 3 + page))) != null && f[0].getView() != null);
		return (ListView) f[0].getView().findViewById(R.id.lv_content);
	}

	/** Clicks the row of the order in the list and starts the screen it opens */
	static <T extends Activity> ActivityController<T> open(ListView lv, String orderNo, Class<T> type) {
		int i = position(lv, orderNo);
		assertTrue("listed: " + orderNo, i >= 0);
		// The row view is built for the click because the click handler may read it; the screen it
		// starts is then built by `started`.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return started(type);
	}

	static WheelView wheel(PopupWindow pw, int id) {
		// The wheels live in the popup's content view, not in the activity's window.
		return (WheelView) pw.getContentView().findViewById(id);
	}
}
