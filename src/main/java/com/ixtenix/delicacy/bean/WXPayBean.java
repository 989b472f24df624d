/*
 * WeChat Pay order parameters. Each one is a String, read through getters and copied unchanged
 * into a PayReq.
 */
package com.ixtenix.delicacy.bean;

/**
 * 微信支付下单参数，原样填入 PayReq
 */
public class WXPayBean {
	private String appid;
	private String mchId;	// 商户号
	private String prepayId;	// 预支付订单号
	/**
	 * package is a Java keyword, so the field that holds the package value cannot use that name.
	 */
	private String myPackage;	// 扩展字段
	private String nonceStr;	// 随机串
	private String curTimeStamp;	// 时间戳
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getMchId() {
		return mchId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getMyPackage() {
		return myPackage;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getCurTimeStamp() {
		return curTimeStamp;
	}

	public String getSign() {
		return sign;
	}
}
