package com.garrania.sendmessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.garrania.R;

public class CancelNoticeService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.icon_app);
		// Enters the foreground with notification id 100, the same id as DeskService.NOTICE_ID.
		// One second later, on a background thread, it leaves the foreground, cancels id 100 and
		// stops itself.
		startForeground(100, builder.build());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				SystemClock.sleep(1000); // 延迟1秒
				stopForeground(true);
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(100);
				stopSelf();
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
}
