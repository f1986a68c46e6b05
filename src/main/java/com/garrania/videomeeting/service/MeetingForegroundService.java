/*
 * Keeps a video meeting running as a foreground service. onCreate posts an ongoing notification
 * that reopens VideoCallActivity when tapped. A static flag records whether the service is live:
 * onStartCommand sets it and onDestroy clears it.
 */
package com.garrania.videomeeting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.aliyun.apsaravideo.sophon.videocall.VideoCallActivity;
import com.garrania.R;

public class MeetingForegroundService extends Service {
    /**
     * Static so callers can check liveness without binding. It turns true only once onStartCommand
     * has run.
     */
    public static boolean serviceIsLive=false;
    /**
     * Non-zero as startForeground requires, and different from LocationForegroundService's ID so
     * the two notifications coexist.
     */
    private static final int NOTIFICATION_ID = 5;


    public MeetingForegroundService() {

    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Null means binding is refused, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Posted in onCreate because on API 26+ a service started as foreground must promote
        // itself within a few seconds.
        startForeground(NOTIFICATION_ID, createForegroundNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIsLive=true;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        serviceIsLive=false;
        // true also removes the meeting notification.
        stopForeground(true);
        super.onDestroy();
    }

    private Notification createForegroundNotification() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID differs from the location service's, so each service has its own
            // channel.
            String channelId = "notification_channel_id_01";
            String channelName = "Foreground Service Notification";
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Must match the channel ID created above, or the notification has no channel on API 26+.
        String NOTIFICATION_CHANNEL_ID = "notification_channel_id_01";

        // 前台服务进度通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.icon_app)
                .setContentTitle(getString(R.string.alirtc_mode))
                .setContentText(getString(R.string.str_meeting_click_go_on))
                .setWhen(System.currentTimeMillis())
        ;
        Intent notificationIntent = new Intent(this, VideoCallActivity.class);

        // FLAG_IMMUTABLE is required for PendingIntents from API 31 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);

        // 生成Notification
        Notification notification = builder.build();

        return notification;
    }

}
