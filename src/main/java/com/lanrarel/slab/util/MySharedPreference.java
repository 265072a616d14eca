/*
 * Keeps string values under keys in the private preferences file named sharep, committing each
 * write at once, and stores a string array as one string with each entry followed by '#'.
 */
package com.lanrarel.slab.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {
	private Context context;
	public MySharedPreference(Context context) {
		this.context = context;
	}
	public void save(String key, String value) {
		SharedPreferences settings = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String find(String key){
		 SharedPreferences settings = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
	   return settings.getString(key,"");
	}
	/**
	 * An absent key gives an empty string, which splits into one empty entry; {"a","b"} saved by
	 * set becomes "a#b#", and split drops the trailing empty piece, giving {"a","b"} back.
	 */
	public String[] get(String s){
		String f=find(s);
		return f.split("#");
		
	}
	public void set(String key,String[] a){
		String f="";
		SharedPreferences settings = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		// A null or empty array writes nothing, so the earlier value stays.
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
