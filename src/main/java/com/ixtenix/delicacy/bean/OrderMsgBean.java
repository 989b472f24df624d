/*
 * A pushed order message kept in the KJDB chat database. It has an empty constructor and one that
 * copies fields from a Comm.NetOrder. The second constructor also stamps the time of receipt and
 * starts the message as unread.
 */
package com.ixtenix.delicacy.bean;

import com.ralvarex.ixtenix.bar.msg.Comm;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 推送来的约吃订单消息，存在 KJDB 聊天库中
 */
public class OrderMsgBean {
	@Id
	private int id;
	private String orderNo;
	private String icon;	// 发单人头像（完整地址）
	private String serverType;	// 服务名称
	private String preTime;	// 预约时间 yyyy-MM-dd HH:mm:ss
	private String address;
	private int lat;	// 纬度 * 100000
	private int lng;	// 经度 * 100000
	private long pushTime;	// 收到推送的时间（毫秒）
	private boolean isRead;

	public OrderMsgBean() {
	}

	public OrderMsgBean(Comm.NetOrder order) {
		orderNo = order.getOrderNo();
		// Puts the server origin in front of the relative icon path, so the stored icon is a full
		// address.
		icon = "https://203.0.113.10:8088" + order.getReq().getIcon();
		serverType = order.getService().getName();
		preTime = order.getPreTime();
		address = order.getAddress();
		// The order position is already scaled by 100000, so it is copied as is, with the same
		// scale LocationBean uses.
		lat = order.getPos().getLat();
		lng = order.getPos().getLng();
		// pushTime is the local time of receipt, not any time carried in the order.
		pushTime = System.currentTimeMillis();
		// Every new message starts unread; setRead changes this later.
		isRead = false;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getIcon() {
		return icon;
	}

	public String getServerType() {
		return serverType;
	}

	public String getPreTime() {
		return preTime;
	}

	public String getAddress() {
		return address;
	}

	public int getLat() {
		return lat;
	}

	public int getLng() {
		return lng;
	}

	public long getPushTime() {
		return pushTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
