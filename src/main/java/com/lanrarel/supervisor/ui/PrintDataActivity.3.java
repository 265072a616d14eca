package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalContants;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.ToastCommon;
import java.util.ArrayList;
import org.json.JSONObject;

public class PrintDataActivity extends Activity implements
		OnGetGeoCoderResultListener {
	private double lat;
	private double lon;
	public static String devicesName = "未知设备";

	private AutoCompleteTextView etArea;
	GeoCoder mSearch = null;
	
	/**
	 * Static, so shared by every instance and kept after this activity ends.
	 */
	public static boolean isConnected = false;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "打印机通信正常!", Toast.LENGTH_SHORT)
						.show();
				break;
			case -1:
				Toast.makeText(context, "打印机通信异常，请检查蓝牙连接!",
						Toast.LENGTH_SHORT).show();
				vibrator();
				break;
			case -2:
				Toast.makeText(context, "打印机缺纸!", Toast.LENGTH_SHORT).show();
				vibrator();
				break;
			case -3:
				Toast.makeText(context, "打印机开盖!", Toast.LENGTH_SHORT).show();
				vibrator();
				break;
			// Codes 101 and 103 publish state to GlobalContants; 102 and 104 change only the local
			// flag.
			case 101:
				isConnected = true;
				GlobalContants.ISCONNECTED = isConnected;
				GlobalContants.DEVICENAME = devicesName;
				break;
			case 102:
				isConnected = false;
				Toast.makeText(context, "连接失败!", Toast.LENGTH_SHORT).show();
				break;
			case 103:
				isConnected = false;
				GlobalContants.ISCONNECTED = isConnected;
				GlobalContants.DEVICENAME = devicesName;
				Toast.makeText(context, "连接关闭!", Toast.LENGTH_SHORT).show();
				break;
			case 104:
				isConnected = false;
				Toast.makeText(context, "没发现打印机", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	int count = 0;

	private Handler changeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (changeInfoList.size() == 0) {
				toast.ToastShow(context, null, "服务器异常，请稍候重试");
			} else {
				// Only the last response is used, and only for logging.
				String changeResult = changeInfoList.get(changeInfoList.size() - 1);
				System.out.println("更新腾翼系统的是否打印数据的返回值："+changeResult);
			}
		};
	};
	private ArrayList<String> changeInfoList;

	ArrayList<String> listJ;
	private Runnable jiaZai = new Runnable() {

		@Override
		public void run() {
			try {
				// The location parameter is latitude first, then longitude.
				String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_SHA1_FINGERPRINT;com.lanrarel.supervisor&output=json&pois=1&location="
						+ lat + "," + lon;
				// A fresh list each run; handlerJ reads whatever list listJ holds when its message
				// arrives.
				listJ = new ArrayList<String>();
				asyncLoader.loaaad(url, listJ, handlerJ);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	private Handler handlerJ = new Handler() {
		private String result;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (listJ.size() == 0) {
				toast.ToastShow(context, null, "服务器异常，请稍后重试");
			} else {
				// The loader's last entry is taken as the response; an empty list is reported as a
				// server error.
				result = listJ.get(listJ.size() - 1);
				try {
					JSONObject jT = new JSONObject(result);
					String resu = jT.getString("result");
					JSONObject jTT = new JSONObject(resu);
					String resuu = jTT.getString("addressComponent");
					JSONObject jTTT = new JSONObject(resuu);
					String province = jTTT.getString("province");
					String city = jTTT.getString("city");
					String country = jTTT.getString("district");

					String pointArea = province+city+country;
					// Only the ethnic name is cut, and fixed indexes assume the region leads
					// pointArea: "新疆维吾尔自治区乌鲁木齐市" keeps chars 0-1 and resumes at index 5, giving
					// "新疆自治区乌鲁木齐市"; Ningxia resumes at index 4, giving "宁夏自治区…".
					if(pointArea.contains("新疆维吾尔自治区")){
						String subStr1 = pointArea.substring(0, 2);
						String subStr2 = pointArea.substring(5, pointArea.length());
						pointArea = subStr1+subStr2;
					}else if(pointArea.contains("宁夏回族自治区")){
						String subStr1 = pointArea.substring(0, 2);
						String subStr2 = pointArea.substring(4, pointArea.length());
						pointArea = subStr1+subStr2;
					}
					
					etArea.setText(pointArea);

					// 释放地理编码检索实例
					mSearch.destroy();
				} catch (Exception e) {
				}
			}
		};
	};

	private AsyncTaskLL asyncLoader;

	private Context context = null;
	private String backCode = "";
	private String pickNum = "";
	private String area1 = "";
	private String addre1 = "";
	private String remark = "";
	private String receLoad = "";
	private int interfaceType = 0;
	private ToastCommon toast;
	ArrayList<String> tableNameList;

}
