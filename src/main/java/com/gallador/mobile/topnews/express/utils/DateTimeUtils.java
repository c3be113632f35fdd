/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative Chinese label by counting whole minutes
 * between it and now and picking the first bracket the count falls under.
 */
package com.gallador.mobile.topnews.express.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 与现在的差：刚刚、N分钟前、N小时前、N天前（一周内），更早的返回日期。
	 * A text that does not parse is returned unchanged.
	 */
	public static String getDateDiff(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return time;
		}
		// Minutes are truncated, and a time in the future gives a negative count that falls into
		// "刚刚". For example, 150 minutes is not under 60 but is under 1440, so the label is 150 /
		// 60 = 2 hours.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		if (minutes < 7 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
