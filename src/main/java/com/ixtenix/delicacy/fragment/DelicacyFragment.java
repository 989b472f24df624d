/*
 * Shows a refreshable list of brands under a row of four filter tabs (area, style, price, size),
 * each opening a drop-down of choices; picking a choice reloads the brands from the server with
 * matching filters. onCreateView builds the views, then starts three asynchronous requests: the
 * area and style lists, whose replies replace rows 0 and 1 of selectItems, and the brand list
 * itself. selectedItem keeps the chosen row per tab and currentSelect the open tab, and getData
 * turns them into request parameters. Tapping a brand opens its detail screen when logged in,
 * otherwise the login screen.
 */
package com.ixtenix.delicacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.activity.BrandDetailActivity;
import com.ixtenix.delicacy.activity.LoginActivity;
import com.ixtenix.delicacy.adapter.BrandAdapter;
import com.ixtenix.delicacy.adapter.SelectAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.AreaBean;
import com.ixtenix.delicacy.bean.BrandBean;
import com.ixtenix.delicacy.bean.BrandStyleBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ClickUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class DelicacyFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private LinearLayout ll_select;
	private TextView tv_city;
	private ListView lv_select;
	private ListView lv_content;
	private SwipeRefreshLayout spl_refresh;
	private View v_bottom;

	/**
	 * One entry per filter tab, indexed 0 to 3, filled in initView by looking up the ids
	 * rl_select0..3, tv_select0..3 and v_select0..3.
	 */
	private RelativeLayout[] rl_selects;
	private TextView[] tv_selects;
	private View[] v_selects;

	private SelectAdapter selectAdapter;
	private BrandAdapter brandAdapter;

	private List<BrandBean> brandList;
	private List<AreaBean> areas;
	private List<BrandStyleBean> brands;
    /**
     * Choices per tab; element 0 of each row is the tab title and means no filter. Rows 0 and 1
     * hold only the title until the area and style replies replace them; rows 2 and 3 are fixed
     * and line up with ranges.
     */
    private String[][] selectItems = {{"地区"},{"风格"},{"价格","<￥100","￥100-￥500",">￥500"},{"规模","<100m²","100m²-500m²",">500m²"}};
	/**
	 * Chosen row per tab; 0 leaves that filter out of the request. For tabs 0 and 1, row n maps to
	 * areas or brands index n - 1.
	 */
	private int[] selectedItem = { 0, 0, 0, 0 };
	/**
	 * Tab whose drop-down is open, or -1 when closed; the drop-down item listener uses it to index
	 * selectedItem, selectItems and tv_selects.
	 */
	private int currentSelect = -1;

	/**
	 * Bounds sent for the price and size tabs, indexed by the chosen row; row 0 is never read
	 * because choice 0 sends no bounds. Example: price row 2 sends 101 and 500.
	 */
	private int[][] ranges = { { -1, -1 }, { 0, 100 }, { 101, 500 }, { 501, 10000} };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_delicacy, container,
				false);
		initView(view);
		// The three requests have no set order; the first brand load runs with every filter at 0,
		// so it does not depend on the area or style replies.
		getAreaList();
		getBrandStyleList();
		getData();
		return view;
	}

	private void initView(View view) {
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_city.setText(MyApplication.locationBean.getCity());
		spl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.spl_refresh);
		lv_content = (ListView) view.findViewById(R.id.lv_content);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opening a brand's detail needs a logged-in user; otherwise the tap only opens
				// the login screen.
				if(IxtenixUtil.isLogin()){
					BrandBean bean=brandAdapter.getItem(position);
					String brandCode=bean.getBrandCode();
					BrandDetailActivity.startMe(getActivity(), brandCode);
				}else{
					LoginActivity.startMe(getActivity());
				}
			}
		});
		spl_refresh.setOnRefreshListener(this);
		spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
		lv_select = (ListView) view.findViewById(R.id.lv_select);
		lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row already chosen does nothing and leaves the drop-down open; any
				// other row records the choice, shows its label on the tab, closes the drop-down
				// and reloads the brands.
				if (position != selectAdapter.getSelectIndex()) {
					selectedItem[currentSelect] = position;
					tv_selects[currentSelect]
							.setText(selectItems[currentSelect][position]);
					selectAdapter.setSelectIndex(position);
					disSelect();
					getData();
				}
			}
		});

		v_bottom = view.findViewById(R.id.v_bottom);
		v_bottom.setOnClickListener(this);

		rl_selects = new RelativeLayout[4];
		tv_selects = new TextView[4];
		v_selects = new View[4];
		for (int i = 0; i < rl_selects.length; i++) {
			// Ids are found by name, so the layout must define all four numbered ids of each kind;
			// a missing one gives a null view here.
			int resId = AppUtils.getIdentifier("rl_select" + i, "id");
			rl_selects[i] = (RelativeLayout) view.findViewById(resId);
			rl_selects[i].setOnClickListener(this);

			resId = AppUtils.getIdentifier("tv_select" + i, "id");
			tv_selects[i] = (TextView) view.findViewById(resId);

			resId = AppUtils.getIdentifier("v_select" + i, "id");
			v_selects[i] = view.findViewById(resId);
		}

		// The adapter holds this same list; getData clears and refills it in place, so the field
		// must not be reassigned.
		brandList = new ArrayList<BrandBean>();
		brandAdapter = new BrandAdapter(getActivity(), brandList);
		lv_content.setAdapter(brandAdapter);
		lv_content.setEmptyView(view.findViewById(R.id.iv_empty));
	}

	private void getAreaList() {
		// The current city is sent as name, and the reply lists the areas used for tab 0.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("name",MyApplication.locationBean.getCity()) };
		String url = "https://203.0.113.1:8088/ixtenix-web/api/brand/areaList";
		OkHttpClientManager.postAsyn(url, params,
				new OkHttpClientManager.ResultCallback<BaseBean<List<AreaBean>>>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(BaseBean<List<AreaBean>> response) {
						// On a failed status areas stays null, so the next tab click requests the
						// list again.
						if (response.isStatus()) {
							areas = response.getData();
							initAreas();
						}
					}
				});
	}

	/**
	 * Builds tab 0's rows: the title first, then one name per area, so row i + 1 is area i. A null
	 * or empty list leaves the title-only row.
	 */
	private void initAreas() {
		if (areas != null && areas.size() > 0) {
			String[] temps = new String[areas.size() + 1];
			temps[0] = new String("地区");
			for (int i = 0; i < areas.size(); i++) {
				temps[i + 1] = new String(areas.get(i).getName());
			}
			// Seen the next time a drop-down opens, because initSelect builds its adapter from
			// selectItems at that point.
			selectItems[0]=temps;
		}
	}

	private void getBrandStyleList() {
		String url = "https://203.0.113.1:8088/ixtenix-web/api/brand/brandStyleList";
		OkHttpClientManager.getAsyn(url,
				new OkHttpClientManager.ResultCallback<BaseBean<List<BrandStyleBean>>>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(BaseBean<List<BrandStyleBean>> response) {
						if (response.isStatus()) {
							brands = response.getData();
							initBrands();
						}
					}
				});
	}

	/**
	 * Same layout as initAreas for tab 1: row i + 1 is style i, shown by its style name, while
	 * getData sends its style code.
	 */
	private void initBrands() {
		if (brands != null && brands.size() > 0) {
			String[] temps = new String[brands.size() + 1];
			temps[0] = new String("风格");
			for (int i = 0; i < brands.size(); i++) {
				temps[i + 1] = new String(brands.get(i).getStyleName());
			}
			selectItems[1]=temps;
		}
	}

	/**
	 * Turns selectedItem into filter parameters; with every tab at 0 none are sent. Example: area
	 * row 2 and price row 3 send areaName of areas[1], mixConsumer 501 and maxConsumer 10000.
	 */
	private void getData() {
		String url = "https://203.0.113.1:8088/ixtenix-web/api/brand/brandList";
		List<OkHttpClientManager.Param> paramList = new ArrayList<OkHttpClientManager.Param>();
		if (selectedItem[0] != 0) {
			paramList.add(new OkHttpClientManager.Param("areaName", areas.get(selectedItem[0] - 1).getName()));
		}
		if (selectedItem[1] != 0) {
			paramList.add(new OkHttpClientManager.Param("brandStyle",brands.get(selectedItem[1] - 1).getStyleCode()));
		}
		if (selectedItem[2] != 0) {
			paramList.add(new OkHttpClientManager.Param("mixConsumer", ranges[selectedItem[2]][0] + ""));
			paramList.add(new OkHttpClientManager.Param("maxConsumer", ranges[selectedItem[2]][1] + ""));
		}
		if (selectedItem[3] != 0) {
			paramList.add(new OkHttpClientManager.Param("minSize", ranges[selectedItem[3]][0] + ""));
			paramList.add(new OkHttpClientManager.Param("maxSize", ranges[selectedItem[3]][1] + ""));
		}
		
		// With no filter set this is a zero-length array, and the request still goes out.
		OkHttpClientManager.Param[] param=paramList.toArray(new OkHttpClientManager.Param[paramList.size()]);
		
		OkHttpClientManager.postAsyn(url, param,
				new OkHttpClientManager.ResultCallback<BaseBean<List<BrandBean>>>() {
					@Override
					public void onError(Request request, Exception e) {
						// A network error keeps the rows already shown and stops the refresh
						// spinner.
						ToastUtil.showToast("获取数据失败，请重试");
						spl_refresh.setRefreshing(false);
					}

					@Override
					public void onResponse(BaseBean<List<BrandBean>> response) {
						if(response.isStatus()){
							// Replaces rather than appends, so only the current filter's results
							// are shown; null data leaves the list empty.
							brandList.clear();
							if(response.getData()!=null){
								brandList.addAll(response.getData());
							}
							brandAdapter.notifyDataSetChanged();
							spl_refresh.setRefreshing(false);
						}else{
							// A failed status leaves the old rows in place.
							ToastUtil.showToast("获取数据失败，请重试");
							spl_refresh.setRefreshing(false);
						}
					}
				});
	}

	/**
	 * Makes the drop-down visible and fades it in over 300 ms; any running fade is cleared first
	 * so this one starts from the beginning.
	 */
	private void showSelect() {
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(300);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Detaching the finished animation leaves the view at the visibility already set.
				ll_select.clearAnimation();
			}
		});
		ll_select.clearAnimation();
		ll_select.setVisibility(View.VISIBLE);
		ll_select.startAnimation(alpha);
	}

	/**
	 * Sets the drop-down to GONE at once while a 300 ms fade-out plays on it, then marks no tab
	 * open and paints every tab plain.
	 */
	private void disSelect() {
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(300);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				ll_select.clearAnimation();
			}
		});
		ll_select.clearAnimation();
		ll_select.setVisibility(View.GONE);
		ll_select.startAnimation(alpha);

		currentSelect = -1;
		initSelectTabs(currentSelect);
	}

	/**
	 * Highlights tab i and gives the drop-down a new adapter over that tab's current choices with
	 * its saved row marked, so rows refreshed since the last opening appear.
	 */
	private void initSelect(int i) {
		initSelectTabs(i);
		selectAdapter = new SelectAdapter(getActivity(), selectItems[i]);
		selectAdapter.setSelectIndex(selectedItem[i]);
		lv_select.setAdapter(selectAdapter);
	}

	/**
	 * Resets all four tabs to the plain colour and icon, then highlights only index; -1 or any
	 * out-of-range index leaves all plain.
	 */
	private void initSelectTabs(int index) {
		for (int i = 0; i < tv_selects.length; i++) {
			tv_selects[i].setTextColor(AppUtils
					.getColor(R.color.main_tv_color));
			v_selects[i].setBackgroundResource(R.drawable.shaixuan);
		}

		if (index >= 0 && index < tv_selects.length) {
			tv_selects[index].setTextColor(AppUtils
					.getColor(R.color.main_color));
			v_selects[index]
					.setBackgroundResource(R.drawable.shaixuan_on);
		}
	}

	/*----------------------------------implement methods-------------------------------------*/

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads with the current filters.
		getData();
	}

	@Override
	public void onClick(View v) {
		// When ClickUtil reports a click within 300 ms, it only gets a toast and no other
		// handling.
		if (ClickUtil.isFastClick(300)) {
			ToastUtil.showToast("主人不要点击太快！");
		} else {
			for (int i = 0; i < rl_selects.length; i++) {
				if (v == rl_selects[i]) {
					// Tapping another tab requests any list still missing, rebuilds the drop-down
					// for that tab and fades it in; tapping the open tab closes it.
					if (currentSelect != i) {
						if (areas == null) {
							getAreaList();
						}
						if(brands==null){
							getBrandStyleList();
						}
						ll_select.setVisibility(View.GONE);
						initSelect(i);
						currentSelect = i;
						showSelect();
					} else {
						disSelect();
					}
				}
			}

			// Tapping v_bottom closes the drop-down without changing any filter.
			switch (v.getId()) {
			case R.id.v_bottom:
				disSelect();
				break;
			}
		}
	}

}
