// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCodeOption (the real SDK
// is not available to this build): the city and address of a forward geocode request.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String city;
	String address;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
