/*
 * A system message with a read state. isRead is the only field that can change, and it is kept as
 * an int flag, not a boolean.
 */
package com.ixtenix.delicacy.bean;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MessageBean implements Serializable {
	private int id;
	private String title;
	private String content;
	private long createTime;
	private int isRead;	// 0 未读，1 已读

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getIsRead() {
		return isRead;
	}

	/**
	 * Per the field comment only 0 and 1 mean anything; the setter does not check the value.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
