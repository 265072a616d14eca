/*
 * Reads and writes boolean, string and int values in the private shared-preferences file named
 * config, and formats the current local time as a display stamp. Each accessor opens the file by
 * name on every call. The setters use commit, which writes synchronously and returns only after
 * the write finishes.
 */
package com.lanrarel.supervisor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

/**
 * 封装了SharePreferences操作的工具类
 */
public class PrefUtils {

	public static final String PREF_NAME = "config";

	
	public static boolean getBoolean(Context context, String key, boolean defaultValue){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A key stored under another type makes SharedPreferences throw ClassCastException rather
		// than return the default.
		return sp.getBoolean(key, defaultValue);
	}
	
	public static void setBoolean(Context context, String key, boolean value){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
	
	public static String getString(Context context, String key, String defaultValue){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
	
	public static void setString(Context context, String key, String value){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
	
	public static int getInt(Context context, String key, int defaultValue){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}
	
	public static void setInt(Context context, String key, int value){
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 获取系统当前时间
	 * @return
     */
	public static String getSystemTime(){
		Time time = new Time();
		time.setToNow();
		int year = time.year;
		// Time.month counts from 0, so January becomes 1.
		int month = time.month+1;
		int day = time.monthDay;
		int hour = time.hour;
		int minute = time.minute;
		String stamp;
		String type;
		if (hour < 12){
			type = "AM";
		}else {
			type = "PM";
		}
		// The hour stays in 24-hour form and fields are not zero-padded: 14:05 on day 3 of month
		// index 2 gives "3/3/<year> 14:5 PM".
		stamp = day+"/"+month+"/"+year+" "+hour+":"+minute+" "+type;
		return stamp;
	}
}
