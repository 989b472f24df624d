/*
 * Shows the line items of one takeaway order, chosen by the order code passed in the intent. On
 * create, and again on each pull-to-refresh, it posts the code and replaces the list behind the
 * adapter with the reply. The refresh spinner is stopped on every outcome. An empty-state view is
 * shown whenever the list has no rows.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.TakeAwayAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.TakeAwayBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class TakeAwayDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_title;
    private SwipeRefreshLayout spl_refresh;
    private ListView lv_content;
    private List<TakeAwayBean> takeAwayList;
    private TakeAwayAdapter takeAwayAdapter;
    /**
     * Comes from the "orderCode" extra that startMe sets, and is sent as the only request
     * parameter.
     */
    private String orderCode;

    public static void startMe(Context context, String orderCode) {
        Intent intent = new Intent(context, TakeAwayDetailActivity.class);
        intent.putExtra("orderCode", orderCode);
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
        // Read here, and onCreate calls initView before getData, so the request never goes out
        // without the code.
        orderCode = getIntent().getStringExtra("orderCode");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("外卖明细");
        spl_refresh = (SwipeRefreshLayout) findViewById(R.id.spl_refresh);
        lv_content = (ListView) findViewById(R.id.lv_content);
        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        takeAwayList = new ArrayList<>();
        takeAwayAdapter = new TakeAwayAdapter(this, takeAwayList);
        lv_content.setAdapter(takeAwayAdapter);
        lv_content.setDividerHeight(0);
        // Shown in place of the list whenever the adapter has no rows, such as when a successful
        // reply carries no items.
        lv_content.setEmptyView(findViewById(R.id.iv_empty));
    }

    private void getData() {
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("orderCode", orderCode)};
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/myDOrderDetail", params, new OkHttpClientManager.ResultCallback<BaseBean<List<TakeAwayBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The spinner is stopped on errors too, otherwise a pull-to-refresh that fails
                // would keep spinning.
                ToastUtil.showToast("获取外卖明细信息失败");
                spl_refresh.setRefreshing(false);
            }

            @Override
            public void onResponse(BaseBean<List<TakeAwayBean>> response) {
                if (response.isStatus()) {
                    // The list is cleared before the null check, so a successful reply with null
                    // data empties the list and shows the empty view.
                    takeAwayList.clear();
                    if (response.getData() != null) {
                        takeAwayList.addAll(response.getData());
                    }
                    takeAwayAdapter.notifyDataSetChanged();
                    spl_refresh.setRefreshing(false);
                } else {
                    // On a failed status the earlier rows stay on screen.
                    ToastUtil.showToast("获取外卖明细信息失败");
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
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Each pull sends the whole request again and replaces the list, instead of adding to it.
        getData();
    }
}
