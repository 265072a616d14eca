/*
 * Classifies the current connection and fetches HTTP streams. getNetType maps the active network
 * to one of the *_INT codes. It uses the APN name in the network's extra info and, failing that,
 * the system default proxy host to tell direct access from WAP-style access. isConnected gives a
 * plain connected check, and getImageStream opens a GET and returns its body stream.
 */
package com.lanrarel.supervisor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
	
	public static int CMWAP_INT = 1;
	public static int NET_INT = 2;
	public static int WIFI_INT = 3;
	public static int NONET_INT = 4;
	public static int CTWAP_INT = 5;
	
	private static final String TAG = "NetUtil";
	
	public static String APN_TYPE_CMNET = "cmnet";
	public static String APN_TYPE_CMWAP = "cmwap";
	public static String APN_TYPE_UNINET = "uninet";
	public static String APN_TYPE_UNIWAP = "uniwap";
	public static String APN_TYPE_3GNET = "3gnet";
	public static String APN_TYPE_3GWAP = "3gwap";
	public static String APN_TYPE_CTNET = "ctnet";
	public static String APN_TYPE_CTWAP = "ctwap";
	
	public static final String PROXY_CM_WAP = "10.0.0.172";
	public static final String PROXY_CT_WAP = "10.0.0.200";
	
	public static final byte PROXY_TYPE_CM = 0;
	public static final byte PROXY_TYPE_CT = 1;
	
	/**
	 * 2G/3G Network Type Judge, WAP connection type 
	 * 
	 * @param context
	 * @return 1: CMWAP, 2: NET, 3: WIFI, 4: NONET, 5: CTWAP
	 */
	public static int getNetType(Context context) {
		ConnectivityManager connManager = null;
		try {
			// Any exception while getting the service is swallowed and treated the same as a
			// missing service, giving NONET_INT.
			connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
		}

		if(null == connManager) {
			return NONET_INT;
		}
		
		NetworkInfo ni = connManager.getActiveNetworkInfo();
		if(null == ni) {
			return NONET_INT;
		}
			
		// A network that exists but is not available also counts as no network.
		if(!ni.isAvailable()) {
			return NONET_INT;
		}
    	
    	int netType = ni.getType();
    	String netExtra = ni.getExtraInfo();
    	if(null != netExtra) {
    		netExtra = netExtra.trim();
    	}
    	
    	if(netType == ConnectivityManager.TYPE_WIFI) {
    		return WIFI_INT;
    	} else {
    		// equalsIgnoreCase returns false for a null argument, so a null extra info skips this
    		// branch; for example, extra info " CMNET " trims to "CMNET" and gives NET_INT.
    		if((null != netExtra && APN_TYPE_3GNET.equalsIgnoreCase(netExtra)) ||
    				APN_TYPE_UNINET.equalsIgnoreCase(netExtra) ||
    				APN_TYPE_CTNET.equalsIgnoreCase(netExtra) ||
    				APN_TYPE_CMNET.equalsIgnoreCase(netExtra)) {
    			return NET_INT;
    		} else {
    			// With no recognised APN name, a missing or empty default proxy means NET_INT, the
    			// CT WAP proxy host means CTWAP_INT and any other host means CMWAP_INT.
    			String proxy = Proxy.getDefaultHost();
    			if(proxy == null || "".equals(proxy)) {
    				return NET_INT;
    			}
    			
    			if(PROXY_CT_WAP.equals(proxy)) {
    				return CTWAP_INT;
    			} else {
    				return CMWAP_INT;
    			}
    		}
    	}
	}
	
	public static boolean isConnected() {
		ConnectivityManager connManager = (ConnectivityManager) BaseApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connManager.getActiveNetworkInfo();
		// Unlike getNetType, this requires isConnected rather than just isAvailable, and it uses
		// the Context from BaseApp.getContext().
		if(ni != null && ni.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Get Image stream by image address
	 * @param path image url
	 * @return stream, or null if the response code is not 200
	 * @throws Exception
	 */
	public static InputStream getImageStream(String path) throws Exception  
	{  
	    HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();  
	    conn.setConnectTimeout(5 * 1000);  
	    conn.setRequestMethod("GET");  
	    // Any status other than 200, such as 404, gives null instead of a stream.
	    if (conn.getResponseCode() == 200)  
	    {  
	        return conn.getInputStream();  
	    }  
	    return null;  
	} 
}
