package com.garrania.sendmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the alarm set by LongRunningService; receiving it does nothing.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
