/*
 * Static helpers for an Android calendar screen: action bar styling, parsing and reformatting date
 * strings with SimpleDateFormat, and small string repairs. formatDateTimeStr parses a "yyyy-MM-dd"
 * or "yyyy-MM-dd HH:mm" string and passes the Calendar to getDateTimeFormat, which rebuilds it
 * with zero padding. Parse failures are swallowed, so callers get an empty string or false rather
 * than an exception. No state is shared; each call builds its own formatter.
 */
package com.garrania.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import it.sauronsoftware.base64.Base64;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/***
 * 公共 方法 集
 */
public class Common_method {
	/**
	 * Finds the platform action bar title by its framework resource name, not by a compile-time
	 * id, and sets its text to the given color.
	 */
	public static void setActionBarTitleColor(Activity activity, int color) {
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView textView = (TextView) activity.findViewById(titleId);
		textView.setTextColor(color);
	}

	/**
	 * Replaces the support action bar's content with the inflated layout, stretched to fill it in
	 * both directions; does nothing when the activity has no support action bar.
	 */
	public static void setActionBarLayout(AppCompatActivity act, int layoutId) {
		LayoutInflater inflator = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ActionBar actionBar = act.getSupportActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			// The view is inflated with no parent, so its size comes from the
			// ActionBar.LayoutParams built below rather than from the XML root.
			View actionbarLayout = inflator.inflate(layoutId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(actionbarLayout, layout);
		}
	}

	/**
	 * 时间段判断
	 **/
	public static Boolean inTimeZone(String dateStr, String dateBegin, String dateEnd) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(df.parse(dateBegin));

			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTime(df.parse(dateEnd));

			Calendar comCalendar = Calendar.getInstance();
			comCalendar.setTime(df.parse(dateStr));

			// Both ends are inclusive: all three strings parse to midnight, so a dateStr equal to
			// dateEnd compares as 0 and counts as inside. A null or unparseable string, or a begin
			// after the end, yields false.
			return startCalendar.compareTo(comCalendar) <= 0 && endCalendar.compareTo(comCalendar) >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @Description: 日期格式化
	 **/
	public static String formatDateTimeStr(String dateTimeStr, Common_field.DateTimeType dateTimeType) {
		// Stays empty when parsing fails or the type matches neither case.
		String resultStr = "";
		try {
			SimpleDateFormat sdf = null;
			Calendar calendar = Calendar.getInstance();

			switch (dateTimeType) {
				case shortTime: // yyyy-MM-dd
					sdf = new SimpleDateFormat("yyyy-MM-dd");
					// Parsing and reformatting normalises the padding, so a month of 5 and a day
					// of 3 come back as 05 and 03.
					calendar.setTime(sdf.parse(dateTimeStr));
					resultStr = getDateTimeFormat(calendar, dateTimeType);
					break;
				case normalTime: // yyyy-MM-dd HH:mm
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					calendar.setTime(sdf.parse(dateTimeStr));
					resultStr = getDateTimeFormat(calendar, dateTimeType);
					break;
				default:
					break;
			}

		} catch (Exception e) {
		}

		return resultStr;
	}

	/**
	 * @Description: 日期格式化
	 **/
	public static String getDateTimeFormat(Calendar calendar, Common_field.DateTimeType dateTimeType) {
		// Other enum values leave the builder empty, giving "".
		StringBuilder timeStrBuilder = new StringBuilder();

		switch (dateTimeType) {
			case shortTime:
				// Calendar.MONTH is zero-based, hence the +1; %02d pads single digits.
				timeStrBuilder.append(calendar.get(Calendar.YEAR) + "-"
						+ String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-"
						+ String.format("%02d", calendar.get(Calendar.DATE)));
				break;
			case normalTime:
				timeStrBuilder.append(calendar.get(Calendar.YEAR) + "-"
						+ String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-"
						+ String.format("%02d", calendar.get(Calendar.DATE)));
				timeStrBuilder.append(" " + String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":"
						+ String.format("%02d", calendar.get(Calendar.MINUTE)));
				break;
			default:
				break;
		}

		return timeStrBuilder.toString();
	}

	/**
	 * @Description: 时间查
	 **/
	public static String getTimeDifference(String time1, String time2, String receiveTime) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date1;
		String dateString = "";
		try {
			date1 = df.parse(time1);
			Date date2 = df.parse(time2);

			// The span in milliseconds is negative when time2 is earlier, and truncating division
			// then makes every part negative.
			long includeTime = date2.getTime() - date1.getTime();

			// Example: 26 h 30 min is 95,400,000 ms, so days = 1, hours = 26 - 24 = 2, minutes =
			// 1590 - 1440 - 120 = 30.
			long days = includeTime / (1000 * 60 * 60 * 24);
			long hours = (includeTime / (1000 * 60 * 60) - days * 24);
			// 剩余分钟数
			long minutes = (includeTime / (1000 * 60) - days * 24 * 60 - hours * 60);

			// 在接收时间上加上时间差
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(df.parse(receiveTime.toString()));
			// Adding each part separately lets Calendar carry overflow into the larger fields, so
			// 23:50 plus 20 minutes rolls into the next day.
			calendar.add(Calendar.DAY_OF_YEAR, (int) days);
			calendar.add(Calendar.HOUR, (int) hours);
			calendar.add(Calendar.MINUTE, (int) minutes);

			// Unlike getDateTimeFormat, nothing is padded, so 9:05 renders as "9:5".
			dateString = calendar.get(Calendar.YEAR) + "-" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DATE) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ calendar.get(Calendar.MINUTE);

			System.out.println(dateString);
		} catch (Exception e) {
		}

		// Empty when any of the three strings fails to parse.
		return dateString;
	}

	/**
	 * 日期换格式
	 **/
	public static String makeDate(String dateStr, Common_field.DateTimeType dateTimeType) {
		// Holds the current year, which is compared with the input's first four characters below.
		String toDay = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		switch (dateTimeType) {
			// The input must be at least 10 or 16 characters long, or substring throws; other
			// types keep the whole string.
			case shortTime: // yyyy-MM-dd --> 04/18
				dateStr = dateStr.substring(0, 10);
				break;
			case normalTime: // yyyy-MM-dd HH:mm --> 05/21 11:03
				dateStr = dateStr.substring(0, 16);
				break;
			default:
				break;
		}
		// Dashes become slashes, and the year prefix is dropped only when it equals this year, so
		// "yyyy/05/21 11:03" becomes "05/21 11:03".
		dateStr = dateStr.replace('-', '/');
		String day = dateStr.substring(0, 4);
		if (toDay.equals(day)) {
			dateStr = dateStr.substring(dateStr.indexOf("/") + 1);
		}
		return dateStr;
	}

	public static String correctionErrorHtml(String errorHtml) {
		// Inserts "&" only after a semicolon that directly precedes "amp" or "quot"; for example
		// "x;amp" becomes "x;&amp".
		errorHtml = errorHtml.replace(";amp", ";&amp");
		errorHtml = errorHtml.replace(";quot", ";&quot");
		return errorHtml;
	}

	/**
	 * 将字符串通过base64解码
	 *
	 * @param encodedStr
	 * @return string
	 */
	public static String Base64Decode(String encodedStr) {
		// No try/catch here, so any failure from the imported Base64 decoder reaches the caller.
		String text = Base64.decode(encodedStr);
		return text;
	}

}
