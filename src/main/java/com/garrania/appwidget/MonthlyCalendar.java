/*
 * Receives a finished month grid; dataWrong is true only when the task request itself failed.
 */
package com.garrania.appwidget;

import android.content.Context;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * 月历
 */
public interface MonthlyCalendar {
    void updateMonthlyCalendar(Context context, String monthName, ArrayList<DayMonthly> days, boolean hasTask, DateTime targetDate, boolean dataWrong);
}
