/*
 * Formats timestamps for display. It gives the current time as yyyy-MM-dd HH:mm:ss, or a relative
 * label: today, yesterday, month-day within the current year, or a full date otherwise.
 */
package com.caldanor.icity.ihuaihua.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化
 */
public class DateTimeUtils {

	private static final String ALL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String formatAllDateTime() {
		return new SimpleDateFormat(ALL_FORMAT, Locale.CHINA).format(new Date());
	}

	/**
	 * yyyy-MM-dd HH:mm:ss格式的时间转为友好显示，无法解析时原样返回
	 */
	public static String showProperDatetime(String datetime) {
		try {
			// Text that does not parse is returned unchanged, so callers always get something to
			// show.
			return showProperDatetime(new SimpleDateFormat(ALL_FORMAT, Locale.CHINA).parse(datetime).getTime());
		} catch (ParseException e) {
			return datetime;
		}
	}

	/**
	 * 友好显示：今天 HH:mm、昨天 HH:mm、MM-dd HH:mm(今年)、yyyy-MM-dd HH:mm
	 */
	public static String showProperDatetime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern = "yyyy-MM-dd HH:mm";
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			// Days are compared only within the same calendar year. For example, a time on Dec 31
			// viewed on Jan 1 fails the year check and gets the full yyyy-MM-dd pattern instead of
			// "yesterday".
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			// A later day this year gives a negative difference and is shown as MM-dd HH:mm.
			pattern = days == 0 ? "今天 HH:mm" : days == 1 ? "昨天 HH:mm" : "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(then.getTime());
	}
}
