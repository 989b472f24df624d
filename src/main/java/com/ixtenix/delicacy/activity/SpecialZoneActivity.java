/*
 * Shows one of seven product "special zones" in a list, with a row of seven tabs that pick which
 * zone to load. Each zone's goods come from an asynchronous POST; the reply refills the one list
 * that the adapter also holds, and the adapter is then notified. The curUrl field records the
 * latest request, so a reply to an older request is dropped. Tab clicks take two paths:
 * widgetClick updates which tab looks selected, and onClick sends the zone's request. Tapping a
 * goods row opens its detail page, or the login page if no user is logged in.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.SpecialZoneAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.TitleBarUtil;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.MyListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class SpecialZoneActivity extends MyBaseActivity {

    private TitleBarUtil titleBarUtil;
    private RelativeLayout rlSearch;
    private ImageView ivTrolley;
    /**
     * Seven tab containers and their icons, where index i matches the ids "ll_special_zone" + i
     * and "iv_special_zone" + i; init fills both arrays.
     */
    private LinearLayout[] ll_special_zones;
    private ImageView[] iv_special_zones;
    private MyListView mlSpecialZone;
    private SpecialZoneAdapter specialZoneAdapter;

    private int curIndex = 0;
    // 最近一次请求的地址，较早请求的回复不再显示
    private String curUrl;

    /**
     * The adapter is built over this same list, and responses refill it in place, so rows change
     * only once notifyDataSetChanged is called.
     */
    private List<GoodsBean> viplistBeans = new ArrayList<>();

    public static void startMe(Context context) {
        Intent intent = new Intent(context, SpecialZoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_zone);
        init();
    }

    private void init() {
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(this);
        ivTrolley = (ImageView) findViewById(R.id.iv_trolley);
        ivTrolley.setOnClickListener(this);
        ll_special_zones = new LinearLayout[7];
        iv_special_zones = new ImageView[7];
        titleBarUtil = (TitleBarUtil) findViewById(R.id.tb_special_zone);
        titleBarUtil.setAppTitle(getString(R.string.special_zone_title));
        mlSpecialZone = (MyListView) findViewById(R.id.ml_special_zone);
        specialZoneAdapter = new SpecialZoneAdapter(this, viplistBeans);
        // This first load sends the same request that onClick sends for ll_special_zone0, which
        // fits tab 0 being the tab disabled as selected at the end of init.
        getNewProductData("https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI0937817537&flag=3");
        mlSpecialZone.setAdapter(specialZoneAdapter);
        mlSpecialZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose sale total is 0 ignore taps; any other row opens its goods detail
                // when logged in, or the login page otherwise.
                if (viplistBeans.get(position).getSaleTotal() != 0) {
                    if (IxtenixUtil.isLogin()) {
                        GoodsDetailActivity.startMe(SpecialZoneActivity.this, specialZoneAdapter.getItem(position).getId() + "");
                    } else {
                        LoginActivity.startMe(SpecialZoneActivity.this);
                    }
                }
            }
        });
        titleBarUtil.setOnLeftButtonClickListener(new TitleBarUtil.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // Ids are looked up by name, so the layout must define indices 0 to 6; if one is missing,
        // findViewById returns null and setOnClickListener throws.
        for (int i = 0; i < ll_special_zones.length; i++) {
            int resId = AppUtils.getIdentifier("ll_special_zone" + i, "id");
            ll_special_zones[i] = (LinearLayout) findViewById(resId);
            ll_special_zones[i].setOnClickListener(this);

            resId = AppUtils.getIdentifier("iv_special_zone" + i, "id");
            iv_special_zones[i] = (ImageView) findViewById(resId);

            // A disabled tab marks the selected one, and tab 0 starts selected.
            if (i == 0) {
                ll_special_zones[0].setEnabled(false);
                iv_special_zones[0].setEnabled(false);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Maps the clicked view to its tab index, so the third container on from the first
        // (ll_special_zone3) gives changeTab(3); views that are not tabs change nothing.
        for (int i = 0; i < ll_special_zones.length; i++) {
            if (v == ll_special_zones[i]) {
                changeTab(i);
                break;
            }
        }
    }

    /**
     * 切换Tab
     */
    public void changeTab(int index) {
        curIndex = index;
        // First every tab is enabled again, then only the chosen one is disabled, so one tab at a
        // time shows as selected: for index 3, tabs 0 to 6 are enabled and tab 3 is then disabled.
        resetTabs();
        ll_special_zones[index].setEnabled(false);
        iv_special_zones[index].setEnabled(false);
    }

    /**
     * 重置所有Tab的状态
     */
    private void resetTabs() {
        for (int i = 0; i < ll_special_zones.length; i++) {
            ll_special_zones[i].setEnabled(true);
            iv_special_zones[i].setEnabled(true);
        }
    }


    /**
     * 获取专区商品列表
     */
    private void getNewProductData(final String VIP_URL) {
        // Set before posting, so any later call overwrites it and marks this request as out of
        // date.
        curUrl = VIP_URL;
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[0];
        OkHttpClientManager.postAsyn(VIP_URL, params, new OkHttpClientManager.ResultCallback<BaseBean<List<GoodsBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // This path does not check curUrl, so a failed older request still shows the
                // failure toast.
                ToastUtil.showToast(getString(R.string.toast_fail));
            }

            @Override
            public void onResponse(BaseBean<List<GoodsBean>> response) {
                // Drops stale replies: if zone 1 is tapped and then zone 2, and zone 1's reply
                // arrives last, its URL no longer equals curUrl and the list keeps zone 2's goods.
                // Tapping the same tab twice gives equal URLs, so both replies are applied.
                if (!VIP_URL.equals(curUrl)) {
                    return;
                }
                if (response.isStatus()) {
                    // A successful reply with null data leaves the list as it was, without a
                    // toast.
                    if (response.getData() != null) {
                        viplistBeans.clear();
                        viplistBeans.addAll(response.getData());
                        specialZoneAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.toast_fail));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each tab case posts that zone's request and sets the same adapter again; rows change
        // only when the asynchronous reply arrives.
        switch (view.getId()) {
            case R.id.rl_search:
                MoreGoodsActivity.startMe(this, 1);
                break;
            case R.id.iv_trolley:
                if (IxtenixUtil.isLogin()) {
                    TrolleyActivity.startMe(this);
                } else {
                    LoginActivity.startMe(this);
                }
                break;
            case R.id.ll_special_zone6:
                getNewProductData("https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI8598240477&flag=3");
                mlSpecialZone.setAdapter(specialZoneAdapter);
                break;
            case R.id.ll_special_zone0:
                getNewProductData("https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI0937817537&flag=3");
                mlSpecialZone.setAdapter(specialZoneAdapter);
                break;
            case R.id.ll_special_zone1:
                getNewProductData("https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI6839793484&flag=3");
                mlSpecialZone.setAdapter(specialZoneAdapter);
                break;
            case R.id.ll_special_zone2:
                getNewProductData("https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI6568264340&flag=3");
                mlSpecialZone.setAdapter(specialZoneAdapter);
                break;
            case R.id.ll_special_zone3:
                getNewProductData("https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI4318435493&flag=3");
                mlSpecialZone.setAdapter(specialZoneAdapter);
                break;
            case R.id.ll_special_zone4:
                getNewProductData("https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI8098636842&flag=3");
                mlSpecialZone.setAdapter(specialZoneAdapter);
                break;
            case R.id.ll_special_zone5:
                getNewProductData("https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI6053346166&flag=3");
                mlSpecialZone.setAdapter(specialZoneAdapter);
                break;

            default:
                break;
        }
    }
}
