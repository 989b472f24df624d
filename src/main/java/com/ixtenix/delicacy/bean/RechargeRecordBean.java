/*
 * A read-only recharge record. The amount is in fen, so callers divide it by 100 for display, for
 * example through FormatUtil.amiFormat.
 */
package com.ixtenix.delicacy.bean;

/**
 * 充值记录
 */
public class RechargeRecordBean {
	private int rechargeSources;	// 充值方式
	private String chargeCode;	// 充值编码
	private long rechargeAmt;	// 金额（分）
	private String updateTime;

	public int getRechargeSources() {
		return rechargeSources;
	}

	public String getChargeCode() {
		return chargeCode;
	}

	public long getRechargeAmt() {
		return rechargeAmt;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
