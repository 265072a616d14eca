// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener (the
// real SDK is not available to this build): the callbacks of PoiSearch, called on the main
// thread. onGetPoiDetailResult is never called by this stand-in.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
