/*
 * Lists the current member's withdrawal records, loaded from the server when the screen opens and
 * again on each swipe to refresh. getData posts the member code and refills records, the list
 * behind recordAdapter. The swipe spinner is stopped whatever the outcome.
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
import com.ixtenix.delicacy.adapter.WithdrawRecordAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.WithdrawRecordBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_title;
    private ListView lv_content;
    private SwipeRefreshLayout spl_refresh;
    private WithdrawRecordAdapter recordAdapter;
    /**
     * Created once in initView and refilled in place by getData; the reference is never swapped.
     */
    private List<WithdrawRecordBean> records; //提现记录

    public static void startMe(Context context) {
        Intent intent = new Intent(context, WithdrawRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_my_project layout, which must hold the tv_back, tv_title, spl_refresh,
        // lv_content and iv_empty ids that initView looks up.
        setContentView(R.layout.activity_my_project);

        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提现记录");
        spl_refresh = (SwipeRefreshLayout) findViewById(R.id.spl_refresh);
        lv_content = (ListView) findViewById(R.id.lv_content);

        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        records = new ArrayList<WithdrawRecordBean>();
        recordAdapter = new WithdrawRecordAdapter(this, records);
        lv_content.setAdapter(recordAdapter);
        lv_content.setDividerHeight(0);
        // iv_empty shows while records is empty, for example after a successful reply with null
        // data.
        lv_content.setEmptyView(findViewById(R.id.iv_empty));
    }

    private void getData() {
        // Reads the member code from MyApplication.myInfo, so a member must be loaded before this
        // screen opens.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode())};

        OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/queryWithdrawInfo", params,
                new OkHttpClientManager.ResultCallback<BaseBean<List<WithdrawRecordBean>>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast("获取提现记录信息失败");
                        // Every path ends the refresh spinner, including the first load from
                        // onCreate, when it was not spinning.
                        spl_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(BaseBean<List<WithdrawRecordBean>> response) {
                        // On success the old rows are cleared first, so a reply with null data
                        // leaves an empty list instead of stale rows. On failure the rows already
                        // shown stay.
                        if (response.isStatus()) {
                            records.clear();
                            if (response.getData() != null) {
                                records.addAll(response.getData());
                            }
                            recordAdapter.notifyDataSetChanged();
                            spl_refresh.setRefreshing(false);
                        } else {
                            ToastUtil.showToast("获取提现记录信息失败");
                            spl_refresh.setRefreshing(false);
                        }
                    }
                });
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_back: //返回
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }
}
