// Stand-in for the Baidu map SDK's
// com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener (the real SDK is not available to
// this build): the callbacks of GeoCoder, called on the main thread.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
