/*
 * Shows a menu grid of assist functions built from two parallel arrays, images and texts, which
 * must keep the same length and order. Each cell takes its image and text from the same index. A
 * tap looks up the image resource at that position to choose the page to open, so the drawable id
 * also serves as the action key. The top-bar button closes the page.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 辅助功能
 */
public class UiSupervisorAssistActivity extends Activity {
	private int[] images = new int[] { R.drawable.basf };
	private String[] texts = new String[] { "巴斯夫任务" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.supervisor_assist);
		((TextView) findViewById(R.id.topbar_title)).setText("辅助功能");
		((Button) findViewById(R.id.menuBtn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		GridView gridview = (GridView) findViewById(R.id.driver_gridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", images[i]);
			map.put("itemText", texts[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.night_item,
				new String[] { "itemImage", "itemText" }, new int[] { R.id.itemImage, R.id.itemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
				// Because this switches on the drawable id, a new grid entry needs its own case
				// here, or tapping it does nothing; two entries sharing one image would open the
				// same page.
				switch (images[position]) {
				case R.drawable.basf:
					startActivity(new Intent(UiSupervisorAssistActivity.this, UiBasfTaskListActivity.class));
					break;
				}
			}
		});
	}
}
