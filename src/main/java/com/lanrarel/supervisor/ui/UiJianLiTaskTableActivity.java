/*
 * Shows three content views in a TabHost and switches among them from a bottom RadioGroup.
 * onCreate registers the activity with SysApplication, loads the jianli_table layout and calls
 * setupView, which attaches the group listener and adds the tabs. onCheckedChanged then maps each
 * radio button id to a tab tag.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.util.SysApplication;

public class UiJianLiTaskTableActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	private TabHost tabHost;
	private RadioGroup group;
	/**
	 * These tab tags are used both to build the tab specs and to select tabs in onCheckedChanged,
	 * so both sides always use the same string.
	 */
	private String navigation_bar_home = "home";
	private String navigation_bar_letter = "letter";
	private String navigation_bar_letter1 = "letter1";
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(UiJianLiTaskTableActivity.this);
		setContentView(R.layout.jianli_table);
		setupView();
	}
	private void setupView() {
		context = getApplicationContext();
		group = (RadioGroup) this.findViewById(R.id.bottom_group);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		group.setOnCheckedChangeListener(this);
		
		// When a TabHost is found by id rather than supplied by TabActivity, setup() has to run
		// before any addTab call.
		tabHost.setup();
		TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
		TabHost.TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);
		TabHost.TabSpec tab_letter1 = tabHost.newTabSpec(navigation_bar_letter1);
		
		tab_home.setIndicator(navigation_bar_home).setContent(R.id.fragment_home);
		tab_letter.setIndicator(navigation_bar_home).setContent(R.id.fragment_letter);
		tab_letter1.setIndicator(navigation_bar_home).setContent(R.id.fragment_letter1);
		
		tabHost.addTab(tab_home);
		tabHost.addTab(tab_letter); 
		tabHost.addTab(tab_letter1); 

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the three radio buttons leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.radio_home:
			tabHost.setCurrentTabByTag(navigation_bar_home);
			break;
		case R.id.radio_letter:
			tabHost.setCurrentTabByTag(navigation_bar_letter);
			break;
		case R.id.radio_letter1:
			tabHost.setCurrentTabByTag(navigation_bar_letter1);
			break;
		default:
			break;
		}
	}
}
