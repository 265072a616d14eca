// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult (the real SDK is
// not available to this build): the base of the search results, carrying the error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
