/*
 * Two-tab screen whose tab bar is a bottom RadioGroup instead of the TabHost's own indicators.
 * setupView builds two tabs over the layout's fragment_home and fragment_letter views.
 * onCheckedChanged recolours the two buttons and switches the TabHost by tag. The activity
 * registers itself with SysApplication twice, through addActivity and addBasfTaskList.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.util.SysApplication;

public class UiBasfTaskListActivity extends Activity implements OnCheckedChangeListener {
	
	Context context;
	private RadioGroup group;
	private TabHost tabHost;
	private RadioButton home,letter;
	/**
	 * Tab tags: onCheckedChanged switches tabs by these strings, so they must equal the tags
	 * passed to newTabSpec.
	 */
	private String navigation_bar_home="home";
	private String tag="";
	private String navigation_bar_letter="letter";

	private String navigation_bar_letter1="letter1";
	
	private void setupView(){
		context =getApplicationContext();
		group =(RadioGroup) findViewById(R.id.bottom_group);
		
        tabHost =(TabHost) findViewById(android.R.id.tabhost);
        
        home=(RadioButton) findViewById(R.id.radio_home);
        letter=(RadioButton) findViewById(R.id.radio_letter);

        group.setOnCheckedChangeListener(this);
       
        // A TabHost found with findViewById needs setup() before any addTab call.
        tabHost.setup();
        
        //创建标签对象
        TabSpec tab_home=tabHost.newTabSpec(navigation_bar_home);
        TabSpec tab_letter=tabHost.newTabSpec(navigation_bar_letter);
        
        tab_home.setIndicator(navigation_bar_home).setContent(R.id.fragment_home);
        tab_letter.setIndicator(navigation_bar_home).setContent(R.id.fragment_letter);
        
       //加入tabHost中
        tabHost.addTab(tab_home);
        tabHost.addTab(tab_letter);

        
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		SysApplication.getInstance().addBasfTaskList(this);
		setContentView(R.layout.basf_table);
		setupView();
		
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button gets white text on #eb5c00 and the other gets the reverse. An id not
		// listed here changes nothing.
		switch (checkedId) {
		case R.id.radio_home:  //首页
			home.setTextColor(Color.parseColor("#ffffff"));
			letter.setTextColor(Color.parseColor("#eb5c00"));
			
			home.setBackgroundColor(Color.parseColor("#eb5c00"));
			letter.setBackgroundColor(Color.parseColor("#ffffff"));
		
			tabHost.setCurrentTabByTag(navigation_bar_home);
			break;
		case R.id.radio_letter:  //消息
			letter.setTextColor(Color.parseColor("#ffffff"));
			home.setTextColor(Color.parseColor("#eb5c00"));
			
			letter.setBackgroundColor(Color.parseColor("#eb5c00"));
			home.setBackgroundColor(Color.parseColor("#ffffff"));

			tabHost.setCurrentTabByTag(navigation_bar_letter);
			
			break;
		}
		
	}

}
