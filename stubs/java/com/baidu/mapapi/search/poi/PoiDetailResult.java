// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiDetailResult (the real SDK is
// not available to this build). No detail search is made, so this only exists as the type of
// the listener's second callback.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
