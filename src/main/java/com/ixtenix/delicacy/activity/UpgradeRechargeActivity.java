/*
 * Lets the user enter an amount and pay for a membership upgrade by Alipay (payType 0, the
 * default) or WeChat (payType 1). getRechargeOrder posts the amount to the improveLevel endpoint.
 * The reply is either an Alipay order string, which payByAli hands to PayTask on a background
 * thread, or a set of WeChat prepay fields, which payByWx sends as a PayReq. The Alipay outcome
 * returns to the UI thread through handler. On success the handler sets the result
 * AppConfig.RECHARGE_SUCC and finishes; the WeChat path reports no outcome in this class.
 * isRecharge blocks a second order while a request is pending.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.AliPayResultBean;
import com.ixtenix.delicacy.bean.WXPayBean;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.utils.KeyboardUtil;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class UpgradeRechargeActivity extends BaseActivity{
	private TextView tv_title,tv_upgrade;
	private EditText et_recharge;
	private LinearLayout ll_alipay,ll_weixin;
	private View v_alipay,v_weixin;
	/**
	 * Trimmed text from the amount box, sent as text and never parsed as a number.
	 */
	private String money;
	/**
	 * True from sending an order until the server replies through either callback, not until the
	 * payment itself ends.
	 */
	private boolean isRecharge = false;
	/**
	 * 0 selects Alipay and 1 WeChat. It starts at 0, matching v_alipay being disabled in init.
	 */
	private int payType = 0;
    /**
     * Message codes that the payment thread posts to handler.
     */
    private final int RECHAGE_SUCC = 88,RECHAGE_FAIL = 89;
    /**
     * Built at field initialisation with this activity as its context.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
    
    public static void startMe(Activity activity){
    	Intent intent = new Intent(activity,UpgradeRechargeActivity.class);
    	// Opened for a result so the caller can receive AppConfig.RECHARGE_SUCC.
    	activity.startActivityForResult(intent, 0);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_upgrade_recharge);
    	init();
    }
    private void init(){
    	findViewById(R.id.tv_back).setOnClickListener(this);
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	tv_title.setText("升级");
    	et_recharge = (EditText) findViewById(R.id.et_recharge);
    	
    	ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
    	ll_alipay.setOnClickListener(this);
    	v_alipay = findViewById(R.id.v_alipay);
    	// A disabled marker shows the chosen method; Alipay starts selected to match payType 0.
    	v_alipay.setEnabled(false);
    	ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
    	ll_weixin.setOnClickListener(this);
    	v_weixin = findViewById(R.id.v_weixin);
    	tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
    	tv_upgrade.setOnClickListener(this);
    }
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The keyboard is hidden on every click, before the click is dispatched.
		KeyboardUtil.hideKeyboard(et_recharge);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_alipay:
			changeType(0);
			break;
		case R.id.ll_weixin:
			changeType(1);
			break;
		case R.id.tv_upgrade:
			getRechargeOrder();
			break;
		default:
			break;
		}
	}
	/**
	 * Disables the chosen method's row and marker and enables the other's. Any type other than 0
	 * selects WeChat.
	 */
	private void changeType(int type){
		if(type == 0){
			payType = 0;
			ll_alipay.setEnabled(false);
			v_alipay.setEnabled(false);
			ll_weixin.setEnabled(true);
			v_weixin.setEnabled(true);
		}else{
			payType = 1;
			ll_weixin.setEnabled(false);
			v_weixin.setEnabled(false);
			ll_alipay.setEnabled(true);
			v_alipay.setEnabled(true);
		}
	}
	private void getRechargeOrder(){
		if(isRecharge){
			ToastUtil.showToast("正在充值中");
			return;
		}
		money = et_recharge.getText().toString().trim();
		// Only emptiness is checked; the amount goes to the server as typed.
		if(StringUtil.isEmpty(money)){
			ToastUtil.showToast("充值金额不能为空");
			return;
		}
		// Set before branching, and each branch clears it in both onError and onResponse, so a
		// failed request does not lock out retries.
		isRecharge = true;
		if(payType == 0){
			OkHttpClientManager.Param[] params = { 
					new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode()),
					new OkHttpClientManager.Param("memberId", MyApplication.instance.memberId + ""),
					new OkHttpClientManager.Param("amt", money + ""),
					new OkHttpClientManager.Param("payType", payType + "")
			};
			OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/improveLevel", 
				params, new OkHttpClientManager.ResultCallback<BaseBean<String>>() {
					@Override
					public void onError(Request request, Exception e) {
						isRecharge = false;
						ToastUtil.showToast("操作超时，请重试");
					}
					
					@Override
					public void onResponse(BaseBean<String> response) {
						isRecharge = false;
						if(response.isStatus()){
							// On a true status, the data string is the order info passed to
							// PayTask.
							payByAli(response.getData());
						}else{
							ToastUtil.showToast("操作超时，请重试");
						}
					}
				}
			);
		}else{
			OkHttpClientManager.Param[] params = { 
					new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode()),
					new OkHttpClientManager.Param("memberId", MyApplication.instance.memberId + ""),
					new OkHttpClientManager.Param("amt", money + "00"),
					new OkHttpClientManager.Param("payType", payType + "")
			};
			OkHttpClientManager.postAsyn("https://203.0.113.10:8088/ixtenix-web/api/member/improveLevel", 
					params, new OkHttpClientManager.ResultCallback<BaseBean<WXPayBean>>() {
						@Override
						public void onError(Request request, Exception e) {
							isRecharge = false;
							ToastUtil.showToast("操作超时，请重试");
						}
						
						@Override
						public void onResponse(BaseBean<WXPayBean> response) {
							isRecharge = false;
							if(response.isStatus()){
								payByWx(response.getData());
							}else{
								ToastUtil.showToast("操作超时，请重试");
							}
						}
					}
				);
		}
	}
	/**
	 * Created on the main thread at field initialisation, so handleMessage runs there. This lets
	 * the payment thread show toasts and finish the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECHAGE_SUCC:
				ToastUtil.showToast("充值成功");
				// Hands the success code back to the caller that used startActivityForResult.
				setResult(AppConfig.RECHARGE_SUCC);
				finish();
				break;
			case RECHAGE_FAIL:
				ToastUtil.showToast("充值失败");
				break;
			default:
				break;
			}
		};
	};
	
    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on a new thread. Its result
     * string is parsed by AliPayResultBean, and the outcome is posted to handler.
     */
    private void payByAli(final String aliPayInfo){
    	new Thread(){
    		public void run() {
    			PayTask aliPay = new PayTask(UpgradeRechargeActivity.this);
    			String result = aliPay.pay(aliPayInfo);
    			AliPayResultBean aliPayResult = new AliPayResultBean(result);
    			//resultStatus 为“9000”代表支付成功
    			if(aliPayResult.getResultStatus().equals("9000")){
    				handler.sendEmptyMessage(RECHAGE_SUCC);
    			}else{
    				handler.sendEmptyMessage(RECHAGE_FAIL);
    			} 
    		}
    	}.start();
    }
    
    /**
     * Copies the server-signed prepay fields from WXPayBean into a PayReq and sends it on a new
     * thread. The result of the WeChat payment is not handled in this class.
     */
    private void payByWx(final WXPayBean wxPayInfo){
		new Thread(){
			public void run() {
				PayReq request = new PayReq();
				request.appId = wxPayInfo.getAppid();
				request.partnerId = wxPayInfo.getMchId();
				request.prepayId= wxPayInfo.getPrepayId();
				request.packageValue = wxPayInfo.getMyPackage();
				request.nonceStr= wxPayInfo.getNonceStr();
				request.timeStamp= wxPayInfo.getCurTimeStamp();
				request.sign= wxPayInfo.getSign();
				// Registers with the same app id passed to createWXAPI before sending the request.
				msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
				msgApi.sendReq(request);
			};
		}.start();
	}
}
