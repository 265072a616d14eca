package com.lanrarel.supervisor.ui.util;

import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpUtil {
	 /**
	  * One static client is shared by every instance.
	  */
	 public static OkHttpClient client=null;
	 private static volatile OKHttpUtil mInstance;  
	 public OKHttpUtil(OkHttpClient okHttpClient){  
	    	if (okHttpClient == null) {  
                new OkHttpClient();  
            } else {  
                client = okHttpClient;  
            }  
	 }
	 /**
	  * Double-checked locking on a volatile field. Only the first call's argument counts, and
	  * later arguments are ignored.
	  */
	 public static OKHttpUtil initClient(OkHttpClient okHttpClient) {  
	        if (mInstance == null) {  
	            synchronized (OKHttpUtil.class) {  
	                if (mInstance == null) {  
	                    mInstance = new OKHttpUtil(okHttpClient);  
	                }  
	            }  
	        }  
	        return mInstance;  
	    }
	 	public static OKHttpUtil getInstance() {  
	        // Ensures client is set before initClient(null) runs.
	        if(client==null){
	        	client = new OkHttpClient();
	        }
	        return  initClient(null);  
	    }
		/**
		 * 
		 * @param url server address
		 * @param json request body
		 * @param errorHandler err parsing handler
		 * @param handler success parsing handler
		 * @param list receives the response body
		 */
		public void postData(String url, String json, Handler errorHandler, final Handler handler, final ArrayList<String> list) {
			MediaType JSON = MediaType.parse("text/x-markdown; charset=utf-8");
			System.out.println("====001");
			// The body is sent with the text/x-markdown content type, whatever json holds.
			RequestBody body = RequestBody.create(JSON, json);
			final Request request = new Request.Builder()
					.url(url)
					.post(body)
					.build();
			System.out.println("====002");
			Call call = client.newCall(request);
			System.out.println("====003");
			// Callbacks run on an OkHttp worker thread. The handlers pass the result on to their
			// own loopers.
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// Only transport failures reach errorHandler. An HTTP error status still goes to
					// onResponse.
					errorHandler.sendEmptyMessage(0);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// The body is appended before the message is sent, so the receiver finds it as
					// the last element of list.
					list.add(response.body().string());
					handler.sendEmptyMessage(0);
				}
			});
		}
		
		
		/**
		 * Asynchronous GET request
		 * @param url server address
		 * @param errorHandler err parsing handler
		 * @param handler success parsing handler
		 * @param list receives the response body
		 */
		public void getData(String url, Handler errorHandler, final Handler handler, final ArrayList<String> list) throws IOException {
			 
			Request request = new Request.Builder()
					.url(url)
					.build();
			Call call = client.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					errorHandler.sendEmptyMessage(0);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					list.add(response.body().string());
					handler.sendEmptyMessage(0);
				}
			});
		}
		/**
		 * Returns the call without running it. The caller must execute or enqueue it.
		 */
		public Call get(String url) throws IOException {
			Request request = new Request.Builder()
					.url(url)
					.build();
			return client.newCall(request);
		}
}
