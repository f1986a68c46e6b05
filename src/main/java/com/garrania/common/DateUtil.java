package com.garrania.common;

import java.text.SimpleDateFormat;

public class DateUtil {

	/** Seconds since the epoch of date read with format, as text; "" when it does not parse. */
	public static String date2TimeStamp(String date, String format) {
		try {
			return String.valueOf(new SimpleDateFormat(format).parse(date).getTime() / 1000);
		} catch (Exception e) {
			return "";
		}
	}
}
