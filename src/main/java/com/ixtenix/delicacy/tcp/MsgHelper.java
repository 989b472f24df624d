/*
 * Holds the client's message registries: a table from command id to the content class whose static
 * fromBuffer builds it, standing callbacks per command id, and queues of one-shot callbacks per
 * command id. Outgoing requests go through sent, which queues a callback and writes to the current
 * session. Incoming frames are parsed through parse from CoderFactory, and IoHandler fetches the
 * callback with getCall. Each connect also replays the stored connect message on the new
 * connection.
 */
package com.ixtenix.delicacy.tcp;

import com.xian.protocl.Message;
import com.ralvarex.ixtenix.bar.msg.IxtenixBar;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class MsgHelper {

	private static MsgHelper instance = new MsgHelper();
	/**
	 * Written to each session right after it connects, including reconnects started by
	 * IoHandler.sessionClosed.
	 */
	private Msg connectData;
	/**
	 * Replaced by each connect, so sent writes only to the latest session.
	 */
	private Session session;
	private Map<Integer, Protoc> protocMap = new HashMap<Integer, Protoc>();
	/** 常驻监听事件 */
	private Map<Integer, CallBack<?>> monitorEvens = new HashMap<Integer, CallBack<?>>();
	/** 单次执行事件 */
	private Map<Integer, QueueSyn<CallBack<?>>> onceEvent = new HashMap<Integer, QueueSyn<CallBack<?>>>();

	private MsgHelper() {
		// Field initializers run before this body, so protocMap already exists when init registers
		// entries.
		init();
	}

	public static MsgHelper getInstance() {
		return instance;
	}

	private class Protoc {
		private Class<?> clazz;
		private Method method;
		private int cmd_id;
		public Protoc(int cmd_id, Class<? extends Message> clazz) {
			try {
				this.cmd_id = cmd_id;
				this.clazz = clazz;
				// getMethod finds only public methods, and invoke passes a null target, so
				// fromBuffer must be public and static. A missing one makes creating the singleton
				// fail.
				this.method = clazz.getMethod("fromBuffer", ByteBuffer.class);
				this.method.setAccessible(true);
				// Each Protoc registers itself on construction; a repeated cmd_id replaces the
				// earlier entry.
				protocMap.put(cmd_id, this);
			} catch (NoSuchMethodException | SecurityException e) {
				throw new RuntimeException(e);
			}
		}

		public Message invoker(ByteBuffer buf) {
			try {
				return (Message) method.invoke(null, buf);
			} catch (IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public String toString() {
			return String.format("cmd_id:%s, clazz:%s", Integer.toHexString(cmd_id), clazz.getName());
		}
	}

	void init() {
		// Each id maps to the class parsed for frames carrying it; an id with no entry parses to
		// null content.
		new Protoc(65537,
				IxtenixBar.NetBindUserResp.class);
		new Protoc(131073,
				IxtenixBar.NetMessageResp.class);
		new Protoc(131074,
				IxtenixBar.NetMemberResp.class);
		// push
		new Protoc(135169,
				IxtenixBar.NetMessagePush.class);
		new Protoc(135170,
				IxtenixBar.NetMessageListPush.class);

		// order
		new Protoc(196609,
				IxtenixBar.NetServiceListResp.class);
		new Protoc(196610,
				IxtenixBar.NetOrderResp.class);
		new Protoc(196611,
				IxtenixBar.NetNearbyOrderResp.class);
		new Protoc(196612,
				IxtenixBar.NetOrderStatusResp.class);
		new Protoc(196613,
				IxtenixBar.NetOrderListResp.class);
		new Protoc(196614,
				IxtenixBar.NetCommentOrderResp.class);
		new Protoc(196615,
				IxtenixBar.NetOrderDetailResp.class);
		new Protoc(196616,
				IxtenixBar.NetPayResp.class);
		new Protoc(196617,
				IxtenixBar.NetOrderAcceptResp.class);
		new Protoc(200706,
				IxtenixBar.NetOrderPush.class);
	}

	public void setConnectData(int cmd_id, Message msg) {
		this.connectData = new Msg(cmd_id, msg);
	}

	public void connect(SocketAddress address, CoderFactory codeFactory,
			IoHandler handler) throws IOException {
		this.session = new Connector().connect(address, codeFactory, handler,
				5000);
		// The connect message goes out before any other write on the new session.
		if (connectData != null) {
			this.session.write(connectData);
		}
	}
	/**
	 * 增加常驻监听
	 * @param cmd_id 消息ID
	 * @param call 回调
	 */
	public synchronized void addMonitor(int cmd_id, CallBack<? extends Message> call){
		// A second monitor for the same cmd_id replaces the first.
		monitorEvens.put(cmd_id, call);
	}
	/**
	 * 发送并添加单次监听
	 * @param cmd_id 消息ID
	 * @param msg 消息包
	 * @param call 回调
	 */
	public synchronized void sent(int cmd_id, Message msg,
			CallBack<? extends Message> call){
		// The queue for a command id is created on first use.
		QueueSyn<CallBack<?>> query = onceEvent.get(cmd_id);
		if (query == null) {
			query = new QueueSyn<CallBack<?>>();
			onceEvent.put(cmd_id, query);
		}
		// The sleep happens while this method holds the lock, so concurrent sent and getCall calls
		// wait for it.
		try {
			Thread.sleep(210);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The callback is stored under the request's cmd_id, and getCall matches on the received
		// frame's id, so it fires only for a reply carrying that same id. With no session the
		// callback is still queued, but nothing is sent.
		query.push(call);
		if (session != null) {
			session.write(new Msg(cmd_id, msg));
		}
	}

	/**
	 * 获取事件，常驻监听优先，否则取出单次监听
	 */
	synchronized CallBack<?> getCall(int cmd_id){
		CallBack<?> call = monitorEvens.get(cmd_id);
		if (call == null) {
			QueueSyn<CallBack<?>> query = onceEvent.get(cmd_id);
			// A standing monitor wins. Otherwise one one-shot callback is taken out, and null
			// means no callback.
			if (query != null && !query.isEmpty()) {
				call = query.pop();
			}else {
				call = null;
			}
		}
		return call;
	}

	Message parse(int cmd_id, ByteBuffer buf) {
		Protoc protoc = protocMap.get(cmd_id);
		return protoc == null ? null : protoc.invoker(buf); 
	}
}
