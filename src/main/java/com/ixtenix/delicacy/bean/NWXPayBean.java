/*
 * Wraps a payment reply: a status flag plus the WeChat order parameters in data.
 */
package com.ixtenix.delicacy.bean;

/**
 * 长连接支付返回的微信支付内容：{"status":..,"data":{WXPayBean}}
 */
public class NWXPayBean {
	private boolean status;
	private WXPayBean data;

	public boolean isStatus() {
		return status;
	}

	public WXPayBean getData() {
		return data;
	}
}
