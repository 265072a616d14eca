/*
 * Shows the user's tasks in an expandable list. The tasks come from a JSON service and are cached
 * in a local SQLite table. onCreate posts a GetTask request, and handler parses the reply into
 * parallel per-field lists, where index i of every list is the same task. handler also rewrites
 * the BackBillCodeList table in one transaction, then calls findView, initListView and
 * setListViewOnChildClickListener in that order to rebuild the screen. The search dialog refills
 * the same lists from the cached table by a LIKE match on shipper name. Tapping a task's detail
 * row posts a second lookup, and its reply in handlerTest decides which activity opens next.
 */
package com.lanrarel.supervisor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.adapter.FilterAdapter;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.model.TaskGroup;
import com.lanrarel.supervisor.model.TaskChild;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.ToastCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the search label registered in onCreate; each click on it
 * builds and shows a new search dialog.
 */
public class UiJianLiActivity extends Activity implements OnClickListener{
	private String jianLi;//建立人的员工号
	private String backBillCode="";//预定单号（提交接口用到的参数值）
	
    /**
     * Supplies getOperatorName(), the prefix to which both requests append "/TuneService".
     */
    private GlobalConsts gc;

	private String userName;
	/**
	 * pDialog covers the task fetch and the update button; pDialog1 covers the lookup after a row
	 * tap and is created anew for each tap.
	 */
	private MyProgressDialog pDialog;
	private MyProgressDialog pDialog1;
	
	private ToastCommon toast;//自定义样式的Toast
	private AsyncTaskLL asyncLoader;//异步访问网络
	
    /**
     * Request and reply holders for the task fetch; request() replaces both on each call, and
     * handler reads the reply from resList.
     */
    private ArrayList<String> urlList = null;
    private ArrayList<String> resList = null;
	
    /**
     * The lists below are parallel: entry i of each belongs to the same task. Either handler or
     * the search dialog fills them in one pass, and initListView, the child-click listener and
     * handlerTest index them by group position.
     */
    private ArrayList<String> ShipperIDList = null;//货主编号（预定信息）
    private ArrayList<String> ShipperNameList = null;//货主名称
    private ArrayList<String> LoadingPerList = null;//联系人名称
    private ArrayList<String> LoadingPhoneList = null;//手机号码
    private ArrayList<String> OperateTimeList = null;//提报时间
    private ArrayList<String> RequireTimesList = null;//发货时间
    private ArrayList<String> DispatchingBillList = null;//指派单号
    private ArrayList<String> OperateUserNameList = null;//建立人名称
    private ArrayList<String> LoadingAreaList = null;//发货地区
    private ArrayList<String> LoadingAddressList = null;//发货地址
    private ArrayList<String> HeadLicenseList = null;//车牌号
    private ArrayList<String> DriverList = null;//司机姓名
    private ArrayList<String> DriverMobileList = null;//司机电话
    private ArrayList<String> CarSourceList = null;//车辆来源
    private ArrayList<String> CarriersNameList = null;//承运商名称
    /**
     * The tapped group's entry becomes backBillCode and is saved under BackNumID before the next
     * activity starts.
     */
    ArrayList<String> backNumList=null;//预定单号
    private ArrayList<String> businessTypeNameList=null;//预定类型名称
    
    /**
     * Stays "A" for the first load; the update button sets "B", and from then on every request
     * also sends OverHours. Nothing sets it back to "A".
     */
    private String tagRequest="A";//请求数据的标志
    
