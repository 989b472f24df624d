/*
 * Maps server error code strings to Chinese messages for the user. Null codes and unknown codes
 * both get the generic retry message.
 */
package com.ixtenix.delicacy.utils;

/**
 * 接口错误码（BaseBean.error_code）转提示语
 */
public class ErrorUtils {

	public static String getError(String errorCode) {
		// This check comes first because a switch on a null String throws NullPointerException.
		if (errorCode == null) {
			return "操作失败，请重试";
		}
		switch (errorCode) {
		case "user_not_exist":
			return "用户不存在";
		case "password_error":
			return "密码错误";
		case "user_exist":
			return "用户名已存在";
		case "tel_exist":
			return "该手机号已注册";
		case "invit_code_error":
			return "邀请码无效";
		case "member_not_exist":
			return "会员不存在";
		case "balance_not_enough":
			return "账户余额不足";
		case "amt_error":
			return "金额有误";
		case "param_missing":
			return "请求参数不完整";
		default:
			return "操作失败，请重试";
		}
	}
}
