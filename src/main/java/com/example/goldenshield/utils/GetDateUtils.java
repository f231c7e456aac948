/*
 * Names the Chinese weekday of a date.
 */
package com.example.goldenshield.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：星期几
 */
public class GetDateUtils {
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getWeekOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes WEEK_DAYS,
		// which starts at Sunday.
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
