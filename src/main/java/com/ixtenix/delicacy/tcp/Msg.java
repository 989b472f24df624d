/*
 * Immutable pair of a command id (source) and its parsed content. The codec hands it to the
 * handler, and Session queues it for sending; content may be null.
 */
package com.ixtenix.delicacy.tcp;

import com.xian.protocl.Message;

/**
 * 消息包对象
 */
public final class Msg {
	/** 消息包来源 */
	public final int source;
	/** 消息对象 */
	public final Message content;

	public Msg(int source, Message content) {
		this.source = source;
		this.content = content;
	}

	public int getSource() {
		return source;
	}

	public Message getContent() {
		return content;
	}

	@Override
	public String toString() {
		return String.format("source=%s, content=%s", Integer.toHexString(source), content);
	}
}
