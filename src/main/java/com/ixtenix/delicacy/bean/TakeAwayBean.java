/*
 * One dish line of a takeaway order. price is already the line total in yuan, so multiplying it by
 * cnt again would count the portions twice.
 */
package com.ixtenix.delicacy.bean;

/**
 * 外卖订单中的一个菜
 */
public class TakeAwayBean {
	private String img;
	private String foodName;
	private float price;	// 该菜总价（元）
	private int cnt;	// 份数

	public String getImg() {
		return img;
	}

	public String getFoodName() {
		return foodName;
	}

	public float getPrice() {
		return price;
	}

	public int getCnt() {
		return cnt;
	}
}
