package com.garrania.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date parsing, formatting and arithmetic used by the pickers, calendars and lists.
 */
public class CalendarUtil {
	private final Calendar calendar;

	public CalendarUtil(Calendar calendar) {
		this.calendar = calendar;
	}

	/** Parses with the pattern; null when the text does not parse. */
	public static Date StringToDate(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	/** Reads the leading date of str with the pattern and writes it back in that pattern. */
	public static String getPatternDateStr(String str, String pattern) {
		Date date = StringToDate(str, pattern);
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String getDateStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String getDateTimeStr24(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** The start of the day of date, as "yyyy-MM-dd 00:00:00". */
	public static String getDateTimeStr00(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date) + " 00:00:00";
	}

	/** "yyyy-MM-dd HH:mm:ss" shown with a 12-hour clock, e.g. "2024-03-10 PM 06:30"; other text is returned as is. */
	public static String getDateTimeAMPM(String dateTime) {
		Date date = StringToDate(dateTime, "yyyy-MM-dd HH:mm:ss");
		return date == null ? dateTime : new SimpleDateFormat("yyyy-MM-dd a hh:mm").format(date);
	}

	public static String getDateTimeFormat(Calendar calendar, CommonField.DateTimeType type) {
		String pattern = type == CommonField.DateTimeType.shortTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/** Whether a "yyyy-MM-dd" date lies after today; empty or unreadable text is not. */
	public static boolean isfuture(String dateStr) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
			return date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/** date moved by amount units of "year", "month", "day", "hour" or "minute". */
	public static Date getPreNextDate(Date date, String unit, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int field = Calendar.DATE;
		if ("year".equals(unit)) {
			field = Calendar.YEAR;
		} else if ("month".equals(unit)) {
			field = Calendar.MONTH;
		} else if ("hour".equals(unit)) {
			field = Calendar.HOUR_OF_DAY;
		} else if ("minute".equals(unit)) {
			field = Calendar.MINUTE;
		}
		c.add(field, amount);
		return c.getTime();
	}

	/** The Monday of next week, at the current time of day. */
	public static Date getNextWeekFirstDay() {
		Calendar c = Calendar.getInstance();
		int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DATE, 7 - fromMonday);
		return c.getTime();
	}
}
