/*
 * Shows the member's consumption records, fetched from the myDOrders endpoint with status 3, in a
 * pull-to-refresh list. getData runs in onCreate and again on each swipe. It replaces the contents
 * of consumeList, which the adapter holds as the same instance, so only notifyDataSetChanged is
 * needed. Tapping a row opens that brand's detail page, and share clicks are handled in
 * widgetClick.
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
import com.ixtenix.delicacy.adapter.ConsumeAdapter;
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
 * 我的消费记录Activity
 */
public class MyConsumeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_title;
    /**
     * The same list instance the ConsumeAdapter reads; only clear and addAll are applied to it,
     * which keeps the adapter in sync.
     */
    private List<BespeakBean> consumeList;
    private SwipeRefreshLayout spl_refresh;
    private ListView lv_content;
    private ConsumeAdapter consumeAdapter;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, MyConsumeActivity.class);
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
        tv_title.setText("我的消费记录");
        spl_refresh = (SwipeRefreshLayout) findViewById(R.id.spl_refresh);
        lv_content = (ListView) findViewById(R.id.lv_content);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the reservation list, every row reacts to a tap here; the clicked
                // record's brand code decides which brand page opens.
                String brandCode = consumeAdapter.getItem(position).getBrandCode();
                BrandDetailActivity.startMe(MyConsumeActivity.this, brandCode);
            }
        });
        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        consumeList = new ArrayList<>();
        // The activity itself is handed to the adapter, and widgetClick's tv_share case expects
        // clicks from a view whose tag carries a BespeakBean.
        consumeAdapter = new ConsumeAdapter(this, consumeList, this);
        lv_content.setAdapter(consumeAdapter);
        lv_content.setDividerHeight(0);
        lv_content.setEmptyView(findViewById(R.id.iv_empty));
    }

    private void getData() {
        // status 3 separates these records from the status 0 orders shown in MyBespeakActivity.
        OkHttpClientManager.Param params[] = {new OkHttpClientManager.Param("memberId", MyApplication.instance.memberId + ""), new OkHttpClientManager.Param("status", "3")};
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/example-web/api/member/myDOrders", params, new OkHttpClientManager.ResultCallback<BaseBean<List<BespeakBean>>>() {
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("获取消费记录信息失败");
                spl_refresh.setRefreshing(false);
            }

            public void onResponse(BaseBean<List<BespeakBean>> responseInfo) {
                // The spinner is cleared on every outcome, and a failed reply keeps the previously
                // loaded records visible.
                if (responseInfo.isStatus()) {
                    consumeList.clear();
                    if (responseInfo.getData() != null) {
                        consumeList.addAll(responseInfo.getData());
                    }
                    consumeAdapter.notifyDataSetChanged();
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
            case R.id.tv_share:
                // The cast relies on the clicked view's tag having been set to the record being
                // shared; a tag of any other type would throw ClassCastException.
                BespeakBean bespeakBean = (BespeakBean) v.getTag();
                ShareOrderActivity.startMe(this, bespeakBean);
                break;
        }
    }

    /**
     * A swipe repeats the initial request.
     */
    @Override
    public void onRefresh() {
        getData();
    }
}
