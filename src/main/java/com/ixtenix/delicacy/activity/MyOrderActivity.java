/*
 * Shows the signed-in member's goods orders in a pull-to-refresh list, and opens the payment
 * screen for a tapped order. getData fetches the list with an asynchronous POST that carries the
 * member code and id from the application-wide member info. It runs on every onResume and on each
 * swipe refresh, so the list reloads whenever the screen comes back to the foreground. The adapter
 * is bound to orderList, so the response handler changes that list in place and then notifies the
 * adapter instead of building a new one.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.MyOrderAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.GoodsOrderBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Endpoint for the order list, which getData posts to with the two member parameters.
     */
    private static final String MY_ORDERS_URL = "https://203.0.113.10:8088/ixtenix-web/api/biz/myOrderList";
    private SwipeRefreshLayout spl_refresh;
    private ListView lv_content;
    private TextView tv_title;
    private MyOrderAdapter myOrderAdapter;
    private List<GoodsOrderBean> orderList;

    /**
     * Starts the screen with no extras, because everything it shows comes from the server and the
     * global member info.
     */
    public static void startMe(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project);

        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的订单");

        spl_refresh = (SwipeRefreshLayout) findViewById(R.id.spl_refresh);
        lv_content = (ListView) findViewById(R.id.lv_content);

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem may give null, so only a non-null bean opens PayGoodsActivity, and null
                // is passed as its third argument.
                GoodsOrderBean bean = myOrderAdapter.getItem(position);
                if (bean != null) {
                    PayGoodsActivity.startMe(MyOrderActivity.this, bean, null);
                }
            }
        });
        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The list must exist before the adapter and must never be reassigned, because the adapter
        // holds this instance and getData refreshes it through clear and addAll.
        orderList = new ArrayList<GoodsOrderBean>();
        myOrderAdapter = new MyOrderAdapter(this, orderList);
        lv_content.setAdapter(myOrderAdapter);
        lv_content.setDividerHeight(0);
        // The empty view shows while the adapter has zero items, which includes the time before
        // the first response arrives.
        lv_content.setEmptyView(findViewById(R.id.iv_empty));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate means the list is fetched again each time the
        // screen returns, for example after coming back from the payment screen.
        getData();
    }

    private void getData() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
        params[0] = new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode());
        // The numeric id is sent as a string by concatenation, so an id of 42 is sent as "42".
        params[1] = new OkHttpClientManager.Param("memberId", MyApplication.myInfo.getId() + "");

        OkHttpClientManager.postAsyn(MY_ORDERS_URL, params, new OkHttpClientManager.ResultCallback<BaseBean<List<GoodsOrderBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("获取我的订单信息失败");
                spl_refresh.setRefreshing(false);
            }

            @Override
            public void onResponse(BaseBean<List<GoodsOrderBean>> response) {
                // Only a successful status clears the list, so a failure keeps the previous
                // orders, while a success with null data leaves the list empty.
                if (response.isStatus()) {
                    orderList.clear();
                    if (response.getData() != null) {
                        orderList.addAll(response.getData());
                    }

                    myOrderAdapter.notifyDataSetChanged();
                    // Every outcome, including onError, stops the refresh spinner, so a failed
                    // swipe does not leave it spinning.
                    spl_refresh.setRefreshing(false);
                } else {
                    ToastUtil.showToast("获取我的订单信息失败");
                    spl_refresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

}
