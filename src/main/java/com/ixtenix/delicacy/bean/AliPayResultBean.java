/*
 * Pulls the resultStatus value out of the payment result string when the object is constructed.
 */
package com.ixtenix.delicacy.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 PayTask.pay 的返回串，如 resultStatus={9000};memo={};result={...}
 * resultStatus 为 "9000" 代表支付成功
 */
public class AliPayResultBean {
	private String resultStatus;

	public AliPayResultBean(String rawResult) {
		if (rawResult != null) {
			// Captures the text between the braces after resultStatus=, so {9000} gives 9000. If
			// the key is absent or the input is null, resultStatus stays null.
			Matcher m = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(rawResult);
			if (m.find()) {
				resultStatus = m.group(1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
