/*
 * Gathers one chat partner's identity and messages. addMessage appends in call order, so the last
 * entry is the newest only if callers add messages in time order, and the conversation list shows
 * that last entry.
 */
package com.ixtenix.delicacy.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天会话：一个聊天对象和与其的消息（不存库，由 ChatMsgBean 汇总而来）
 */
public class Chater {
	private int id;
	private String mbrCode;
	private String icon;
	private String name;
	/**
	 * getMessages returns this live list, so changes made by callers affect the Chater directly.
	 */
	private List<ChatMsgBean> messages = new ArrayList<ChatMsgBean>();

	public void setId(int id) {
		this.id = id;
	}

	public String getMbrCode() {
		return mbrCode;
	}

	public void setMbrCode(String mbrCode) {
		this.mbrCode = mbrCode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ChatMsgBean> getMessages() {
		return messages;
	}

	public void addMessage(ChatMsgBean msg) {
		messages.add(msg);
	}
}
