/*
 * Shows the notice messages kept in a SQLite table named "messagee" followed by the stored NAME
 * preference, newest first, with unread ones highlighted. onStart loads only rows whose noticetime
 * contains today's date, draws rows with tag 0 as unread, then writes tag 1 to every loaded row.
 * The load-more button reloads the whole table the same way but writes nothing back, and the
 * delete button empties both the lists and the table. A "New" broadcast hands its JSON to the
 * handler, which appends the notice highlighted. All these paths replace the shared fields
 * dmListOldestFirst and dmList, and the adapter always draws dmList.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.model.DriverMessage;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UiJianLiMessageActivity extends Activity {

	private ListView lv ;
	private Button back;
	private Context context;
	private ToastCommon toast;
	private DBHelper helper;//数据库
	private SQLiteDatabase rdb;//读取数据
	private SQLiteDatabase wdb;//写入数据
	private TextView title;
	private MySharedPreference msp;
	private InnerReceiverMessage receiver;

	/**
	 * Display order: dmListOldestFirst reversed, so the newest notice is at position 0; the
	 * adapter and the click listener both index this list.
	 */
	private ArrayList<DriverMessage> dmList=null;
	/**
	 * Rows in cursor order, or notices in arrival order; every path builds this list first and
	 * derives dmList from it.
	 */
	private ArrayList<DriverMessage> dmListOldestFirst=null;
	/**
	 * Replaced with every table name on each isExist call.
	 */
	ArrayList<String> tableNameList = null;

	
	
	private TextView more;
	private TextView del;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_message);
		
		setupView();
		
		
		
		// Registered here and unregistered in onDestroy, so notices arrive for the whole life of
		// the activity, including while it is stopped.
		receiver = new InnerReceiverMessage();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("New");
		this.registerReceiver ( receiver, intentFilter) ;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	
	/**
	 * Only reacts to the "New" action; the JSON in the "Messi" extra is parked in the data field,
	 * and the handler then does the parsing and drawing.
	 */
	public class InnerReceiverMessage extends BroadcastReceiver{

		@Override
		 public void onReceive(Context context, Intent intent) {
			 
			String action = intent.getAction();
			if("New".equals(action)){
				 //接收到新消息,实时更新消息表
				 
				 data = intent.getStringExtra("Messi");
				 
				 System.out.println("广播接收到的消息："+data);
				 
				 //发送空消息
				 handler.sendEmptyMessage(0);
			 }

			}
		}
		
	 /**
	  * Last JSON string received by the broadcast receiver; read only by the handler.
	  */
	 private String data;
		
	 
	 /**
	  * Created with the no-argument constructor while the activity is built, so it is tied to the
	  * main thread's looper and may touch the ListView.
	  */
	 private Handler handler = new Handler(){
		 public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				//将原来选中的颜色改为没有选择时字体的颜色
				
				if(dmListOldestFirst.size()>0){
					
					for(int i = 0;i<dmListOldestFirst.size();i++){
						
						dmListOldestFirst.get(i).setChecked(false);
					}
					
				}
				
				
			// A missing key throws JSONException, caught below; the earlier entries are then
			// unchecked in memory but nothing is added and the list is not redrawn.
			JSONObject obj = new JSONObject(data);
			DriverMessage dm = new DriverMessage();
			dm.setTitle(obj.getString("NoticeType"));// 类型
			dm.setTime(obj.getString("NoticeTime"));//时间
			dm.setType(obj.getString("TaskType"));//标题
			dm.setContent(obj.getString("NoticeDetail"));//内容
			
			dm.setChecked(true);//选中，用于更换widget中字体的颜色
			
			dmListOldestFirst.add(dm);
			
			
			// Rebuilt by walking backwards: oldest-first [A, B, C] becomes [C, B, A], putting the
			// new notice on top.
			dmList = new ArrayList<DriverMessage>();
			for(int i = dmListOldestFirst.size()-1;i>=0;i--){
				//将数据最新加到最上面
				
				dmList.add(dmListOldestFirst.get(i));
			}
			
			
			MessageAdapter adap = new MessageAdapter(context);
			lv.setAdapter(adap);
			
				
			//将读到消息的数据更新数据库的tag的字段为已读
			for (int i = 0; i < dmListOldestFirst.size(); i++) {
				
				//将数据库数据tag标识 tag为 1 
				
				ContentValues cv = new ContentValues();
				cv.put("tag", 1);
				
				// Writes tag 1 to the row whose id matches each entry; rows whose id matches no
				// entry keep their tag.
				wdb.update("messagee"+msp.find("NAME"), cv, "id=?", new String[]{
						""+dmListOldestFirst.get(i).getId()
				});
								
			}
			
			
			
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	 }; 
	private void setupView() {

		// The application context serves the database helper, preferences, toasts and adapters
		// alike.
		context = UiJianLiMessageActivity.this.getApplicationContext();

		toast = ToastCommon.createToastConfig();
		
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("消息通知");
		more = (TextView) findViewById(R.id.loadMore);
		msp = new MySharedPreference(context);
		
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		helper = new DBHelper(context);
		rdb = helper.getReadableDatabase();
		wdb = helper.getWritableDatabase();
		
		
		lv = (ListView) this.findViewById(R.id.taskMessageLv);
		
		// Empty lists are needed before any broadcast arrives, because the handler calls size() on
		// dmListOldestFirst.
		dmList = new ArrayList<DriverMessage>();
		dmListOldestFirst = new ArrayList<DriverMessage>();
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//跳转到工单上去
				
				if(dmList.get(position).getTitle().equals("业务通知")){
				
					Intent intent = new Intent(UiJianLiMessageActivity.this,UiJianLiActivity.class);
							
					startActivity(intent);
					
					finish();
				
				}
			}
		});
		
		
		//下面是从数据库里读取数据
		
		more.setOnClickListener(new View.OnClickListener() {
		

			@Override
			public void onClick(View v) {
				// Checked first because a query on a missing table makes SQLite throw; with no
				// table a toast is shown instead.
				if(isExist("messagee"+msp.find("NAME"))){
				Cursor c = rdb.rawQuery("select * from messagee"+msp.find("NAME"), null);
				
				
				if(c!=null){
					// Fresh lists, so reloading replaces what is shown rather than appending to
					// it.
					dmListOldestFirst = new ArrayList<DriverMessage>();
					dmList = new ArrayList<DriverMessage>();
					
				while(c.moveToNext()){
					
					DriverMessage dm = new DriverMessage();
					
					int tag = c.getInt(c.getColumnIndex("tag"));
					
					System.out.println("tag:"+tag);
					
					// Tag 0 means unread and is drawn highlighted; any other value is drawn as
					// read.
					if(tag==0){
						//0为未读 1 为已读
						dm.setChecked(true);
					}else{
						
						dm.setChecked(false);
					}
					
					dm.setId(c.getInt(c.getColumnIndex("id")));
					dm.setTitle(c.getString(c.getColumnIndex("noticetype")));// 类型
					dm.setType(c.getString(c.getColumnIndex("tasktype")));//标题
					dm.setTime(c.getString(c.getColumnIndex("noticetime")));//时间
					dm.setContent(c.getString(c.getColumnIndex("noticedetail")));//内容
					
					
					dmListOldestFirst.add(dm);
					
				}
				
				
				// Unlike onStart, this path writes no tag back, so unread rows stay unread in the
				// table.
				for(int i = dmListOldestFirst.size()-1;i>=0;i--){
					//将数据最新加到最上面
					
					dmList.add(dmListOldestFirst.get(i));
				}
				
				
				MessageAdapter adap = new MessageAdapter(context);
				lv.setAdapter(adap);
				
				}}else{
					toast.ToastShow(context, null, "暂时没有新的消息");
				}
				
			}
		});
		
		
		
		del = (TextView) findViewById(R.id.loadDel);
		
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The display is cleared before the rows are deleted; the table itself remains, so
				// isExist keeps returning true afterwards.
				dmList = new ArrayList<DriverMessage>();
				dmListOldestFirst = new ArrayList<DriverMessage>();
				
				MessageAdapter adap = new MessageAdapter(context);
				lv.setAdapter(adap);
				
				//删除所有数据
				
				wdb.delete("messagee"+msp.find("NAME"), null, null);
			}
		});
		
		
	}
	
	
	/**
	 * Reads every table name from sqlite_master and compares them exactly (case-sensitive) with
	 * tableName; false when nothing matches or the database has no tables.
	 */
	public boolean isExist(String tableName) {

		Cursor c = rdb.rawQuery("select name from sqlite_master where type='table'", null);

		tableNameList = new ArrayList<String>();
		
		if(c!=null){
			
			while(c.moveToNext()){
				String name = c.getString(0);
				
				System.out.println("表的名称："+name);
				
				tableNameList.add(name);
			}
		}
		
		// For example, with tables [android_metadata, messageeX] and tableName "messageeX", the
		// loop breaks at index 1 and true is returned.
		if (tableNameList.size() != 0) {// 先判断是否有该表
			int i = 0;
			boolean isExist = false;
			for (i = 0; i < tableNameList.size(); i++) {
				if (tableName.equals(tableNameList.get(i))) {

					isExist = true;
					break;
				}
			}
			if (!isExist) {// 如果不存在则return false
				return false;
			} else {// 存在则return true
				return true;
			}
		} else {// 一个表都不存在则return false
			return false;
		}

	}
	
	
	
	
	
	/**
	 * Reads the outer dmList field on every call, so it draws whichever list that field holds at
	 * the moment of drawing.
	 */
	class MessageAdapter extends BaseAdapter{

		LayoutInflater in;
		Context context;
		
		public MessageAdapter(Context context){
			
			this.context = context;
			in = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			return dmList.size();
		}

		@Override
		public Object getItem(int position) {
			return dmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {

			ViewHolder h;
			// A recycled row already holds its ViewHolder in its tag, so the lookups run once per
			// inflated view.
			if (cView == null) {
				cView = in.inflate(R.layout.driver_message_item, null);
				h = new ViewHolder();
				h.title = (TextView)cView.findViewById(R.id.transNum);//类型
				h.type = (TextView)cView.findViewById(R.id.taskNum);//标题

				h.time = (TextView)cView.findViewById(R.id.loader);//时间
				h.content = (TextView)cView.findViewById(R.id.receLoad);//内容
				
				h.iv = (ImageView)cView.findViewById(R.id.imageView1);
				
				cView.setTag(h);
			}else{
				h = (ViewHolder) cView.getTag();
			}
			
			h.title.setText(dmList.get(position).getTitle());
			h.type.setText(dmList.get(position).getType());
			
			h.time.setText(dmList.get(position).getTime());
			// Eight leading spaces indent the content text.
			h.content.setText("        "+dmList.get(position).getContent());

			
			// Both branches set visibility and colours, because a recycled row otherwise keeps the
			// styling of the notice it showed before; title keeps its layout colour either way.
			if(dmList.get(position).isChecked()){
				
				//选中的时候 ，更改字体颜色为黄色,图标不再隐藏
				h.iv.setVisibility(View.VISIBLE);
				
				h.type.setTextColor(Color.rgb(235, 92, 0));
				h.time.setTextColor(Color.rgb(235, 92, 0));
				h.content.setTextColor(Color.rgb(235, 92, 0));
				
			}else{
				//隐藏图片
				h.iv.setVisibility(View.INVISIBLE);
				h.type.setTextColor(Color.rgb(192, 192, 192));
				h.time.setTextColor(Color.rgb(192, 192, 192));
				h.content.setTextColor(Color.rgb(192, 192, 192));
				
			}
			
			return cView;
		}
		
	}
	
	

	class ViewHolder{
		TextView title;//类型
		TextView type;//标题
		TextView time;//时间
		TextView content;//内容
		ImageView iv;
	} 

	
	/**
	 * Runs each time the screen becomes visible, so today's notices are reloaded; since every
	 * loaded row gets tag 1, they are drawn as read on the next visit.
	 */
	@Override
    protected void onStart(){
		super.onStart();
		
		String today = "";
		
		
		// The LIKE '%…%' filter below matches any noticetime that contains this yyyy-MM-dd text
		// anywhere.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		today = sdf.format(new Date());
		
		
		if(isExist("messagee"+msp.find("NAME"))){
		Cursor c = rdb.rawQuery("select * from messagee"+msp.find("NAME")+" where noticetime like '%"+today+"%'", null);
		
		if(c!=null){
			//查看当前日期的消息记录
			dmListOldestFirst = new ArrayList<DriverMessage>();
			dmList = new ArrayList<DriverMessage>();
			
		while(c.moveToNext()){
			
			DriverMessage dm = new DriverMessage();
			
			int tag = c.getInt(c.getColumnIndex("tag"));
			
			System.out.println("tag:"+tag);
			
			if(tag==0){
				//0为未读 1 为已读
				dm.setChecked(true);
			}else{
				
				dm.setChecked(false);
			}
			
			dm.setId(c.getInt(c.getColumnIndex("id")));
			dm.setTitle(c.getString(c.getColumnIndex("noticetype")));// 类型
			dm.setType(c.getString(c.getColumnIndex("tasktype")));//标题
			dm.setTime(c.getString(c.getColumnIndex("noticetime")));//时间
			dm.setContent(c.getString(c.getColumnIndex("noticedetail")));//内容
			
			
			dmListOldestFirst.add(dm);
			
		}
		
		
		for(int i = dmListOldestFirst.size()-1;i>=0;i--){
			//将数据最新加到最上面
			
			dmList.add(dmListOldestFirst.get(i));
		}
		
		
		MessageAdapter adap = new MessageAdapter(context);
		lv.setAdapter(adap);
		
		
		//将读到消息的数据更新数据库的tag的字段为已读
		for (int i = 0; i < dmListOldestFirst.size(); i++) {
			
			//将数据库数据tag标识 tag为 1 
			System.out.println("更新数据为已读===="+i);
			ContentValues cv = new ContentValues();
			cv.put("tag", 1);
			
			
			System.out.println("小标："+dmListOldestFirst.get(i).getId());
			
			// update returns how many rows changed, which is only logged.
			int updatedRows = wdb.update("messagee"+msp.find("NAME"), cv, "id=?", new String[]{
					""+dmListOldestFirst.get(i).getId()
			});
			
			System.out.println("数据更新的结果："+updatedRows);
							
		}
		
		
		
		}}else{
			toast.ToastShow(context, null, "暂时没有新的消息");
		}
		
		
		
		
		
	}

}
