/*
 * A takeaway dish. It has fixed catalogue fields plus two fields the user picks, num and type,
 * which IxtenixUtil.getFoodlist writes out as fbCode:num:type.
 */
package com.ixtenix.delicacy.bean;

import java.io.Serializable;

/**
 * 外卖菜品；num 和 type 是用户在菜单里选的
 */
public class MenuBean implements Serializable {
	private String fbCode;
	private String foodName;
	private String img;
	private float price;	// 单价（元）
	private int num;	// 份数
	private int type;	// 1 选了"辣"，0 没选

	public String getFbCode() {
		return fbCode;
	}

	public String getFoodName() {
		return foodName;
	}

	public String getImg() {
		return img;
	}

	public float getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	/**
	 * The setter accepts any value; nothing here keeps the count positive.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
