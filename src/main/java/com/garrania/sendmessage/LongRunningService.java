package com.garrania.sendmessage;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.garrania.R;

public class LongRunningService extends Service
{
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);
		// Built the same way as the alarm in onStartCommand so it matches that PendingIntent and
		// cancel removes it.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		manager.cancel(pi);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A channel-based builder from API 26, the older Notification constructor below it; the service runs in the foreground under id 1.
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel channel = new NotificationChannel("long_running_service", "程序运行中", NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			notification = new Notification.Builder(this, "long_running_service")
					.setSmallIcon(R.drawable.temp_fengjing)
					.setTicker("程序运行中")
					.setWhen(System.currentTimeMillis())
					.build();
		}
		else
		{
			notification = new Notification(R.drawable.temp_fengjing, "程序运行中", System.currentTimeMillis());
		}
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		startForeground(1, notification);
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 10 * 1000 * 1 = 10,000 ms, ten seconds despite the name.
		int anHour = 10 * 1000 * 1; // 这是10秒钟的毫秒数
		long triggerAtTime = SystemClock.elapsedRealtime() + anHour;
		Intent intent1 = new Intent(this, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
		// One-shot alarm on the elapsedRealtime clock. Each start sets a matching PendingIntent,
		// which replaces any pending alarm instead of adding one.
		manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
		return super.onStartCommand(intent, flags, startId);
	}
}
