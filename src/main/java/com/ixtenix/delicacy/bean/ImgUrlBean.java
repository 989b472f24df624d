/*
 * Holds the relative path of one carousel image, read and written through its getter and setter.
 */
package com.ixtenix.delicacy.bean;

/**
 * 轮播图片地址（相对路径）
 */
public class ImgUrlBean {
	private String imgURL;

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
}
