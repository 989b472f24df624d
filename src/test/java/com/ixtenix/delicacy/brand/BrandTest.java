/*
 * Robolectric tests of the brand screens: home banner and recommendations, the brand tab's
 * combinable filters, brand detail with follow and reviews, search, and the foodie world with its
 * activity list and share feed. The static helpers detail, search, pick, shareFeed, names, visible
 * and visibleChild reach into the screens' fragments and lists. DiningTest reuses detail and
 * shareFeed. Lists load asynchronously, so each check polls with waitUntil before asserting.
 */
package com.ixtenix.delicacy.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.ServerTestBase;
import com.ixtenix.delicacy.activity.BrandDetailActivity;
import com.ixtenix.delicacy.activity.FoodieWorldActivity;
import com.ixtenix.delicacy.activity.LoginActivity;
import com.ixtenix.delicacy.activity.MainActivity;
import com.ixtenix.delicacy.activity.MyBrandActivity;
import com.ixtenix.delicacy.activity.SearchActivity;
import com.ixtenix.delicacy.adapter.ShareAdapter;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.BrandBean;
import com.ixtenix.delicacy.bean.ShareBean;
import com.ixtenix.delicacy.fragment.DelicacyFragment;
import com.ixtenix.delicacy.fragment.ShareListFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 3: brands (home, brand tab, detail, follows, reviews, search, foodie world). */
public class BrandTest extends ServerTestBase {

	@Test
	public void homeShowsBannerAndRecommendedBrandsAndMoreOpensBrandTab() {
		login("zhangsan", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_dot);
		waitUntil(() -> dots.getChildCount() == 3); // one per banner
		ListView recommend = (ListView) main.findViewById(R.id.lv_recommend);
		waitUntil(() -> recommend.getCount() == 3);
		// Position 1 is the second recommended brand; only the extras of the started detail screen
		// are checked.
		recommend.performItemClick(null, 1, 1);
		assertEquals("BR0002", next(BrandDetailActivity.class).getIntent().getStringExtra("brandCode"));
		// The header's "more" entry switches main to the brand tab fragment rather than starting a
		// new screen.
		click(main.findViewById(R.id.tv_recommend));
		waitUntil(() -> visible(main) instanceof DelicacyFragment);
	}

