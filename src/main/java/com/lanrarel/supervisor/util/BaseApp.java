/*
 * Captures the application context in onCreate so static code can reach it through getContext.
 * Before onCreate runs, getContext returns null.
 */
package com.lanrarel.supervisor.util;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局的Context
 */
public class BaseApp extends Application {
	private static Context context;
	public static String DriverPhone;
	public static String TRUENAME;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
