/*
 * Home screen after login, whose branch is chosen by the extras JIAN and TI. Depending on the
 * branch, it fills the header from intent extras or from saved preferences. It saves name, phone,
 * unit, WT and UG to MySharedPreference so the personal-info launches and later visits read them
 * back. A five-cell grid opens the feature screens. A background thread creates the per-account
 * SQLite task table and seeds it from a JSON cache file. The back key shows an exit dialog whose
 * confirm button broadcasts "ACTIONN" and exits through SysApplication.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.CustomDialog;
import com.lanrarel.supervisor.service.GetJianLiLocationService;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.ui.provecar.UiJianLiSchedulingBillListActivity;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiDriverLocation extends Activity implements OnClickListener{

	private SQLiteDatabase db;
	private DBHelper helper;
	private ImageView iv;

	/**
	 * jian and TI are read from the intent in onCreate, which replaces TI's initial "A". onCreate
	 * calls equals on them, so JIAN must be present, and TI too when JIAN is "A", or a
	 * NullPointerException is thrown.
	 */
	private String trueName,department,jian,TI="A";  //登录人姓名，单位，区分主，副司机
	private TextView titleTV, departmentTV;
	
	private MySharedPreference preferences;
	private ToastCommon toast;
	
    private Button person,message,location,home; //首页下方导航按钮
    
	private CustomDialog dialog;
	private TextView tvPhone;  //电话
	
	private String dUser;
	private String data;
	String dingWei;

	String line1;
	String line2;

	private AsyncTaskLL asyncTask;
	private String[] yuZhidan = new String[0];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_location_main);

		jian = this.getIntent().getStringExtra("JIAN");
		TI=this.getIntent().getStringExtra("TI");
		department="示例集团化工科";
		preferences =new MySharedPreference(this);
		
		asyncTask =new AsyncTaskLL(UiDriverLocation.this);
		
		helper =new DBHelper(this);
		// This one writable handle is shared by the upLoad thread and isExist.
		db =helper.getWritableDatabase();
		
		iv = (ImageView) findViewById(R.id.topImage);
		toast =ToastCommon.createToastConfig();
		dingWei=preferences.find("sp");
		dialog =new CustomDialog(this,"亲，您是否要退出示例集团？");
		
		titleTV = (TextView) findViewById(R.id.topbar_title);
		departmentTV = (TextView) findViewById(R.id.name);
		tvPhone = (TextView) findViewById(R.id.uPhone);
	
		message=(Button) findViewById(R.id.button1);
		message.setOnClickListener(this);
		location=(Button) findViewById(R.id.button2);
		location.setOnClickListener(this);
		person=(Button) findViewById(R.id.button3);
		person.setOnClickListener(this);   
		
		System.out.println("==========jian======"+jian);
		if(jian.equals("A")){  //主表
			cropId =getIntent().getStringExtra("cropId");
			
			// JIAN "A" with TI "B" takes the header from values saved by an earlier login and
			// opens the task table screen at once.
			if(TI.equals("B")){
				titleTV.setText("Hi，" + preferences.find("NameTitle"));
				titleTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				
				departmentTV.setText(preferences.find("DP"));
				tvPhone.setText(preferences.find("TP"));
				
                Intent intent = new Intent(this,UiJianLiTaskTableActivity.class);
                intent.putExtra("NameTitle", trueName);
                startActivity(intent);
			}
			else{  //TI不为B
				// Only the JIAN "A" path with TI other than "B" starts GetJianLiLocationService.
				Intent service=new Intent(this,GetJianLiLocationService.class);
		        startService(service);
				
				trueName =getIntent().getStringExtra("TrueName")  ;
				titleTV.setText("Hi，" + trueName);
				titleTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				department = getIntent().getStringExtra("DP");  //单位
				// These saves feed the header-image, title and button3 handlers, which read the
				// values back from preferences when clicked.
				preferences.save("DP", department);
				departmentTV.setText(department);
				tvPhone.setText(getIntent().getStringExtra("TP"));
				preferences.save("TP", getIntent().getStringExtra("TP"));
				preferences.save("NameTitle", trueName);
				//下班时间
				preferences.save("WT", getIntent().getStringExtra("WT"));
				//唯一标志
				preferences.save("UG", getIntent().getStringExtra("UG"));
			}
		}
		else{  //  jian  = "B"
			// Same header and saves as the JIAN "A" path, but without starting the location
			// service.
			trueName =getIntent().getStringExtra("TrueName")  ;
			titleTV.setText("Hi，" + trueName);
			titleTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			department = getIntent().getStringExtra("DP");
			departmentTV.setText(department);
			tvPhone.setText(getIntent().getStringExtra("TP"));
			preferences.save("TP", getIntent().getStringExtra("TP"));
			preferences.save("NameTitle", trueName);
			preferences.save("DP", department);
			//下班时间
			preferences.save("WT", getIntent().getStringExtra("WT"));
			//唯一标志
			preferences.save("UG", getIntent().getStringExtra("UG"));
		}
		
		// Both branches show the same grid; the cell clicks tell "A" from "B".
		// images and texts must have the same length: texts[i] labels images[i] in the grid.
		images = new int[] {R.drawable.dayin, R.drawable.shanghui2,R.drawable.jianli_set,R.drawable.w55,R.drawable.jiaqian3aa};
		texts = new String[] { "提货任务", "提货上报", "缓存更新", "验车拍照", "辅助功能"};
		
		GridView gridview = (GridView) findViewById(R.id.driver_gridview);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // Each map is keyed "itemImage"/"itemText", and the adapter binds those keys in order to
        // R.id.itemImage and R.id.itemText in night_item.
        for (int i = 0; i < images.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", images[i]);
            map.put("itemText", texts[i]);
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.night_item,
                new String[] { "itemImage", "itemText" }, new int[] { R.id.itemImage, R.id.itemText });
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(new ItemClickListener());
		
		// The header image, the title and button3 all open UiPersonalInfoActivity with identical
		// extras: PERSON is "A" or "B" from jian, and the rest are read from preferences at click
		// time.
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent person = new Intent(UiDriverLocation.this,
						UiPersonalInfoActivity.class);
				if(jian.equals("A")){
					person.putExtra("PERSON", "A");
				}else{
					person.putExtra("PERSON", "B");
				}
				person.putExtra("TrueName", preferences.find("NameTitle"));  //名字
				person.putExtra("TP", preferences.find("TP")); //电话
				person.putExtra("DP", preferences.find("DP"));  //单位
				person.putExtra("Time", preferences.find("WT"));  //下班时间
				person.putExtra("userGUID", preferences.find("UG"));  //唯一标志
				startActivity(person);
			}
		});
		titleTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent person = new Intent(UiDriverLocation.this,
						UiPersonalInfoActivity.class);
				if(jian.equals("A")){
					person.putExtra("PERSON", "A");
				}
				else{
					person.putExtra("PERSON", "B");
				}
				person.putExtra("TrueName", preferences.find("NameTitle"));  //名字
				person.putExtra("TP", preferences.find("TP"));  //电话
				person.putExtra("DP", preferences.find("DP"));  //单位
				person.putExtra("Time", preferences.find("WT"));  //下班时间
				person.putExtra("userGUID", preferences.find("UG"));  //唯一标志
				startActivity(person);
			}
		});
		
		
		//登录进来，检查本地是否存在缓存文件，如果存在，自动将该文件中的对象数据导入到本地库里面
		new Thread(upLoad).start();
		
	}
	

	/**
	 * Runs on a background thread. If the per-account table HR<NAME>task does not exist yet, it
	 * creates the table and imports tasks from /sdcard/lanrarel/<NAME>.txt. The import only happens
	 * on creation, so an existing table is never refilled from the file. An import that fails drops
	 * the new table again, so the next login retries it. Every exception is swallowed.
	 */
	private Runnable upLoad = new Runnable(){

		@Override
		public void run() {
			try {
				// A null or empty NAME skips the whole import; the table name is built from it.
				if(preferences.find("NAME")==null||preferences.find("NAME").equals("")){
					System.out.println("没有获取到用户帐号");
				}
				else{
					// For example, NAME "abc" checks for and creates table "HRabctask". NAME's
					// characters go straight into the SQL text.
					if(!isExist("HR"+preferences.find("NAME")+"task")){  //当前表不存在
						db.execSQL("create table if not exists HR"+preferences.find("NAME")+"task(id integer primary key autoincrement,backcode varchar,ordercode varchar,backbillcode varchar," +
								"pickingnum varchar,printnum varchar,remark varchar,weightunit varchar,totalweight varchar,volunit varchar,totalvol varchar," +
								"totalcount varchar,receivingregin varchar,receivingaddress varchar,receivingper varchar,receivingside varchar," +
								"receivingphone varchar,shippername varchar,shippid varchar,savetime varchar,taskstate integer,isPrint integer)");
						
						File file = new File("/sdcard/lanrarel/"+preferences.find("NAME")+".txt");  //读取文件的名字
						JSONObject jsonObject ;
						String mReadResult;
						// Only the folder is checked. A missing file throws FileNotFoundException,
						// which is just printed, so the newly created empty table stays and is not
						// refilled later.
						if(file.getParentFile().exists()){
							try {
								System.out.println("加载本地缓存文件中的任务");
								InputStream is =new FileInputStream(file);
								BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
								// Only the first line is read, so the cache must be a single-line
								// JSON object holding an "Info" array. A file with no line gives
								// null and leaves the table empty.
								mReadResult = reader.readLine();
								if(mReadResult !=""&&mReadResult !=null){
									jsonObject =new JSONObject(mReadResult);
									
									JSONArray array =jsonObject.getJSONArray("Info");
									// An empty Info array opens no transaction and leaves the new
									// table empty.
									if(array.length()!=0){
										
										// All rows are inserted in one transaction. YuDan,
										// ClientDan, ReceName, GoodsCount, Dayin, GoodsWeight,
										// GoodsVol, ReceArea, ReceAddress, Receiver, ReceiverTel,
										// SaveTime, Remark, BackNumID and TAG are required: a
										// missing key throws JSONException and stops the import,
										// which is rolled back and the table dropped (see below).
										// GoodsType, SHIPPERNAME, IsPrint and SHIPP are optional,
										// with defaults.
										db.beginTransaction();
										for(int i =0;i<array.length();i++){
										    JSONObject object =array.getJSONObject(i);
										    String  billcode = object.getString("YuDan");
											
											String clientcode =object.getString("ClientDan");
											
											String receName =object.getString("ReceName");

											String goodsCount =object.getString("GoodsCount");
											
											String GoodsType = "";
											String Dayin =object.getString("Dayin");
											String goodsWeight =object.getString("GoodsWeight");
											String goodsVol =object.getString("GoodsVol");
											String receArea =object.getString("ReceArea");
											String receAddress =object.getString("ReceAddress");
											String receiver =object.getString("Receiver");
											String receiverTel =object.getString("ReceiverTel");
											String saveTime =object.getString("SaveTime");
											String save = object.getString("Remark");
											String BackNumID = object.getString("BackNumID");
											boolean TAG =object.getBoolean("TAG");
											
											ContentValues cv =new ContentValues();
											cv.put("backcode", object.getString("YuDan"));
											cv.put("ordercode", object.getString("ClientDan"));
											cv.put("backbillcode",object.getString("BackNumID"));
											if(object.has("GoodsType")){
												cv.put("pickingnum",object.getString("GoodsType"));
											}else{
												cv.put("pickingnum",GoodsType);
											}
											
											cv.put("printnum", object.getString("Dayin"));   //打印次数
											cv.put("remark", object.getString("Remark"));
											// The units are fixed values stored on every row, not
											// read from the file.
											cv.put("weightunit", "千克");
											
											cv.put("totalweight", object.getString("GoodsWeight"));
											cv.put("volunit", "立方米");										
											cv.put("totalvol", object.getString("GoodsVol"));
											cv.put("totalcount", object.getString("GoodsCount"));
											cv.put("receivingregin", object.getString("ReceArea"));
											cv.put("receivingaddress", object.getString("ReceAddress"));
											cv.put("receivingper", object.getString("Receiver"));
											cv.put("receivingside", receName);  //收货方
											cv.put("receivingphone", object.getString("ReceiverTel"));
											if(object.has("SHIPPERNAME")){
												cv.put("shippername", object.getString("SHIPPERNAME"));
											}else{
												cv.put("shippername", "");
											}
											cv.put("savetime", saveTime);
											// TAG true is stored as taskstate 1, false as 0.
											if(TAG==true){
												cv.put("taskstate", 1);
											}
											else{
												cv.put("taskstate", 0);
											}
											
											if(object.has("IsPrint")){
												cv.put("isPrint", object.getInt("IsPrint"));
											}
											else{
												cv.put("isPrint", 0);
											}
											
											if(object.has("SHIPP")){
												cv.put("shippid", object.getString("SHIPP"));
											}else{
												cv.put("shippid", "");
											}
											// SQLiteDatabase.insert returns -1 on a failed row
											// instead of throwing, so such a row is skipped and
											// the transaction still commits.
											db.insert("HR"+preferences.find("NAME")+"task", null, cv);									
										}
										
										// Marking success before endTransaction is what commits
										// every insert; without it, endTransaction rolls them all
										// back.
										db.setTransactionSuccessful();
										db.endTransaction();
									}
									
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								// 导入失败：撤销已插入的行并删掉新建的表，下次登录重新导入
								if(db.inTransaction()){
									db.endTransaction();
								}
								db.execSQL("drop table if exists HR"+preferences.find("NAME")+"task");
							}
						}
						
					}
				}
				
			} catch (Exception e) {
				
			}
		}
		
	};
	/**
	 * texts and images are filled in onCreate. ItemClickListener indexes images by grid position,
	 * so the two arrays must keep the grid's order.
	 */
	private String[] texts = null;
	private int[] images = null;
	private String cropId;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only opens the exit dialog. Every key returns false without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ExitApp();
		}
		return false;
	}
	private void ExitApp(){
		dialog.setOnPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The broadcast is sent before finish and SysApplication exit.
					Intent exitIntent=new Intent("ACTIONN");
					exitIntent.putExtra("shi", "A");
					UiDriverLocation.this.sendBroadcast(exitIntent);
					
					finish();
					SysApplication.getInstance().exit();
					
				}
			});
			dialog.setOnNegativeListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		// button2 has no action.
		switch(v.getId()){
		case R.id.button1:  //消息
			
			Intent messageIntent = new Intent(UiDriverLocation.this,UiJianLiMessageActivity.class);
			startActivity(messageIntent);
			
			break;
			
		case R.id.button2:  
			
			break;
			
		case R.id.button3:  
			Intent person = new Intent(UiDriverLocation.this,
					UiPersonalInfoActivity.class);
			if(jian.equals("A")){
				person.putExtra("PERSON", "A");
			}else{
				person.putExtra("PERSON", "B");
			}
			person.putExtra("TrueName", preferences.find("NameTitle"));  //名字
			person.putExtra("TP", preferences.find("TP"));  //电话
			person.putExtra("DP", preferences.find("DP"));  //单位
			person.putExtra("Time", preferences.find("WT"));  //下班时间
			person.putExtra("userGUID", preferences.find("UG"));  //唯一标志
			startActivity(person);			
			break;
			
		default:		
			break;
	}
	}
	
	  class ItemClickListener implements OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
				// The switch is on the drawable id at the clicked position, so reordering images
				// and texts together keeps each cell's action.
				switch (images[position]) {
				
				case R.drawable.dayin: //主副司机提货，都显示
					// For JIAN "B" this cell shows a toast instead of opening the pickup screen.
					if(jian.equals("B")){
						toast.ToastShow(UiDriverLocation.this, null, "暂不提供此项服务");
					}
					else{
						Intent intent = new Intent(UiDriverLocation.this,UiJianLiActivity.class);
						intent.putExtra("BACK", "");
						intent.putExtra("NameTitle", trueName);
						startActivity(intent);
					}
					
					break;
                    
				case R.drawable.w55:
					Intent schedulingIntent = new Intent(UiDriverLocation.this,UiJianLiSchedulingBillListActivity.class);
					startActivity(schedulingIntent);					
					break;
				case R.drawable.shanghui2:
					
					Intent taskTableIntent = new Intent(UiDriverLocation.this,UiJianLiTaskTableActivity.class);
					taskTableIntent.putExtra("NameTitle", trueName);
					System.out.println("=========="+trueName);
					startActivity(taskTableIntent);
					
					break;				
				
				case R.drawable.jianli_set:
					Intent upCacheIntent = new Intent(UiDriverLocation.this,UiJianLiUpCacheActivity.class);
					startActivity(upCacheIntent);
					
					break;
					
				case R.drawable.jiaqian3aa:
					Intent assistIntent = new Intent(UiDriverLocation.this,
							UiSupervisorAssistActivity.class);
					assistIntent.putExtra("ISTRACH", "A");
					startActivity(assistIntent);		
					break;
			
				case R.drawable.w6:
					Intent intent6 =new Intent(UiDriverLocation.this,UiPersonalInfoActivity.class);
					if (jian.equals("A")) {
						intent6.putExtra("PERSON", "A");
						
					} else {
						intent6.putExtra("PERSON", "B");
						
					}
					startActivity(intent6);
					break;
					
				}
				
			}
			  
		  }

	   /**
	    * Rebuilt by every isExist call.
	    */
	   ArrayList<String> tableNameList =null;
	    //判断表是否存在,返回值true存在，false不存在
	    public boolean isExist(String mTable){
	    	boolean isExistAlready =false;
	    	String sqlMaster ="select name from sqlite_master where type='table'";
	    	Cursor mCursor =db.rawQuery(sqlMaster, null);
	    	tableNameList =new ArrayList<String>();
	    	if (mCursor!=null) {
	    		while(mCursor.moveToNext()){
	    			String tableName =mCursor.getString(0);
	    			System.out.println("表的名称："+tableName);
	    			tableNameList.add(tableName);
	    		}
			}
	    	if (tableNameList.size()!=0) {
				for (int i = 0; i < tableNameList.size(); i++) {
					if (mTable.equals(tableNameList.get(i))) {
						isExistAlready =true;
						break;
					}
					else{
						isExistAlready =false; 
					}
				}
				if (isExistAlready) {
					return true;
				}
				else{
					return false;
				}
			}
			else{
				return isExistAlready;
			}
	    }
	
}
