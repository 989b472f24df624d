/*
 * Lists the brands followed by the member id held in MyApplication, fetched by POST on create and
 * again on each pull-to-refresh. The adapter wraps brandList itself, so the response handler and
 * onActivityResult edit that list and then call notifyDataSetChanged. Tapping a row opens that
 * brand's detail screen; when a result comes back with AppConfig.BRAND_REFRESH and a brand code,
 * that brand is dropped locally without a new request.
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
import com.ixtenix.delicacy.adapter.BrandAdapter;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.BrandBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的品牌商
 */
public class MyBrandActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_title;
    private SwipeRefreshLayout spl_refresh;
    private ListView lv_content;
    private BrandAdapter brandAdapter;
    private List<BrandBean> brandList;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, MyBrandActivity.class);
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
        tv_title.setText(R.string.my_focus_brand_store);
        spl_refresh = (SwipeRefreshLayout) findViewById(R.id.spl_refresh);
        lv_content = (ListView) findViewById(R.id.lv_content);
        // Passes the tapped row's brand code to the detail screen.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 在详情页里可取消关注，返回时带回结果
                BrandDetailActivity.startMe(MyBrandActivity.this, brandAdapter.getItem(position).getBrandCode());
            }
        });
        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // One list instance for the life of the screen; its contents are replaced, not the list,
        // which keeps the adapter in step.
        brandList = new ArrayList<>();
        brandAdapter = new BrandAdapter(this, brandList);
        lv_content.setAdapter(brandAdapter);
        // ListView shows this while the adapter is empty, e.g. before the first response or when
        // no brands are followed.
        lv_content.setEmptyView(findViewById(R.id.iv_empty));
    }

    private void getData() {
        // memberId is sent in its string form.
        OkHttpClientManager.Param params[] = {new OkHttpClientManager.Param("memberId", MyApplication.instance.memberId + "")};
        OkHttpClientManager.postAsyn(AppConfig.MY_BRAND_URL, params, new OkHttpClientManager.ResultCallback<BaseBean<List<BrandBean>>>() {
            // An error keeps the list as it was; both callbacks stop the spinner, so a
            // pull-to-refresh always ends.
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("获取关注的品牌失败");
                spl_refresh.setRefreshing(false);
            }

            public void onResponse(BaseBean<List<BrandBean>> response) {
                if (response.isStatus()) {
                    // Clears before filling, so a refresh replaces rather than appends; null data
                    // leaves the list empty.
                    brandList.clear();
                    if (response.getData() != null) {
                        brandList.addAll(response.getData());
                    }
                    brandAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast("获取关注的品牌失败");
                }
                spl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情页取消了关注（AppConfig.BRAND_REFRESH），从列表中移除该品牌
        if (resultCode == AppConfig.BRAND_REFRESH && data != null) {
            // A missing extra gives null, which matches no brand, so nothing is removed.
            String brandCode = data.getStringExtra("brandCode");
            for (int i = 0; i < brandList.size(); i++) {
                if (brandList.get(i).getBrandCode().equals(brandCode)) {
                    // Removes only the first match and stops, so the loop never steps past the
                    // index shifted by the removal.
                    brandList.remove(i);
                    break;
                }
            }
            brandAdapter.notifyDataSetChanged();
        }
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
        // Re-runs the same request; its callbacks stop the spinner.
        getData();
    }
}
