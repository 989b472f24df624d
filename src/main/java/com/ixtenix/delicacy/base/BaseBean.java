/*
 * Generic wrapper for every response: status reports success, data carries the payload of type T,
 * and error_code explains a failure.
 */
package com.ixtenix.delicacy.base;

/**
 * 接口返回的外层：{"status":..,"data":..,"error_code":..}
 */
public class BaseBean<T> {
	private boolean status;
	private T data;
	/**
	 * 失败时的错误码，交给 ErrorUtils.getError 转成提示
	 */
	private String error_code;

	public boolean isStatus() {
		return status;
	}

	public T getData() {
		return data;
	}

	public String getError_code() {
		return error_code;
	}
}
