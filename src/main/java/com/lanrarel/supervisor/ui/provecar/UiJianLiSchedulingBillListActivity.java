/*
 * Lists the current user's dispatch bills in two tabs. onResume posts a GetDispatchBillList
 * request through AsyncTaskLL, and the handler parses the reply from the shared listData. Bills
 * whose three photo states all read "已上传" go to the second tab, and the rest go to the first. The
 * bottom RadioGroup chooses the visible tab and recolours its two buttons. Tapping a bill stores
 * its code in MySharedPreference and opens the photo menu.
 */
package com.lanrarel.supervisor.ui.provecar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.model.DispatchBillObject;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import org.json.JSONArray;
import org.json.JSONObject;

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

	/**
	 * A fresh list is created for each query and handed to postJson; the handler reads that same
	 * instance and takes its last element as the reply.
	 */
	private ArrayList<String> listData = null;
	private ArrayList<DispatchBillObject> dboList = null;
	private MySharedPreference msp;

	private Context context;
	/**
	 * Tab tags. onCheckedChanged switches tabs by these same strings, so they must match the specs
	 * built in setupView.
	 */
	private String navigation_bar_home = "home";
	private String navigation_bar_letter = "letter";
	
	private AsyncTaskLL asyncTask;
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
  		
  		group.setOnCheckedChangeListener(this);
  		
  		
  		// Required before addTab when the TabHost is taken from a layout instead of being hosted
  		// by a TabActivity.
  		tabHost.setup();
        
        TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
        TabHost.TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);
      
        // Each tab's content is a view already in the layout, and showList later fills these same
        // ids as ListViews.
        tab_home.setIndicator(navigation_bar_home).setContent(R.id.fragment_home);
        tab_letter.setIndicator(navigation_bar_home).setContent(R.id.fragment_letter);
    
     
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
		toast = ToastCommon.createToastConfig();
		msp = new MySharedPreference(this);
		userName = msp.find("NAME");
		// asyncTask and pDialog are created here, and onResume, which always runs after onCreate,
		// uses both.
		asyncTask = new AsyncTaskLL(this);
		pDialog = MyProgressDialog.createDialog(this);
	}

	/**
	 * 每次回到本界面都重新查询，上传后的照片状态随之更新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// With no connection nothing is requested, and the lists keep whatever the last successful
		// query showed.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(this, null, "请检查网络连接");
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("ActionType", "GetDispatchBillList");
			obj.put("UserName", userName);
			ArrayList<String> urlList = new ArrayList<String>();
			// The endpoint is the operator name from GlobalConsts with /TuneService appended,
			// passed as a one-entry list.
			urlList.add(new GlobalConsts(this).getOperatorName() + "/TuneService");
			listData = new ArrayList<String>();
			pDialog.setMessage("  正在查询.....  ");
			pDialog.show();
			asyncTask.postJson(urlList, listData, handler, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pDialog.dismiss();
			// An empty list means no reply was added, which is reported as a server error; both
			// tabs keep their old contents.
			if (listData.size() == 0) {
				toast.ToastShow(UiJianLiSchedulingBillListActivity.this, null, "服务器异常，请重试");
				return;
			}
			dboList = new ArrayList<DispatchBillObject>();
			ArrayList<DispatchBillObject> undone = new ArrayList<DispatchBillObject>();
			ArrayList<DispatchBillObject> done = new ArrayList<DispatchBillObject>();
			try {
				JSONObject obj = new JSONObject(listData.get(listData.size() - 1));
				// A false Success only shows a toast and parsing continues. If DispatchBillInfo is
				// then absent, the exception is caught and both tabs are refreshed with empty
				// lists.
				if (!obj.getBoolean("Success")) {
					toast.ToastShow(UiJianLiSchedulingBillListActivity.this, null, "没有查询到调度单");
				}
				JSONArray arr = obj.getJSONArray("DispatchBillInfo");
				// A missing field in any entry throws and ends the loop, so only the bills parsed
				// before it are shown.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					DispatchBillObject dbo = new DispatchBillObject();
					dbo.setSchedulingBillCode(o.getString("SchedulingBillCode"));
					dbo.setOperateTime(o.getString("OperateTime"));
					dbo.setState1(o.getString("State1"));
					dbo.setState2(o.getString("State2"));
					dbo.setState3(o.getString("State3"));
					dboList.add(dbo);
					// The match is exact on all three states: a bill with State1 and State2 "已上传"
					// but any other State3 stays in the first tab.
					boolean all = dbo.getState1().equals("已上传") && dbo.getState2().equals("已上传")
							&& dbo.getState3().equals("已上传");
					(all ? done : undone).add(dbo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showList(R.id.fragment_home, undone);
			showList(R.id.fragment_letter, done);
		}
	};

	private void showList(int id, final ArrayList<DispatchBillObject> bills) {
		// The field is reassigned on each call, so after a refresh it points at the second tab's
		// list.
		listView = (ListView) findViewById(id);
		listView.setAdapter(new ArrayAdapter<DispatchBillObject>(this, R.layout.seheduling_main_item, bills) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when one is given; every row has the same layout, so
				// each text field is simply overwritten.
				View v = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.seheduling_main_item, parent, false);
				DispatchBillObject dbo = bills.get(position);
				((TextView) v.findViewById(R.id.taskNum1)).setText(dbo.getSchedulingBillCode());
				((TextView) v.findViewById(R.id.operTime)).setText(dbo.getOperateTime());
				((TextView) v.findViewById(R.id.beforeTV)).setText("装车前：" + dbo.getState1());
				((TextView) v.findViewById(R.id.afterTV)).setText("装车后：" + dbo.getState2());
				((TextView) v.findViewById(R.id.proveTV)).setText("验车：" + dbo.getState3());
				return v;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 拍照界面由菜单启动，不带参数，从SchedulingBillCode读取调度单号
				msp.save("SchedulingBillCode", bills.get(position).getSchedulingBillCode());
				startActivity(new Intent(UiJianLiSchedulingBillListActivity.this, UiJianLiPhotoMenuActivity.class));
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		 // The checked button takes the highlighted colour pair and the other button the inverse,
		 // then the tab with the matching tag is shown.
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
