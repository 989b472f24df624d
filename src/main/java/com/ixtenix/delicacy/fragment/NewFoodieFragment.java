/*
 * Lists brand activities and lets the user narrow them by area, style and price through a
 * drop-down panel above the list. The area and style choices come from two server lists fetched at
 * start. Each list is turned into a string array whose entry 0 is a "no filter" placeholder. A
 * selection stores its position per filter, and getData maps those positions back to request
 * parameters, so position 0 sends no area or style and the price is sent as the position itself.
 * Opening a tab builds a fresh adapter from the current arrays, and closing the panel resets the
 * tab highlight.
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
import com.ixtenix.delicacy.activity.SearchActivity;
import com.ixtenix.delicacy.adapter.DelicacyAdapter;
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

public class NewFoodieFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private List<AreaBean> areas;
    private List<BrandStyleBean> brands;

    private SwipeRefreshLayout spl_refresh;
    private ListView lv_content;
    private List<BrandBean> brandList;
    private DelicacyAdapter newFoodieAdapter;

    private LinearLayout ll_select;
    private ListView lv_select;
    private RelativeLayout[] rl_selects;
    private TextView[] tv_selects;
    private View[] v_selects;
    private View v_bottom;

    private SelectAdapter selectAdapter;
    /**
     * One row per filter (area, style, price). Entry 0 of each row is the placeholder shown when
     * no filter is set; rows 0 and 1 are replaced once their server lists arrive.
     */
    private String[][] selectItems = {{"地区"},
            {"风格"},
            {"价格", "<￥50", "<￥100", "<￥200", ">￥200"}};
    /**
     * Chosen position in each row of selectItems, 0 meaning no filter; an area value of n means
     * areas.get(n - 1).
     */
    private int[] selectedItem = {0, 0, 0};
    /**
     * Index of the filter whose panel is open, or -1 when the panel is closed.
     */
    private int currentSelect = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_foodie, container, false);

        // The three requests run asynchronously, so the list may load before the area and style
        // arrays are filled; until then those tabs show only their placeholder.
        initView(view);
        getAreaList();
        getBrandStyleList();
        getData();
        return view;
    }

    private void initView(View view) {
        spl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.spl_refresh);
        lv_content = (ListView) view.findViewById(R.id.lv_content);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Brand details need a logged-in user; otherwise the login screen opens.
                if (IxtenixUtil.isLogin()) {
                    BrandBean bean = newFoodieAdapter.getItem(position);
                    String brandCode = bean.getBrandCode();
                    BrandDetailActivity.startMe(getActivity(), brandCode);
                } else {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row already selected does nothing; any other row records the choice,
                // shows it as the tab label, closes the panel and reloads.
                if (position != selectAdapter.getSelectIndex()) {
                    selectedItem[currentSelect] = position;
                    selectAdapter.setSelectIndex(position);
                    tv_selects[currentSelect].setText(selectItems[currentSelect][position]);
                    disSelect();
                    getData();
                }
            }
        });
        v_bottom = view.findViewById(R.id.v_bottom);
        v_bottom.setOnClickListener(this);
        view.findViewById(R.id.rl_search).setOnClickListener(this);
        rl_selects = new RelativeLayout[3];
        tv_selects = new TextView[3];
        v_selects = new View[3];
        for (int i = 0; i < rl_selects.length; i++) {
            // The three tabs are found by resource name with suffix 0 to 2, so the layout must
            // define rl_selectN, tv_selectN and v_selectN for each index.
            int resId = AppUtils.getIdentifier("rl_select" + i, "id");
            rl_selects[i] = (RelativeLayout) view.findViewById(resId);
            rl_selects[i].setOnClickListener(this);

            resId = AppUtils.getIdentifier("tv_select" + i, "id");
            tv_selects[i] = (TextView) view.findViewById(resId);

            resId = AppUtils.getIdentifier("v_select" + i, "id");
            v_selects[i] = view.findViewById(resId);
        }

        brandList = new ArrayList<>();
        newFoodieAdapter = new DelicacyAdapter(getActivity(), brandList);
        lv_content.setAdapter(newFoodieAdapter);
        lv_content.setEmptyView(view.findViewById(R.id.iv_empty));
    }

    private void getAreaList() {
        // Asks for the areas of the current location's city. Errors are only printed, which leaves
        // areas null so the next tab click requests it again.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("name", MyApplication.locationBean.getCity())};
        OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/brand/areaList", params, new OkHttpClientManager.ResultCallback<BaseBean<List<AreaBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(BaseBean<List<AreaBean>> response) {
                if (response.isStatus()) {
                    areas = response.getData();
                    initAreas();
                }
            }
        });
    }

    private void initAreas() {
        if (areas != null && areas.size() > 0) {
            // The array is one longer than the list so the placeholder can take slot 0: 3 areas
            // give {placeholder, a1, a2, a3}. An empty list keeps the default row.
            String[] temps = new String[areas.size() + 1];
            temps[0] = new String("地区");
            for (int i = 0; i < areas.size(); i++) {
                temps[i + 1] = new String(areas.get(i).getName());
            }
            selectItems[0] = temps;
        }
    }

    private void getBrandStyleList() {
        OkHttpClientManager.getAsyn("https://203.0.113.10:8088/ixtenix-web/api/brand/brandStyleList", new OkHttpClientManager.ResultCallback<BaseBean<List<BrandStyleBean>>>() {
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

    private void initBrands() {
        if (brands != null && brands.size() > 0) {
            String[] temps = new String[brands.size() + 1];
            temps[0] = new String("风格");
            for (int i = 0; i < brands.size(); i++) {
                temps[i + 1] = new String(brands.get(i).getStyleName());
            }
            selectItems[1] = temps;
        }
    }

    /**
     * Rebuilds the whole list from the current filters, without paging. Price is always sent:
     * position 0 sends "0", and position 4 (">￥200") sends "4".
     */
    private void getData() {
        List<OkHttpClientManager.Param> paramList = new ArrayList<OkHttpClientManager.Param>();
        if (selectedItem[0] != 0) {
            paramList.add(new OkHttpClientManager.Param("areaName", areas.get(selectedItem[0] - 1).getName()));
        }
        if (selectedItem[1] != 0) {
            paramList.add(new OkHttpClientManager.Param("brandStyle", brands.get(selectedItem[1] - 1).getStyleCode()));
        }
        paramList.add(new OkHttpClientManager.Param("price", selectedItem[2] + ""));
        OkHttpClientManager.Param[] params = paramList.toArray(new OkHttpClientManager.Param[paramList.size()]);
        OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/brand/activityList", params, new OkHttpClientManager.ResultCallback<BaseBean<List<BrandBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("获取数据失败，请重试");
                spl_refresh.setRefreshing(false);
            }

            @Override
            public void onResponse(BaseBean<List<BrandBean>> response) {
                if (response.isStatus()) {
                    brandList.clear();
                    if (response.getData() != null)
                        brandList.addAll(response.getData());
                    newFoodieAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast("获取数据失败，请重试");
                }
                // Stops the refresh spinner after both success and server-reported failure;
                // onError stops it too.
                spl_refresh.setRefreshing(false);
            }
        });
    }

    private void showSelect() {
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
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
        // Clearing first cancels a fade still running from an earlier open or close before the new
        // one starts.
        ll_select.clearAnimation();
        ll_select.setVisibility(View.VISIBLE);
        ll_select.startAnimation(alpha);
    }

    private void disSelect() {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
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
        // Closing also clears the open index and removes the highlight from every tab.
        currentSelect = -1;
        initSelectTabs(currentSelect);
    }

    private void initSelect(int index) {
        initSelectTabs(index);
        // A new adapter is built on each open so it picks up area or style arrays that arrived
        // after the last open.
        selectAdapter = new SelectAdapter(getActivity(), selectItems[index]);
        selectAdapter.setSelectIndex(selectedItem[index]);
        lv_select.setAdapter(selectAdapter);
    }

    private void initSelectTabs(int index) {
        for (int i = 0; i < tv_selects.length; i++) {
            tv_selects[i].setTextColor(AppUtils.getColor(R.color.main_tv_color));
            v_selects[i].setBackgroundResource(R.drawable.shaixuan);
        }
        // Every tab is reset first; an index outside 0 to 2, such as -1, leaves all of them
        // unhighlighted.
        if (index >= 0 && index < tv_selects.length) {
            tv_selects[index].setTextColor(AppUtils.getColor(R.color.main_color));
            v_selects[index].setBackgroundResource(R.drawable.shaixuan_on);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 300 ms of the last one are refused with a toast.
        if (ClickUtil.isFastClick(300)) {
            ToastUtil.showToast("主人不要点击太快！");
            return;
        }

        for (int i = 0; i < rl_selects.length; i++) {
            if (v == rl_selects[i]) {
                // Clicking a different tab switches the panel to it, and clicking the open tab
                // closes it. Missing area or style lists are requested again here, but they arrive
                // later, so this opening still shows the old row.
                if (currentSelect != i) {
                    if (areas == null) {
                        getAreaList();
                    }
                    if (brands == null) {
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

        switch (v.getId()) {
            case R.id.rl_search:
                SearchActivity.startMe(getActivity(), 0);
                break;
            // The area below the panel closes it when tapped.
            case R.id.v_bottom:
                disSelect();
                break;
        }
    }
}
