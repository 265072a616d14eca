/*
 * Handles push broadcasts by branching on the integer "action" extra. For a message payload, it
 * sends a feedback receipt and appends the text to a static buffer. It then stores the parsed JSON
 * fields as a row in a per-user table, "messagee" plus the NAME preference, and creates that table
 * when isExist finds no match. Finally it rebroadcasts the raw text. For a client id, it saves the
 * value under GETUI. For a third action, it only logs the receipt details.
 */
package com.lanrarel.supervisor.util;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.lanrarel.supervisor.sqlite.DBHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * Shared by all instances and never cleared here, so it grows with every payload the process
	 * receives.
	 */
	public static StringBuilder payloadData = new StringBuilder();

	ArrayList<String> tableNameList=null;
	private MySharedPreference msp;
	private SQLiteDatabase wdb;
	private DBHelper helper;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		msp=new MySharedPreference(context);
		helper=new DBHelper(context);
		// isExist and the insert both use wdb, so it must be opened before the switch runs.
		wdb=helper.getWritableDatabase();
		System.out.println("==========================" + bundle.getInt("action")
				+ "\n=========PushConsts.GET_MSG_DATA========10001");

		switch (bundle.getInt("action")) {

		case 10001:
			// 获取消息数据信息
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "receiver payload : " + data);
				payloadData.append(data);
				payloadData.append("\n");
				System.out.println("收到的消息：" + payloadData.toString());
				
				// The table name is read from NAME at receipt time, so each stored name gets its
				// own table. If NAME is unset, the name is just "messagee".
				if(!isExist("messagee"+msp.find("NAME"))){
					wdb.execSQL("create table if not exists messagee"+msp.find("NAME")+"(id integer primary key autoincrement,noticetype varchar,tasktype varchar,noticedetail varchar,noticetime varchar,taskid integer,tag integer)");
					}
				//解析
				try {
					JSONObject json=new JSONObject(data);
					ContentValues values = new ContentValues();
					String noticeType = json.getString("NoticeType");
					String taskType = json.getString("TaskType");
					String noticeDetail = json.getString("NoticeDetail");
					String noticeTime = json.getString("NoticeTime");
					// getString and getInt throw JSONException when a key is missing or has the
					// wrong type, so the whole insert is skipped. New rows always start with tag
					// 0.
					int noticeTaskId = json.getInt("TaskID");
					
					values.put("noticetype", noticeType);
					values.put("tasktype", taskType);
					values.put("noticedetail", noticeDetail);
					values.put("noticetime", noticeTime);
					values.put("taskid",noticeTaskId);
					values.put("tag", 0);
					wdb.insert("messagee"+msp.find("NAME"), null, values);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				//发广播
				Intent newM=new Intent("New");
				newM.putExtra("Messi", data);
				context.sendBroadcast(newM);
			} else {
				System.out.println("================为空============");
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			System.out.println("获取到的CID：" + cid);
			// Overwrites any client id saved earlier.
			msp.save("GETUI", cid);
			break;
		case 10006:
			// 第三方回执结果
			String appid = bundle.getString("appid");
			String feedbackTaskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String feedbackResult = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			Log.d("GetuiSdkDemo", "appid = " + appid);
			Log.d("GetuiSdkDemo", "taskid = " + feedbackTaskid);
			Log.d("GetuiSdkDemo", "actionid = " + actionid);
			Log.d("GetuiSdkDemo", "result = " + feedbackResult);
			Log.d("GetuiSdkDemo", "timestamp = " + timestamp);
			break;
		default:
			break;
		}
	}
	//判断本地数据库是否存在自己的所需要的表
	public boolean isExist(String tableName){
		boolean tags=false;
		// Reads the name of every table in the database from sqlite_master and collects them into
		// tableNameList.
		Cursor cursor=wdb.rawQuery("select name from sqlite_master where type='table'", null);
		tableNameList=new ArrayList<String>();

		if(cursor!=null){
		while(cursor.moveToNext()){
			String tname=cursor.getString(0);
			System.out.println("表的名称："+tname);
			tableNameList.add(tname);
		}}
		// Returns true only for an exact, case-sensitive match with tableName. An empty table list
		// returns false.
		if(tableNameList.size()!=0){
			for(int i=0;i<tableNameList.size();i++){
				if(tableName.equals(tableNameList.get(i))){
					tags=true;
					break;
				}else{
					tags=false;
				}
			}
			if(tags){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
