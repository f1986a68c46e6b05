package com.garrania.sendmessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.garrania.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sticky foreground service. isRuning is true from the first onStartCommand until onDestroy.
 */
public class DeskService extends Service {
    private final String TAG = getClass().getSimpleName();
    public static final int NOTICE_ID = 100;
    public static boolean isRuning = false;

    private static boolean first = true;
    private ScheduledExecutorService scheduledThreadPool;

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification;
        // From API 26 a notification must name a channel that exists; this one creates and posts on "common".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("common", getString(R.string.msg_assistant), NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(this).setChannelId("common")
                    .setContentTitle(getString(R.string.msg_assistant)).setContentText(getString(R.string.msg_assistant_now))
                    .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon_app)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_app))
                    .build();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.icon_app);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_app));
            builder.setContentTitle(getString(R.string.msg_assistant));
            builder.setContentText(getString(R.string.msg_assistant_now));
            notification = builder.build(); // 获取构建好的Notification
        }
        // Done in onCreate so the service is in the foreground before any onStartCommand runs.
        startForeground(NOTICE_ID, notification);
        // first is static and cleared after the first run, so a later instance of the service
        // does not start another scheduler while one is running; onDestroy sets it again.
        // The task runs at once, then every minute.
        if (first && scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors());
            scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    checkGetuiService();
                    first = false;
                }
            }, 0, 1, TimeUnit.MINUTES);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRuning = true;
        // START_STICKY makes the system recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.cancel(NOTICE_ID);
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
            scheduledThreadPool = null;
            first = true;
        }
        stopService(new Intent(getApplicationContext(), DeskService.class));
        isRuning = false;
    }

    /**
     * Only logs a line; the try block has nothing else to guard.
     */
    private void checkGetuiService() {
        try {
            Log.e("guard", "(" + TAG + ") getui run : true");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
