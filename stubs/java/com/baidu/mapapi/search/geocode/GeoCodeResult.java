// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (the real SDK
// is not available to this build): the position found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
