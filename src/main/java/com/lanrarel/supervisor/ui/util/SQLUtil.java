/*
 * Opens a writable database through DBHelper when constructed and answers whether a table with a
 * given name exists in it.
 */
package com.lanrarel.supervisor.ui.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrarel.supervisor.sqlite.DBHelper;

import java.util.ArrayList;

public class SQLUtil {
	 private DBHelper helper =null;
     private SQLiteDatabase db = null;
     ArrayList<String> tableNameList = null;
     public SQLUtil(Context context){
    	 helper =new DBHelper(context);
    	  db = helper.getWritableDatabase();
     }
     // 判断数据库中是否存在指定名称的表
     public boolean isExist(String gempid){
    	  // sqlite_master lists every schema object; the type filter keeps only tables, including
    	  // SQLite's internal ones such as sqlite_sequence when present.
    	  Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null);
    	  tableNameList=new ArrayList<String>();
    	  if (cursor!=null){
    		 while(cursor.moveToNext()){
    		String tableName=cursor.getString(0);
    		System.out.println("表的名称："+tableName);
    		tableNameList.add(tableName);
    		 }
    	  }
    	  if (tableNameList.size()==0){
    		  return false;
    	  }
    	  boolean flag=false;
    	  for (int i=0;i<tableNameList.size();i++){
    		  // The match is exact and case-sensitive, so "Emp" does not match a table named
    		  // "emp"; the name list is rebuilt on each call.
    		  if (gempid.equals(tableNameList.get(i))){
    			  flag=true;
    			  break;
    		  }
    	  }
    	return flag;
      }
}
