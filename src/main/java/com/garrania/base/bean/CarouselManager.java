/*
 * Persists carousel download state in the private SharedPreferences file carousel_flag: a
 * may-download flag, the next allowed download time, the last data update date and a login flag.
 * Each setter writes through one shared Editor and commits synchronously, so the value is stored
 * when the setter returns. Getters read straight from the preferences with defaults of false, 0
 * and null.
 */
package com.garrania.base.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrania.common.CommonField;

public class CarouselManager
{
	//标识 是否可以下载
	public static final String CAROUSEL_FLAG = "flag";
	//下次可下载时间
	public static final String CAROUSEL_DATE_DELAY = "delay";
	//标识轮播图数据最后更新时间
	public static final String CAROUSEL_DATE = "date";
	public static final String LOGIN_USERNAME = "login_userName";
	private static final String CAROUSEL_NAME = "carousel_flag";

	private Context context;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private boolean flag;
	private long delay;
	private String date;
	private boolean login_userName;

	public CarouselManager(Context context)
	{
		this.context = context;
		sharedPreferences = context.getSharedPreferences(CAROUSEL_NAME, context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	public String getDate()
	{
		return sharedPreferences.getString(CAROUSEL_DATE, null);
	}

	public void setDate(String date)
	{
		editor.putString(CAROUSEL_DATE, date);
		editor.commit();
	}

	public boolean getFlag()
	{
		return sharedPreferences.getBoolean(CAROUSEL_FLAG, false);
	}

	public void setFlag(boolean flag)
	{
		editor.putBoolean(CAROUSEL_FLAG, flag);
		editor.commit();
	}

	public long getDelay()
	{
		return sharedPreferences.getLong(CAROUSEL_DATE_DELAY,0);
	}

	public void setDelay(long delay)
	{
		editor.putLong(CAROUSEL_DATE_DELAY, delay);
		editor.commit();
	}
	/**
	 * Stores the current time plus CommonField.delay_to_download, so with the clock at T the next
	 * allowed download time becomes T plus that delay in milliseconds.
	 */
	public void setDelay()
	{
		long delayTime=System.currentTimeMillis()+CommonField.delay_to_download;
		editor.putLong(CAROUSEL_DATE_DELAY, delayTime);
		editor.commit();
	}

	/**
	 * Despite the key name, the value is a boolean, and it is false when never set.
	 */
	public boolean getLogin_userName()
	{
		return sharedPreferences.getBoolean(LOGIN_USERNAME, false);
	}

	public void setLogin_userName(boolean login_userName)
	{
		editor.putBoolean(LOGIN_USERNAME, login_userName);
		editor.commit();
	}
}
