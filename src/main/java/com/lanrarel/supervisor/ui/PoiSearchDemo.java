/*
 * Searches Baidu places by city and keyword and returns the coordinates of the row the user picks.
 * The keyword field starts with the caller's "Address" extra. Pressing search requests the first
 * results page. Each result replaces pois and rebuilds the list from it, so row positions and pois
 * indices stay aligned. The tap handler then reads the chosen place from pois by position before
 * broadcasting and closing.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地点搜索：按城市和关键字查找地点，点选一行后以 JIANLIMAP 广播送回经纬度（lat、lon）。
 */
public class PoiSearchDemo extends Activity implements OnGetPoiSearchResultListener {

	private EditText city;
	private EditText searchkey;
	private Button search;
	private ListView poiList;
	private ToastCommon toast;
	private PoiSearch mPoiSearch;
	/**
	 * Holds the places behind the current rows, in the same order; each result swaps in a new list
	 * instead of editing this one.
	 */
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_poisearch);

		toast = ToastCommon.createToastConfig();
		city = (EditText) findViewById(R.id.city);
		searchkey = (EditText) findViewById(R.id.searchkey);
		search = (Button) findViewById(R.id.search);
		poiList = (ListView) findViewById(R.id.poiList);

		// A missing extra gives null, which leaves the keyword field empty.
		searchkey.setText(getIntent().getStringExtra("Address"));

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		search.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, and pageNum 0 requests only the first page, so later
				// pages are never shown.
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(city.getText().toString().trim())
						.keyword(searchkey.getText().toString().trim()).pageNum(0));
			}
		});

		// 点选一行：把该地点的经纬度广播给打印数据页面，然后关闭本页
		poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiInfo info = pois.get(position);
				Intent intent = new Intent("JIANLIMAP");
				// Setting the package keeps the broadcast inside this app, so only its own
				// receivers get the coordinates.
				intent.setPackage(getPackageName());
				intent.putExtra("lat", String.valueOf(info.location.latitude));
				intent.putExtra("lon", String.valueOf(info.location.longitude));
				sendBroadcast(intent);
				finish();
			}
		});
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		pois = new ArrayList<PoiInfo>();
		// On any search error pois stays empty, so the list is cleared and the not-found toast
		// appears.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			pois.addAll(result.getAllPoi());
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (PoiInfo info : pois) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", info.name);
			row.put("address", info.address);
			rows.add(row);
		}
		// simple_list_item_2 shows the name on its first line and the address on its second,
		// mapped by the two key arrays in order.
		poiList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "address" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		if (pois.isEmpty()) {
			toast.ToastShow(this, null, "未找到结果");
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	protected void onDestroy() {
		// The search object is destroyed along with the page that created it.
		mPoiSearch.destroy();
		super.onDestroy();
	}
}
