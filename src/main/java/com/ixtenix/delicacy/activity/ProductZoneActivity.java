/*
 * Shows the product list for one of seven zones, chosen first by an index passed in the intent and
 * then by tapping a row of tabs. Each zone maps to a fixed list URL. getNewProductData posts to
 * that URL and, when the reply to the newest request arrives, replaces the contents of
 * viplistBeans, the list shared with VipAdapter. Tapping an item with a non-zero sale total opens
 * its detail page for a logged-in user and the login screen otherwise. Tab views are looked up by
 * generated resource names, and a disabled tab marks the selected zone.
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
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.TitleBarUtil;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.MyListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ProductZoneActivity extends BaseActivity {
    private LinearLayout[] ll_products;
    private ImageView[] iv_products;
    private MyListView mlProduct;
    private VipAdapter vipAdapter;
    private RelativeLayout rlSearch;
    private ImageView ivTrolley;
    private TitleBarUtil titleBarUtil;
    //用于存放GoodsBean 集合
    private List<GoodsBean> viplistBeans = new ArrayList<>();
    // 用于接收跳转的数据
    private String productSelect;
    private int curIndex = 0;
    // 最近一次请求的地址，较早请求的回复不再显示
    private String curUrl;
    /**
     * Seven list endpoints that differ only in the type parameter. Zone index 0 to 6 selects them
     * in the order declared here, both in init and in onClick.
     */
    private static final String VIP_NEW_URL = "https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI0937817537";
    private static final String VIP_BABY_URL = "https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI6839793484";
    private static final String VIP_CHILD_URL = "https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI6568264340";
    private static final String VIP_ADULT_URL = "https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI4318435493";
    private static final String VIP_OLD_URL = "https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI8098636842";
    private static final String VIP_GIFT_URL = "https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI6053346166";
    private static final String VIP_NUTRITION_URL = "https://203.0.113.1:8088/ixtenix-web/api/biz/productList?type=CI8598240477";


    /**
     * productIndex must be one of "0" to "6" as a string. init switches on it directly, so it must
     * not be null. Any other value loads no list and leaves every tab enabled.
     */
    public static void startMe(Context context, String productIndex) {
        Intent intent = new Intent(context, ProductZoneActivity.class);
        intent.putExtra("productSelect", productIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_zone);
        init();
    }

    /**
     * The adapter is created over viplistBeans before the first request starts, so a reply always
     * has an adapter to notify, even though it is attached to the list view only after the switch.
     */
    private void init() {
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(this);
        ivTrolley = (ImageView) findViewById(R.id.iv_trolley);
        ivTrolley.setOnClickListener(this);
        ll_products = new LinearLayout[7];
        iv_products = new ImageView[7];
        titleBarUtil = (TitleBarUtil)findViewById(R.id.tb_product_zone);
        titleBarUtil.setAppTitle(getString(R.string.product_zone_title));
        mlProduct = (MyListView) findViewById(R.id.ml_product);
        vipAdapter = new VipAdapter(this, viplistBeans);
        //获取点击对应的图片位置
        productSelect = getIntent().getStringExtra("productSelect");
         // Starts the first load from the intent's index; for example, "3" posts to VIP_ADULT_URL.
         switch (productSelect){
             case "0":
                 getNewProductData(VIP_NEW_URL);
                 break;
             case "1":
                 getNewProductData(VIP_BABY_URL);
                 break;
             case "2":
                 getNewProductData(VIP_CHILD_URL);
                 break;
             case "3":
                 getNewProductData(VIP_ADULT_URL);
                 break;
             case "4":
                 getNewProductData(VIP_OLD_URL);
                 break;
             case "5":
                 getNewProductData(VIP_GIFT_URL);
                 break;
             case "6":
                 getNewProductData(VIP_NUTRITION_URL);
                 break;
         }
        mlProduct.setAdapter(vipAdapter);
        mlProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items whose sale total is 0 ignore taps entirely, whether or not the user is
                // logged in.
                if (viplistBeans.get(position).getSaleTotal() != 0) {
                    // 用户登录的情况下进入商品详情
                    if (IxtenixUtil.isLogin()) {
                        GoodsDetailActivity.startMe(ProductZoneActivity.this, vipAdapter.getItem(position).getId() + "");
                    }
                    // 无用户信息的情况下跳转到登录页面
                    else
                        LoginActivity.startMe(ProductZoneActivity.this);
                }
            }
        });
        titleBarUtil.setOnLeftButtonClickListener(new TitleBarUtil.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // 为 tabs 赋值
        int resId;
        // Finds ll_product_zoneN and iv_product_zoneN for N from 0 to 6 and routes their clicks to
        // this activity. The initial-tab marking runs during the i == 0 pass, before later entries
        // are filled in. For indices 1 to 6 it therefore looks up that tab itself, and later
        // passes of the loop find the same views again.
        for (int i = 0; i < ll_products.length; i++) {
            resId = AppUtils.getIdentifier("ll_product_zone" + i, "id");
            ll_products[i] = (LinearLayout) findViewById(resId);
            ll_products[i].setOnClickListener(this);
            resId = AppUtils.getIdentifier("iv_product_zone" + i, "id");
            iv_products[i] = (ImageView) findViewById(resId);
            // Disables the tab that matches productSelect, the same enabled-state marking
            // changeTab uses. For example, "4" disables ll_product_zone4 and iv_product_zone4.
            if (i == 0) {
              switch (productSelect){
                case "0":
                    ll_products[0].setEnabled(false);
                    iv_products[0].setEnabled(false);
                    break;
                  case "1":
                      resId = AppUtils.getIdentifier("ll_product_zone1", "id");
                      ll_products[1] = (LinearLayout) findViewById(resId);
                      ll_products[1].setOnClickListener(this);
                      resId = AppUtils.getIdentifier("iv_product_zone1", "id");
                      iv_products[1] = (ImageView) findViewById(resId);
                      ll_products[1].setEnabled(false);
                      iv_products[1].setEnabled(false);
                      break;
                  case "2":
                      resId = AppUtils.getIdentifier("ll_product_zone2", "id");
                      ll_products[2] = (LinearLayout) findViewById(resId);
                      ll_products[2].setOnClickListener(this);
                      resId = AppUtils.getIdentifier("iv_product_zone2", "id");
                      iv_products[2] = (ImageView) findViewById(resId);
                      ll_products[2].setEnabled(false);
                      iv_products[2].setEnabled(false);
                      break;
                  case "3":
                      resId = AppUtils.getIdentifier("ll_product_zone3", "id");
                      ll_products[3] = (LinearLayout) findViewById(resId);
                      ll_products[3].setOnClickListener(this);
                      resId = AppUtils.getIdentifier("iv_product_zone3", "id");
                      iv_products[3] = (ImageView) findViewById(resId);
                      ll_products[3].setEnabled(false);
                      iv_products[3].setEnabled(false);
                      break;
                  case "4":
                      resId = AppUtils.getIdentifier("ll_product_zone4", "id");
                      ll_products[4] = (LinearLayout) findViewById(resId);
                      ll_products[4].setOnClickListener(this);
                      resId = AppUtils.getIdentifier("iv_product_zone4", "id");
                      iv_products[4] = (ImageView) findViewById(resId);
                      ll_products[4].setEnabled(false);
                      iv_products[4].setEnabled(false);
                      break;
                  case "5":
                      resId = AppUtils.getIdentifier("ll_product_zone5", "id");
                      ll_products[5] = (LinearLayout) findViewById(resId);
                      ll_products[5].setOnClickListener(this);
                      resId = AppUtils.getIdentifier("iv_product_zone5", "id");
                      iv_products[5] = (ImageView) findViewById(resId);
                      ll_products[5].setEnabled(false);
                      iv_products[5].setEnabled(false);
                      break;
                  case "6":
                      resId = AppUtils.getIdentifier("ll_product_zone6", "id");
                      ll_products[6] = (LinearLayout) findViewById(resId);
                      ll_products[6].setOnClickListener(this);
                      resId = AppUtils.getIdentifier("iv_product_zone6", "id");
                      iv_products[6] = (ImageView) findViewById(resId);
                      ll_products[6].setEnabled(false);
                      iv_products[6].setEnabled(false);
                      break;
              }
            }
        }
    }

    /**
     * Matches the clicked view by identity against the seven tabs and moves the selection marking
     * to it. Loading that zone's list happens in onClick for the same views.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        for (int i = 0; i < ll_products.length; i++) {
            if (v == ll_products[i]) {
                changeTab(i);
                break;
            }
        }
    }

    /**
     * 改变tabs的位置
     *
     * @param index tabs坐标
     */
    public void changeTab(int index) {
        // resetTabs runs first and enables all seven tabs; disabling the chosen pair afterwards
        // leaves exactly one tab marked.
        curIndex = index;
        resetTabs();
        ll_products[index].setEnabled(false);
        iv_products[index].setEnabled(false);
    }

    private void resetTabs() {
        for (int i = 0; i < ll_products.length; i++) {
            ll_products[i].setEnabled(true);
            iv_products[i].setEnabled(true);
        }
    }

    /**
     * Posts with an empty parameter array; only the URL's query picks the zone.
     */
    private void getNewProductData(final String VIP_URL) {
        // Recorded before the request so each reply can tell whether it is still the latest. For
        // example, tapping zone 1 and then zone 2 sets curUrl to VIP_CHILD_URL. If the
        // VIP_BABY_URL reply arrives afterwards, its equals check fails and it is dropped, so the
        // list never shows an older zone.
        curUrl = VIP_URL;
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
        };
        OkHttpClientManager.postAsyn(VIP_URL, params,
                new OkHttpClientManager.ResultCallback<BaseBean<List<GoodsBean>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors show a toast for any request, without the curUrl check, and leave
                        // the current list as it was.
                        ToastUtil.showToast(getString(R.string.toast_fail));
                    }

                    @Override
                    public void onResponse(BaseBean<List<GoodsBean>> response) {
                        if (!VIP_URL.equals(curUrl))
                            return;
                        if (response.isStatus()) {
                            // A successful reply with null data keeps the previous zone's items on
                            // screen.
                            if (response.getData() == null)
                                return;
                            //清除原有数据
                            viplistBeans.clear();
                            //添加新数据
                            viplistBeans.addAll(response.getData());
                            vipAdapter.notifyDataSetChanged();
                        } else
                            ToastUtil.showToast(getString(R.string.toast_fail));
                    }
                });
    }

    /**
     * Search opens MoreGoodsActivity with 1. The trolley needs a logged-in user and opens the
     * login screen otherwise.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_search:
                MoreGoodsActivity.startMe(this, 1);
                break;
            case R.id.iv_trolley:
                if (IxtenixUtil.isLogin())
                    TrolleyActivity.startMe(this);
                else
                    LoginActivity.startMe(this);
                break;
            // Each zone tab reloads its URL and reattaches the same adapter. The list is refilled
            // only when the reply arrives, so the old items stay visible until then.
            case R.id.ll_product_zone6:
                getNewProductData(VIP_NUTRITION_URL);
                mlProduct.setAdapter(vipAdapter);
                break;
            case R.id.ll_product_zone0:
                getNewProductData(VIP_NEW_URL);
                mlProduct.setAdapter(vipAdapter);
                break;
            case R.id.ll_product_zone1:
                getNewProductData(VIP_BABY_URL);
                mlProduct.setAdapter(vipAdapter);
                break;
            case R.id.ll_product_zone2:
                getNewProductData(VIP_CHILD_URL);
                mlProduct.setAdapter(vipAdapter);
                break;
            case R.id.ll_product_zone3:
                getNewProductData(VIP_ADULT_URL);
                mlProduct.setAdapter(vipAdapter);
                break;
            case R.id.ll_product_zone4:
                getNewProductData(VIP_OLD_URL);
                mlProduct.setAdapter(vipAdapter);
                break;
            case R.id.ll_product_zone5:
                getNewProductData(VIP_GIFT_URL);
                mlProduct.setAdapter(vipAdapter);
                break;
        }
    }

}
