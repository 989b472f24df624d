/*
 * A read-only withdrawal record: bank name, account number, status code, creation time and amount
 * in fen.
 */
package com.ixtenix.delicacy.bean;

/**
 * 提现记录
 */
public class WithdrawRecordBean {
	private String bankName;
	private String bankAccNo;
	private int status;	// 0..3，见 WithdrawRecordAdapter
	private long createTime;
	private long amt;	// 金额（分）

	public String getBankName() {
		return bankName;
	}

	public String getBankAccNo() {
		return bankAccNo;
	}

	public int getStatus() {
		return status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getAmt() {
		return amt;
	}
}
