/*
 * Pairs a cuisine code with its display name.
 */
package com.ixtenix.delicacy.bean;

/**
 * 品牌菜系
 */
public class BrandStyleBean {
	private String styleCode;
	private String styleName;

	public String getStyleCode() {
		return styleCode;
	}

	public String getStyleName() {
		return styleName;
	}
}
