/*
 * Shared SimpleDateFormat instances in the default locale for several patterns, plus helpers that
 * format a Date as a day and a count of seconds as mm:ss.
 */
package com.teldelia.app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static final Locale locale = Locale.getDefault();

	/**
	 * 'Z' is quoted, so it is a literal letter: times are formatted in the default time zone and
	 * are not converted to UTC.
	 */
	private static final DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale);

	public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);

	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);

	public static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);

	public static final DateFormat shortYearMinuteFormat = new SimpleDateFormat("yy-MM-dd HH:mm", locale);

	public static final DateFormat monthMinuteFormat = new SimpleDateFormat("MM-dd HH:mm", locale);

	public static final DateFormat monthDayFormat = new SimpleDateFormat("MM-dd", locale);

	public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm", locale);

	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * 按60进制将时长格式化为 xx:xx 形式
	 */
	public static String formatDuration(long duration) {
		// Minutes are not capped at 60: 3725 seconds gives "62:05".
		long minutes = duration / 60;
		long seconds = duration % 60;
		return String.format(locale, "%02d:%02d", minutes, seconds);
	}


}
