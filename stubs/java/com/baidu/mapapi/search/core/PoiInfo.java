// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.PoiInfo (the real SDK is not
// available to this build): one place found by a place search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public String city;
	public LatLng location;
}
