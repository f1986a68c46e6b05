package com.garrania.calendar;

import java.util.Calendar;

public class SpecialCalendar {

    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    // month 1-12; 0 and 13 wrap to December and January
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch ((month + 11) % 12 + 1) {
            case 2:
                return isLeapyear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    // 1 = Monday ... 7 = Sunday, of the first day of the month
    public int getWeekdayOfMonth(int year, int month) {
        return getWeekDayOfLastMonth(year, month, 1);
    }

    // 1 = Monday ... 7 = Sunday, of the given day
    public int getWeekDayOfLastMonth(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return w == 0 ? 7 : w;
    }
}
