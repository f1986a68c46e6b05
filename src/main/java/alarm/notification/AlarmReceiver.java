package alarm.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到 AlarmUtils 设置的闹钟广播 "com.pos.action.alarm" 后发出提醒通知
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.pos.action.alarm".equals(intent.getAction())) {
            NotificationUtils.makeNotificationChannel(context);
            NotificationUtils.createNotification(context);
        }
    }
}
