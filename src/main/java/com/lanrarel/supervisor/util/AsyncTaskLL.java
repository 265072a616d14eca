/*
 * Wraps OKHttpUtil singleton calls, passing the same Handler in both handler slots along with the
 * list to fill.
 */
package com.lanrarel.supervisor.util;

import android.content.Context;
import android.os.Handler;

import com.lanrarel.supervisor.ui.util.OKHttpUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 网络请求：结果追加到list后通知handler，失败时list不变也通知handler
 */
public class AsyncTaskLL {
	private Context context;

	public AsyncTaskLL(Context context) {
		this.context = context;
	}

	/**
	 * Sends the same JSON body to every URL in turn; an empty urls list sends nothing and so never
	 * notifies the handler.
	 */
	public void postJson(ArrayList<String> urls, ArrayList<String> list, Handler handler, JSONObject param) {
		for (String url : urls) {
			OKHttpUtil.getInstance().postData(url, param.toString(), handler, handler, list);
		}
	}

	public void get(String url, ArrayList<String> list, Handler handler) {
		try {
			OKHttpUtil.getInstance().getData(url, handler, handler, list);
		} catch (Exception e) {
			// Only an exception thrown synchronously by getData reaches here, and it is reported
			// as message 0.
			handler.sendEmptyMessage(0);
		}
	}
}
