/*
 * Static helpers that format the current time and date for camera screens, plus the string keys
 * those screens use for their intent extras. getStrDate and getMyFormatTime both call getWeek for
 * a weekday name, which is English when the device language is "en" and Chinese for every other
 * language.
 */
package com.garrania.mycamera;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CameraUtils {

	/**
	 * Intent extra keys; ConfirmActivity reads the first five as strings and FLAG_CAMERAID as an
	 * int.
	 */
	public static final String FLAG_CLOCK_TIME = "clockTime";
	public static final String FLAG_CLOCK_DATE = "clockDate";
	public static final String FLAG_CLOCK_USER_NAME = "clockUserName";
	public static final String FLAG_CLOCK_USER_LOCATION = "clockUserLocation";
	public static final String FLAG_COLLECTID = "collectId";
	public static final String FLAG_CAMERAID = "cameraId";

	@SuppressLint("SimpleDateFormat")
	public static  String getTime() {
		// 24-hour hours and minutes with zero padding, so a quarter past one in the afternoon
		// gives "13:15".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");     
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
		return dateFormat.format(curDate);
	}

	/**
	 * 获取系统时间
	 */
	public static String getStrDate(Context context) {
		Calendar calendar = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		sb.append(calendar.get(Calendar.YEAR));
		sb.append(".");
		// Calendar.MONTH is zero-based, so January is stored as 0 and printed as 1.
		sb.append(calendar.get(Calendar.MONTH) + 1);
		sb.append(".");
		sb.append(calendar.get(Calendar.DAY_OF_MONTH));
		// Month and day are not zero-padded; for example, day five of month three prints as
		// "<year>.3.5 " followed by the weekday.
		sb.append(" ").append(getWeek(context, calendar));
		// trim drops the trailing space when getWeek returns an empty string.
		return sb.toString().trim();
	}

	public static String getWeek(Context context,Calendar cd){
		String strWeek = "";
		String language = context.getResources().getConfiguration().locale.getLanguage();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches the case labels
		// below, so the empty default result cannot occur for a valid Calendar.
		int week = cd.get(Calendar.DAY_OF_WEEK);

		// Only a language code of "en" selects English; a null language or any other code falls
		// through to the Chinese names.
		if(language !=null && language.toLowerCase().equals("en")){
			switch (week) {
				case 1:
					strWeek = "Sunday";
					break;
				case 2:
					strWeek = "Monday";
					break;
				case 3:
					strWeek = "Tuesday";
					break;
				case 4:
					strWeek = "Wednesday";
					break;
				case 5:
					strWeek = "Thursday";
					break;
				case 6:
					strWeek = "Friday";
					break;
				case 7:
					strWeek = "Saturday";
					break;
				default:
					break;
			}
		}else {
			switch (week) {
				case 1:
					strWeek = "星期日";
					break;
				case 2:
					strWeek = "星期一";
					break;
				case 3:
					strWeek = "星期二";
					break;
				case 4:
					strWeek = "星期三";
					break;
				case 5:
					strWeek = "星期四";
					break;
				case 6:
					strWeek = "星期五";
					break;
				case 7:
					strWeek = "星期六";
					break;
				default:
					break;
			}
		}
		return strWeek;
	}

	/**
	 * 把时间转变为特定形式
	 * @param pubdate
	 * @return
	 */
	public static String getMyFormatTime(Context context,String pubdate){
		try {
			// The input must hold exactly one space, splitting a "Y-M-D" part from a time part;
			// any other shape returns "".
			String[] s1 = pubdate.split(" ");
			if (s1 != null && s1.length == 2) {
				String[] s1_1 = s1[0].split("-");
				if (s1_1 != null && s1_1.length == 3) {
					int y = Integer.parseInt(s1_1[0]);
					int m = Integer.parseInt(s1_1[1]);
					int d = Integer.parseInt(s1_1[2]);
					// Starts from the current time and overwrites only the year, month and day,
					// because only the weekday is read from it.
					Calendar cd = Calendar.getInstance();
					cd.set(Calendar.YEAR, y);
					cd.set(Calendar.MONTH, m - 1);
					cd.set(Calendar.DAY_OF_MONTH, d);
					String strWeek = getWeek(context,cd);
					// The date text is returned unchanged, and the time is cut to its first five
					// characters, so "Y-M-D 13:45:30" becomes "Y-M-D <weekday> 13:45".
					return s1[0] + " "//年月日
							+ strWeek + " "//星期几
							+ s1[1].substring(0, 5);//时分
				}
			}
		} catch (Exception e) {
		}
		// Reached for a bad shape or when any exception is swallowed, such as a non-numeric date
		// part or a time shorter than five characters.
		return "";
	}
}
