/*
 * Carries one goods order with its status, timestamp, amount, receiver, address, note and invoice
 * data. It is read-only and serializable.
 */
package com.ixtenix.delicacy.bean;

import java.io.Serializable;

/**
 * 商品订单；status 为 AppConfig.ORDER_STATUS 的下标
 */
public class GoodsOrderBean implements Serializable {
	private String orderNo;
	private int status;
	private long updateTime;
	/**
	 * Stored in fen: 1250 means 12.50 yuan, so divide by 100 before display.
	 */
	private long orderAmt;	// 实付金额（分，含运费）
	private String reciver;
	private String reciverPhone;
	private String orderAddr;
	private String orderDesc;
	private int orderInvoice;	// 1 不开发票
	private String invoiceTitle;
	private String invoiceContent;

	public String getOrderNo() {
		return orderNo;
	}

	public int getStatus() {
		return status;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getOrderAmt() {
		return orderAmt;
	}

	public String getReciver() {
		return reciver;
	}

	public String getReciverPhone() {
		return reciverPhone;
	}

	public String getOrderAddr() {
		return orderAddr;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public int getOrderInvoice() {
		return orderInvoice;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}
}
