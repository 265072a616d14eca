/*
 * Runs in the background and keeps the latest device position in preferences under key "sp" as
 * "latitude,longitude". On creation it registers for the "ACTIONN" broadcast, which stops the
 * service. Then, for each enabled provider, it stores the last known fix at once and requests
 * updates every 10 seconds with no minimum distance. Each fix from any provider overwrites the
 * stored value, so it holds whichever arrived last. onDestroy removes both the updates and the
 * receiver.
 */
package com.lanrarel.supervisor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.lanrarel.supervisor.util.MySharedPreference;

/**
 * 监理定位：记录设备报告的位置（sp），收到退出广播ACTIONN后停止
 */
public class GetJianLiLocationService extends Service implements LocationListener {
	private LocationManager locationManager;
	private MySharedPreference msp;
	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		msp = new MySharedPreference(getApplicationContext());
		registerReceiver(exitReceiver, new IntentFilter("ACTIONN"), Context.RECEIVER_EXPORTED);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				locationManager.requestLocationUpdates(provider, 10000, 0, this);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		msp.save("sp", location.getLatitude() + "," + location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(this);
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}
}
