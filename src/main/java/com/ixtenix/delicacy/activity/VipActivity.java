/*
 * Shows a list of goods in seven tabs, and each tab fetches its own product list from the server.
 * At start the tab views are found by name, tab 0 is marked selected and its list is requested at
 * once. A tap on a tab moves the selected state and starts a new fetch. Fetched goods replace the
 * contents of viplistBeans, which backs the list adapter, and curUrl lets only the latest
 * request's reply through. Tapping an item opens its detail page when logged in, or the login page
 * otherwise.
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
import com.ixtenix.delicacy.adapter.VipAdapter;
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

public class VipActivity extends MyBaseActivity {
    private TitleBarUtil titleBarUtil;
    private MyListView mlVip;
    private ImageView ivTrolley;

    /**
     * One layout and one icon per tab, both sized 7 in init; index i in each array is the same
     * tab, and a disabled pair marks the selected tab.
     */
    private LinearLayout[] ll_vips;
    private ImageView[] iv_vips;

    private List<GoodsBean> viplistBeans = new ArrayList<>();
    private VipAdapter vipAdapter;
    /**
     * Index of the selected tab, set by changeTab; 0 matches the tab selected at start.
     */
    private int curIndex = 0;
    // 最近一次请求的地址，较早请求的回复不再显示
    private String curUrl;

    /**
     * Starts this screen from any Context with no extras.
     */
    public static void startMe(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        context.startActivity(intent);
    }

    private RelativeLayout rlSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        init();
    }

    private void init() {
        //搜索栏
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(this);
        //购物车
        ivTrolley = (ImageView) findViewById(R.id.iv_trolley);
        ivTrolley.setOnClickListener(this);
        //标签栏
        ll_vips = new LinearLayout[7];
        iv_vips = new ImageView[7];


        titleBarUtil = (TitleBarUtil) findViewById(R.id.tb_vip);
        titleBarUtil.setAppTitle(getString(R.string.vip_title));
        //商品列表
        mlVip = (MyListView) findViewById(R.id.ml_vip);
        vipAdapter = new VipAdapter(this, viplistBeans);
        // Loads tab 0's list at start with the same request the ll_vip0 case sends, so the first
        // list matches the tab shown as selected.
        getNewProductData("https://203.0.113.10:8088/ixtenix-web/api/biz/productList?type=CI0937817537&flag=5");
        mlVip.setAdapter(vipAdapter);
        mlVip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //无货的商品返回不可点
                if (viplistBeans.get(i).getSaleTotal() != 0) {
                    if (IxtenixUtil.isLogin()) {
                        GoodsDetailActivity.startMe(VipActivity.this, vipAdapter.getItem(i).getId() + "");
                    } else {
                        LoginActivity.startMe(VipActivity.this);
                    }
                }
            }
        });

        titleBarUtil.setOnLeftButtonClickListener(new TitleBarUtil.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }
        });


        for (int i = 0; i < ll_vips.length; i++) {
            // Resolves the view id from its name string, so tab i must exist in the layout as
            // ll_vip<i> and iv_vip<i>; the casts assume those view types.
            int resId = AppUtils.getIdentifier("ll_vip" + i, "id");
            ll_vips[i] = (LinearLayout) findViewById(resId);
            ll_vips[i].setOnClickListener(this);

            resId = AppUtils.getIdentifier("iv_vip" + i, "id");

            iv_vips[i] = (ImageView) findViewById(resId);
            // Tab 0 starts disabled, the selected state, with no fetch here because init has
            // already requested its list.
            if (i == 0) {
                ll_vips[0].setEnabled(false);
                iv_vips[0].setEnabled(false);
            }
        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Maps the clicked view to its tab index by identity; a view that is not a tab changes
        // nothing.
        for (int i = 0; i < ll_vips.length; i++) {
            if (v == ll_vips[i]) {
                changeTab(i);
                break;
            }
        }
    }

    /**
     * Re-enables all tabs first and then disables the chosen one, so exactly one tab ends up
     * disabled. It changes only the look and curIndex and does not fetch.
     */
    public void changeTab(int index) {
        curIndex = index;
        resetTabs();

        ll_vips[index].setEnabled(false);
        iv_vips[index].setEnabled(false);
    }

    /**
     * 重置tab title
     */
    private void resetTabs() {
        for (int i = 0; i < ll_vips.length; i++) {
            ll_vips[i].setEnabled(true);
            iv_vips[i].setEnabled(true);
        }
    }

    //获取新品商品列表数据
    private void getNewProductData(final String VIP_URL) {
        // Recorded before posting, so a reply for an earlier tab can be told apart once a newer
        // tab has been chosen.
        curUrl = VIP_URL;

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{

        };
        OkHttpClientManager.postAsyn(VIP_URL, params, new OkHttpClientManager.ResultCallback<BaseBean<List<GoodsBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(getString(R.string.toast_fail));
            }

            @Override
            public void onResponse(BaseBean<List<GoodsBean>> response) {
                // Drops stale replies: tap tab 1 and then tab 2 quickly, and if tab 1's reply
                // arrives last its URL no longer equals curUrl, so it is ignored. Two requests for
                // the same URL both pass.
                if (!VIP_URL.equals(curUrl)) {
                    return;
                }
                if (response.isStatus()) {
                    // A successful reply with null data leaves the previous goods on screen;
                    // otherwise the list is replaced in place and the adapter is notified.
                    if (response.getData() != null) {
                        viplistBeans.clear();
                        viplistBeans.addAll(response.getData());
                        vipAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.toast_fail));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Search opens MoreGoodsActivity with 1, the cart needs a login, and each tab id posts its
        // own product list request.
        switch (v.getId()) {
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
            // Each tab case pairs one id with its list request, and the cases are not in tab
            // order, so find a tab by its id when changing its request.
            case R.id.ll_vip6:
                getNewProductData("https://203.0.113.10:8088/ixtenix-web/api/biz/productList?type=CI8598240477&flag=5");
                mlVip.setAdapter(vipAdapter);
                break;
            case R.id.ll_vip0:
                getNewProductData("https://203.0.113.10:8088/ixtenix-web/api/biz/productList?type=CI0937817537&flag=5");
                mlVip.setAdapter(vipAdapter);
                break;
            case R.id.ll_vip1:
                getNewProductData("https://203.0.113.10:8088/ixtenix-web/api/biz/productList?type=CI6839793484&flag=5");
                mlVip.setAdapter(vipAdapter);
                break;

            case R.id.ll_vip2:
                getNewProductData("https://203.0.113.10:8088/ixtenix-web/api/biz/productList?type=CI6568264340&flag=5");
                mlVip.setAdapter(vipAdapter);
                break;
            case R.id.ll_vip3:
                getNewProductData("https://203.0.113.10:8088/ixtenix-web/api/biz/productList?type=CI4318435493&flag=5");
                mlVip.setAdapter(vipAdapter);
                break;
            case R.id.ll_vip4:
                getNewProductData("https://203.0.113.10:8088/ixtenix-web/api/biz/productList?type=CI8098636842&flag=5");
                mlVip.setAdapter(vipAdapter);
                break;
            case R.id.ll_vip5:
                getNewProductData("https://203.0.113.10:8088/ixtenix-web/api/biz/productList?type=CI6053346166&flag=5");
                mlVip.setAdapter(vipAdapter);
                break;
        }

    }
}
