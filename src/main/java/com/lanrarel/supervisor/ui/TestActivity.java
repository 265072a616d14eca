/*
 * Shows printdata_layout_new in a title-less window and registers with SysApplication.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.util.SysApplication;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set throws
		// an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.printdata_layout_new);
	}
}
