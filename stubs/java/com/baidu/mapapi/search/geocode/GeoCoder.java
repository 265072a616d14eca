// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder (the real SDK is not
// available to this build). geocode asks the map web service (http://api.map.baidu.com/
// geocoding/v3/) on a background thread and calls the listener back on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapWebService;
import com.baidu.mapapi.search.core.SearchResult;

import java.net.URLEncoder;

import org.json.JSONObject;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;
	private volatile boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		if (option == null || option.address == null || destroyed) {
			return false;
		}
		final String address = option.address;
		final String city = option.city;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GeoCodeResult result = request(address, city);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						OnGetGeoCoderResultListener l = listener;
						if (!destroyed && l != null) {
							l.onGetGeoCodeResult(result);
						}
					}
				});
			}
		}, "GeoCoder").start();
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private static GeoCodeResult request(String address, String city) {
		GeoCodeResult result = new GeoCodeResult();
		try {
			// The public map web service needs an ak key on every request, but this stub never
			// sends one; its answers here come from StubServer, which reads no key.
			String url = "http://api.map.baidu.com/geocoding/v3/?address="
					+ URLEncoder.encode(address, "UTF-8") + "&output=json";
			if (city != null && !city.isEmpty()) {
				url += "&city=" + URLEncoder.encode(city, "UTF-8");
			}
			JSONObject json = new JSONObject(MapWebService.get(url));
			JSONObject location = json.optInt("status", -1) == 0 && json.optJSONObject("result") != null
					? json.getJSONObject("result").optJSONObject("location") : null;
			if (location == null) {
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			} else {
				result.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
			}
		} catch (Exception e) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
		}
		return result;
	}
}
