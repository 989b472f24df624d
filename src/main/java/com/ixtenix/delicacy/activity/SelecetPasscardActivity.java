/*
 * Lists the member's bank cards and returns the one the user taps to the calling activity. startMe
 * launches the screen for a result. initView sets up the header, the pull-to-refresh layout and
 * the list, then loads cards with getMyPasscard, which also runs on pull-down and when a child
 * returns ADD_CARD_SUCC. Each successful load replaces the list contents, and every reply path
 * turns the refresh spinner off. Tapping a card puts it in the intent under "bank" and finishes
 * with result code SELECT_CARD_SUCC.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.PasscardAdapter;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.BankBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡
 */
public class SelecetPasscardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_title;
    private TextView tv_right;
    private SwipeRefreshLayout spl_refresh;
    private ListView lv_passcard;
    private PasscardAdapter passcardAdapter;
    private List<BankBean> banks;

    /**
     * Uses request code 0, so the caller receives the chosen card in its onActivityResult.
     */
    public static void startMe(Activity activity) {
        Intent intent = new Intent(activity, SelecetPasscardActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecet_passcard);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择银行卡");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("添加银行卡");
        // Removes any drawables from the right header text so only the add-card label shows.
        tv_right.setCompoundDrawables(null, null, null, null);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        spl_refresh = (SwipeRefreshLayout) findViewById(R.id.spl_refresh);
        spl_refresh.setOnRefreshListener(this);
        spl_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The spinner is switched on before the first load, since getMyPasscard itself never turns
        // it on.
        spl_refresh.setRefreshing(true);
        lv_passcard = (ListView) findViewById(R.id.lv_passcard);
        lv_passcard.setEmptyView(findViewById(R.id.tv_empty));
        banks = new ArrayList<BankBean>();
        // The adapter receives this activity as a listener and the SELECT use type, and gets the
        // banks list that getMyPasscard refills.
        passcardAdapter = new PasscardAdapter(this, banks, this, PasscardAdapter.USETPYE.SELECT);
        lv_passcard.setAdapter(passcardAdapter);
        lv_passcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankBean bank = passcardAdapter.getItem(position);
                // A null item is ignored, and the screen stays open.
                if (bank != null) {
                    // Reuses the intent that started this screen as the result intent, adding the
                    // selected card under the key "bank".
                    Intent intent = getIntent();
                    intent.putExtra("bank", bank);
                    setResult(AppConfig.SELECT_CARD_SUCC, intent);
                    finish();
                }
            }
        });
        getMyPasscard();
    }

    private void getMyPasscard() {
        // MyApplication.myInfo must already be set when this runs, because its member code is read
        // directly.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode())};
        OkHttpClientManager.postAsyn("https://203.0.113.10:8088/example-web/api/member/queryBankCard", params,
                new OkHttpClientManager.ResultCallback<BaseBean<List<BankBean>>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        spl_refresh.setRefreshing(false);
                        ToastUtil.showToast("查询银行卡失败，请下拉刷新重试");
                    }

                    @Override
                    public void onResponse(BaseBean<List<BankBean>> response) {
                        // Only a true status replaces the cards, and null data leaves an empty
                        // list that shows the empty view; a false status keeps the old rows.
                        if (response.isStatus()) {
                            banks.clear();
                            if (response.getData() != null) {
                                banks.addAll(response.getData());
                            }
                            spl_refresh.setRefreshing(false);
                            passcardAdapter.notifyDataSetChanged();
                        } else {
                            spl_refresh.setRefreshing(false);
                            ToastUtil.showToast("查询银行卡失败，请下拉刷新重试");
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
            case R.id.tv_right:
                AddPasscardActivity.startMe(this);
                break;
        }
    }

    @Override
    public void onRefresh() {
        getMyPasscard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 添加银行卡成功后刷新列表
        if (resultCode == AppConfig.ADD_CARD_SUCC) {
            getMyPasscard();
        }
    }
}
