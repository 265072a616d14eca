// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiSearch (the real SDK is not
// available to this build). searchInCity asks the map web service (http://api.map.baidu.com/
// place/v2/search) on a background thread and calls the listener back on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.MapWebService;
import com.baidu.mapapi.search.core.SearchResult;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;
	private volatile boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.keyword == null || destroyed) {
			return false;
		}
		final String keyword = option.keyword;
		final String city = option.city == null ? "" : option.city;
		final int pageNum = option.pageNum;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = request(keyword, city, pageNum);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						OnGetPoiSearchResultListener l = listener;
						if (!destroyed && l != null) {
							l.onGetPoiResult(result);
						}
					}
				});
			}
		}, "PoiSearch").start();
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	/** status 0 with at least one place gives NO_ERROR; anything else RESULT_NOT_FOUND. */
	private static PoiResult request(String keyword, String city, int pageNum) {
		PoiResult result = new PoiResult();
		try {
			// As in GeoCoder, no ak key is sent, unlike the SDK, which signs its requests with the
			// app's key; answers come from StubServer, which reads no key.
			String url = "http://api.map.baidu.com/place/v2/search?query="
					+ URLEncoder.encode(keyword, "UTF-8") + "&region="
					+ URLEncoder.encode(city, "UTF-8") + "&output=json";
			if (pageNum > 0) {
				url += "&page_num=" + pageNum;
			}
			JSONObject json = new JSONObject(MapWebService.get(url));
			JSONArray results = json.optInt("status", -1) == 0 ? json.optJSONArray("results") : null;
			for (int i = 0; results != null && i < results.length(); i++) {
				JSONObject o = results.getJSONObject(i);
				PoiInfo info = new PoiInfo();
				info.name = o.optString("name", null);
				info.address = o.optString("address", null);
				info.city = o.optString("city", null);
				JSONObject location = o.optJSONObject("location");
				if (location != null) {
					info.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
				}
				result.pois.add(info);
			}
			if (result.pois.isEmpty()) {
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			}
		} catch (Exception e) {
			result.pois.clear();
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
		}
		return result;
	}
}