    private Button btnFini;
    /**
     * Replaced by a new instance on every list rebuild.
     */
    public ExpandInfoAdapter adapter;
    private Button upDate;
    @SuppressLint("HandlerLeak")
	private Handler handler= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!NetUtil.isConnected()) {
					// The network is checked again when the reply arrives, and if it is gone the
					// reply is dropped even if one was stored.
					pDialog.dismiss();
					toast.ToastShow(UiJianLiActivity.this, null, "请检查网络连接");
				} else {
					// An empty resList means no reply was stored, and this is reported as a server
					// error.
					if(resList.size()==0){
						pDialog.dismiss();
						toast.ToastShow(UiJianLiActivity.this, null, "服务器异常，请重试");
					}else{
						pDialog.dismiss();
						// A fresh resList is made per request, so this is the response to the most
						// recent call.
						String data=resList.get(resList.size() - 1);
						try {
							//存放页面的数据
							ShipperIDList = new ArrayList<String>();
						    ShipperNameList = new ArrayList<String>();
						    LoadingPerList = new ArrayList<String>();
						    LoadingPhoneList = new ArrayList<String>();
						    OperateTimeList = new ArrayList<String>();
						    RequireTimesList = new ArrayList<String>();
						    DispatchingBillList = new ArrayList<String>();
						    OperateUserNameList = new ArrayList<String>();
						    LoadingAreaList = new ArrayList<String>();
						    LoadingAddressList = new ArrayList<String>();
						    HeadLicenseList = new ArrayList<String>();
						    DriverList = new ArrayList<String>();
						    DriverMobileList = new ArrayList<String>();
						    CarSourceList = new ArrayList<String>();
						    CarriersNameList = new ArrayList<String>();		
						    backNumList= new ArrayList<String>();
						    businessTypeNameList = new ArrayList<String>();
						    
							JSONObject reply=new JSONObject(data);
							// getString returns a JSON boolean as its text, so a false value
							// equals "false"; any other value goes on to read TaskInfo, and a
							// missing key throws into the catch below.
							String result=reply.getString("Success");
							if(result.equals("false")){
								toast.ToastShow(UiJianLiActivity.this, null, "没有查询到任务");
								findView();
								initListView();
								setListViewOnChildClickListener();
							}else{
								JSONArray taskArray=reply.getJSONArray("TaskInfo");
								if(taskArray.length()!=0){
									// Old rows are removed so the table holds only this reply's
									// tasks; on the first reply the table does not exist yet, and
									// the CREATE below makes it.
									if(isExist("BackBillCodeList")){//如果存在，那么首先清空表格里面的数据
										db.delete("BackBillCodeList", null, null);
									}
									
									db.execSQL("create table if not exists BackBillCodeList(id integer primary key autoincrement,ReservationCode varchar,BusinessTypeName varchar,ShipperID varchar,ShipperName varchar,LoadingPer varchar,LoadingPhone varchar,OperateTime varchar,RequireTimes varchar,DispatchingBill varchar,OperateUserName varchar,LoadingArea varchar,LoadingAddress varchar," +
											"HeadLicense varchar,Driver varchar,DriverMobile varchar,CarSource varchar,CarriersName varchar)");
									// All inserts share one transaction, marked for commit only
									// after the loop; the finally block ends it, so a
									// JSONException part way through keeps none of this reply's
									// rows.
									db.beginTransaction();
									for(int i=0;i<taskArray.length();i++){
										JSONObject task=taskArray.getJSONObject(i);
										ContentValues cv =new ContentValues();
										
										// Each field is appended to its list and put into cv in
										// the same step, so list order matches insert order.
										String backNum=task.getString("ReservationCode");
										backNumList.add(backNum);
										cv.put("ReservationCode", backNum);
										
										String businessTypeName=task.getString("BusinessTypeName");
										businessTypeNameList.add(businessTypeName);
										cv.put("BusinessTypeName", businessTypeName);
										
										String ShipperID=task.getString("ShipperID");
										ShipperIDList.add(ShipperID);
										cv.put("ShipperID", ShipperID);
										
										String ShipperName=task.getString("ShipperName");
										ShipperNameList.add(ShipperName);
										cv.put("ShipperName", ShipperName);
										
										String LoadingPer=task.getString("LoadingPer");
										LoadingPerList.add(LoadingPer);
										cv.put("LoadingPer", LoadingPer);
										
										String LoadingPhone=task.getString("LoadingPhone");
										LoadingPhoneList.add(LoadingPhone);
										cv.put("LoadingPhone", LoadingPhone);
										
										String OperateTime=task.getString("OperateTime");
										OperateTimeList.add(OperateTime);
										cv.put("OperateTime", OperateTime);
										
										String RequireTimes=task.getString("RequireTimes");
										RequireTimesList.add(RequireTimes);
										cv.put("RequireTimes", RequireTimes);
										
										String DispatchingBill=task.getString("DispatchingBill");
										DispatchingBillList.add(DispatchingBill);
										cv.put("DispatchingBill", DispatchingBill);
										
										String OperateUserName=task.getString("OperateUserName");
										OperateUserNameList.add(OperateUserName);
										cv.put("OperateUserName", OperateUserName);
										
										String LoadingArea=task.getString("LoadingArea");
										LoadingAreaList.add(LoadingArea);
										cv.put("LoadingArea", LoadingArea);
										
										String LoadingAddress=task.getString("LoadingAddress");
										LoadingAddressList.add(LoadingAddress);
										cv.put("LoadingAddress", LoadingAddress);
										
										String HeadLicense=task.getString("HeadLicense");
										HeadLicenseList.add(HeadLicense);
										cv.put("HeadLicense", HeadLicense);
										
										String Driver=task.getString("Driver");
										DriverList.add(Driver);
										cv.put("Driver", Driver);
										
										String DriverMobile=task.getString("DriverMobile");
										DriverMobileList.add(DriverMobile);
										cv.put("DriverMobile", DriverMobile);
										
										String CarSource=task.getString("CarSource");
										CarSourceList.add(CarSource);
										cv.put("CarSource", CarSource);
										
										String CarriersName=task.getString("CarriersName");
										CarriersNameList.add(CarriersName);
										cv.put("CarriersName", CarriersName);

										db.insert("BackBillCodeList", null, cv);
									}
									// Only marks the transaction for commit; the commit itself
									// happens in endTransaction inside finally.
									db.setTransactionSuccessful();//提交事务
									
									// findView must come first, because it assigns the listView
									// that the next two calls use.
									findView();
									initListView();
									setListViewOnChildClickListener();
								}else{
									toast.ToastShow(UiJianLiActivity.this, null, "没有查询到任务");
									findView();
									initListView();
									setListViewOnChildClickListener();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A task lacking a field leaves the lists half filled, so none of this reply is listed.
							ShipperNameList.clear();
							toast.ToastShow(UiJianLiActivity.this, null, "服务器异常，请重试");
							findView();
							initListView();
							setListViewOnChildClickListener();
						} finally {
							// Also ends the inserts' transaction (rolled back) when a task lacks a field.
							if (db.inTransaction()) {
								db.endTransaction();//关闭事务
							}
						}
					}
				}
			}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.jian);
		gc=new GlobalConsts(this);
		time=(Spinner)findViewById(R.id.sp);
		helper =new DBHelper(getApplicationContext());
		// One writable handle kept for the activity's lifetime; handler, isExist and the search
		// dialog all use it.
		db=helper.getWritableDatabase();
		search=(TextView) findViewById(R.id.textView1);
		search.setOnClickListener(this);
		// Disabled until a task reply has been read, so the search dialog can't open before the
		// table and lists are filled.
		search.setEnabled(false);
		
	       //加载查询的时间范围
		groupList = new ArrayList<String>();
		groupList.add("2小时内");
		groupList.add("4小时内");
		groupList.add("8小时内");
		groupList.add("12小时内");
		groupList.add("1天内");
		groupList.add("2天内");
        adapter2 = new ArrayAdapter<String>(this, 
        		android.R.layout.simple_spinner_item,
        		groupList);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        time.setAdapter(adapter2);
        // Index 3 is the 12-hour entry. timeParam starts as "2", and the listener below replaces
        // it whenever the spinner reports a selection.
        time.setSelection(3);//默认是12小时内
        timeParam="2";
        time.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the label to the hour count sent as OverHours: for example, "1天内" gives
				// "24" and "2天内" gives "48". A label outside the six cases leaves timeParam
				// unchanged.
				if(groupList.get(position).equals("2小时内")){
					timeParam="2";
				}else if(groupList.get(position).equals("4小时内")){
					timeParam="4";
				}else if(groupList.get(position).equals("8小时内")){
					timeParam="8";
				}else if(groupList.get(position).equals("12小时内")){
					timeParam="12";
				}else if(groupList.get(position).equals("1天内")){
					timeParam="24";
				}else if(groupList.get(position).equals("2天内")){
					timeParam="48";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
 
		// Same id as search, so name and search are one TextView: the NameTitle text set below
		// shows until findView turns it into the search label.
		name=(TextView) findViewById(R.id.textView1);
		
		btnFini=(Button) findViewById(R.id.menuBtn);
		upDate=(Button) findViewById(R.id.upData);
		btnFini.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		name.setText(getIntent().getStringExtra("NameTitle"));
    	toast=ToastCommon.createToastConfig();
       	mark=getIntent().getStringExtra("BACK");
    	msp=new MySharedPreference(this);
   	    asyncLoader=new AsyncTaskLL(UiJianLiActivity.this);   	 
   	    userName=msp.find("NAME");
   	    // The request user is normally the stored login name; one specific account is swapped for
   	    // another before it is sent.
   	    if(userName.equals("900001")){//系统建立人的账号
   	    	jianLi="900002";
   	    }else{
   	    	jianLi=userName;
   	    }
   	    
		pDialog=MyProgressDialog.createDialog(this);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		// The first fetch runs with tagRequest "A", so no OverHours is sent.
		request();
		
		upDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// From here on, this fetch and every later one sends the spinner's OverHours.
				tagRequest="B";
				pDialog.setMessage("正在更新数据.....");
				pDialog.show();
				request();
			}
		});
	}

	/**
	 * Posts the GetTask JSON to the service, with UserName set to jianLi. With no network it only
	 * dismisses the dialog and shows a toast; otherwise the reply arrives later in handler.
	 */
	public void request(){
		if(!NetUtil.isConnected()){//没有网络
			pDialog.dismiss();
			toast.ToastShow(UiJianLiActivity.this, null, "请检查网络连接");
		}else{
		
				try {
					String path=gc.getOperatorName()+"/TuneService";

					JSONObject obj=new JSONObject();
					obj.put("ActionType", "GetTask");//请求的类型
					obj.put("UserName", jianLi);//建立人，员工号
					if(!tagRequest.equals("A")){
						obj.put("OverHours", timeParam);//设置刷新时的时间范围
					}
					
					urlList = new ArrayList<String>();
					resList = new ArrayList<String>();
					urlList.add(path);
					asyncLoader.postJson(urlList,resList, handler, obj);

				} catch (Exception e) {
				}
		}
		
	}
	
	private ExpandableListView listView;
    private DBHelper helper;
    private SQLiteDatabase db;
    private TextView mTitle;
    private String mark;
    private MySharedPreference msp;
    private TextView search;
    private TextView name;

    private Spinner time;


    private ArrayList<String> groupList=null;
    private ArrayAdapter<String> adapter2;
    private String timeParam;
	private AlertDialog sDialog;
	
	private AutoCompleteTextView shippName;
	private TextView sure;
	private TextView concel;
	
	/**
	 * Enables the shared title view as the search label and looks up the list view. It must run
	 * before initListView and setListViewOnChildClickListener, which use listView.
	 */
	public void findView(){
		search.setVisibility(View.VISIBLE);
		search.setEnabled(true);
		search.setText("检索");

		listView = (ExpandableListView) findViewById(R.id.expandable_list_view);
		listView.setGroupIndicator(null);
		mTitle = (TextView) findViewById(R.id.list_title_text);
	}
	
	/**
	 * Rebuilds group and child from the parallel lists and installs a fresh adapter. The loop
	 * length comes from ShipperNameList, so clearing only that list yields an empty screen, and
	 * every other list must be at least as long.
	 */
	public void initListView() {
		initialOther();

		for(int i=0;i<ShipperNameList.size();i++){//向提示页面发送数据
			// DriverMobileList goes in twice: once in the detail-row position and once as the last
			// argument, for the group row.
			addItemByValue(ShipperNameList.get(i), businessTypeNameList.get(i), LoadingPerList.get(i), LoadingPhoneList.get(i), OperateTimeList.get(i), RequireTimesList.get(i), DispatchingBillList.get(i), OperateUserNameList.get(i), LoadingAreaList.get(i), LoadingAddressList.get(i),HeadLicenseList.get(i),DriverList.get(i),DriverMobileList.get(i),CarSourceList.get(i),CarriersNameList.get(i),backNumList.get(i),DriverMobileList.get(i));
		}
		adapter = new ExpandInfoAdapter(this);
		listView.setAdapter(adapter);
	}
	
	public void setListViewOnChildClickListener(){
		// groupPosition indexes the parallel lists because each group holds exactly one child;
		// returning true marks the tap as handled.
		listView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				backBillCode=backNumList.get(groupPosition);
				// handlerTest reads pos when the lookup reply arrives, so the lists must still
				// hold the same tasks at that point.
				pos=groupPosition;
				if(!NetUtil.isConnected()){//没有网络
					toast.ToastShow(UiJianLiActivity.this, null, "请检查网络连接");
				}else{
					pDialog1=MyProgressDialog.createDialog(UiJianLiActivity.this);
					pDialog1.setMessage("  加载数据中.....  ");
					pDialog1.show();
					test();
				}
				return true;
			}
		});
	}
	
	/**
	 * Request and reply holders for the lookup in test(); test() replaces both on each call.
	 */
	private ArrayList<String> testUrlList = null;//用于检测列表页面点击后是否有可以对接的信息
	private ArrayList<String> testResList = null;
	private int pos;
	
	
	@SuppressLint("HandlerLeak")
	private Handler handlerTest= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first, so every path below, the error toasts included, closes the dialog.
			pDialog1.dismiss();
			if (!NetUtil.isConnected()) {
				toast.ToastShow(UiJianLiActivity.this, null, "请检查网络连接");
			} else {
				if(testResList.size()==0){
					toast.ToastShow(UiJianLiActivity.this, null, "服务器异常，请重试");
				}else{
					String result=testResList.get(testResList.size()-1);
					System.out.println(ShipperIDList.get(pos)+"    检测是否有对接的信息结果："+result);
					try {
						JSONObject data=new JSONObject(result);
						JSONArray arr=data.getJSONArray("ReturnData");
						System.out.println("信息的个数："+arr.length());
						if(arr.length()==0){
							//看下是否有别人提报的
							int count=data.getInt("TotalCount");
							System.out.println("别人提报数据的个数："+count);


							Intent i = new Intent(UiJianLiActivity.this,PrintDataActivity.class);
							i.putExtra("ShippID",ShipperIDList.get(pos));
							i.putExtra("ShippName",ShipperNameList.get(pos));
							i.putExtra("TRUE", "A");
							i.putExtra("Yin", "B");
							i.putExtra("ABU", "NO");
							i.putExtra("YCount", count);
							msp.save("SHIPP", ShipperIDList.get(pos));
							msp.save("BackNumID",backNumList.get(pos));
							i.putExtra("GoodsType", businessTypeNameList.get(pos));
							startActivity(i);

						}else{//能够查询到合适的信息
							Intent abu= new Intent(UiJianLiActivity.this,UiJianLiAbutmentActivity.class);
							// The array travels as its JSON text, since an intent extra can't
							// carry a JSONArray.
							abu.putExtra("ARRAY", arr.toString());
							abu.putExtra("ShippID",ShipperIDList.get(pos));
							abu.putExtra("ShippName",ShipperNameList.get(pos));
							abu.putExtra("TRUE", "A");
							abu.putExtra("Yin", "B");
							// YCount is 0 here; only the empty-ReturnData path passes TotalCount.
							abu.putExtra("YCount", 0);
							abu.putExtra("GoodsType", businessTypeNameList.get(pos));
							
							msp.save("BackNumID",backNumList.get(pos));
							msp.save("SHIPP", ShipperIDList.get(pos));
							startActivity(abu);
						}

					} catch (Exception e) {
					}
				}
			}
		}
	};
	
	/**
	 * Filled with every table name on each isExist call.
	 */
	ArrayList<String> tableNameList=null;

	/**
	 * Posts GetBackBillCodeListType for backBillCode, which the child-click listener sets just
	 * before, with Abutment true and the stored TRUENAME; the reply goes to handlerTest.
	 */
	protected void test() {
			try {
				String path=gc.getOperatorName()+"/TuneService";
				
				JSONObject objParam =new JSONObject();
				objParam.put("ActionType", "GetBackBillCodeListType");
				objParam.put("BackBillCode", backBillCode);
				objParam.put("Abutment", true);
				objParam.put("Name", msp.find("TRUENAME"));
				
				testUrlList = new ArrayList<String>();
				testResList = new ArrayList<String>();
				
				testUrlList.add(path);
				asyncLoader.postJson(testUrlList, testResList, handlerTest, objParam);
				
			} catch (Exception e) {
			}
	}


	/**
	 * The adapter reads these fields directly, so the new lists take effect through the adapter
	 * that initListView creates next.
	 */
	public void initialOther() {
		group=new ArrayList<TaskGroup>();
		child=new ArrayList<List<TaskChild>>();
	}

	/**
	 * Arguments follow initListView's order: n is the shipper name, type the business type, c1 to
	 * c13 the loading person through the carrier name, c14 the reservation code and c15 the driver
	 * phone again. The group gets n, type, c1 to c6, then c15 and c14; the single child gets c7 to
	 * c13.
	 */
	public void addItemByValue(String n,String type,String c1,String c2,String c3,String c4,String c5,String c6,String c7,String c8,String c9,String c10,String c11,String c12,String c13,String c14,String c15 ){
		TaskGroup o =new TaskGroup(n,type,c1,c2,c3,c4,c5,c6,c15,c14);
		group.add(o);

		List<TaskChild> item = new ArrayList<TaskChild>();
		TaskChild t =new TaskChild(c7, c8, c9, c10, c11, c12, c13);
		item.add(t);
		child.add(item);
	}

	//判断一个表是否存在，存在返回true，否则返回false
	public boolean isExist(String tableName){
		// Scans sqlite_master instead of touching the table, so a missing table gives false rather
		// than an error; names are compared with equals, so case must match, and an empty database
		// gives false.
		Cursor cursor =db.rawQuery("select name from sqlite_master where type='table'", null);
		tableNameList=new ArrayList<String>();
		if (cursor != null) {
             while (cursor.moveToNext()) {
            	 String name=cursor.getString(0);
            	 System.out.println("表的名称："+name);
            	 tableNameList.add(name);
             }
		}
		if(tableNameList.size()!=0){
			boolean isExist=false;
			for(int i=0;i<tableNameList.size();i++){
				if(tableName.equals(tableNameList.get(i))){
					isExist=true;
					break;
				}
				else
					isExist=false;
			}
			if(isExist){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	@Override
	public void onClick(View v) {
		// showDialog creates sDialog, so it must run before show(); the autocomplete is rebuilt
		// from the current ShipperNameList each time.
		showDialog();
		sDialog.show();
	}

	/**
	 * Builds the search dialog: the autocomplete offers each distinct shipper name from the list
	 * now shown, and confirming runs a LIKE search over the cached BackBillCodeList table.
	 */
	private void showDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("任务检索：");
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.send_dialog, null);
		shippName=(AutoCompleteTextView) view.findViewById(R.id.shippname);
		sure=(TextView) view.findViewById(R.id.sure);
		concel=(TextView) view.findViewById(R.id.concel);
		
	      try {
	    	  // Keeps first-seen order: for example, [A, B, A] becomes [A, B].
	    	  ArrayList<String> uniqueShipperNames=new ArrayList<String>();//使用此集合过滤掉原始数据中重复的数据
	    	  for(String shipperName:ShipperNameList){
	    		if(!uniqueShipperNames.contains(shipperName)){
	    			uniqueShipperNames.add(shipperName);
	    		}
	    	  }
	    	  
          CharSequence[] tempChars = uniqueShipperNames.toArray(new CharSequence[uniqueShipperNames.size()]);
          	shipperAdapter=new FilterAdapter<String>(UiJianLiActivity.this, R.layout.url_listitem2, uniqueShipperNames);
		      shippName.setAdapter(shipperAdapter);
	      } catch (Exception e) {
          }
	      
	      sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String shippNameStr=shippName.getText().toString();
					sDialog.dismiss();
					
				       try {
				    	   
				    	
				        // An empty entry only closes the dialog and leaves the current list as it
				        // is.
				        if(shippNameStr!=null&&!shippNameStr.equals("")){
				        	
							//存放页面的数据
							ShipperIDList = new ArrayList<String>();
						    ShipperNameList = new ArrayList<String>();
						    LoadingPerList = new ArrayList<String>();
						    LoadingPhoneList = new ArrayList<String>();
						    OperateTimeList = new ArrayList<String>();
						    RequireTimesList = new ArrayList<String>();
						    DispatchingBillList = new ArrayList<String>();
						    OperateUserNameList = new ArrayList<String>();
						    LoadingAreaList = new ArrayList<String>();
						    LoadingAddressList = new ArrayList<String>();
						    HeadLicenseList = new ArrayList<String>();
						    DriverList = new ArrayList<String>();
						    DriverMobileList = new ArrayList<String>();
						    CarSourceList = new ArrayList<String>();
						    CarriersNameList = new ArrayList<String>();		
						    backNumList= new ArrayList<String>();
						    businessTypeNameList = new ArrayList<String>();
								
						     // The text is bound inside %...%, so it matches any shipper name
						     // containing it, and a typed % or _ still acts as a LIKE wildcard.
						     // Only rows from the last task reply that was stored are searched,
						     // since handler rewrites the table.
						     Cursor cursor=db.rawQuery("select * from BackBillCodeList where ShipperName like ?", new String[]{"%"+shippNameStr+"%"});
						     if (cursor != null) {
						             while (cursor.moveToNext()) {
						            	 
										// Fills the parallel lists row by row, as handler does, so
										// index i of each list stays on the same task.
										String backNum=cursor.getString(cursor.getColumnIndex("ReservationCode"));
										backNumList.add(backNum);
	
										String businessTypeName=cursor.getString(cursor.getColumnIndex("BusinessTypeName"));
										businessTypeNameList.add(businessTypeName);
										
										String ShipperID=cursor.getString(cursor.getColumnIndex("ShipperID"));
										ShipperIDList.add(ShipperID);
									
										String ShipperName=cursor.getString(cursor.getColumnIndex("ShipperName"));
										ShipperNameList.add(ShipperName);
										
										String LoadingPer=cursor.getString(cursor.getColumnIndex("LoadingPer"));
										LoadingPerList.add(LoadingPer);
										
										String LoadingPhone=cursor.getString(cursor.getColumnIndex("LoadingPhone"));
										LoadingPhoneList.add(LoadingPhone);
										
										String OperateTime=cursor.getString(cursor.getColumnIndex("OperateTime"));
										OperateTimeList.add(OperateTime);
										
										String RequireTimes=cursor.getString(cursor.getColumnIndex("RequireTimes"));
										RequireTimesList.add(RequireTimes);
										
										String DispatchingBill=cursor.getString(cursor.getColumnIndex("DispatchingBill"));
										DispatchingBillList.add(DispatchingBill);
										
										String OperateUserName=cursor.getString(cursor.getColumnIndex("OperateUserName"));
										OperateUserNameList.add(OperateUserName);
										
										String LoadingArea=cursor.getString(cursor.getColumnIndex("LoadingArea"));
										LoadingAreaList.add(LoadingArea);
										
										String LoadingAddress=cursor.getString(cursor.getColumnIndex("LoadingAddress"));
										LoadingAddressList.add(LoadingAddress);
										
										String HeadLicense=cursor.getString(cursor.getColumnIndex("HeadLicense"));
										HeadLicenseList.add(HeadLicense);
										
										String Driver=cursor.getString(cursor.getColumnIndex("Driver"));
										DriverList.add(Driver);
										
										String DriverMobile=cursor.getString(cursor.getColumnIndex("DriverMobile"));
										DriverMobileList.add(DriverMobile);
										
										String CarSource=cursor.getString(cursor.getColumnIndex("CarSource"));
										CarSourceList.add(CarSource);
										
										String CarriersName=cursor.getString(cursor.getColumnIndex("CarriersName"));
										CarriersNameList.add(CarriersName);
						             }
								// Zero matches still reach this rebuild and show an empty list.
								findView();
								initListView();
								setListViewOnChildClickListener();
						     }

				        }
				       
				       } catch (Exception e) {
				       }
				}
			});
	      
		// Closes the dialog without touching the lists or the table.
		concel.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				sDialog.dismiss();
			}
		});
		
		b.setView(view);
		sDialog=b.create();
		
	
	}
	
	
    private FilterAdapter<String> shipperAdapter;

	public List<TaskGroup> group;
	public List<List<TaskChild>> child;
	public static final String NAME = "姓名:";
	public static final String SEX = "性别:";
	public static final String PHONE = "电话:";
	public static final String tag = "ExpandableList1";
	static class ViewHolder {
		ImageView icon;
		TextView text;
	}
	
	/**
	 * Expandable-list adapter over the activity's group and child fields, read on each call. Each
	 * group row shows one task's summary with tap-to-call phone fields, and its single child row
	 * shows the rest. Ids are positions, and hasStableIds returns false to match.
	 */
	public class ExpandInfoAdapter extends BaseExpandableListAdapter {
		Activity activity;
		LayoutInflater mInflater;
		Bitmap mIcon1;
		
		public ExpandInfoAdapter(Activity context) {
			activity = context;
			mInflater = LayoutInflater.from(activity);
			mIcon1 = BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_launcher);
		}

		//---------------------------child--------------------------------
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Builds a new view from the child's fields on every call; convertView is not reused.
			return getChildViewStub(
					child.get(groupPosition).get(childPosition).getArea(), 
					child.get(groupPosition).get(childPosition).getAddress(),
					child.get(groupPosition).get(childPosition).getChePai(),
					child.get(groupPosition).get(childPosition).getDriverName(),
					child.get(groupPosition).get(childPosition).getPhone(),
					child.get(groupPosition).get(childPosition).getSource(),
					child.get(groupPosition).get(childPosition).getChengyunshang());
		}

		/**
		 * Inflates a fresh row from layout two, indented 40 px, and fills the area, address,
		 * chePai, driverName, source and chengyunshang values.
		 */
		public View getChildViewStub(String area,String address,String chePai,String driverName,String phone,String source,String chengyunshang) {
			AbsListView.LayoutParams layoutParams =new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
			LayoutInflater in = LayoutInflater.from(activity);
			View v = in.inflate(R.layout.two, null);
			v.setPadding(40, 0, 0, 0);
			TextView tvArea=(TextView) v.findViewById(R.id.text111);
			TextView tvAddress=(TextView) v.findViewById(R.id.text222);
			TextView tvChepai=(TextView) v.findViewById(R.id.text333);
			TextView tvDriver=(TextView) v.findViewById(R.id.text444);
			TextView tvSource=(TextView) v.findViewById(R.id.text666);
			TextView tvChengyun=(TextView) v.findViewById(R.id.text777);
			
			tvArea.setText(area);
			tvAddress.setText(address);
			tvChepai.setText(chePai);
			tvDriver.setText(driverName);
			tvSource.setText(source);
			tvChengyun.setText(chengyunshang);
			return v;
		}

		//---------------------------group--------------------------------
		public TaskGroup getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		public int getGroupCount() {
			return group.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Passes the group's fields plus isExpanded, which picks the arrow image in
			// getGroupViewStub.
			return getGroupViewStub(getGroup(groupPosition).getfName(),
					getGroup(groupPosition).getType(),
					getGroup(groupPosition).getName(), getGroup(groupPosition)
							.getTel(),
							getGroup(groupPosition).getpTime(),
							getGroup(groupPosition).getrTime(),
							getGroup(groupPosition).getpDanhao(),
							getGroup(groupPosition).getpName(),
							getGroup(groupPosition).getYuDingdanhao(),
							getGroup(groupPosition).getPhone(),
							isExpanded);
		}

		/**
		 * Inflates a fresh row from layout one, indented 20 px; tel and drivPhone are underlined
		 * and start a call when tapped.
		 */
		public View getGroupViewStub(String fName,String type, String name, String tel,String pTime,String rTime,String pDanhao,String pName,String yuDingdanhao,String drivPhone,boolean isExpanded) {
			AbsListView.LayoutParams layoutParams =new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
			LayoutInflater in = LayoutInflater.from(activity);
			View v = in.inflate(R.layout.one, null);
			v.setPadding(20, 0, 0, 0);
			TextView tvfName=(TextView) v.findViewById(R.id.text11);
			TextView tvType=(TextView) v.findViewById(R.id.text22t);
			TextView tvName=(TextView) v.findViewById(R.id.text22);
			TextView tvTel=(TextView) v.findViewById(R.id.text33);
			TextView tvpTime=(TextView) v.findViewById(R.id.text44);
			TextView tvrTime=(TextView) v.findViewById(R.id.text55);
			TextView tvpDanhao=(TextView) v.findViewById(R.id.text66);
			TextView tvpName=(TextView) v.findViewById(R.id.text77);
			TextView tvYudingdanhao=(TextView) v.findViewById(R.id.text107);
			
			TextView driverPhone=(TextView) v.findViewById(R.id.text108);//司机的电话
			ImageView iv=(ImageView) v.findViewById(R.id.iv);
			tvfName.setText(fName);
			tvName.setText(name);
			tvType.setText(type);
			
			tvTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置底部有下划线
			tvTel.setText(tel);
			
			driverPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置底部有下划线
			driverPhone.setText(drivPhone);
			
			driverPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				  	// ACTION_CALL places the call to the number currently shown directly, without
				  	// a dialer screen, and needs the CALL_PHONE permission to start.
				  	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverPhone.getText().toString()));
				  	startActivity(intent);					
				}
			});
			tvTel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvTel.getText().toString()));
				  	startActivity(intent);					
				}
			});
			tvpTime.setText(pTime);
			tvrTime.setText(rTime);
			tvpDanhao.setText(pDanhao);
			tvpName.setText(pName);
			tvYudingdanhao.setText(yuDingdanhao);
			// Up arrow when the group is expanded, down arrow when it is collapsed.
			if(isExpanded){
				iv.setBackgroundResource(R.drawable.up_arrow);
			}else{
				iv.setBackgroundResource(R.drawable.below_arrow);
			}
			return v;
		}


		/**
		 * Must be true for taps on the detail row to reach the OnChildClickListener.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
		
	}
}
