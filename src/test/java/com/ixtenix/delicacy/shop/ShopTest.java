/*
 * Walks the shop from the main screen's shop tab through zones, search, goods detail, cart,
 * address, order confirmation and payment, checking the test server's Store for balances and
 * orders. The cart is the static list Trolley.goodsList, shared by every screen and test, so it is
 * emptied before each test. Helpers open the shop tab, add goods through the detail screen, and
 * open the confirm-order screen directly with a fixed address and the cart's goods. Prices are
 * compared as displayed strings, and totals are traced through selection, quantity, member price
 * and the 10.00 delivery fee.
 */
package com.ixtenix.delicacy.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.base.frame.view.ShoppingView;
import com.google.gson.Gson;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.ServerTestBase;
import com.ixtenix.delicacy.activity.AddAddressActivity;
import com.ixtenix.delicacy.activity.AddressActivity;
import com.ixtenix.delicacy.activity.ExchangeActivity;
import com.ixtenix.delicacy.activity.GoodsDetailActivity;
import com.ixtenix.delicacy.activity.MainActivity;
import com.ixtenix.delicacy.activity.MoreGoodsActivity;
import com.ixtenix.delicacy.activity.MyOrderActivity;
import com.ixtenix.delicacy.activity.PayGoodsActivity;
import com.ixtenix.delicacy.activity.ProductZoneActivity;
import com.ixtenix.delicacy.activity.SettlementActivity;
import com.ixtenix.delicacy.activity.SpecialZoneActivity;
import com.ixtenix.delicacy.activity.TrolleyActivity;
import com.ixtenix.delicacy.activity.VipActivity;
import com.ixtenix.delicacy.base.Trolley;
import com.ixtenix.delicacy.bean.AddressBean;
import com.ixtenix.delicacy.fragment.ShoppingFragment;
import com.ixtenix.delicacy.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job 5: the shop, from the shop tab to a paid order. */
public class ShopTest extends ServerTestBase {

	@Before
	public void emptyCart() {
		// Trolley.goodsList is static, so goods added by one test would otherwise show up in the
		// next.
		Trolley.goodsList.clear();
	}

