/*
 * Formatting for display: dates from epoch millis in three patterns, money from fen to yuan,
 * project amounts with a 万 unit, and sex codes to and from Chinese.
 */
package com.ixtenix.delicacy.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 显示用的格式化：时间、金额（分转元）、性别
 */
public class FormatUtil {

	/**
	 * yyyy-MM-dd
	 */
	public static String DateFormat(long time) {
		// Each call builds its own SimpleDateFormat in the default time zone, so no formatter
		// instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * yyyy-MM-dd HH:mm
	 */
	public static String TimeFormat(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss（订单、提现时间）
	 */
	public static String EvlDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * 预订时间的显示 yyyy-MM-dd HH:mm（约吃下单时后面补 ":00" 作为 preTime）
	 */
	public static String getTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 账户金额：分转元，两位小数，如 50000 -> "500.00"
	 */
	public static String amiFormat(float amt) {
		// amt is a float, so this is float division; 12345 gives "123.45".
		return new DecimalFormat("0.00").format(amt / 100);
	}

	/**
	 * 约吃金额：分转元，两位小数
	 */
	public static String yueMon(int amt) {
		// Dividing by 100.0 makes this double division; integer division would drop the fen,
		// turning 1999 into 19.00 instead of 19.99.
		return new DecimalFormat("0.00").format(amt / 100.0);
	}

	/**
	 * 项目金额（元）：满一万以"万元"显示，如 500000 -> "50万元"，8000 -> "8000元"
	 */
	public static String FinanceAmtFormat(float amt) {
		DecimalFormat df = new DecimalFormat("0.##");
		// At exactly 10000 the 万 branch applies, so 10000 gives "1万元". 15000 gives "1.5万元" because
		// the pattern 0.## drops trailing zeros.
		if (amt >= 10000) {
			return df.format(amt / 10000) + "万元";
		}
		return df.format(amt) + "元";
	}

	/**
	 * 认购说明：不少于最低投资金额，不超过目标融资金额的两倍（与 ReserveActivity.checkMoney 一致）
	 */
	public static String reserveExplainFormat(float minAmt, float maxFinanceAmt) {
		// The cast applies before the multiplication, so a maxFinanceAmt of 1500.7 becomes 1500 *
		// 2 = 3000. Decimals are truncated, not rounded.
		return "认购金额不少于" + (int) minAmt + "元，最高可填" + (int) maxFinanceAmt * 2 + "元";
	}

	/**
	 * 性别代码转中文："1" 男，"0" 女，其他为空
	 */
	public static String sexCFormat(String sex) {
		// Calling equals on the constant lets a null sex fall through to the empty result instead
		// of throwing.
		if ("1".equals(sex)) {
			return "男";
		} else if ("0".equals(sex)) {
			return "女";
		}
		return "";
	}

	/**
	 * 中文性别转代码："男" -> "1"，"女" -> "0"，其他为空（不提交）
	 */
	public static String sexSFormat(String sex) {
		if ("男".equals(sex)) {
			return "1";
		} else if ("女".equals(sex)) {
			return "0";
		}
		return "";
	}
}
