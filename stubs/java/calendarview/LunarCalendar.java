// Stand-in for the app's calendar-view module LunarCalendar: keeps the application context the calendar texts are read with.
package calendarview;

import android.content.Context;

public final class LunarCalendar {
    static Context context;

    public static void init(Context context) {
        LunarCalendar.context = context.getApplicationContext();
    }
}
