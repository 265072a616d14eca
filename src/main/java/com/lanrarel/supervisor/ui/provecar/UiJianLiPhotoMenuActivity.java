/*
 * Photo menu for one dispatch bill. Three text entries open the Before, After and ProveCar photo
 * activities, and the button closes the menu by finishing. The activity registers itself with
 * SysApplication like the other screens.
 */
package com.lanrarel.supervisor.ui.provecar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.util.SysApplication;

public class UiJianLiPhotoMenuActivity extends Activity implements View.OnClickListener{
	private TextView beforeTV,afterTV,proveTV;
	private Button back;

	/**
	 * Must run after setContentView, because every view is looked up in the inflated layout.
	 */
	private void setupView() {
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		beforeTV = (TextView) findViewById(R.id.textView11);
		beforeTV.setOnClickListener(this);

		afterTV = (TextView) findViewById(R.id.textView2);
		afterTV.setOnClickListener(this);
		
		proveTV = (TextView) findViewById(R.id.textView3);
		proveTV.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.photo_menu);
		setupView();
	}
	
	@Override
	public void onClick(View v) {

		//取得觸發事件元件的id
		switch (v.getId()) {
		case R.id.textView2:	
			Intent after = new Intent(this, UiJianLiAfterPhotoActivity.class);
			startActivity(after);
			break;
			
		case R.id.textView3:
			Intent prove = new Intent(this, UiJianLiProveCarPhotoActivity.class);
			startActivity(prove);
			break;
			
		case R.id.textView11:
			Intent before = new Intent(this, UiJianLiBeforePhotoActivity.class);
			startActivity(before);
			break;
		}
	}

}
