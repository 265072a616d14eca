// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (the real SDK and its service are
// not available to this build). initialize gives the app a client id the way the service does:
// a broadcast "com.igexin.sdk.action.<PUSH_APPID>" to the app's own package with action=10002 and
// clientid. sendFeedbackMessage only checks and logs its arguments ("PUSH " line on System.out).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {

	private static final int GET_CLIENTID = 10002;
	private static final String PREFS = "igexin_stub";

	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void initialize(Context context) {
		String appid = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get("PUSH_APPID");
			appid = value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			// appid stays null
		}
		if (appid == null || appid.isEmpty()) {
			System.out.println("PUSH initialize: no PUSH_APPID meta-data, no client id sent");
			return;
		}
		String clientid = clientId(context);
		Intent intent = new Intent("com.igexin.sdk.action." + appid);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientid);
		System.out.println("PUSH initialize appid=" + appid + " clientid=" + clientid);
		context.sendBroadcast(intent);
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		boolean ok = taskid != null && !taskid.isEmpty() && messageid != null && !messageid.isEmpty();
		System.out.println("PUSH sendFeedbackMessage taskid=" + taskid + " messageid=" + messageid
				+ " actionid=" + actionid + " " + ok);
		return ok;
	}

	/** Made once per install and kept in this stand-in's own preferences. */
	private static synchronized String clientId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String clientid = prefs.getString("clientid", null);
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientid).commit();
		}
		return clientid;
	}
}
