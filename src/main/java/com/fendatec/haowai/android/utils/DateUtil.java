package com.fendatec.haowai.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * date written with a SimpleDateFormat pattern, e.g. "yyyy.MM.dd".
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * The day of the week in Chinese, e.g. 星期一.
	 */
	public static String getWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static Date getDate(long millis) {
		return new Date(millis);
	}

	/**
	 * How long ago a moment (milliseconds) was: 刚刚 under a minute, then minutes, hours and days
	 * (under a month), else its date.
	 */
	public static String getHowLong(long millis) {
		long passed = System.currentTimeMillis() - millis;
		if (passed < MINUTE) {
			return "刚刚";
		} else if (passed < HOUR) {
			return passed / MINUTE + "分钟前";
		} else if (passed < DAY) {
			return passed / HOUR + "小时前";
		} else if (passed < 30 * DAY) {
			return passed / DAY + "天前";
		}
		return format(new Date(millis), "yyyy-MM-dd");
	}
}
