/*
 * Picks a server base URL from the SIM operator code reported by TelephonyManager, stores it in
 * URL and returns it.
 */
package com.lanrarel.supervisor.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GlobalConsts {
	public final static String ACTION_CURRENT_MUSIC_CHANGED = "com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED";
    public Context c= null;
	
	public GlobalConsts(Context context){
		this.c = context;
		telephonyManager = ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE));
	}
	private TelephonyManager telephonyManager;
	
	/**
	 * 根据SIM卡运营商选择服务器地址
	 */
	public String getOperatorName(){
    	String imsi=telephonyManager.getSimOperator();
    	System.out.println("运营商的名称==="+imsi);
    	// A missing or empty operator code falls back to the server.example host.
    	if((imsi==null)||imsi.equals("")){
    		URL = "http://server.example:8012/";
    	}else{
    		if(imsi.equals("46000")||imsi.equals("46002")||imsi.equals("46007")){
    			URL = "http://203.0.113.10:8012/";
            }else if(imsi.equals("46001")||imsi.equals("46006")){
            	URL = "http://203.0.113.20:8012/";
            }else if(imsi.equals("46003")||imsi.equals("46005")||imsi.equals("46011")){
            	URL = "http://203.0.113.10:8012/";
            }else{
            	URL = "http://203.0.113.10:8012/";
            }
    	}
    	return URL;
	}
	
	private String URL;
}
