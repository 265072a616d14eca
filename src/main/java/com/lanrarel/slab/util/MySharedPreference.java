package com.lanrarel.slab.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {
	private Context context;
	public MySharedPreference(Context context) {
		this.context = context;
	}
	public void save(String key, String currentunit) {
		SharedPreferences settings = context.getSharedPreferences("sharep", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, currentunit);
		editor.commit();
	}
	
	public String find(String key){
		 SharedPreferences settings = context.getSharedPreferences("sharep", 0);
	   String id = settings.getString(key,"");
	   return id;
	}
	public String[] get(String s){
		String f=find(s);
		String[] ouw=f.split("#");

		return ouw;
		
	}
	public void set(String key,String[] a){
		String f="";
		SharedPreferences settings = context.getSharedPreferences("sharep", 0);
		if(a!=null&&a.length>0){
			for(String s:a){
			   f=f+s+"#";
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, f);
			editor.commit();
		}
		
	}
}
