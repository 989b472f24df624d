package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.AccountBean;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;

/**
 * Shows the logged-in member's account figures and links to recharge, withdraw and recharge-record
 * screens. onCreate runs initView, which wires the click views, and then getData, which posts the
 * member id and code. A successful non-null response is passed to initData, which formats the
 * amounts into the labels. onActivityResult fetches again when a child screen returns
 * RECHARGE_SUCC, so balances update after a recharge.
 */
public class MyIxtenixActivity extends BaseActivity {

    private TextView tv_useAmt;
    private TextView tv_reRechargeAmt;
    private TextView tv_withDrawAmt;
    private TextView tv_recommCnt;
    private TextView tv_recommAmt;
    private TextView tv_recharge;
    private TextView tv_withdraw;
    private TextView tv_title;
    private TextView tv_right;
    
    public static void startMe(Context context){
        Intent intent = new Intent(context, MyIxtenixActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ixtenix);
        initView();
        getData();
    }
    private void initView(){
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的阿米豆豆");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("充值记录");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        tv_useAmt = (TextView) findViewById(R.id.tv_useAmt);
        tv_reRechargeAmt = (TextView) findViewById(R.id.tv_reRechargeAmt);
        tv_withDrawAmt = (TextView) findViewById(R.id.tv_withDrawAmt);
        tv_recommCnt = (TextView) findViewById(R.id.tv_recommCnt);
        tv_recommAmt = (TextView) findViewById(R.id.tv_recommAmt);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);
    }
    
    private void getData(){
        // memberId comes from the application instance and mbrCode from MyApplication.myInfo;
        // myInfo must be non-null before this screen opens, or getMbrCode throws
        // NullPointerException.
        Param[] params = new Param[]{new Param("memberId", MyApplication.instance.memberId + ""),
                new Param("mbrCode", MyApplication.myInfo.getMbrCode())
            };
        OkHttpClientManager.postAsyn("https://203.0.113.1:8088/ixtenix-web/api/member/myAccount", params, new ResultCallback<BaseBean<AccountBean>>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("获取账户信息失败");
            }

            @Override
            public void onResponse(BaseBean<AccountBean> response) {
                // A false status and null data both produce the same toast, and the labels keep
                // their layout text.
                if(response.isStatus()){
                    AccountBean bean = response.getData();
                    if(bean != null){
                        initData(bean);
                    }else{
                        ToastUtil.showToast("获取账户信息失败");
                    }
                }else{
                    ToastUtil.showToast("获取账户信息失败");
                }
            }
        });
    }
    /**
     * Amounts go through FormatUtil.amiFormat; the count and the referral amount get unit
     * characters appended.
     */
    private void initData(AccountBean bean){
        tv_useAmt.setText(FormatUtil.amiFormat(bean.getUseAmt()));
        tv_reRechargeAmt.setText(FormatUtil.amiFormat(bean.getReRechargeAmt()));
        tv_withDrawAmt.setText(FormatUtil.amiFormat(bean.getWithDrawAmt()));
        tv_recommCnt.setText(bean.getRecommCnt() + "人");
        tv_recommAmt.setText(FormatUtil.amiFormat(bean.getRecommAmt()) + "元");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        case R.id.tv_recharge:
            RechargeActivity.startMe(this);
            break;
        case R.id.tv_withdraw:
            WithdrawActivity.startMe(this);
            break;
        // The title bar's right view, labelled in initView, opens the recharge history.
        case R.id.tv_right:
            RechargeRecordActivity.startMe(this);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code equal to RECHARGE_SUCC triggers a refetch whatever the request code, and
        // the labels change once the new response arrives.
        if(resultCode == AppConfig.RECHARGE_SUCC){
            getData();
        }
    }

}
