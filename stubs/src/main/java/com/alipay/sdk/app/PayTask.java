// Stand-in for the Alipay SDK: pay pays nothing and answers in Alipay's result form
// resultStatus={...};memo={...};result={...}: 6001 (user cancelled) unless a test sets testResultStatus ("9000" = paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** 只有测试可以改："9000" 表示已支付 */
	public static volatile String testResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String status = testResultStatus;
		String memo = "9000".equals(status) ? "订单支付成功" : "6001".equals(status) ? "用户中途取消" : "订单支付失败";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
	}
}