	@Test
	public void browseAddToCartOrderAndPayFromBalance() {
		login("zhangsan", "123456");
		// Balance before paying, compared with the balance after payment at the end.
		long balance = Store.get().memberByCode("M0001").useAmt;
		View shop = shopTab();

		// 零食专区: the rice, opened and put in the cart
		click(shop.findViewById(R.id.rl_shopping_snacks));
		ProductZoneActivity zone = next(ProductZoneActivity.class);
		AdapterView<?> zoneList = (AdapterView<?>) zone.findViewById(R.id.ml_product);
		// Goods load asynchronously; the zone's list stays empty until the server answers.
		waitUntil(() -> zoneList.getAdapter().getCount() > 0);
		clickItem(zoneList, 0);
		GoodsDetailActivity rice = next(GoodsDetailActivity.class);
		waitUntil(() -> "有机大米".equals(text(rice.getWindow().getDecorView(), R.id.tv_name)));
		click(rice.findViewById(R.id.tv_add));
		waitForToast("成功添加物品到购物车");

		// search the milk and buy it now
		click(shop.findViewById(R.id.rl_search));
		MoreGoodsActivity more = next(MoreGoodsActivity.class);
		EditText search = (EditText) more.findViewById(R.id.et_search);
		search.setText("牛奶");
		// Starts the search as the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AdapterView<?> found = (AdapterView<?>) more.findViewById(R.id.gv_new);
		// Exactly one match is expected for the search term.
		waitUntil(() -> found.getAdapter().getCount() == 1);
		clickItem(found, 0);
		GoodsDetailActivity milk = next(GoodsDetailActivity.class);
		waitUntil(() -> "儿童牛奶".equals(text(milk.getWindow().getDecorView(), R.id.tv_name)));
		// Buy now puts the milk in the cart beside the rice and opens the cart.
		click(milk.findViewById(R.id.tv_buy));
		TrolleyActivity trolley = next(TrolleyActivity.class);

		// two rice: 2 × 68.00 + 99.00
		AdapterView<?> rows = (AdapterView<?>) trolley.findViewById(R.id.lv_content);
		// Raises the first row, the rice, from one to two.
		click(row(rows, 0).findViewById(R.id.iv_inc));
		assertEquals("合计：235.00", text(trolley.getWindow().getDecorView(), R.id.tv_money));

		// a new address, picked for the order
		click(trolley.findViewById(R.id.fl_add));
		AddressActivity addresses = next(AddressActivity.class);
		click(addresses.findViewById(R.id.tv_add));
		AddAddressActivity add = next(AddAddressActivity.class);
		((EditText) add.findViewById(R.id.et_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) add.findViewById(R.id.et_adrress)).setText("深圳市南山区科技园1号");
		click(add.findViewById(R.id.tv_right));
		// Saving closes the add screen; the test then waits for the new address to appear.
		waitUntil(add::isFinishing);
		AdapterView<?> addrList = (AdapterView<?>) addresses.findViewById(R.id.lv_address);
		String addr = "深圳市南山区科技园1号";
		// The new address is expected as the last row of the address list.
		waitUntil(() -> addrList.getAdapter().getCount() > 0 && addr.equals(text(row(addrList, addrList.getAdapter().getCount() - 1), R.id.tv_addr)));
		clickItem(addrList, addrList.getAdapter().getCount() - 1);
		// Picking it returns to the cart with the address shown there.
		assertEquals(addr, text(trolley.getWindow().getDecorView(), R.id.tv_addr));

		// confirm: 235.00 + 10.00 delivery
		click(trolley.findViewById(R.id.tv_settle));
		SettlementActivity settle = next(SettlementActivity.class);
		assertEquals("合计：￥245.00", text(settle.getWindow().getDecorView(), R.id.tv_all_money));
		((EditText) settle.findViewById(R.id.et_remark)).setText("工作日送");
		click(settle.findViewById(R.id.tv_settle));
		PayGoodsActivity pay = next(PayGoodsActivity.class);
		// The remark entered on the confirm screen becomes the order description.
		assertEquals("订单描述：工作日送", text(pay.getWindow().getDecorView(), R.id.tv_des));
		// the ordered goods left the cart
		assertEquals(0, rows.getAdapter().getCount());

		// pay from the balance
		click(pay.findViewById(R.id.tv_pay));
		// Picks the balance option from the payment sheet.
		sheet("米豆");
		waitForToast("支付成功，等待商家发货");
		MyOrderActivity orders = next(MyOrderActivity.class);
		AdapterView<?> orderList = (AdapterView<?>) orders.findViewById(R.id.lv_content);
		waitUntil(() -> orderList.getAdapter().getCount() > 0);
		View first = row(orderList, 0);
		assertEquals("待发货", text(first, R.id.tv_status));
		assertEquals("总价:245.00(含运费)", text(first, R.id.tv_money));
		// The balance falls by 24500 for a 245.00 order, so it is counted in hundredths.
		assertEquals(balance - 24500, Store.get().memberByCode("M0001").useAmt);
	}

	@Test
	public void shopTabShowsGoodsAndOpensExchange() {
		login("zhangsan", "123456");
		View shop = shopTab();
		AdapterView<?> newGoods = (AdapterView<?>) shop.findViewById(R.id.gv_new);
		AdapterView<?> picks = (AdapterView<?>) shop.findViewById(R.id.gl_hot);
		ViewGroup dots = (ViewGroup) shop.findViewById(R.id.ll_dot);
		// banner, daily picks, new goods
		waitUntil(() -> newGoods.getAdapter().getCount() == 6 && picks.getAdapter().getCount() == 1 && dots.getChildCount() == 2);
		assertEquals("有机大米", text(row(picks, 0), R.id.tv_name));

		// points exchange: what is left, and the points it needs
		click(shop.findViewById(R.id.rl_shopping_exchange1));
		ExchangeActivity exchange = next(ExchangeActivity.class);
		AdapterView<?> list = (AdapterView<?>) exchange.findViewById(R.id.ml_exchange);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("剩于50件", text(row(list, 0), R.id.tv_num));
		assertEquals("需要积分：3000", text(row(list, 0), R.id.tv_discount));
	}

