/*
 * Searches either projects or brands, chosen by the integer "type" extra given to startMe: 0 means
 * projects and any other value means brands. init binds the list view to one adapter and one click
 * handler for that mode. Pressing the keyboard's search action sends the trimmed query through
 * getData to the matching POST request. Each successful reply empties the list behind the adapter,
 * refills it with the returned data and notifies the adapter, so results replace rather than
 * append. Tapping a row opens the detail screen for a logged-in user and the login screen
 * otherwise.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.BrandAdapter;
import com.ixtenix.delicacy.adapter.ProjectAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.BrandBean;
import com.ixtenix.delicacy.bean.ProjectBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private EditText et_search;
    private ListView lv_content;
    private ProjectAdapter projectAdapter;
    private List<ProjectBean> projectList;

    private BrandAdapter brandAdapter;
    private List<BrandBean> brandList;
    private int type;

    /**
     * Callers pass 0 for project search and any other value for brand search; init reads the value
     * back.
     */
    public static void startMe(Context context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {
        // A missing extra falls back to 0, so the screen then behaves as project search.
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.tv_back).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);
        lv_content = (ListView) findViewById(R.id.lv_content);
        // The empty view shows whenever the adapter has no rows, including before the first
        // search.
        lv_content.setEmptyView(findViewById(R.id.iv_empty));
        if (type == 0) {
            lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (IxtenixUtil.isLogin()) {
                        GoodsDetailActivity.startMe(SearchActivity.this, "");
                    } else {
                        LoginActivity.startMe(SearchActivity.this);
                    }
                }
            });
            // Only the list and adapter for the current mode are created, so the other pair stays
            // null; every later access is gated by the same type check.
            projectList = new ArrayList<ProjectBean>();
            projectAdapter = new ProjectAdapter(this, projectList);
            lv_content.setAdapter(projectAdapter);
        } else {
            lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (IxtenixUtil.isLogin()) {
                        // Looks up the tapped row by its position and passes that row's brand code
                        // to the detail screen.
                        BrandBean brandBean = brandAdapter.getItem(position);
                        String brandCode = brandBean.getBrandCode();
                        BrandDetailActivity.startMe(SearchActivity.this, brandCode);
                    } else {
                        LoginActivity.startMe(SearchActivity.this);
                    }
                }
            });
            brandList = new ArrayList<BrandBean>();
            brandAdapter = new BrandAdapter(this, brandList);
            lv_content.setAdapter(brandAdapter);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The keyboard is hidden on every click handled here, before the id is checked.
        KeyboardUtil.hideKeyboard(et_search);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtil.hideKeyboard(et_search);
            // Whitespace is trimmed, so a query of only spaces counts as empty.
            String content = et_search.getText().toString().trim();
            getData(content);
            handled = true;
        }
        return handled;
    }

    private void getData(String content) {
        if (type == 0) {
            getProjectData(content);
        } else {
            getBrandData(content);
        }
    }

    private void getProjectData(String content) {
        List<OkHttpClientManager.Param> paramList = new ArrayList<OkHttpClientManager.Param>();
        // projectDate is always sent as "0", while name is added only for a non-empty query, so an
        // empty search sends projectDate alone.
        paramList.add(new OkHttpClientManager.Param("projectDate", "0"));
        if (!StringUtil.isEmpty(content)) {
            paramList.add(new OkHttpClientManager.Param("name", content));
        }
        // Converts the variable-length list to the array that postAsyn takes; with no name this is
        // a one-element array.
        OkHttpClientManager.Param[] params = paramList.toArray(new OkHttpClientManager.Param[paramList.size()]);
        OkHttpClientManager.postAsyn("https://203.0.113.10:8088/example-web/api/project/projectList", params,
                new OkHttpClientManager.ResultCallback<BaseBean<List<ProjectBean>>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast("获取数据失败，请重试");
                    }

                    @Override
                    public void onResponse(BaseBean<List<ProjectBean>> response) {
                        // A false status leaves the current rows untouched and only shows the
                        // failure toast; a true status with null data clears the list, which
                        // brings up the empty view.
                        if (response.isStatus()) {
                            projectList.clear();
                            if (response.getData() != null) {
                                projectList.addAll(response.getData());
                            }
                            projectAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast("获取数据失败，请重试");
                        }
                    }
                });
    }

    private void getBrandData(String content) {
        List<OkHttpClientManager.Param> paramList = new ArrayList<OkHttpClientManager.Param>();
        // With an empty query no parameter is added, so an empty array is posted.
        if (!StringUtil.isEmpty(content)) {
            paramList.add(new OkHttpClientManager.Param("brandName", content));
        }
        OkHttpClientManager.Param[] params = paramList.toArray(new OkHttpClientManager.Param[paramList.size()]);
        OkHttpClientManager.postAsyn("https://203.0.113.10:8088/example-web/api/brand/brandList", params,
                new OkHttpClientManager.ResultCallback<BaseBean<List<BrandBean>>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast("获取数据失败，请重试");
                    }

                    @Override
                    public void onResponse(BaseBean<List<BrandBean>> response) {
                        // Handled the same way as the project reply: success replaces the rows,
                        // and failure keeps them.
                        if (response.isStatus()) {
                            brandList.clear();
                            if (response.getData() != null) {
                                brandList.addAll(response.getData());
                            }
                            brandAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast("获取数据失败，请重试");
                        }
                    }
                });
    }
}
