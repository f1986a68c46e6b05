/*
 * Schedules one exact wake-up broadcast to AlarmReceiver at the next 11:20 local time, through a
 * lazily created single shared instance. startAlarm first cancels the alarm this instance last
 * set, then builds a broadcast PendingIntent and passes it to AlarmManager with the time from
 * getAlarmTime. The AlarmManager and PendingIntent are kept in fields so that the next startAlarm
 * call can cancel the earlier alarm.
 */
package alarm.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmUtils {
    private final String TAG = "AlarmUtils";
    /**
     * Volatile so the double-checked locking in getSingleton never hands out a partly built
     * instance.
     */
    private static volatile AlarmUtils singleton;
    AlarmManager am;
    PendingIntent pi;

    private AlarmUtils() {
    }

    public static AlarmUtils getSingleton() {
        if (singleton == null) {
            synchronized (AlarmUtils.class) {
                if (singleton == null)
                    singleton = new AlarmUtils();
            }
        }
        return singleton;
    }

    public void startAlarm(Context context) {
        // Clears the previous alarm so repeated calls keep a single pending alarm rather than
        // adding more.
        cancelAlarm();
        Log.e(TAG, "设置闹钟");

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.pos.action.alarm");
        // Request code 0 and the fixed action give every call an equal PendingIntent;
        // FLAG_IMMUTABLE sets the mutability that newer Android versions require.
        pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device when it fires.
        am.setExact(AlarmManager.RTC_WAKEUP, getAlarmTime(), pi);
    }

    /**
     * Returns the next 11:20:00 in the default time zone: today, or tomorrow once today's has
     * passed. Milliseconds keep their current
     * value: a call at 09:05:12.345 gives today 11:20:00.345. Returns 0 on a parse failure.
     */
    private long getAlarmTime() {
        String time = "11:20"; //默认11:20
        long alarmTime = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            Date date = simpleDateFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
            calendar.set(Calendar.MINUTE, date.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            // With <=, a call at exactly 11:20:00 also moves to tomorrow; a call at 11:25 gives
            // tomorrow 11:20.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            alarmTime = calendar.getTimeInMillis();
        } catch (ParseException e) {
            alarmTime = 0;
            e.printStackTrace();
        }

        return alarmTime;
    }

    /**
     * Before the first startAlarm both fields are null, so nothing is cancelled.
     */
    private void cancelAlarm() {
        if (am != null && pi != null) {
            am.cancel(pi);
            Log.e(TAG, "取消闹钟");
        }
    }
}
