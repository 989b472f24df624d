/*
 * Carries a restaurant brand's details: names, cuisine, image, price range, contact, promotion
 * text and takeaway terms. It is read-only and serializable for passing between screens.
 */
package com.ixtenix.delicacy.bean;

import java.io.Serializable;

/**
 * 品牌（商家）
 */
public class BrandBean implements Serializable {
	private int id;
	private String brandCode;
	private String brandName;
	private String name;
	private String styleName;
	private String img;
	private String detail;
	/**
	 * mixConsumer and maxConsumer bound the spend per person; for example, 50 and 120 describe a
	 * range of 50 to 120 yuan per person.
	 */
	private int mixConsumer;	// 人均最低（元）
	private int maxConsumer;	// 人均最高（元）
	private String tel;
	private String addr;
	private String couponInfo;
	private String recReason;	// 推荐理由
	private int isHot;
	private String context;	// 活动内容
	private long createDate;	// 活动截止日期
	private String descInfo;	// 外卖说明
	/**
	 * Kept as a String, unlike the int price range, so it must be parsed before any arithmetic.
	 */
	private String marginFee;	// 外卖配送费（元）

	public int getId() {
		return id;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getName() {
		return name;
	}

	public String getStyleName() {
		return styleName;
	}

	public String getImg() {
		return img;
	}

	public String getDetail() {
		return detail;
	}

	public int getMixConsumer() {
		return mixConsumer;
	}

	public int getMaxConsumer() {
		return maxConsumer;
	}

	public String getTel() {
		return tel;
	}

	public String getAddr() {
		return addr;
	}

	public String getCouponInfo() {
		return couponInfo;
	}

	public String getRecReason() {
		return recReason;
	}

	public int getIsHot() {
		return isHot;
	}

	public String getContext() {
		return context;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getDescInfo() {
		return descInfo;
	}

	public String getMarginFee() {
		return marginFee;
	}
}
