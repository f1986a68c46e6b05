/*
 * Wraps one private SharedPreferences file named LocalPreference behind a lazily created
 * process-wide instance, giving typed put and get calls for the keys listed below. Every put goes
 * through a single shared editor and commits at once. Every get reads straight from the
 * preferences with a fixed default.
 */
package com.garrania.common;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalPreference {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * The single shared instance; once it is set, the Context passed to later getInstance calls is
	 * ignored.
	 */
	private static LocalPreference localPreference;
	/**
	 * These are the key names stored in the file; changing one leaves data saved under the old
	 * name unreachable.
	 */
	public final static String PHOTO_SELECT_DIR = "photo_select_dir";
	public final static String VIDEO_SELECT_DIR = "video_select_dir";
	public final static String LIST_CATE_ID = "list_cate_id";
	public final static String SUCCESS_TODO_TAG = "success_todo_tag";
	public final static String LOGIN_PWD = "login_pwd";
	public final static String EMAIL_PORT = "email_port";
	public final static String EMAIL_SERVER = "email_server";
	public final static String EMAIL_ADDRESS = "email_address";
	public final static String EMAIL_PWD = "email_pwd";
	public final static String SEND_EMAIL_TIME_DISTANCE = "send_email_time_distance";
	public final static String DISCORD_LEFT_SELECT_POSITION = "discord_left_select_position";
	public final static String DISCORD_RIGHT_SELECT_POSITION = "discord_right_select_position";
	public final static String KEY_IS_ELDERLY_USER_PF = "key_is_elderly_user_pf";
	public final static String KEY_ELDERLY_SERVICES_URL_PF = "key_elderly_services_url_pf";
	public final static String IS_AUTO_LOGIN = "is_auto_login";
	public final static String IS_LOGOUT_YOURSELF = "is_logout_yourself";

	private LocalPreference(Context context) {
		sp = context.getSharedPreferences("LocalPreference",
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public static LocalPreference getInstance(Context context) {
		if (localPreference == null) {
			localPreference = new LocalPreference(context);
		}
		return localPreference;
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		// commit writes synchronously and returns a success flag, which is dropped here.
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key) {
		// Returns null when the key has never been stored or was removed.
		return sp.getString(key, null);
	}

	public void putFloat(String key, Float value) {
		// A null Float throws NullPointerException when it is unboxed for the editor.
		editor.putFloat(key, value);
		editor.commit();
	}

	public Float getFloat(String key) {
		// An absent key reads as 0, and getInt and getLong behave the same way.
		return sp.getFloat(key, 0);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void putLong(String key, Long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public Long getLong(String key) {
		return sp.getLong(key, 0);
	}

	public void remove(String key) {
		// A null key is skipped, so nothing is committed.
		if (key != null) {
			editor.remove(key);
			editor.commit();
		}
	}
}
