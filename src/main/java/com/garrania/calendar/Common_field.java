/*
 * Process-wide static state shared by calendar screens. The list result stored by
 * CalendarNewActivity after a successful fetch is kept here for other screens to read.
 */
package com.garrania.calendar;

import android.graphics.drawable.Drawable;

import com.garrania.calendar.calendarbean.ListResult;
import com.garrania.discussion.group.NoticeResult;

public class Common_field {

	public static String actiontoken;

	
	
	public enum ListType {
		calendar,
		recentDocs
	}
	public static ListType listType;
	
    /**
     * Written by CalendarNewActivity on each successful fetch, and null until the first one.
     */
    public static ListResult listTaskResult;
    public static ListResult listTaskResult_temp;
    public static String currentDate;
    public static NoticeResult listNoticeResult;
    public static Boolean isGotFlag = false;
	private String[] dayNumber = new String[7];
	
	public static Drawable drawable;
	
	public enum DateTimeType {
		shortTime, normalTime
	}
	
	
}
