package com.garrania.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds whether the running build is debuggable, read once at start-up.
 */
public class LogUtils {
	public static boolean APP_DBG = false;

	public static void init(Context context) {
		APP_DBG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
