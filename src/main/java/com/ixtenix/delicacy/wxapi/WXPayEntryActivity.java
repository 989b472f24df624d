/*
 * Receives WeChat pay results and posts them on EventBus under the tag "pay_weixin": 0 when paid,
 * 1 otherwise. It then finishes itself. The noticed flag records whether a result has been posted.
 * If the activity is destroyed before any pay response arrives, onDestroy posts a failure. When a
 * response has arrived, onDestroy posts nothing more.
 */
package com.ixtenix.delicacy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.base.frame.BaseActivity;
import com.base.frame.utils.ToastUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private boolean noticed;
    private TextView tv_title;
    private TextView tv_result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        noticed=false;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The WeChat SDK reads the launching intent and calls back onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_result = (TextView)findViewById(R.id.tv_result);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a running instance is reused, the new intent replaces the stored one so getIntent
        // stays current. The SDK then parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored: nothing is posted and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            noticed=true;
            if(resp.errCode==0){
                // 0 = paid, 1 = failed or cancelled
                EventBus.getDefault().post(0,"pay_weixin");
            }else{
                // The toast combines the SDK's error text with its code. For example, errCode -2
                // ends the message with ";code=-2".
                ToastUtil.showToast(getString(R.string.pay_result_callback_msg, resp.errStr +";code=" + String.valueOf(resp.errCode)));
                EventBus.getDefault().post(1,"pay_weixin");
            }
            // Finishing leads to onDestroy, where noticed is already true, so no second result is
            // posted.
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed without a pay response: report failure once
        if(!noticed){
            noticed=true;
            EventBus.getDefault().post(1,"pay_weixin");
        }
    }
}
