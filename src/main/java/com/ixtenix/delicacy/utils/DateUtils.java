/*
 * Booking-time helpers. getAfterHour proposes a default slot, isBookTime checks a chosen time
 * against the window from now plus 1 hour to now plus 7 days, and getDateString formats a time for
 * the server.
 */
package com.ixtenix.delicacy.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 预订时间：须在当前时间 1 小时后、7 天内
 */
public class DateUtils {

	private static final long HOUR = 60 * 60 * 1000L;
	private static final long WEEK = 7 * 24 * HOUR;

	/**
	 * 默认预订时间：1 小时后的下一个整点（比当前时间晚 1 到 2 小时），保证能通过 isBookTime
	 */
	public static Date getAfterHour() {
		Calendar c = Calendar.getInstance();
		// Trace: at 14:25 this add gives 15:25, zeroing the minutes gives 15:00, and the second
		// add gives 16:00, which is 95 minutes ahead.
		c.add(Calendar.HOUR_OF_DAY, 1);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.HOUR_OF_DAY, 1);
		return c.getTime();
	}

	/**
	 * date 是否在 1 小时后 7 天内
	 */
	public static boolean isBookTime(Date date) {
		long now = System.currentTimeMillis();
		long time = date.getTime();
		// Both bounds are inclusive, and now is read once so both comparisons use the same
		// instant.
		return time >= now + HOUR && time <= now + WEEK;
	}

	/**
	 * 交给服务器的时间串 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
