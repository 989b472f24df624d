/*
 * Lets the user pay an existing order with one of three methods, chosen on a row of tabs, and
 * closes the screen on success. pay() sends the order number and a method code to the server
 * through send() with message id 196616. The reply's content is JSON that goes to the Alipay SDK
 * or the WeChat SDK, or is itself the result for the third method. The isPay flag links every
 * step: it is set when a payment starts, blocks all clicks and tab changes while set, and is
 * cleared only by payFail or paySucc. WeChat results come later as an EventBus message, so the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyBaseActivity;
import com.ixtenix.delicacy.bean.AliPayResultBean;
import com.ixtenix.delicacy.bean.NWXPayBean;
import com.ixtenix.delicacy.bean.WXPayBean;
import com.ixtenix.delicacy.tcp.CallBack;
import com.ixtenix.delicacy.utils.AppUtils;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.utils.WXUtils;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PayYueActivity extends MyBaseActivity {
    /**
     * One WeChat API handle, reused by payByWx, which registers the app id on it before each
     * request it sends.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    private TextView tv_title;
    private TextView tv_money;
    private TextView tv_pay;
    /**
     * ll_pays and v_pays are parallel arrays of three: index i holds a tab and its marker view,
     * and a disabled pair marks the chosen method.
     */
    private LinearLayout[] ll_pays;
    private View[] v_pays;
    // 是否正在去支付中的标识符
    private boolean isPay = false;

    private String orderNo;
    private int money;
    // 支付类型 0 支付宝 1 微信 4 MD币
    private int payType = 0;

    /**
     * Both extras are read back in init, where money defaults to 0 if it is absent.
     */
    public static void startMe(Context context, String orderNo, int money) {
        Intent intent = new Intent(context, PayYueActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_yue);
        init();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With an empty order number it shows a toast and returns before any view is looked up or
     * given a listener. Tabs are found by the generated names ll_pay0 to ll_pay2 and v_pay0 to
     * v_pay2, so the layout must define all three of each. Tab 0 starts disabled to match the
     * default payType of 0.
     */
    private void init() {
        orderNo = getIntent().getStringExtra("orderNo");
        money = getIntent().getIntExtra("money", 0);
        if (StringUtil.isEmpty(orderNo)) {
            ToastUtil.showToast("数据异常");
            return;
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("支付详情");
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText(FormatUtil.yueMon(money) + "元");
        ll_pays = new LinearLayout[3];
        v_pays = new View[3];
        int resId;
        for (int i = 0; i < ll_pays.length; i++) {
            resId = AppUtils.getIdentifier("ll_pay" + i, "id");
            ll_pays[i] = (LinearLayout) findViewById(resId);
            ll_pays[i].setOnClickListener(this);
            resId = AppUtils.getIdentifier("v_pay" + i, "id");
            v_pays[i] = findViewById(resId);
            if (i == 0) {
                ll_pays[0].setEnabled(false);
                v_pays[0].setEnabled(false);
            }
        }
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
    }

    /**
     * While isPay is true every click is dropped, including back, so the screen cannot be left and
     * the method cannot change during a payment. A tab click is matched by identity against
     * ll_pays before the id switch runs.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (isPay)
            return;
        for (int i = 0; i < ll_pays.length; i++) {
            if (v == ll_pays[i]) {
                changeType(i);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_pay:
                pay();
                break;
        }
    }

    /**
     * Re-enables all three tabs, then disables only the chosen one; for type 2 this disables
     * ll_pays[2] and v_pays[2].
     */
    private void changeType(int type) {
        if (isPay)
            return;
        payType = type;
        for (int i = 0; i < ll_pays.length; i++) {
            ll_pays[i].setEnabled(true);
            v_pays[i].setEnabled(true);
        }
        ll_pays[payType].setEnabled(false);
        v_pays[payType].setEnabled(false);
    }

    /**
     * The WeChat install check runs before isPay is set, so a missing client leaves the screen
     * usable.
     */
    private void pay() {
        //判断是否是微信付款，同时，没有安装微信
        if (payType == 1 && !WXUtils.isWXSupported(this, "YOUR_WX_APP_ID")) {
            ToastUtil.showToast("您手机还没有安卓微信");
            return;
        }

        if (isPay) {
            ToastUtil.showToast("正在支付中");
            return;
        }
        // Set before the network call, so a second tap on tv_pay hits the check above instead of
        // sending another request.
        isPay = true;
        // Tab index 2 is sent to the server as code 4, and payType keeps the value 4 afterwards.
        // The callback below branches on that value, so tab 2 sends "4" and ends in preMDPay.
        if (payType == 2) {
            payType = 4;
        }
        IxtenixBar.NetPayReq req = IxtenixBar.NetPayReq.newBuilder()
                .setOrderNo(orderNo)
                .setPayType(payType + "");
        send(196616, req, new CallBack<IxtenixBar.NetPayResp>() {
            @Override
            public void called(IxtenixBar.NetPayResp data) {
                // Any code other than 200 goes to payFail, which clears isPay.
                if (data.getCode() == 200) {
                    if (payType == 0) {  // 调用支付宝
                        String content = data.getContent();
                        content = content.replace("\n", "").replace("\r", "");
                        preAliPay(content);
                    } else if (payType == 1) { // 调用微信
                        preWXPay(data.getContent());
                    } else if (payType == 4) {
                        preMDPay(data.getContent());
                    }
                } else {
                    payFail();
                }
            }
        });
    }

    private void preAliPay(String content) {
        Gson gson = new Gson();
        // Parsed with the raw BaseBean class. A false status fails the payment without calling the
        // SDK.
        BaseBean<String> baseBean = gson.fromJson(content, BaseBean.class);
        String payMsg = baseBean.getData();
        if (!baseBean.isStatus()) {  // 接口请求失败
            payFail();
        } else {  // 数据请求成功
            payByAli(payMsg);
        }
    }

    /**
     * Only an envelope whose status is true reaches payByWx, which copies its WXPayBean fields
     * into the WeChat request.
     */
    private void preWXPay(String content) {
        Gson gson = new Gson();
        NWXPayBean baseBean = gson.fromJson(content, NWXPayBean.class);
        if (!baseBean.isStatus()) {  // 接口请求失败
            payFail();
        } else {  // 数据请求成功
            WXPayBean wxPayInfo = baseBean.getData();
            payByWx(wxPayInfo);
        }
    }

    /**
     * There is no SDK step here: a true status in the envelope is itself the success.
     */
    private void preMDPay(String content) {
        Gson gson = new Gson();
        BaseBean<String> baseBean = gson.fromJson(content, BaseBean.class);
        if (!baseBean.isStatus()) {  // 接口请求失败
            payFail();
        } else {  // 数据请求成功
            paySucc();
        }
    }

    /**
     * 阿里支付
     */
    private void payByAli(final String aliPayInfo) {
        // 支付宝
        new Thread() {
            // PayTask.pay blocks until the Alipay screen returns, so it runs on this thread.
            // Result status "9000" counts as success and anything else as failure. Either outcome
            // is posted back with runOnUiThread, because paySucc and payFail show toasts and
            // paySucc finishes the activity.
            @Override
            public void run() {
                // 用于加载出支付宝支付界面
                PayTask aliPay = new PayTask(PayYueActivity.this);
                // 客户端会拿着这个信息去请求服务器,验证成功之后，进入支付界面。
                String result = aliPay.pay(aliPayInfo);  // 加载出支付宝支付界面
                AliPayResultBean aliPayResult = new AliPayResultBean(result);
                if (aliPayResult.getResultStatus().equals("9000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paySucc();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            payFail();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 微信支付
     */
    private void payByWx(final WXPayBean wxPayInfo) {
        // Only hands the request to the WeChat client; isPay stays true until payWXResp receives
        // the result.
        new Thread() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = wxPayInfo.getAppid();//应用ID
                request.partnerId = wxPayInfo.getMchId();//商户号
                request.prepayId = wxPayInfo.getPrepayId();//预支付订单
                request.packageValue = wxPayInfo.getMyPackage();//扩展
                request.nonceStr = wxPayInfo.getNonceStr();//随机串
                request.timeStamp = wxPayInfo.getCurTimeStamp();
                request.sign = wxPayInfo.getSign();//签名
                // 将应用的appId注册到微信
                msgApi.registerApp("YOUR_WX_APP_ID");
                msgApi.sendReq(request);
            }
        }.start();
    }

    //1 微信支付,接收eventBus消息
    @Subscriber(tag = "pay_weixin")
    private void payWXResp(Integer status) {
        // Status 0 is treated as success and any other value as failure.
        if (status == 0) {
            paySucc();
        } else {
            payFail();
        }
    }

    // 支付失败
    private void payFail() {
        // Clearing isPay re-enables clicks, so the user can pick another method and try again.
        ToastUtil.showToast("支付失败，请换一种支付方式支付");
        isPay = false;
    }

    // 支付成功
    private void paySucc() {
        ToastUtil.showToast("支付成功");
        isPay = false;
        // The screen closes only after a confirmed success.
        finish();
    }
}
