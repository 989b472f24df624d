/*
 * Shows products in a grid from a product-list endpoint, with pull-to-refresh and, when started
 * with type 1, a search box in place of the title. onCreate reads type before initView because
 * initView uses it to choose between title and search bar. getData posts the request, adding a
 * bomName filter when content holds a search term. On success it replaces the contents of newBeans
 * in place and notifies the adapter. A keyboard search stores the trimmed text in content and
 * fetches again, and pull-to-refresh repeats the fetch with the last stored term. Tapping an item
 * opens its detail page for logged-in users and the login screen for others.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.NewGoodsAdapter;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.utils.IxtenixUtil;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MoreGoodsActivity extends BaseActivity implements OnRefreshListener,OnEditorActionListener{

    private static final String MORE_GOODS_URL = "https://203.0.113.1:8088/ixtenix-web/api/biz/productList";
    private GridView gv_new;
    private SwipeRefreshLayout spl_refresh;
    private NewGoodsAdapter newAdapter;
    /**
     * The same list instance is shared with NewGoodsAdapter; it is refreshed with clear and addAll
     * so the adapter keeps seeing it, and assigning a new list here would cut that link.
     */
    private List<GoodsBean> newBeans = new ArrayList<GoodsBean>();
    /**
     * Defaults to 0; only the value 1 changes the layout.
     */
    private int type = 0;
    private TextView tv_title;
    private RelativeLayout rl_search;
    private EditText et_search;
    /**
     * Last submitted search term, null until the first search; it is kept across refreshes so a
     * pull repeats the same filter.
     */
    private String content = null;
    
    public static void startMe(Context context,int type){
        Intent intent = new Intent(context, MoreGoodsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        type = getIntent().getIntExtra("type", 0);
        initView();
        getData();
    }
    private void initView(){
        findViewById(R.id.tv_back).setOnClickListener(this);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("更多商品");
        if(type == 1){
            tv_title.setVisibility(View.GONE);
            rl_search.setVisibility(View.VISIBLE);
        }
        spl_refresh = (SwipeRefreshLayout) findViewById(R.id.spl_refresh);
        gv_new = (GridView) findViewById(R.id.gv_new);
        newAdapter = new NewGoodsAdapter(this, newBeans);
        gv_new.setAdapter(newAdapter);
        gv_new.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id){
                // The tapped GoodsBean's id goes to the detail screen as a string.
                if(IxtenixUtil.isLogin()){
                    GoodsDetailActivity.startMe(MoreGoodsActivity.this, newAdapter.getItem(position).getId() + "");
                }else{
                    LoginActivity.startMe(MoreGoodsActivity.this);
                }
            }
        });
        gv_new.setEmptyView(findViewById(R.id.iv_empty));
        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }
    private void getData(){
        List<Param> paramList = new ArrayList<Param>();
        // An empty term sends no parameters and fetches the unfiltered list; a search for spaces
        // trims to "" and so clears the filter.
        if(!StringUtil.isEmpty(content)){
            paramList.add(new Param("bomName", content));
        }
        // The array has exactly zero or one Param, depending on whether a term was set.
        Param[] params =  paramList.toArray(new Param[paramList.size()]);
        OkHttpClientManager.postAsyn(MORE_GOODS_URL, params, new ResultCallback<BaseBean<List<GoodsBean>>>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("获取我的订单信息失败");
                // The spinner is stopped on every outcome so the refresh indicator never stays on.
                spl_refresh.setRefreshing(false);
            }

            @Override
            public void onResponse(BaseBean<List<GoodsBean>> response) {
                if(response.isStatus()){
                    // Cleared only on a true status, so an error or false status leaves the
                    // previous items on screen; a null data list empties the grid and shows the
                    // empty view.
                    newBeans.clear();
                    if(response.getData() != null){
                        newBeans.addAll(response.getData());
                    }
                    newAdapter.notifyDataSetChanged();
                    spl_refresh.setRefreshing(false);
                }else{
                    ToastUtil.showToast("获取我的订单信息失败");
                    spl_refresh.setRefreshing(false);
                }
            }
        });
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            KeyboardUtil.hideKeyboard(et_search);
            content = et_search.getText().toString().trim();
            getData();
            flag = true;
        }
        return flag;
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