	@Test
	public void shopBannerTurnsAgainAfterItsViewIsRebuilt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.ll_tab2));
		// Takes the fragment at position 1 of the manager's list, unlike shopTab, which searches
		// by type; no login comes first.
		rebuildBanner(main.getSupportFragmentManager().getFragments().get(1), 2);
	}

	@Test
	public void zonesListGoodsByCategoryAndFlagWithSoldOutRows() {
		SpecialZoneActivity special = Robolectric.buildActivity(SpecialZoneActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) special.findViewById(R.id.ml_special_zone);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("特惠价￥57.80/包", text(row(list, 0), R.id.tv_discount));
		click(special.findViewById(R.id.ll_special_zone1));
		// Another category reloads the same list, so the wait is on the first row's new name.
		waitUntil(() -> "婴儿米粉".equals(text(row(list, 0), R.id.tv_name)));
		// sold out: its own row, and it opens nothing
		assertNotNull(find(row(list, 0), "已售罄"));
		clickItem(list, 0);
		// Runs pending main-thread work, so any screen the click started would be recorded before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		// Sold-out goods start no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		AdapterView<?> vips = (AdapterView<?>) vip.findViewById(R.id.ml_vip);
		waitUntil(() -> vips.getAdapter().getCount() == 1);
		assertEquals("有机杂粮", text(row(vips, 0), R.id.tv_name));
		click(vip.findViewById(R.id.ll_vip2));
		waitUntil(() -> "儿童牛奶".equals(text(row(vips, 0), R.id.tv_name)));
		assertEquals("会员价￥79.20/箱", text(row(vips, 0), R.id.tv_discount));
	}

	@Test
	public void goodsDetailShowsDetailAndReviews() {
		login("zhangsan", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "1");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		// Waits for the price text, which is empty until the goods arrive.
		waitUntil(() -> text(root, R.id.tv_price).length() > 0);
		assertEquals("市场价￥68.00/包", text(root, R.id.tv_price));
		// Goods 1 shows 68.00 market and 57.80 member price.
		assertEquals("会员价￥57.80/包  升级会员>>>", text(root, R.id.tv_discount));
		assertEquals("黑龙江五常", text(root, R.id.tv_place));
		click(detail.findViewById(R.id.rl_tab1));
		AdapterView<?> reviews = (AdapterView<?>) detail.findViewById(R.id.lv_content);
		// The first tab shows the reviews; two are expected for goods 1.
		waitUntil(() -> reviews.getAdapter().getCount() == 2);
		assertEquals("包装完好，物流快", text(row(reviews, 0), R.id.tv_content));
	}

	@Test
	public void cartTotalFollowsSelectionAndQuantity() {
		login("zhangsan", "123456");
		// Goods 1 twice gives one row of two, goods 4 once a second row: 2 × 68.00 + 128.00 =
		// 264.00.
		addToCart("1");
		addToCart("1");
		addToCart("4");
		TrolleyActivity trolley = Robolectric.buildActivity(TrolleyActivity.class).setup().get();
		View root = trolley.getWindow().getDecorView();
		AdapterView<?> rows = (AdapterView<?>) trolley.findViewById(R.id.lv_content);
		assertEquals("合计：264.00", text(root, R.id.tv_money));
		// one of a kind is the least: no minus
		assertEquals(View.INVISIBLE, row(rows, 1).findViewById(R.id.iv_dec).getVisibility());
		View rice = row(rows, 0);
		// Deselecting the rice leaves only the 128.00 row in the total.
		click(rice.findViewById(R.id.iv_selected));
		assertEquals("合计：128.00", text(root, R.id.tv_money));
		// an unselected row's quantity leaves the total, and counts again once selected
		click(rice.findViewById(R.id.iv_inc));
		assertEquals("小计：204.00", text(rice, R.id.tv_money));
		assertEquals("合计：128.00", text(root, R.id.tv_money));
		click(rice.findViewById(R.id.iv_selected));
		// Selected again: 204.00 + 128.00 = 332.00.
		assertEquals("合计：332.00", text(root, R.id.tv_money));
		// Deleting the second row leaves only the rice in the list and the total.
		click(row(rows, 1).findViewById(R.id.v_delete));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("合计：204.00", text(root, R.id.tv_money));
	}

	/** A stepper whose least and most are equal shows neither minus nor plus. */
	@Test
	public void stepperWithEqualBoundsCannotStep() {
		ShoppingView spv = new ShoppingView(RuntimeEnvironment.getApplication());
		// Least and most are both 1.
		spv.setRange(1, 1);
		assertEquals(View.INVISIBLE, spv.findViewById(R.id.iv_dec).getVisibility());
		assertEquals(View.INVISIBLE, spv.findViewById(R.id.iv_inc).getVisibility());
	}

	@Test
	public void specialMemberPaysMemberPricePlusDelivery() {
		login("lisi", "123456");
		// lisi sees member prices: goods 1 at 57.80, goods 3 at 79.20.
		addToCart("1");
		addToCart("1");
		addToCart("3");
		SettlementActivity settle = settlement();
		View root = settle.getWindow().getDecorView();
		// 2 × 57.80 + 79.20, 40.20 off the market price, 10.00 delivery
		View sums = (View) settle.findViewById(R.id.tv_money).getParent().getParent();
		assertEquals("￥194.80", text(sums, R.id.tv_money));
		// The discount is the market total less the member total: 2 × 68.00 + 99.00 = 235.00,
		// minus 194.80, gives 40.20.
		assertEquals("￥40.20", text(sums, R.id.tv_disCnt));
		assertEquals("￥10.00", text(root, R.id.tv_fee));
		assertEquals("合计：￥204.80", text(root, R.id.tv_all_money));
		click(settle.findViewById(R.id.rl_invoice));
		// Asking for an invoice makes the title entered below reach the pay screen.
		sheet("需要");
		((EditText) settle.findViewById(R.id.et_invoiceTitle)).setText("某某公司");
		click(settle.findViewById(R.id.tv_settle));
		PayGoodsActivity pay = next(PayGoodsActivity.class);
		assertEquals("实付金额：￥204.80(含运费)", text(pay.getWindow().getDecorView(), R.id.tv_money));
		assertEquals("发票抬头：某某公司", text(pay.getWindow().getDecorView(), R.id.tv_invoice_title));
	}

	@Test
	public void unpaidByLowBalanceAlipayOrWechatThenCancelled() {
		login("wangwu", "654321");
		addToCart("4");
		click(settlement().findViewById(R.id.tv_settle));
		PayGoodsActivity pay = next(PayGoodsActivity.class);
		// balance 0; the Alipay and WeChat stand-ins answer unpaid
		for (String way : new String[] { "米豆", "支付宝", "微信" }) {
			// Reset before each way, so each wait sees only the failure of that attempt.
			ShadowToast.reset();
			click(pay.findViewById(R.id.tv_pay));
			sheet(way);
			// WeChat first opens WXPayEntryActivity, which the test takes from the started list
			// before waiting for the toast.
			if (way.equals("微信")) {
				next(WXPayEntryActivity.class);
			}
			waitUntil(() -> ShadowToast.showedToast("支付失败，请换一种支付方式充值"));
		}
		// Leaves the pay screen so the order list can be checked on its own.
		pay.finish();

		// The controller is kept so the list can be paused and resumed around the cancel.
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		AdapterView<?> orders = (AdapterView<?>) controller.get().findViewById(R.id.lv_content);
		waitUntil(() -> orders.getAdapter().getCount() > 0);
		// An unpaid order keeps the status 新增.
		assertEquals("新增", text(row(orders, 0), R.id.tv_status));
		clickItem(orders, 0);
		// Paused while the pay screen is in front, as when one screen covers another; after
		// resuming, the list is expected to show 已取消.
		controller.pause();
		PayGoodsActivity open = next(PayGoodsActivity.class);
		click(open.findViewById(R.id.tv_cancle));
		waitForToast("取消订单成功");
		controller.resume();
		waitUntil(() -> "已取消".equals(text(row(orders, 0), R.id.tv_status)));
	}

	/** The main screen's shop tab. */
	static View shopTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.ll_tab2));
		// Finds the shop fragment by type, not by its position in the manager's list.
		return main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ShoppingFragment).findFirst().get().getView();
	}

	/** Opens goods as the lists do and taps "add to cart" on it. */
	static void addToCart(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", id);
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		// Waits for the discount text, filled only once the goods have loaded, so add to cart acts
		// on loaded goods.
		waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_discount).length() > 0);
		click(detail.findViewById(R.id.tv_add));
	}

	/** The confirm-order screen as the cart opens it: the picked address and the selected goods. */
	static SettlementActivity settlement() {
		// Gson reads the unquoted names and single-quoted values here; only name, phone and
		// address are set.
		AddressBean address = new Gson().fromJson("{reciverName:'王五',reciverPhone:'13800000003',addr:'深圳市福田区1号'}", AddressBean.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementActivity.class)
				.putExtra("addressBean", address).putExtra("goodsList", new ArrayList<>(Trolley.goodsList));
		return Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
	}

	static void clickItem(AdapterView<?> list, int position) {
		// Passes the position as the item id as well.
		list.performItemClick(row(list, position), position, position);
	}
}
