/*
 * Runs at app start. It records the screen size in ScreenSize, reads push IDs from manifest
 * meta-data, initialises PushManager, then checks whether the local cache is ready. If both the
 * netpoint and cityarea tables exist it opens UiLogin at once. Otherwise it loads the cache with
 * two chained requests to the operator's /TuneService: handler writes the SearchCodeBranch reply
 * into netpoint and starts upProvince, upProvince posts SearchCodeCity, and cityHandler writes
 * that reply into cityarea and only then opens UiLogin. The dialog, db and result lists are shared
 * by these steps, so they must run in this order.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.ScreenSize;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.ToastCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UiSplash extends Activity {
	private GlobalConsts gc;
	private AsyncTaskLL loader;
	private ToastCommon toast;
	private ArrayList<String> branchUrls;
	private MyProgressDialog pDialog;
	private ArrayList<String> branchResult;
	private ArrayList<String> cityUrls;
	private ArrayList<String> cityResult;
	private DBHelper helper;
	private SQLiteDatabase db;
	private BluetoothAdapter myBluetoothAdapter;
	/**
	 * Set by ListBluetoothDevice from the first paired device, and also saved to preferences.
	 */
	private String SelectedBDAddress;
	private String SelectedBDName;
	private String versionName;
 

	/**
	 * Filled from manifest meta-data in onCreate. appkey becomes null when PUSH_APPKEY is absent.
	 */
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";
	private MySharedPreference msp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_splash);
		gc = new GlobalConsts(this);
		loader = new AsyncTaskLL(this);
		msp = new MySharedPreference(this);
		helper = new DBHelper(this);
		// A single writable database is opened for the activity and shared by isExist and both
		// handlers.
		db = helper.getWritableDatabase();
		
		toast = ToastCommon.createToastConfig();

		// 获取手机的宽和高，初始化App Config
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		ScreenSize.displayWidth = displayMetrics.widthPixels;
		ScreenSize.displayHeight = displayMetrics.heightPixels;

		String packageName = getApplicationContext().getPackageName();

		// 从 meta-data 获取 PUSH_APPID、appkey、appsecret
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("PUSH_APPID");
				appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				// Using get().toString() instead of getString() lets a value that the manifest
				// stores as a number still be read as text; getString gives null for an entry that
				// is not a String.
				appkey = appInfo.metaData.get("PUSH_APPKEY") == null ? null
						: appInfo.metaData.get("PUSH_APPKEY")
								.toString();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		PushManager.getInstance().initialize(this.getApplicationContext());
 
		try {
			System.out.println("001");
			// Both tables are required. netpoint is committed before the city request, so a run
			// that failed at the city step has netpoint but no cityarea and reloads both.
			if (isExist("netpoint") && isExist("cityarea")) {
				System.out.println("002");
			
				startActivity(new Intent(UiSplash.this, UiLogin.class));
				finish();
			} else {
				System.out.println("CacheTable不存在");

				System.out.println("002_1");
				// Offline on first run, only a toast is shown and the screen stays here; this
				// activity has no retry path.
				if (!NetUtil.isConnected()) {
					toast.ToastShow(UiSplash.this, null, "请检查网络连接");
				} else {
					System.out.println("003");
					// 缓存表不存在时，先从服务器加载网点数据，再加载省市区数据
					pDialog = MyProgressDialog.createDialog(this);
					pDialog.setMessage("  正在加载数据，由于你是第一次启用该版本，加载数据的时间会有点长，请耐心等候.....  ");
					pDialog.show();
					String path = gc.getOperatorName() + "/TuneService";
					JSONObject obj = new JSONObject();
					obj.put("ActionType", "SearchCodeBranch");

					branchUrls = new ArrayList<String>();
					branchResult = new ArrayList<String>();
					branchUrls.add(path);
					// branchResult is read by handler: an empty list means failure, otherwise its
					// last entry is the reply.
					loader.postJson(branchUrls, branchResult, handler, obj);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// pDialog is set here, because handler only gets the reply to the request posted after
			// the dialog was shown.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiSplash.this, null, "请检查网络连接");
			} else if (branchResult.size() == 0) {
				pDialog.dismiss();
				toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
			} else {
				String data = branchResult.get(branchResult.size() - 1);
 				try {
					JSONObject obj = new JSONObject(data);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = sdf.format(new Date());
					// netpoint is created outside the transaction, so it can stay behind empty
					// after a failed parse. The check in onCreate still reloads in that case,
					// because cityarea is missing.
					db.execSQL("create table if not exists netpoint(id integer primary key autoincrement,pointname varchar,pointcode varchar,time varchar)");
					db.beginTransaction();
					// 上次城市加载失败时网点已存过，先清空再存
					db.delete("netpoint", null, null);
					// Each CodeBranchInfo element becomes one row: City goes to pointname and
					// CityCode to pointcode, and all rows share one timestamp.
					for (int i = 0; i < obj.getJSONArray("CodeBranchInfo")
							.length(); i++) {
						ContentValues cv = new ContentValues();
						cv.put("pointname", obj.getJSONArray("CodeBranchInfo")
								.getJSONObject(i).getString("City"));
						cv.put("pointcode", obj.getJSONArray("CodeBranchInfo")
								.getJSONObject(i).getString("CityCode"));
						cv.put("time", time);
						db.insert("netpoint", null, cv);
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					// The city load starts only after the branch rows are committed.
					new Thread(upProvince).start();
				} catch (Exception e) {
					// 返回数据有误：撤销本次写入，提示重试
					if (db.inTransaction()) {
						db.endTransaction();
					}
					pDialog.dismiss();
					toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
				}

			}
		}

	};

	/**
	 * Posts the SearchCodeCity request with fresh cityUrls and cityResult lists and hands the
	 * reply to cityHandler. It reuses the dialog created in onCreate.
	 */
	Runnable upProvince = new Runnable() {

		@Override
		public void run() {
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiSplash.this, null, "请检查网络连接");
			} else {
				try {
					pDialog.show();
					String path = gc.getOperatorName() + "/TuneService";
					JSONObject obj = new JSONObject();
					obj.put("ActionType", "SearchCodeCity");
					cityUrls = new ArrayList<String>();
					cityResult = new ArrayList<String>();
					cityUrls.add(path);
					loader.postJson(cityUrls, cityResult, cityHandler, obj);
				} catch (Exception e) {

				}

			}

		}
	};

	private Handler cityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiSplash.this, null, "请检查网络连接");
			} else if (cityResult.size() == 0) {
				pDialog.dismiss();
				toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
			} else {
				String data = cityResult.get(cityResult.size() - 1);
				// The raw reply is stored under CityData in preferences and parsed back from
				// there, so the table rows match the stored copy.
				msp.save("CityData", data);
				try {
					JSONObject obj = new JSONObject(msp.find("CityData"));
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = sdf.format(new Date());
					// 建表也在事务里：失败时不留下空表，下次启动重新加载
					db.beginTransaction();
					db.execSQL("create table if not exists cityarea(id integer primary key autoincrement,cityname varchar,citycode varchar,time varchar)");
					// Each row joins Province, City and Area into cityname, and CityCode with
					// AreaCode into citycode. For example, CityCode "0101" and AreaCode "02" give
					// "010102".
					for (int i = 0; i < obj.getJSONArray("CodeCityInfo")
							.length(); i++) {
						ContentValues cv = new ContentValues();
						String cityName = obj.getJSONArray("CodeCityInfo")
								.getJSONObject(i).getString("Province")
								+ obj.getJSONArray("CodeCityInfo")
										.getJSONObject(i).getString("City")
								+ obj.getJSONArray("CodeCityInfo")
										.getJSONObject(i).getString("Area");
						if (cityName.equals("广东省清远市清新区")) {
							System.out.println("清新区的更新成功");
						}

						cv.put("cityname",
								obj.getJSONArray("CodeCityInfo")
										.getJSONObject(i).getString("Province")
										+ obj.getJSONArray("CodeCityInfo")
												.getJSONObject(i)
												.getString("City")
										+ obj.getJSONArray("CodeCityInfo")
												.getJSONObject(i)
												.getString("Area"));
						cv.put("citycode",
								obj.getJSONArray("CodeCityInfo")
										.getJSONObject(i).getString("CityCode")
										+ obj.getJSONArray("CodeCityInfo")
												.getJSONObject(i)
												.getString("AreaCode"));
						cv.put("time", time);
						db.insert("cityarea", null, cv);
					}
					db.setTransactionSuccessful();
					db.endTransaction();
					// UiLogin opens only after both tables are committed. Finishing here removes
					// the splash screen from the back stack.
					pDialog.dismiss();
					startActivity(new Intent(UiSplash.this, UiLogin.class));
					finish();
				} catch (Exception e) {
					// 返回数据有误：撤销本次写入，提示重试
					if (db.inTransaction()) {
						db.endTransaction();
					}
					pDialog.dismiss();
					toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
				}
			}
		}

	};
	/**
	 * Refilled on every isExist call with the names of all tables in the database.
	 */
	ArrayList<String> tableNameList = null;

	/**
	 * With no Bluetooth adapter it shows a toast and returns false. With a disabled adapter it
	 * fires the enable request (code 2) and carries on at once, so the bonded set is read without
	 * waiting for the result. If at least one device is bonded, the first one the set yields is
	 * saved as SelectedBDAddress and SelectedBDName and true is returned; with none bonded it
	 * returns false.
	 */
	public boolean ListBluetoothDevice() {
		List<Map<String, String>> lstDevices = new ArrayList<Map<String, String>>();
		@SuppressWarnings("unused")
		SimpleAdapter adapter = new SimpleAdapter(this, lstDevices,
				android.R.layout.simple_list_item_2, new String[] {
						"DeviceName", "BDAddress" }, new int[] { android.R.id.text1,
						android.R.id.text2 });
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
			return false;
		}
		if (!myBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			this.startActivityForResult(enableBtIntent, 2);
		}

		Set<BluetoothDevice> pairedDevices = myBluetoothAdapter
				.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice btd : pairedDevices) {
				Map<String, String> device = new HashMap<String, String>();
				device.put("DeviceName", btd.getName());
				device.put("BDAddress", btd.getAddress());
				lstDevices.add(device);

			}
			SelectedBDAddress = lstDevices.get(0).get("BDAddress");
			SelectedBDName = lstDevices.get(0).get("DeviceName");
			msp.save("SelectedBDAddress", SelectedBDAddress);
			msp.save("SelectedBDName", SelectedBDName);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Lists every table in sqlite_master and returns true only when a name equals tableName
	 * exactly. An empty database returns false.
	 */
	public boolean isExist(String tableName) {
		boolean result = false;
		Cursor cursor = db.rawQuery(
				"select name from sqlite_master where type='table'", null);
		tableNameList = new ArrayList<String>();
		String name = null;
		if (null != cursor) {
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
				System.out.println("表的名称：" + name);
				tableNameList.add(name);
			}
		}
		if (tableNameList.size() == 0) {
			return result;
		} else {
			// isExist is reset to false after each non-match and set to true with a break on a
			// match, so after the loop it is true only when a match was found.
			Boolean isExist = true;
			for (int i = 0; i < tableNameList.size(); i++) {
				if (tableName.equals(tableNameList.get(i))) {
					isExist = true;
					break;
				}
				isExist = false;
			}
			if (isExist) {
				return true;
			}
			return result;
		}

	}
}
