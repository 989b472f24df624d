/*
 * A read-only share post. It holds the author's name and relative avatar path, a title, the body
 * text in context, and up to three image paths in img1 to img3.
 */
package com.ixtenix.delicacy.bean;

/**
 * 吃货分享
 */
public class ShareBean {
	private String brandCode;
	private String avator;	// 分享人头像（相对路径）
	private String memberName;
	private String title;
	private String context;
	private String img1;
	private String img2;
	private String img3;

	public String getBrandCode() {
		return brandCode;
	}

	public String getAvator() {
		return avator;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getTitle() {
		return title;
	}

	public String getContext() {
		return context;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}
}
