/*
 * Carries one booking or takeaway order as received, with read-only fields. It is serializable so
 * screens can pass it along.
 */
package com.ixtenix.delicacy.bean;

import java.io.Serializable;

/**
 * 订座/外卖订单：cnt 大于 0 为订座，0 为外卖
 */
public class BespeakBean implements Serializable {
	private String orderCode;
	private String brandCode;
	private String brandName;
	private String brandStyleName;
	private String img;
	/**
	 * cnt also gives the order type: 4 means a booking for four people, and 0 means takeaway.
	 */
	private int cnt;	// 预约人数
	private int mType;	// 1 包厢，0 堂吃
	/**
	 * A float in yuan, which the consume list prints as is.
	 */
	private float amt;	// 金额（元）
	private long updateTime;

	public String getOrderCode() {
		return orderCode;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getBrandStyleName() {
		return brandStyleName;
	}

	public String getImg() {
		return img;
	}

	public int getCnt() {
		return cnt;
	}

	public int getmType() {
		return mType;
	}

	public float getAmt() {
		return amt;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
