// Stand-in for the app's calendar-view module CalendarUtil: date fields and the days shown by a month page.
package calendarview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CalendarUtil {
    /** One field of date as a number, e.g. getDate("MM", date) is the month 1-12. */
    public static int getDate(String formatStr, Date date) {
        return Integer.parseInt(new SimpleDateFormat(formatStr, Locale.US).format(date));
    }

    /**
     * The whole weeks covering month m of year y (1-based), starting on Sunday when weekStart is 1
     * (2 = Monday, 7 = Saturday), with days of the neighbouring months marked as not current month.
     * Each day knows whether it is currentDate.
     */
    public static List<Calendar> initCalendarForMonthView(int y, int m, Calendar currentDate, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int total = (int) Math.ceil((lead + days) / 7.0) * 7;
        c.add(java.util.Calendar.DATE, -lead);
        List<Calendar> list = new ArrayList<>(total);
        for (int i = 0; i < total; i++) {
            Calendar day = from(c);
            day.setCurrentMonth(day.getMonth() == m);
            day.setCurrentDay(day.sameDay(currentDate));
            list.add(day);
            c.add(java.util.Calendar.DATE, 1);
        }
        return list;
    }

    static Calendar from(java.util.Calendar c) {
        Calendar day = new Calendar();
        day.setYear(c.get(java.util.Calendar.YEAR));
        day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        day.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        return day;
    }

    static Calendar today() {
        Calendar t = from(java.util.Calendar.getInstance());
        t.setCurrentDay(true);
        return t;
    }
}
