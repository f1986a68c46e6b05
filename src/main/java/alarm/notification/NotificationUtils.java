/*
 * Sets up the "alarm" notification channel and posts a fixed notification through it. On API 26
 * and above, makeNotificationChannel must run before createNotification, because the builder there
 * targets the "alarm" channel id. Below API 26 no channel is created and the builder has no
 * channel. The channel is high importance, silent, lights on, no vibration, and fully visible on
 * the lock screen.
 */
package alarm.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.garrania.R;

/**
 * 通知栏
 */
public class NotificationUtils {
    private static void createNotifycationGroup(Context context, String id, String name) {
       //使用NotificationChannelGroup更好地组织通知通道
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(id, name);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannelGroup(notificationChannelGroup);
        }
    }

    private static void createNotificationChannel(Context context, String id, String groupId, String name, int importance) {
        NotificationChannel notifycation = new NotificationChannel(id, name, importance);
        // A null sound and null audio attributes make the channel's notifications silent.
        notifycation.setSound(null, null);
        notifycation.enableLights(true);//设置闪光灯
        notifycation.enableVibration(false);//设置振动
        notifycation.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//设置锁屏显示
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(notifycation);
        }
    }

    public static void makeNotificationChannel(Context context){
        // NotificationChannel only exists from API 26 (Android O), so older devices skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, "alarm", "alarm", "提醒", NotificationManager.IMPORTANCE_HIGH);
        }
    }
    public static void createNotification(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = null;
        // From API 26 a notification must name a channel; "alarm" must match the id created in
        // makeNotificationChannel.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            builder=new Notification.Builder(context, "alarm").setChannelId("alarm");

        }else{
            // Devices below API 26 use the constructor that has no channel.
            builder=new Notification.Builder(context);
        }
        builder.setSmallIcon( R.drawable.icon_app)
                .setContentTitle("标题")
                .setContentText("看通知，看通知哦！")
                .setWhen(System.currentTimeMillis());
        // The fixed id 1000 makes each call replace the earlier notification rather than add
        // another one.
        notificationManager.notify(1000,builder.build());
    }

}