	@Test
	public void homeBannerTurnsAgainAfterItsViewIsRebuilt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first added fragment is the home page; 3 matches the banner count the dot row shows
		// in the test above.
		rebuildBanner(main.getSupportFragmentManager().getFragments().get(0), 3);
	}

	/** One pick per filter, each sent and applied; pull to refresh keeps them; opening a brand needs a login. */
	@Test
	public void brandTabFiltersThenOpeningNeedsLogin() {
		// Logged out on purpose, so the first tap on a brand below must ask for a login.
		MyApplication.myInfo = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.ll_tab3));
		// The brand tab's list exists only once its fragment view has been created.
		waitUntil(() -> main.findViewById(R.id.lv_content) != null);
		ListView list = (ListView) main.findViewById(R.id.lv_content);
		// Five brands show unfiltered. Each pick below replaces that filter's value and the
		// filters combine: style gives 1 brand, clearing it gives 5 again, size gives 2, and size
		// plus district gives 1.
		waitUntil(() -> list.getCount() == 5);
		assertEquals("深圳市", text(main.getWindow().getDecorView(), R.id.tv_city));
		pick(main, R.id.rl_select1, 2); // 川菜
		waitUntil(() -> names(list).equals(List.of("蜀味轩")));
		pick(main, R.id.rl_select1, 0); // 风格: no filter
		waitUntil(() -> list.getCount() == 5);
		pick(main, R.id.rl_select3, 3); // >500m²
		waitUntil(() -> names(list).equals(List.of("海岸西餐厅", "老码头火锅")));
		pick(main, R.id.rl_select0, 1); // 南山区
		waitUntil(() -> names(list).equals(List.of("海岸西餐厅")));
		assertEquals("南山区", text(main.getWindow().getDecorView(), R.id.tv_select0));
		// pull to refresh keeps the filters
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.spl_refresh);
		// The refresh flag is set by hand and onRefresh is called on the visible fragment
		// directly; the flag dropping back shows the reload finished, and the list must still
		// honour the filters.
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) visible(main)).onRefresh();
		waitUntil(() -> !refresh.isRefreshing());
		assertEquals(List.of("海岸西餐厅"), names(list));
		// The first tap opens the login screen; after logging in there, the same tap opens the
		// detail of the one remaining brand.
		list.performItemClick(null, 0, 0);
		login(next(LoginActivity.class), "zhangsan", "123456");
		list.performItemClick(null, 0, 0);
		assertEquals("BR0003", next(BrandDetailActivity.class).getIntent().getStringExtra("brandCode"));
		// Adding the price filter to district and size leaves no brand.
		pick(main, R.id.rl_select2, 1); // <￥100
		waitUntil(() -> list.getCount() == 0);
	}

	@Test
	public void followBrandThenFindItUnderFollowedAndUnfollow() {
		login("wangwu", "654321");
		BrandDetailActivity detail = detail("BR0004");
		// The follow button is enabled once the detail has loaded, which is when its texts can be
		// checked.
		waitUntil(() -> detail.findViewById(R.id.ll_attend).isEnabled());
		assertEquals("樱花寿司", text(detail.getWindow().getDecorView(), R.id.tv_brandName));
		assertEquals("关注", text(detail.getWindow().getDecorView(), R.id.tv_attend));
		click(detail.findViewById(R.id.ll_attend));
		waitUntil(() -> "取消关注".equals(text(detail.getWindow().getDecorView(), R.id.tv_attend)));

		MyBrandActivity mine = Robolectric.buildActivity(MyBrandActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.lv_content);
		waitUntil(() -> names(list).contains("樱花寿司"));
		// The followed brand's row is found by name, since the account may follow other brands
		// too.
		list.performItemClick(null, names(list).indexOf("樱花寿司"), 0);
		BrandDetailActivity again = next(BrandDetailActivity.class);
		waitUntil(() -> again.findViewById(R.id.ll_attend).isEnabled());
		assertEquals("取消关注", text(again.getWindow().getDecorView(), R.id.tv_attend));
		click(again.findViewById(R.id.ll_attend));
		waitUntil(() -> "关注".equals(text(again.getWindow().getDecorView(), R.id.tv_attend)));
		again.onBackPressed();
		// back from the detail with the follow dropped: the list drops the brand
		back(again, mine);
		assertFalse(names(list).contains("樱花寿司"));
	}

	@Test
	public void detailShowsBrandAndPostedReviewIsListed() {
		login("zhangsan", "123456");
		BrandDetailActivity detail = detail("BR0002");
		View root = detail.getWindow().getDecorView();
		ListView reviews = (ListView) detail.findViewById(R.id.lv_evaluate);
		// The review adapter is null until the detail's reviews have loaded.
		waitUntil(() -> reviews.getAdapter() != null && reviews.getCount() > 0);
		// The count is taken from the list itself, so the test does not depend on how many reviews
		// other tests have posted.
		int before = reviews.getCount();
		assertEquals("50元-90元", text(root, R.id.tv_consumer));
		assertEquals(before + "条评论", text(root, R.id.tv_evaluate));
		click(detail.findViewById(R.id.ll_phone));
		// The phone row starts a dial intent carrying the brand's number as a tel: URI.
		assertEquals("tel:07550000002", shadowOf(detail).getNextStartedActivity().getDataString());

		click(detail.findViewById(R.id.ll_eval));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_input).getVisibility());
		// Opening the review box also raises the soft keyboard.
		assertTrue(shadowOf((InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		((EditText) detail.findViewById(R.id.et_content)).setText("鱼片很嫩");
		click(detail.findViewById(R.id.tv_send));
		waitForToast("评价成功");
		// The new review is placed first in the list, and the count label and input box update
		// without a reload.
		assertEquals(before + 1, reviews.getCount());
		assertEquals("鱼片很嫩", text(reviews.getAdapter().getView(0, null, reviews), R.id.tv_content));
		assertEquals((before + 1) + "条评论", text(root, R.id.tv_evaluate));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_input).getVisibility());
	}

	@Test
	public void searchBrandsByNameAndProjects() {
		login("zhangsan", "123456");
		// Type 1 searches brands and type 0 searches projects, whose rows show a project name
		// rather than a BrandBean.
		SearchActivity brands = search(1, "蜀味");
		ListView list = (ListView) brands.findViewById(R.id.lv_content);
		waitUntil(() -> names(list).equals(List.of("蜀味轩")));
		list.performItemClick(null, 0, 0);
		assertEquals("BR0002", next(BrandDetailActivity.class).getIntent().getStringExtra("brandCode"));

		SearchActivity projects = search(0, "火锅");
		ListView list2 = (ListView) projects.findViewById(R.id.lv_content);
		waitUntil(() -> list2.getCount() == 1);
		assertEquals("川味火锅", text(list2.getAdapter().getView(0, null, list2), R.id.tv_name));
	}

	@Test
	public void foodieWorldListsActivitiesAndShares() {
		login("zhangsan", "123456");
		// Without a location the screen must still load its list; three entries show before any
		// filter.
		MyApplication.locationBean = null; // cold start from the launcher entry: nothing has located yet
		FoodieWorldActivity world = Robolectric.buildActivity(FoodieWorldActivity.class).setup().get();
		waitUntil(() -> world.findViewById(R.id.lv_content) != null);
		ListView list = (ListView) world.findViewById(R.id.lv_content);
		waitUntil(() -> list.getCount() == 3);
		// The district pick leaves one entry, and adding the price pick leaves none.
		pick(world, R.id.rl_select0, 1); // 南山区
		waitUntil(() -> names(list).equals(List.of("粤香楼")));
		pick(world, R.id.rl_select2, 1); // <￥50: none
		waitUntil(() -> list.getCount() == 0);
		click(world.findViewById(R.id.rl_search));
		// The search entry here opens the search screen in project mode.
		assertEquals(0, next(SearchActivity.class).getIntent().getIntExtra("type", -1));
		ListView shares = shareFeed(world);
		waitUntil(() -> shares.getCount() > 0);
	}

	/** Recreated as on a rotation, the foodie world keeps the one list it had */
	@Test
	public void foodieWorldRecreatedKeepsOneList() {
		ActivityController<FoodieWorldActivity> world = Robolectric.buildActivity(FoodieWorldActivity.class).setup();
		waitUntil(() -> world.get().findViewById(R.id.lv_content) != null);
		// recreate rebuilds the activity as a configuration change does; the host fragment is
		// fetched from the new instance.
		world.recreate();
		Fragment host = world.get().getSupportFragmentManager().getFragments().get(0);
		waitUntil(() -> host.getView() != null);
		// The restored host must hold one child list, not a restored one plus a new one.
		assertEquals(1, host.getChildFragmentManager().getFragments().size());
		// located again, the screen adds no second one
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, world.get().getSupportFragmentManager().getFragments().size());
	}

	/** A post whose first image is empty shows its second one in the first slot */
	@Test
	public void shareWithoutFirstImageShowsTheSecond() {
		// Gson's fromJson reads leniently, so the unquoted keys and single quotes parse. img1 and
		// img3 are empty strings.
		ShareBean share = new Gson().fromJson("{memberName:'lisi',title:'小聚',img1:'',img2:'/upload/image/share2.png',img3:''}", ShareBean.class);
		View row = new ShareAdapter(RuntimeEnvironment.getApplication(), List.of(share)).getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
		// ImageLoader reports its cache key for the view, the image URI followed by an underscore
		// and a size part, so only the prefix is compared: the second image's path in the first
		// slot.
		String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.iv_img1));
		assertTrue(loading, loading.startsWith("https://203.0.113.10:8088/upload/image/share2.png_"));
		// With the second image moved up and the third empty, the second slot is hidden but still
		// takes its space.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_img2).getVisibility());
	}

	/* ---------------------------------------------------------------------------------------- */

	static BrandDetailActivity detail(String brandCode) {
		// The detail screen reads its brand from the brandCode extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class).putExtra("brandCode", brandCode);
		return Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
	}

	static SearchActivity search(int type, String query) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", type);
		// The query is submitted through the search action of the text field's editor action, as
		// the keyboard's search key would.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		EditText et = (EditText) search.findViewById(R.id.et_search);
		et.setText(query);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return search;
	}

	/** Opens a filter tab and picks one entry of its dropdown. */
	static void pick(Activity a, int tab, int position) {
		// The tab tap opens the dropdown list lv_select; position 0 is the "no filter" entry in
		// the picks above.
		click(a.findViewById(tab));
		ListView select = (ListView) a.findViewById(R.id.lv_select);
		select.performItemClick(null, position, position);
	}

	/** Taps the foodie world's second segment (吃货分享) and gives its list. */
	static ListView shareFeed(FoodieWorldActivity world) {
		// A lone ACTION_UP at three quarters of the width and half the height falls in the right
		// half of the two-part segment control; for a 400-pixel width, x is 300. The list is read
		// from the child fragment made visible by that touch.
		View segment = world.findViewById(R.id.sc_egment);
		long t = SystemClock.uptimeMillis();
		segment.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, segment.getWidth() * 3 / 4f, segment.getHeight() / 2f, 0));
		waitUntil(() -> visibleChild(world) instanceof ShareListFragment);
		return (ListView) visibleChild(world).getView().findViewById(R.id.lv_content);
	}

	/**
	 * Each adapter item must be a BrandBean; any other item type makes the cast throw.
	 */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			out.add(((BrandBean) list.getAdapter().getItem(i)).getBrandName());
		return out;
	}

	/**
	 * Returns the first visible fragment of main, or null if none is visible yet.
	 */
	static Fragment visible(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f.isVisible())
				return f;
		return null;
	}

	/**
	 * The foodie world's first top-level fragment hosts the list and share pages as its children.
	 */
	static Fragment visibleChild(FoodieWorldActivity world) {
		Fragment host = world.getSupportFragmentManager().getFragments().get(0);
		for (Fragment f : host.getChildFragmentManager().getFragments())
			if (f.isVisible())
				return f;
		return null;
	}
}
