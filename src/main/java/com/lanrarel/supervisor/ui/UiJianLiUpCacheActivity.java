/*
 * Lets the user refresh two local SQLite cache tables, netpoint and cityarea, from the TuneService
 * endpoint, and shows when each table was last refreshed. setupView fills the two time labels from
 * the stored time column. The two check boxes set flags that onClick reads to send a
 * SearchCodeBranch request, a SearchCodeCity request, or both. AsyncTaskLL.postJson gets a result
 * list and a handler; handler handles netpoint replies and cityHandler handles cityarea replies,
 * and each reads the last list entry and rebuilds its table in a transaction. For a combined
 * refresh, isTag "B" makes handler start upProvince after the netpoint rows are written, so the
 * city request follows.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.adapter.FilterAdapter;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.ToastCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UiJianLiUpCacheActivity extends Activity implements
		View.OnClickListener {
	private MyProgressDialog dialog;
	private GlobalConsts globalConsts;
	private MySharedPreference preferences;
	private TextView title;
	private ToastCommon toast;
	private Button back;
	/**
	 * URL list and response list for the netpoint request. Both are recreated for each request,
	 * and handler parses the last entry of branchResult as the reply.
	 */
	private ArrayList<String> branchUrls;
	private ArrayList<String> branchResult;
	private AsyncTaskLL asyncLoader;
	private JSONObject one;
	/**
	 * URL list and response list for the cityarea request, recreated for each request and read by
	 * cityHandler.
	 */
	private ArrayList<String> cityUrls;
	private ArrayList<String> cityResult;
	private DBHelper helper;
	/**
	 * db writes the cache tables inside transactions; rdb reads them for the time labels and the
	 * row count after a city refresh.
	 */
	private SQLiteDatabase db, rdb;
	private TextView netPointTime, cityAreaTime;
	private CheckBox netPointBox, cityAreaBox, cb3, cb4, cb5, cb6;
	/**
	 * upNetPointChecked and upCityAreaChecked mirror the two check boxes and pick the request path
	 * in onClick. Both start false, so nothing is sent until a box is ticked.
	 */
	private boolean upNetPointChecked,
			upCityAreaChecked, checkedState1, checkedState2, checkedState3,
			checkedState4, checkedState5, checkedState6;

	private boolean flag3 = true, flag4 = true, flag5 = true, flag6 = true;
	private Button save;
	private AutoCompleteTextView shippName;
	private AlertDialog dialog1;
	private FilterAdapter<String> adapter;
	private ArrayList<String> shipperNameList;
	private ArrayList<String> shippIdList;

	private CharSequence[] cs;
	

	private String shipp = null;

	/**
	 * "A" marks a netpoint-only refresh and "B" a combined one; handler reads this to decide
	 * whether to chain the city request.
	 */
	private String isTag = "A";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jianli_updata);
		// setupView must run first because it assigns netPointBox and cityAreaBox, which the
		// listeners are attached to.
		setupView();
		// Keeps upNetPointChecked equal to the box state, so onClick reads the flag instead of the
		// view.
		netPointBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					upNetPointChecked = true;
				} else {
					upNetPointChecked = false;
				}
			}
		});
		cityAreaBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					upCityAreaChecked = true;
				} else {
					upCityAreaChecked = false;
				}
			}
		});
	}

	private void setupView() {
		dialog = MyProgressDialog.createDialog(this);
		globalConsts = new GlobalConsts(this);
		preferences = new MySharedPreference(this);
		toast = ToastCommon.createToastConfig();

		title = (TextView) findViewById(R.id.topbar_title);
		back = (Button) findViewById(R.id.menuBtn);

		title.setText("缓存更新");
		netPointTime = (TextView) findViewById(R.id.textView1);
		cityAreaTime = (TextView) findViewById(R.id.textView2);

		asyncLoader = new AsyncTaskLL(UiJianLiUpCacheActivity.this);
		helper = new DBHelper(this);
		db = helper.getWritableDatabase();
		rdb = helper.getReadableDatabase();
		// Every row of one refresh carries the same time value, so the loop leaves the label
		// showing that time. An empty table leaves the label text unchanged.
		Cursor netPointCursor = rdb.rawQuery("select * from netpoint", null);
		// 添加数据到数据库之后就把这个数据显示出来，并且是从数据库中查出来的
		System.out.println("''''=============="+"c1==========="+netPointCursor);
		if (netPointCursor != null) {
			System.out.println("''''=============="+"c1===00001========"+netPointCursor.moveToNext());
			while (netPointCursor.moveToNext()) {
				String time = netPointCursor.getString(netPointCursor.getColumnIndex("id"));
				System.out.println("时间：" + time);
				netPointTime.setText("该数据更新于" + netPointCursor.getString(netPointCursor.getColumnIndex("time")));
			}
		}
		// Same as for netpoint: the label ends up with the time of the last row read.
		Cursor cityAreaCursor = rdb.rawQuery("select * from cityarea", null);
		if (cityAreaCursor != null) {
			while (cityAreaCursor.moveToNext()) {
				cityAreaTime.setText("该数据更新于" + cityAreaCursor.getString(cityAreaCursor.getColumnIndex("time")));
			}
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		save = (Button) findViewById(R.id.button1);

		save.setOnClickListener(this);
		netPointBox = (CheckBox) findViewById(R.id.upNetPoint);
		cityAreaBox = (CheckBox) findViewById(R.id.upCityArea);
	}

	@Override
	public void onClick(View v) {
		// Four cases on the two flags: neither box (prompt only), netpoint only, cityarea only,
		// and both, which falls to the final else.
		if (upNetPointChecked == false && upCityAreaChecked == false) {
			toast.ToastShow(UiJianLiUpCacheActivity.this, null, "请至少选择一项更新");

		} else if (upNetPointChecked == true && upCityAreaChecked == false) {
			// 只更新网点
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "logisticscatchdata" + File.separator
					+ "netpoint.txt");
			// Connectivity is checked before the dialog is shown, so an offline tap only shows a
			// toast.
			if (!NetUtil.isConnected()) {
				toast.ToastShow(UiJianLiUpCacheActivity.this, null, "请检查网络连接");

			} else {
				dialog.setMessage("正在更新数据，请等待");
				dialog.show();
				try {
					// Netpoint only: "A" keeps the handler from chaining the city update a "both" update set up.
					isTag = "A";
					// The URL is the operator base path from GlobalConsts plus /TuneService.
					// ActionType names the query, and handler expects a CodeBranchInfo array in
					// the reply.
					String path = globalConsts.getOperatorName()+ "/TuneService";
					JSONObject obj = new JSONObject();
					obj.put("ActionType", "SearchCodeBranch");
					branchUrls = new ArrayList<String>();
					branchResult = new ArrayList<String>();
					branchUrls.add(path);
					asyncLoader.postJson(branchUrls, branchResult, handler, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} else if (upCityAreaChecked == true && upNetPointChecked == false) {
			// 只更新城市区域
			if (!NetUtil.isConnected()) {
				toast.ToastShow(UiJianLiUpCacheActivity.this, null, "请检查网络连接");

			} else {
				dialog.setMessage("正在更新数据，这个时间有点儿长，请耐心等待");
				dialog.show();
				// isTag is left unchanged on this path because the reply goes straight to
				// cityHandler, which never reads it.
				try {
					String path = globalConsts.getOperatorName() + "/TuneService";
					JSONObject obj = new JSONObject();
					obj.put("ActionType", "SearchCodeCity");
					cityUrls = new ArrayList<String>();
					cityResult = new ArrayList<String>();
					cityUrls.add(path);
					asyncLoader.postJson(cityUrls, cityResult, cityHandler, obj);
				} catch (Exception e) {

				}
			}
		} else {
			// 更新网点和城市区域
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "logisticscatchdata" + File.separator
					+ "netpoint.txt");
			if (!NetUtil.isConnected()) {
				toast.ToastShow(UiJianLiUpCacheActivity.this, null, "请检查网络连接");

			} else {
				dialog.setMessage("正在更新数据，这个时间有点儿长，请耐心等待");
				dialog.show();
				try {
					// "B" makes handler chain upProvince, instead of dismissing the dialog, once
					// the netpoint rows are written.
					isTag = "B";
					String path = globalConsts.getOperatorName() + "/TuneService";
					JSONObject obj = new JSONObject();
					obj.put("ActionType", "SearchCodeBranch");
					branchUrls = new ArrayList<String>();
					branchResult = new ArrayList<String>();
					branchUrls.add(path);
					asyncLoader.postJson(branchUrls, branchResult, handler, obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}                    
	/**
	 * Handles the netpoint response. The dialog is dismissed on every path except the chained "B"
	 * path, where cityHandler dismisses it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Connectivity is checked again when the reply arrives; if the connection dropped, the
			// update ends with the dialog dismissed and the table untouched.
			if (!NetUtil.isConnected()) {
				dialog.dismiss();
				toast.ToastShow(UiJianLiUpCacheActivity.this, null, "请检查网络连接");

			} else {
				// An empty result list is treated as a failed request.
				if (branchResult.size() == 0) {
					dialog.dismiss();
					toast.ToastShow(UiJianLiUpCacheActivity.this, null,
							"服务器异常，请重试");

				} else {
					// Only the last response entry is parsed; with a single URL in branchUrls,
					// that is the one reply.
					String data = branchResult.get(branchResult.size() - 1);

					try {
						JSONObject obj = new JSONObject(data);
						// 把更新时间也存进去
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// All rows of this refresh share one timestamp in yyyy-MM-dd HH:mm:ss
						// form, which is what setupView later shows.
						String time = sdf.format(new Date());
						// 创建数据表，如果如有就不创建，如果没有就创建一个数据表
						// The table is cleared and refilled in one transaction, committed only once
						// setTransactionSuccessful has been called, so a reply that fails to parse
						// leaves the old rows.
						db.beginTransaction();
						try {
							db.execSQL("create table if not exists netpoint(id integer primary key autoincrement,pointname varchar,pointcode varchar,time varchar)");
							// Deleting every row before inserting makes the table a full
							// replacement of the server list, not a merge.
							int res = db.delete("netpoint", null, null);
							System.out.println("删除网点的结果：" + res);
							// Each CodeBranchInfo element becomes one row, with City stored as
							// pointname and CityCode as pointcode.
							for (int i = 0; i < obj.getJSONArray("CodeBranchInfo")
									.length(); i++) {
								
								ContentValues cv = new ContentValues();// 实例化ContentValues
								cv.put("pointname", obj
										.getJSONArray("CodeBranchInfo")
										.getJSONObject(i).getString("City"));
								cv.put(
										"pointcode",
										obj.getJSONArray("CodeBranchInfo")
												.getJSONObject(i)
												.getString("CityCode"));
								cv.put("time", time);
								db.insert("netpoint", null, cv);
							}

							db.setTransactionSuccessful();

							netPointTime.setText("该数据更新于" + time);
							// For "B", the city request runs on a new thread and the dialog stays
							// open for cityHandler. Otherwise the refresh ends here.
							if (isTag.equals("B")) {
								new Thread(upProvince).start();
							} else {
								dialog.dismiss();
								toast.ToastShow(UiJianLiUpCacheActivity.this,
										null, "更新成功");

							}
						} catch (Exception e) {
							dialog.dismiss();
							toast.ToastShow(UiJianLiUpCacheActivity.this, null, "服务器异常，请重试");
						} finally {
							db.endTransaction();
						}

					} catch (Exception e) {
						// Reached when the reply is not a JSON object at all, before any
						// transaction has begun.
						dialog.dismiss();
						toast.ToastShow(UiJianLiUpCacheActivity.this, null, "服务器异常，请重试");
					}
				}
			}
		}

	};

	/**
	 * Requests the city-area data when both boxes are ticked. It runs on a new thread started from
	 * the netpoint handler, and its result arrives through cityHandler.
	 */
	Runnable upProvince = new Runnable() {

		@Override
		public void run() {

			// Connectivity is checked again because this runs only after the netpoint reply; if
			// offline, the chain ends and the dialog is dismissed.
			if (!NetUtil.isConnected()) {
				dialog.dismiss();
				toast.ToastShow(UiJianLiUpCacheActivity.this, null, "请检查网络连接");
			} else {
				try {
					String path = globalConsts.getOperatorName() + "/TuneService";
					JSONObject obj = new JSONObject();
					obj.put("ActionType", "SearchCodeCity");
					// Fresh lists for each request, so cityHandler never reads an entry left over
					// from an earlier call.
					cityUrls = new ArrayList<String>();
					cityResult = new ArrayList<String>();
					cityUrls.add(path);
					asyncLoader.postJson(cityUrls, cityResult, cityHandler, obj);
				} catch (Exception e) {

				}
			}

		}

	};

	/**
	 * Handles the cityarea reply from both the city-only path and the chained upProvince request.
	 * It dismisses the dialog on every outcome, so it ends both kinds of refresh.
	 */
	private Handler cityHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				dialog.dismiss();
				toast.ToastShow(UiJianLiUpCacheActivity.this, null, "请检查网络连接");

			} else {
				// An empty result list counts as a failed request, as in handler.
				if (cityResult.size() == 0) {
					dialog.dismiss();

					toast.ToastShow(UiJianLiUpCacheActivity.this, null,
							"服务器异常，请重试");

				} else {
					String data = cityResult.get(cityResult.size() - 1);
					try {
						JSONObject obj = new JSONObject(data);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String time = sdf.format(new Date());
						// As for netpoint: cleared and refilled in one transaction.
						db.beginTransaction();
						try {
							db.execSQL("create table if not exists cityarea(id integer primary key autoincrement,cityname varchar,citycode varchar,time varchar)");
							int res = db.delete("cityarea", null, null);
							System.out.println("标的产出结果：" + res);
							// Each CodeCityInfo element becomes one row. cityname joins Province,
							// City and Area, and citycode joins CityCode and AreaCode, with no
							// separator. For example, Province "A", City "B" and Area "C" give
							// cityname "ABC".
							for (int i = 0; i < obj.getJSONArray("CodeCityInfo")
									.length(); i++) {
								ContentValues cv = new ContentValues();

								// This match only prints a log line; the row is stored the same
								// way as every other.
								if ((obj.getJSONArray("CodeCityInfo")
										.getJSONObject(i).getString("Province")
										+ obj.getJSONArray("CodeCityInfo")
												.getJSONObject(i).getString(
														"City") + obj
										.getJSONArray("CodeCityInfo")
										.getJSONObject(i).getString("Area")).equals("西藏自治区林芝地区波密县")) {

									System.out.println("西藏自治区林芝市波密县");
								}
								cv.put(
										"cityname",
										obj.getJSONArray("CodeCityInfo")
												.getJSONObject(i)
												.getString("Province")
												+ obj.getJSONArray(
														"CodeCityInfo")
														.getJSONObject(i)
														.getString("City")
												+ obj.getJSONArray(
														"CodeCityInfo")
														.getJSONObject(i)
														.getString("Area"));
								cv.put(
										"citycode",
										obj.getJSONArray("CodeCityInfo")
												.getJSONObject(i)
												.getString("CityCode")
												+ obj.getJSONArray(
														"CodeCityInfo")
														.getJSONObject(i)
														.getString("AreaCode"));
								cv.put("time", time);
								db.insert("cityarea", null, cv);
							}
							// Success is marked before the UI updates, so an exception later in
							// this block still lets endTransaction commit the new rows.
							db.setTransactionSuccessful();
							dialog.dismiss();

							cityAreaTime.setText("该数据更新于" + time);
							toast.ToastShow(UiJianLiUpCacheActivity.this, null,
									"更新成功");
							int i = 0;
							Cursor cityAreaCursor = rdb.rawQuery("select * from cityarea", null);
							if (cityAreaCursor != null) {
								while (cityAreaCursor.moveToNext()) {
									i++;
								}
							}
						} catch (Exception e) {
							dialog.dismiss();
							toast.ToastShow(UiJianLiUpCacheActivity.this, null, "服务器异常，请重试");
						} finally {
							db.endTransaction();
						}
					} catch (Exception e) {
						// Reached when the reply is not valid JSON; no transaction has begun, so
						// the old cityarea rows remain.
						dialog.dismiss();
						toast.ToastShow(UiJianLiUpCacheActivity.this, null, "服务器异常，请重试");
					}

				}
			}

		}
	};

}
