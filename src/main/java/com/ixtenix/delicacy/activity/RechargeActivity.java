/*
 * Lets a logged-in member enter an amount, pick Alipay or WeChat Pay and top up their balance. A
 * tap on the recharge button posts the amount to the recharge endpoint. The reply carries either
 * an Alipay order string or WeChat Pay request fields, which are handed to the matching SDK.
 * Alipay's outcome comes back on a worker thread and is moved to the UI thread, while WeChat's
 * arrives as an EventBus event tagged pay_weixin. Both paths end in paySucc or payFail, which
 * clear the in-progress flag; success also sets a result for the calling activity and closes this
 * one.
 */
package com.ixtenix.delicacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity {
	
	private TextView tv_title;
	private EditText et_recharge;
	private LinearLayout ll_alipay, ll_weixin;
	private View v_alipay, v_weixin;
	private TextView tv_recharge;
	private String money;// 充值金额
	/**
	 * Blocks a second order while one is in flight: it is set before the request and cleared by
	 * payFail, by paySucc or, for WeChat, as soon as the server replies.
	 */
	private boolean isRecharge = false;// 是否正在充值
	/**
	 * Defaults to Alipay, which is why init disables v_alipay, the indicator that marks the chosen
	 * method.
	 */
	private int payType = 0;// 支付方式，0为支付宝，1为微信
	
	public static void startMe(Activity activity) {
		Intent intent = new Intent(activity, RechargeActivity.class);
		// Started for a result so that the caller can react to the RECHARGE_SUCC code that paySucc
		// sets.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		init();
		// Registering lets payWXResp receive the WeChat result event, and onDestroy unregisters so
		// that no event reaches a finished activity.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void init() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("充值");
		
		et_recharge = (EditText) findViewById(R.id.et_recharge);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_alipay.setOnClickListener(this);
		v_alipay = findViewById(R.id.v_alipay);
		v_alipay.setEnabled(false);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_weixin.setOnClickListener(this);
		v_weixin = findViewById(R.id.v_weixin);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_recharge.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		KeyboardUtil.hideKeyboard(et_recharge);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_recharge:
			getRechargeOrder();
			break;
		case R.id.ll_alipay:
			changeType(0);
			break;
		case R.id.ll_weixin:
			changeType(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 支付类型改变
	 */
	private void changeType(int type) {
		// Any type other than 0 selects WeChat. The chosen row and its indicator are disabled, so
		// tapping it again does nothing, and the other row is re-enabled.
		if (type == 0) {
			payType = 0;
			ll_alipay.setEnabled(false);
			v_alipay.setEnabled(false);
			ll_weixin.setEnabled(true);
			v_weixin.setEnabled(true);
		} else {
			payType = 1;
			ll_weixin.setEnabled(false);
			v_weixin.setEnabled(false);
			ll_alipay.setEnabled(true);
			v_alipay.setEnabled(true);
		}
	}
	
	/**
	 * 获取充值订单
	 */
	private void getRechargeOrder() {
		if (isRecharge) {
			ToastUtil.showToast("正在充值中");
		} else {
			money = et_recharge.getText().toString().trim();
			if (StringUtil.isEmpty(money)) {
				ToastUtil.showToast("充值金额不能为空");
			} else {
				// The flag is set before the request, so taps during the network round trip hit
				// the toast branch above.
				isRecharge = true;
				if (payType == 0) {// 支付宝
					OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
							new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode()),
							new OkHttpClientManager.Param("amt", money + ""),
							new OkHttpClientManager.Param("payType", payType + "") };
					OkHttpClientManager.postAsyn("https://203.0.113.10:8088/app-web/api/member/reCharge",
							params, new OkHttpClientManager.ResultCallback<BaseBean<String>>() {
								
								@Override
								public void onError(Request request, Exception e) {
									payFail();
								}
								
								@Override
								public void onResponse(BaseBean<String> response) {
									if (response.isStatus()) {
										// For Alipay the data field is an order string that
										// payByAli passes unchanged to PayTask.
										payByAli(response.getData());
									} else {
										payFail();
									}
								}
							});
				} else {// 微信付款，金额以分为单位
					// Appending two zeros turns a yuan entry into fen, e.g. 12 becomes 1200, while
					// the Alipay branch sends the amount as typed.
					OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
							new OkHttpClientManager.Param("mbrCode", MyApplication.myInfo.getMbrCode()),
							new OkHttpClientManager.Param("amt", money + "00"),
							new OkHttpClientManager.Param("payType", payType + "") };
					OkHttpClientManager.postAsyn("https://203.0.113.10:8088/app-web/api/member/reCharge",
							params, new OkHttpClientManager.ResultCallback<BaseBean<WXPayBean>>() {
								
								@Override
								public void onError(Request request, Exception e) {
									payFail();
								}
								
								@Override
								public void onResponse(BaseBean<WXPayBean> response) {
									// The flag is cleared as soon as the server answers, before
									// WeChat opens, and the payment outcome arrives later through
									// payWXResp.
									isRecharge = false;
									if (response.isStatus()) {
										payByWx(response.getData());
									} else {
										payFail();
									}
								}
							});
				}
			}
		}
	}
	
	/**
	 * 调用支付宝支付
	 * 
	 * @param aliPayInfo
	 */
	private void payByAli(final String aliPayInfo) {
		new Thread() {
			public void run() {
				// PayTask.pay blocks until the Alipay flow returns, so it runs on this worker
				// thread and not on the UI thread.
				PayTask aliPay = new PayTask(RechargeActivity.this);
				String result = aliPay.pay(aliPayInfo);

				AliPayResultBean aliPayResult = new AliPayResultBean(result);

				// 返回结果判断
				if (aliPayResult.getResultStatus().equals("9000")) {
					// paySucc and payFail show toasts and may finish the activity, so they are
					// posted back to the UI thread.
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
	 * Created when the activity object is constructed, with the activity as context, and shared by
	 * every payByWx call.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

	// 调用微信接口支付微信订单
	private void payByWx(final WXPayBean wxPayInfo) {
		new Thread() {
			@Override
			public void run() {
				PayReq req = new PayReq();
				req.appId = wxPayInfo.getAppid(); // 微信开放平台审核通过的应用APPID
				req.partnerId = wxPayInfo.getMchId(); // 微信支付分配的商户号
				req.prepayId = wxPayInfo.getPrepayId(); // 预支付订单号，app服务器调用“统一下单”接口获取
				req.packageValue = wxPayInfo.getMyPackage(); // 商家根据财付通文档填写的数据和签名
				req.nonceStr = wxPayInfo.getNonceStr(); // 随机串，防重发
				req.timeStamp = wxPayInfo.getCurTimeStamp(); // 时间戳
				req.sign = wxPayInfo.getSign(); // 商家根据微信开放平台文档对数据做的签名
				msgApi.registerApp("YOUR_WX_APP_ID");
				msgApi.sendReq(req);
			}
		}.start();
	}

	/**
	 * 微信的回调
	 * 
	 * @param status
	 */
	@Subscriber(tag = "pay_weixin")
	private void payWXResp(Integer status) {
		// A status of 0 is treated as success and any other value as failure.
		if (status == 0) {// 支付成功
			paySucc();
		} else {
			payFail();
		}
	}
	
	/**
	 * 支付失败处理
	 */
	private void payFail() {
		isRecharge = false;
		ToastUtil.showToast("支付失败，请换一种支付方式充值");
	}
	
	/**
	 * 支付成功后的处理
	 */
	private void paySucc() {
		isRecharge = false;
		ToastUtil.showToast("充值成功");
		// The result is set before finish so that the activity that called startMe receives
		// RECHARGE_SUCC.
		setResult(AppConfig.RECHARGE_SUCC);
		finish();
	}
}
