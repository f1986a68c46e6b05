package com.garrania.common;

import android.content.Context;

/**
 * Flags kept in the SharedPreferences file "config", and dp conversion.
 */
public class CacheUtils {

	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
