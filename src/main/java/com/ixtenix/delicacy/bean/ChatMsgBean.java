/*
 * Stores one chat message in the local chat database. Each message is keyed by id and grouped by
 * otherMemCode, and the full constructor fills every field except id.
 */
package com.ixtenix.delicacy.bean;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 一条聊天消息，存在 KJDB 聊天库中
 */
public class ChatMsgBean {
	/**
	 * Marks id as the KJDB primary key; neither constructor sets it.
	 */
	@Id
	private int id;
	private String otherMemCode;	// 聊天对象的会员编码
	private String date;	// 发送时间 yyyy-MM-dd HH:mm:ss
	private String message;
	private boolean isComMsg;	// true 对方发来，false 自己发送
	private String name;	// 对方昵称
	private String headImg;	// 对方头像（相对路径）

	public ChatMsgBean() {
	}

	public ChatMsgBean(String otherMemCode, String date, String message, boolean isComMsg, String name, String headImg) {
		this.otherMemCode = otherMemCode;
		this.date = date;
		this.message = message;
		this.isComMsg = isComMsg;
		this.name = name;
		this.headImg = headImg;
	}

	public int getId() {
		return id;
	}

	public String getOtherMemCode() {
		return otherMemCode;
	}

	public String getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	public boolean isComMsg() {
		return isComMsg;
	}

	public String getName() {
		return name;
	}

	public String getHeadImg() {
		return headImg;
	}
}
