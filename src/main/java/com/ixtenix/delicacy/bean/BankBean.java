/*
 * Holds one bank card's bank, branch, card number and account holder name. It is serializable so
 * it can be passed between screens.
 */
package com.ixtenix.delicacy.bean;

import java.io.Serializable;

/**
 * 银行卡
 */
public class BankBean implements Serializable {
	private String bankName;	// 银行名称
	private String branchBank;	// 开户支行
	private String bankAccNo;	// 卡号
	private String accName;	// 开户名

	public String getBankName() {
		return bankName;
	}

	public String getBranchBank() {
		return branchBank;
	}

	public String getBankAccNo() {
		return bankAccNo;
	}

	public String getAccName() {
		return accName;
	}
}
