/*
 * Holds one delivery address, meaning the receiver's name, phone and address text. It is read-only
 * and serializable, so it can travel in an Intent.
 */
package com.ixtenix.delicacy.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {
	private String reciverName;
	private String reciverPhone;
	private String addr;

	public String getReciverName() {
		return reciverName;
	}

	public String getReciverPhone() {
		return reciverPhone;
	}

	public String getAddr() {
		return addr;
	}
}
