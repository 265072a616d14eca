/*
 * Stores strings and string arrays in the private preferences file "sharep", which every call
 * reopens from the stored context. set joins an array into one "#"-delimited string, and get
 * splits it back.
 */
package com.lanrarel.supervisor.util;

import android.content.Context;
import android.content.SharedPreferences;

//保存需要持久化的数据
public class MySharedPreference {
	private Context context;
	

	public MySharedPreference(Context context) {
		this.context = context;

	}

	public void save(String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(key, value);
		// commit writes synchronously, so the value is saved before save returns.
		et.commit();
	}

	public String find(String key) {
		SharedPreferences sp = context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		// A missing key returns the empty string, never null.
		return sp.getString(key, "");
	}
	
	/**
	 * set()和get()方法是一对
	 * 设计思路：set()将数组转换为以"#"分隔的字符串存入sp中，get()将字符串拆分为数组来使用
	 */
	//转换为字符串存入到sp中
	public void set(String key,String[] array){
		String regularEx="#";
		String str="";
		SharedPreferences sharep=context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
		// A null or empty array returns early and leaves any earlier value for the key in place.
		if(array==null||array.length<=0){
			return;
		}
		for(String i:array){
			str+=i;
			str+=regularEx;
		}
			SharedPreferences.Editor editor=sharep.edit();
			editor.putString(key, str);
			editor.commit();
		}
		
		//将字符串拆分为数组来使用
		public String[] get(String key){
			String regularEx="#";
			String str="";
			SharedPreferences sharep=context.getSharedPreferences("sharep", Context.MODE_PRIVATE);
			str=sharep.getString(key,"");
			// For example, {"a","b"} is stored as "a#b#", and split drops the trailing empty piece
			// to give {"a","b"}. A missing key yields "", which splits to a one-element array
			// holding "".
			return str.split(regularEx);
		}

}
