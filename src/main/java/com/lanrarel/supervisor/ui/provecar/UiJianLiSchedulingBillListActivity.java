package com.lanrarel.supervisor.ui.provecar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.model.DispatchBillObject;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import java.util.ArrayList;

/**
 * 排工單列表
 *
 */
public class UiJianLiSchedulingBillListActivity extends Activity implements RadioGroup.OnCheckedChangeListener{

	private ListView listView;
	
	private Button back;
	
	private RadioGroup group; // 单选按钮组
	private RadioButton home; // 主页
	private RadioButton letter;// 消息
	private TabHost tabHost;

	private String userName = "";
	private String writeName = "";

	private ArrayList<String> listData = null;
	private ArrayList<DispatchBillObject> dboList = null;
	private MySharedPreference msp;

	private Context context;
	private String navigation_bar_home = "home";
	private String navigation_bar_letter = "letter";
	
	private AsyncTaskLL aak;
	/**
	 * 进度条对话框
	 */
	private MyProgressDialog pDialog;
	/**
	 * 吐司
	 */
	private ToastCommon toast;
	
	
	
	
	
	private void setupView() {
		context = this.getApplicationContext();
		group = (RadioGroup) findViewById(R.id.bottom_group);
		tabHost=(TabHost)findViewById(android.R.id.tabhost);
        home = (RadioButton) findViewById(R.id.radio_home);
  		letter = (RadioButton) findViewById(R.id.radio_letter);
  		
  		// Fires only when the checked button changes, so it does not set the colors at start.
  		group.setOnCheckedChangeListener(this);
  		
  		
  		// Needed before addTab, because this TabHost is found with findViewById and not hosted by
  		// a TabActivity.
  		tabHost.setup();
        
        // These tags must match the ones passed to setCurrentTabByTag in onCheckedChanged, or
        // switching tabs has no effect.
        TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
        TabHost.TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);
      
        tab_home.setIndicator(navigation_bar_home).setContent(R.id.fragment_home);
        tab_letter.setIndicator(navigation_bar_home).setContent(R.id.fragment_letter);
    
     
        // The first tab added, home, is the one shown at start.
        tabHost.addTab(tab_home);
        tabHost.addTab(tab_letter);
  
        
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.sehedulingbilllist);
		setupView();
		
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		 // The checked button gets white text on #eb5c00 and the other button the reverse. Then
		 // the tab with the same tag is shown. Any other id changes nothing.
		 switch (checkedId) {
		  case R.id.radio_home:
			  home.setTextColor(Color.parseColor("#ffffff"));
			  letter.setTextColor(Color.parseColor("#eb5c00"));
			  home.setBackgroundColor(Color.parseColor("#eb5c00"));
			  letter.setBackgroundColor(Color.parseColor("#ffffff"));
			
			  
			  tabHost.setCurrentTabByTag(navigation_bar_home);
			break; 
			
		  case R.id.radio_letter:
			  letter.setTextColor(Color.parseColor("#ffffff"));
			  home.setTextColor(Color.parseColor("#eb5c00"));
			  letter.setBackgroundColor(Color.parseColor("#eb5c00"));
			  home.setBackgroundColor(Color.parseColor("#ffffff"));
			 
			  
			  tabHost.setCurrentTabByTag(navigation_bar_letter);
			break;

		  }
	}

	

}
