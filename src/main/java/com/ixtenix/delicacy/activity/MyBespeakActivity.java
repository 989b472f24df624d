/*
 * Shows the member's reservation orders, fetched from the myDOrders endpoint with status 0, in a
 * pull-to-refresh list. onCreate loads them once and each swipe calls getData again. The response
 * replaces the contents of orderList, the same list instance the adapter holds, so
 * notifyDataSetChanged alone redraws it. Tapping an order opens its take-away detail only when its
 * cnt is zero.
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
import com.ixtenix.delicacy.adapter.MyBespeakAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.BespeakBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约Activity
 */
public class MyBespeakActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_title;
    private MyBespeakAdapter myBespeakAdapter;
    /**
     * Shared with myBespeakAdapter, so it is only cleared and refilled, never reassigned; a new
     * list would leave the adapter showing the old one.
     */
    private List<BespeakBean> orderList;
    private SwipeRefreshLayout spl_refresh;
    private ListView lv_content;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, MyBespeakActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project);
        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的预约");
        spl_refresh = (SwipeRefreshLayout) findViewById(R.id.spl_refresh);
        lv_content = (ListView) findViewById(R.id.lv_content);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BespeakBean bespeakBean = myBespeakAdapter.getItem(position);
                // Taps on items with a non-zero cnt are ignored; only cnt 0 orders navigate, using
                // their order code.
                if (bespeakBean.getCnt() == 0) {
                    String orderCode = bespeakBean.getOrderCode();
                    TakeAwayDetailActivity.startMe(MyBespeakActivity.this, orderCode);
                }
            }
        });
        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        orderList = new ArrayList<>();
        myBespeakAdapter = new MyBespeakAdapter(this, orderList);
        lv_content.setAdapter(myBespeakAdapter);
        lv_content.setDividerHeight(0);
        // iv_empty is shown whenever the adapter has no items, including after a successful reply
        // with null data.
        lv_content.setEmptyView(findViewById(R.id.iv_empty));
    }

    private void getData() {
        // status 0 selects the orders listed here; MyConsumeActivity sends the same request with
        // status 3.
        OkHttpClientManager.Param params[] = {new OkHttpClientManager.Param("memberId", MyApplication.instance.memberId + ""), new OkHttpClientManager.Param("status", "0")};
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/example-web/api/member/myDOrders", params, new OkHttpClientManager.ResultCallback<BaseBean<List<BespeakBean>>>() {
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("获取消费记录信息失败");
                spl_refresh.setRefreshing(false);
            }

            public void onResponse(BaseBean<List<BespeakBean>> responseInfo) {
                // The refresh spinner is stopped on every outcome so a failed reload does not
                // leave it spinning; on failure the previously loaded list stays on screen.
                if (responseInfo.isStatus()) {
                    orderList.clear();
                    // Null data counts as an empty result: the list is cleared and the empty view
                    // appears.
                    if (responseInfo.getData() != null) {
                        orderList.addAll(responseInfo.getData());
                    }
                    myBespeakAdapter.notifyDataSetChanged();
                    spl_refresh.setRefreshing(false);
                } else {
                    ToastUtil.showToast("获取消费记录信息失败");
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

    /**
     * A swipe repeats the same request that onCreate made.
     */
    @Override
    public void onRefresh() {
        getData();
    }
}
