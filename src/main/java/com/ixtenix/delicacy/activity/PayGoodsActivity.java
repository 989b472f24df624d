/*
 * Shows a goods order handed in through startMe and lets the user pay for it or cancel it.
 * initView reads the order from the intent, fills the views and then reloads the goods list from
 * the server. Tapping pay opens a sheet that sets payType and calls getRechargeOrder, which asks
 * the server for payment data and then hands it to Alipay, to WeChat or lets the server settle it.
 * Each payment path ends in paySucc or payFail, which clear the shared isPaying flag. WeChat
 * results arrive later as an EventBus event, so the activity stays registered from onCreate until
 * onDestroy.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.adapter.GoodsBuyAdapter;
import com.ixtenix.delicacy.base.AppConfig;
import com.ixtenix.delicacy.base.BaseBean;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.AliPayResultBean;
import com.ixtenix.delicacy.bean.BankBean;
import com.ixtenix.delicacy.bean.GoodsBean;
import com.ixtenix.delicacy.bean.GoodsOrderBean;
import com.ixtenix.delicacy.bean.WXPayBean;
import com.ixtenix.delicacy.utils.FormatUtil;
import com.base.frame.BaseActivity;
import com.base.frame.http.OkHttpClientManager;
import com.base.frame.http.OkHttpClientManager.Param;
import com.base.frame.http.OkHttpClientManager.ResultCallback;
import com.base.frame.utils.StringUtil;
import com.base.frame.utils.ToastUtil;
import com.base.frame.view.ActionSheetDialog;
import com.base.frame.view.ActionSheetDialog.OnSheetItemClickListener;
import com.base.frame.view.ActionSheetDialog.SheetItemColor;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PayGoodsActivity extends BaseActivity {
	private TextView tv_title, tv_orderId, tv_name, tv_phone, tv_addr, tv_money, tv_time, tv_invoice_title,
			tv_invoice_content, tv_cancle, tv_pay, tv_des;
	private ListView lv_content;
	private LinearLayout ll_invoice;

	private GoodsOrderBean orderBean;
	private GoodsBuyAdapter buyAdapter;
	private List<GoodsBean> goodsList;
	private String orderNo;
	/**
	 * Used directly as an index into AppConfig.ORDER_STATUS, so it must lie within that array's
	 * range.
	 */
	private int status = 0;
	/**
	 * Order amount read from the order bean; it is sent unchanged as the amt parameter of every
	 * pay request and formatted for display.
	 */
	private long money = 0;
	/**
	 * Set while a cancel request is outstanding so repeated taps do not send a second one; both
	 * cancel callbacks clear it.
	 */
	private boolean isCancling = false;

	private int payType = 0;// 支付类型 0 支付宝，1 微信，2 支付宝+米豆，3 微信+米豆，4 米豆
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
	/**
	 * Blocks a second payment while one is running. It is cleared by payFail, paySucc and the
	 * balance path's error callback, so for WeChat it stays set until the pay_weixin event
	 * arrives.
	 */
	private boolean isPaying = false;

	/**
	 * The list is cast to Serializable for the intent extra, so callers must pass a serializable
	 * List such as ArrayList or the cast throws ClassCastException.
	 */
	public static void startMe(Context context, GoodsOrderBean orderBean, List<GoodsBean> goodsList) {
		Intent intent = new Intent(context, PayGoodsActivity.class);
		intent.putExtra("orderBean", orderBean);
		intent.putExtra("goodsList", (Serializable) goodsList);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_goods);
		// Paired with unregister in onDestroy so payWXResp can receive the WeChat result only
		// while this screen exists.
		EventBus.getDefault().register(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		// The orderBean extra is required: without it orderBean is null and the next lines throw.
		orderBean = (GoodsOrderBean) getIntent().getSerializableExtra("orderBean");
		goodsList = (List<GoodsBean>) getIntent().getSerializableExtra("goodsList");
		orderNo = orderBean.getOrderNo();
		status = orderBean.getStatus();

		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(AppConfig.ORDER_STATUS[status]);
		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tv_orderId.setText("订单编号：" + orderBean.getOrderNo());
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(orderBean.getReciver());
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(orderBean.getReciverPhone());
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_addr.setText(orderBean.getOrderAddr());

		lv_content = (ListView) findViewById(R.id.lv_content);

		tv_money = (TextView) findViewById(R.id.tv_money);
		money = orderBean.getOrderAmt();
		tv_money.setText("实付金额：￥" + StringUtil.getMonFormat(money) + "(含运费)");

		tv_des = (TextView) findViewById(R.id.tv_des);
		if (StringUtil.isEmpty(orderBean.getOrderDesc())) {
			tv_des.setVisibility(View.GONE);
		} else {
			tv_des.setVisibility(View.VISIBLE);
			tv_des.setText("订单描述：" + orderBean.getOrderDesc());
		}

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText("订单时间:" + FormatUtil.EvlDate(orderBean.getUpdateTime()));

		ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
		tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
		tv_invoice_content = (TextView) findViewById(R.id.tv_invoice_content);
		// An invoice flag of 1 hides the invoice block; any other value shows its title and
		// content.
		if (orderBean.getOrderInvoice() == 1) {
			ll_invoice.setVisibility(View.GONE);
		} else {
			ll_invoice.setVisibility(View.VISIBLE);
			tv_invoice_title.setText("发票抬头：" + orderBean.getInvoiceTitle());
			tv_invoice_content.setText("发票内容：" + orderBean.getInvoiceContent());
		}
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);

		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);

		// A missing goodsList extra becomes an empty list, so the adapter and getGoodsDatas always
		// have a list to work on.
		if (goodsList == null) {
			goodsList = new ArrayList<GoodsBean>();
		}

		buyAdapter = new GoodsBuyAdapter(this, goodsList);
		lv_content.setAdapter(buyAdapter);

		// Only statuses 0 and 3 keep pay and cancel active; for any other status pay is hidden and
		// the cancel button becomes a disabled label showing the status text.
		if (status == 0 || status == 3) {
			tv_pay.setEnabled(true);
			tv_cancle.setEnabled(true);
		} else {
			tv_pay.setVisibility(View.GONE);
			tv_cancle.setText(AppConfig.ORDER_STATUS[status]);
			tv_cancle.setEnabled(false);
		}
		// Runs after the adapter exists because the response callback calls notifyDataSetChanged
		// on it.
		getGoodsDatas();
	}

	private static final String GOODS_LIST_URL = "https://203.0.113.10:8088/app-web/api/biz/myOrderDetailList";

	private void getGoodsDatas() {
		Param[] params = new Param[1];
		params[0] = new Param("orderNo", orderNo);
		OkHttpClientManager.postAsyn(GOODS_LIST_URL, params, new ResultCallback<BaseBean<List<GoodsBean>>>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast("获取我的订单信息失败");
			}

			@Override
			public void onResponse(BaseBean<List<GoodsBean>> response) {
				if (response.isStatus()) {
					// Cleared and refilled in place rather than reassigned because the adapter
					// holds this same list instance; a null data field leaves the list empty.
					goodsList.clear();
					if (response.getData() != null) {
						goodsList.addAll(response.getData());
					}
					buyAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast("获取我的订单信息失败");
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
		case R.id.tv_cancle:
			cancleOrder();
			break;
		case R.id.tv_pay:
			showPayDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Each sheet item only records its payType code, 0 to 4 as listed at the field, and starts
	 * getRechargeOrder; dismissing the sheet changes nothing.
	 */
	private void showPayDialog() {
		new ActionSheetDialog(this).builder().setCanceledOnTouchOutside(true).addSheetItem("支付宝", SheetItemColor.Red,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						payType = 0;
						getRechargeOrder();
					}
				}).addSheetItem("微信", SheetItemColor.Red, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						payType = 1;
						getRechargeOrder();
					}
				}).addSheetItem("支付宝+米豆", SheetItemColor.Red, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						payType = 2;
						getRechargeOrder();
					}
				}).addSheetItem("微信+米豆", SheetItemColor.Red, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						payType = 3;
						getRechargeOrder();
					}
				}).addSheetItem("米豆", SheetItemColor.Red, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						payType = 4;
						getRechargeOrder();
					}
				}).show();
	}

	private static final String CANCLE_ORDER_URL = "https://203.0.113.10:8088/app-web/api/biz/updateMyOrder";

	/**
	 * Sends type "2" with the member code and order number; on success the screen closes, on
	 * failure the user can tap again because the flag is cleared.
	 */
	private void cancleOrder() {
		if (isCancling) {
			ToastUtil.showToast("取消订单中...");
			return;
		}
		isCancling = true;
		Param[] params = new Param[3];
		params[0] = new Param("mbrCode", MyApplication.myInfo.getMbrCode());
		params[1] = new Param("orderNo", orderBean.getOrderNo());
		params[2] = new Param("type", "2");
		OkHttpClientManager.postAsyn(CANCLE_ORDER_URL, params, new ResultCallback<BaseBean<BankBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				isCancling = false;
				ToastUtil.showToast("取消订单失败，请重试");
			}

			@Override
			public void onResponse(BaseBean<BankBean> response) {
				isCancling = false;
				if (response.isStatus()) {
					ToastUtil.showToast("取消订单成功");
					finish();
				} else {
					ToastUtil.showToast("取消订单失败，请重试");
				}
			}
		});
	}

	private static final String MY_ORDER_PAY_URL = "https://203.0.113.10:8088/app-web/api/biz/orderPay";

	/**
	 * All branches post the same four parameters to the same endpoint and differ only in how the
	 * response data is typed and what follows: an order string for Alipay, a WXPayBean for WeChat,
	 * nothing but the status for the balance-only path.
	 */
	private void getRechargeOrder() {
		if (isPaying) {
			ToastUtil.showToast("正在支付中");
			return;
		} else {
			isPaying = true;
		}
		// payType 0 and 2 expect the Alipay order string in the data field and pass it to
		// payByAli.
		if (payType == 0 || payType == 2) {// 支付宝
			Param[] params = new Param[4];
			params[0] = new Param("mbrCode", MyApplication.myInfo.getMbrCode());
			params[1] = new Param("amt", money + "");
			params[2] = new Param("orderNo", orderBean.getOrderNo());
			params[3] = new Param("payType", payType + "");
			OkHttpClientManager.postAsyn(MY_ORDER_PAY_URL, params, new ResultCallback<BaseBean<String>>() {
				@Override
				public void onError(Request request, Exception e) {
					payFail();
				}

				@Override
				public void onResponse(BaseBean<String> response) {
					if (response.isStatus()) {
						payByAli(response.getData());
					} else {
						payFail();
					}
				}
			});
		} else if (payType == 1 || payType == 3) {// 微信
			// payType 1 and 3 parse the data as WXPayBean for payByWx; the outcome comes back
			// later through payWXResp, not through this callback.
			Param[] params = new Param[4];
			params[0] = new Param("mbrCode", MyApplication.myInfo.getMbrCode());
			params[1] = new Param("amt", money + "");
			params[2] = new Param("orderNo", orderBean.getOrderNo());
			params[3] = new Param("payType", payType + "");
			OkHttpClientManager.postAsyn(MY_ORDER_PAY_URL, params, new ResultCallback<BaseBean<WXPayBean>>() {
				@Override
				public void onError(Request request, Exception e) {
					payFail();
				}

				@Override
				public void onResponse(BaseBean<WXPayBean> response) {
					if (response.isStatus()) {
						payByWx(response.getData());
					} else {
						payFail();
					}
				}
			});
		} else {// 米豆
			// Any other payType, which from the sheet is only 4, is settled by the server alone,
			// so a successful status goes straight to paySucc.
			Param[] params = new Param[4];
			params[0] = new Param("mbrCode", MyApplication.myInfo.getMbrCode());
			params[1] = new Param("amt", money + "");
			params[2] = new Param("orderNo", orderBean.getOrderNo());
			params[3] = new Param("payType", payType + "");
			OkHttpClientManager.postAsyn(MY_ORDER_PAY_URL, params, new ResultCallback<BaseBean<String>>() {
				@Override
				public void onError(Request request, Exception e) {
					// A network error here shows a retry message rather than payFail's text.
					isPaying = false;
					ToastUtil.showToast("操作超时，请重试");
				}

				@Override
				public void onResponse(BaseBean<String> response) {
					isPaying = false;
					if (response.isStatus()) {
						paySucc();
					} else {
						payFail();
					}
				}
			});
		}
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the outcome
	 * is posted back with runOnUiThread because paySucc and payFail show toasts and paySucc starts
	 * an activity. Result status "9000" is the SDK's success code; any other code, including a
	 * user cancel, counts as failure.
	 */
	private void payByAli(final String aliPayInfo) {
		new Thread() {
			@Override
			public void run() {
				PayTask aliPay = new PayTask(PayGoodsActivity.this);
				String result = aliPay.pay(aliPayInfo);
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
	 * Copies the server's prepay fields one to one into a PayReq, registers the app id and sends
	 * the request on a background thread; this method never reports the outcome itself.
	 */
	private void payByWx(WXPayBean wxPayInfo) {
		final PayReq request = new PayReq();
		request.appId = wxPayInfo.getAppid();
		request.partnerId = wxPayInfo.getMchId();
		request.prepayId = wxPayInfo.getPrepayId();
		request.packageValue = wxPayInfo.getMyPackage();
		request.nonceStr = wxPayInfo.getNonceStr();
		request.timeStamp = wxPayInfo.getCurTimeStamp();
		request.sign = wxPayInfo.getSign();
		msgApi.registerApp("YOUR_WX_APP_ID");
		new Thread() {
			public void run() {
				msgApi.sendReq(request);
			}
		}.start();
	}

	@Subscriber(tag = "pay_weixin")
	private void payWXResp(Integer status) {
		if (status == 0) {
			paySucc();
		} else {
			payFail();
		}
	}

	private void payFail() {
		isPaying = false;
		ToastUtil.showToast("支付失败，请换一种支付方式充值");
	}

	/**
	 * Opens the order list before finishing so the user lands there after paying, and clears
	 * isPaying along the way.
	 */
	private void paySucc() {
		isPaying = false;
		ToastUtil.showToast("支付成功，等待商家发货");
		MyOrderActivity.startMe(this);
		finish();
	}
}
