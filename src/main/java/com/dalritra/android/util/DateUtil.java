package com.dalritra.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns and formatting. Times are stored as text in NOW_TIME form, so that text order is
 * time order.
 */
public class DateUtil {
	public static final String NOW_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String NOW_DATE = "yyyy-MM-dd";

	/**
	 * The current time in the given pattern.
	 */
	public static String getDateString(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * Null when the text is blank or does not match the pattern.
	 */
	public static Date stringToDate(String dateStr, String pattern) {
		if (StringUtils.isBlank(dateStr)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The display form of a time stored in the given pattern; text that does not parse is shown
	 * as it is.
	 */
	public static String getImageDateStr(String dateStr, String pattern) {
		Date date = stringToDate(dateStr, pattern);
		if (date == null) {
			return dateStr == null ? "" : dateStr;
		}
		return getImageDateStr(date, pattern);
	}

	/**
	 * The display form of a time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" earlier this
	 * year; older times in the given pattern, or "yyyy-MM-dd" when it is blank.
	 */
	public static String getImageDateStr(Date date, String pattern) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String format;
		if (sameDay(then, now)) {
			format = "HH:mm";
		} else if (sameDay(then, yesterday)) {
			format = "昨天 HH:mm";
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			format = "MM-dd HH:mm";
		} else {
			format = StringUtils.isBlank(pattern) ? NOW_DATE : pattern;
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
