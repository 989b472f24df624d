/*
 * Member profile data exposed through getters. The avatar is the only field with a setter, so
 * every other field keeps the value it was created with.
 */
package com.ixtenix.delicacy.bean;

/**
 * 会员信息；登录后存于 MyApplication.myInfo
 */
public class MemberBean {
	private int id;
	private String mbrCode;	// 会员编码（长连接服务器上也用它）
	private String userName;
	private String avatar;	// 头像（相对路径）
	private String phone;
	private String sex;	// "1" 男，"0" 女
	private String areaName;
	private String email;
	private String idCard;
	private String intro;
	private int isSpe;	// 1 特殊会员
	private long pointAmt;	// 积分
	private long gradeAmt;	// 等级

	public int getId() {
		return id;
	}

	public String getMbrCode() {
		return mbrCode;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Replaces only the stored relative avatar path; no other field changes.
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getEmail() {
		return email;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getIntro() {
		return intro;
	}

	/**
	 * Returns the raw int flag, so callers compare it with 1 rather than reading a boolean.
	 */
	public int getIsSpe() {
		return isSpe;
	}

	public long getPointAmt() {
		return pointAmt;
	}

	public long getGradeAmt() {
		return gradeAmt;
	}
}
