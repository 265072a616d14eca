/*
 * Builds the main menu screen: a header with the user's name, department and phone, and a
 * four-item grid that opens other screens. Header values come from intent extras and are written
 * to the sharep preferences, or, for one extra combination, read back from them. onCreate
 * registers with SysApplication, sets the layout, then calls setupView, which needs the layout
 * first because it looks views up by id. The back key shows a confirmation dialog whose positive
 * button broadcasts an exit action and calls SysApplication's exit.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.ui.custom.CustomDialog;
import com.lanrarel.supervisor.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiMenuActivity extends Activity {

	private CustomDialog dialog = null;
	private String[] texts = null;
	private TextView titleTV;
	private String department;
	private String cropId;
	private String jian;
	private MySharedPreference msp;
	private TextView departmentTV;
	private int[] images = null;
	private TextView tvPhone;
	private String trueName;
	private String TI;
	


	/**
	 * JIAN must be present, and TI too when JIAN is "A", since equals is called on them directly
	 * and a null throws NullPointerException. JIAN "A" with TI "B" restores the header from
	 * preferences and at once opens the task table screen; any other combination takes the header
	 * from extras and saves TP, NameTitle, DP, WT and UG.
	 */
	private void setupView() {
		msp = new MySharedPreference(this);
		jian = getIntent().getStringExtra("JIAN");
		TI = getIntent().getStringExtra("TI");
		dialog = new CustomDialog(this, "亲，您是否要退出示例应用？");
		titleTV = (TextView) findViewById(R.id.topbar_title);
		departmentTV = (TextView) findViewById(R.id.name);
		tvPhone = (TextView) findViewById(R.id.uPhone);
		if (jian.equals("A")) {
			cropId = getIntent().getStringExtra("cropId");
			if (TI.equals("B")) {
				titleTV.setText("Hi，"+msp.find("NameTitle"));
				titleTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				departmentTV.setText(msp.find("DP"));
				tvPhone.setText(msp.find("TP"));
				
				Intent intent = new Intent(UiMenuActivity.this,
						UiJianLiTaskTableActivity.class);
				intent.putExtra("NameTitle", trueName);
				this.startActivity(intent);
				
			} else {

				trueName = getIntent().getStringExtra("TrueName");
				titleTV.setText("Hi，"+trueName);
				titleTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
				department = getIntent().getStringExtra("DP");
				// putString with a null value removes the key, so a missing extra clears the
				// stored value rather than keeping the old one.
				msp.save("DP", department);
				departmentTV.setText(department);
				tvPhone.setText(getIntent().getStringExtra("TP"));
				msp.save("TP", getIntent().getStringExtra("TP"));
				msp.save("NameTitle", trueName);
				msp.save("WT", getIntent().getStringExtra("WT"));
				msp.save("UG", getIntent().getStringExtra("UG"));
			}
		} else {
			trueName = getIntent().getStringExtra("TrueName");
			titleTV.setText("Hi，"+trueName);
			titleTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			department = getIntent().getStringExtra("DP");
			departmentTV.setText(department);
			tvPhone.setText(getIntent().getStringExtra("TP"));
			msp.save("TP", getIntent().getStringExtra("TP"));
			msp.save("NameTitle", trueName);
			msp.save("DP", department);
			msp.save("WT", getIntent().getStringExtra("WT"));
			msp.save("UG", getIntent().getStringExtra("UG"));
		}

		// images and texts are parallel: entry i of each forms one grid cell, so both must keep
		// the same length and order, and a new icon also needs a case in ItemClickListener.
		images = new int[]{R.drawable.dayin,
				R.drawable.shanghui2,
				R.drawable.jianli_set,
				R.drawable.jiaqian3aa};
		texts = new String[] {"提货任务",
				"提货上报",
				"缓存更新",
				"辅助功能"};

		GridView gridView = (GridView) findViewById(R.id.driver_gridview);
		List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

		// 获取数据
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", images[i]);
			map.put("itemText", texts[i]);
			data_list.add(map);
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list,
				R.layout.night_item, new String[] { "itemImage", "itemText" },
				new int[] { R.id.itemImage, R.id.itemText });

		gridView.setAdapter(sim_adapter);
		gridView.setOnItemClickListener(new ItemClickListener());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_menu);
		setupView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog instead of leaving; super is never called and false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
		}
		return false;
	}

	private void ExitApp() {
		// Both listeners are set again on each back press before show, replacing the earlier ones.
		dialog.setOnPositiveListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The custom action with extra shi=A lets any receiver registered for it react
				// before this activity finishes and SysApplication's exit runs.
				Intent exitIntent=new Intent("ACTIONN");
				exitIntent.putExtra("shi", "A");
				UiMenuActivity.this.sendBroadcast(exitIntent);
				UiMenuActivity.this.finish();
				SysApplication.getInstance().exit();

			}
		});
		dialog.setOnNegativeListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {

			// Dispatch goes by drawable id, not position: tapping position 2 reads images[2],
			// jianli_set, and opens the cache update screen.
			switch (images[position]) {
			case R.drawable.dayin:
				 Intent	intent = new Intent(UiMenuActivity.this,UiJianLiActivity.class);
				 intent.putExtra("BACK", "");
				 intent.putExtra("NameTitle", trueName);
				 UiMenuActivity.this.startActivity(intent);
				break;
			 
			 case R.drawable.shanghui2:
					intent = new Intent(UiMenuActivity.this,
							UiJianLiTaskTableActivity.class);
					intent.putExtra("NameTitle", trueName);
					System.out.println("=========="+trueName);
					UiMenuActivity.this.startActivity(intent);
					break;

			case R.drawable.jiaqian3aa:
				intent = new Intent(UiMenuActivity.this,
						UiSupervisorAssistActivity.class);
				intent.putExtra("ISTRACH", "A");
				UiMenuActivity.this.startActivity(intent);
				break;
			case R.drawable.jianli_set:
				intent = new Intent(UiMenuActivity.this,
						UiJianLiUpCacheActivity.class);
				UiMenuActivity.this.startActivity(intent);
				break;
			}
		}

	}

}
