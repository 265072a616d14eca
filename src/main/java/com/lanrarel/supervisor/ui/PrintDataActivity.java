/*
 * Lets a user fill in a consignment for one preset bill number, save it to a per-user SQLite task
 * table and print a numbered run of labels to a Bluetooth printer, either through PrinterInstance
 * drawing or through zpSDK_2 pages depending on the paired device's name. onCreate fills the form
 * from intent extras according to the mode in mTRUE ("A", "B" or "C"). onStart picks the first
 * bonded device and runs the chain jianCe5, jianCe6, jianCe2, jianCe, which loads area, net point
 * and receiver lists from SQLite and a cache file, before initListener builds the adapters and
 * click handlers over them. Server calls go through AsyncTaskLL with a result list and a Handler,
 * and each Handler reads the last element of its list on the main thread. The send click copies
 * the form into fields such as area, receivingSide, receivingAddress and idList and posts to
 * sendH, which validates the form, resolves pickingNum from the area and prints; the save click
 * validates separately and ends in save.
 */
package com.lanrarel.supervisor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.LablePaperType;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;
import com.printer.sdk.PrinterInstance;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.adapter.FilterAdapter;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.model.BackBillCodeObject;
import com.lanrarel.supervisor.print.StatusBox;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.supervisor.tiaoma.utilt.DataUtil;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.GlobalConstants;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.PrefUtils;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;
import com.lanrarel.supervisor.util.Utils;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import zpSDK.zpSDK.zpSDK_2;

public class PrintDataActivity extends Activity implements
		OnGetGeoCoderResultListener {
	/**
	 * Set to this in onCreate; handlers that run after onCreate pass it to toasts, Toast.makeText
	 * and the preference and media calls in vibrator.
	 */
	private Context context = null;
	private ToastCommon toast;

	private static final String TAG = "PrintLabel";

	/**
	 * Static, so it outlives any one activity instance; connectThread opens it and stores the
	 * outcome in isConnected, while the instance field mPrinter is what ListBluetoothDevice
	 * creates and doPrint draws on.
	 */
	public static PrinterInstance myPrinter = null;
	/**
	 * Static connection flag for the PrinterInstance route. mHandler sets it true on message 101
	 * and false on 102, 103 and 104, and sendH refuses to print on that route while it is false.
	 */
	public static boolean isConnected = false;
	private static BluetoothDevice mDevice = null;
	private BluetoothAdapter myBluetoothAdapter = null;

	// 页面设置
	// 纸张大小
	private static int MULTIPLE = 8;
	/**
	 * With MULTIPLE 8 the label page is 75 * 8 = 600 wide and 53 * 8 = 424 high, in the units
	 * PrinterInstance.pageSetup and the draw calls take; the margins below come to 16 each.
	 */
	private static final int page_width = 75 * MULTIPLE; // 实际所用标签的宽度要略大于图片实际宽度
	private static final int page_height = 53 * MULTIPLE; // 实际所用标签的高度应略大于图片实际高度
	private static final int margin_horizontal = 2 * MULTIPLE; // 边框相对于纸边距的位置
	private static final int margin_vertical = 2 * MULTIPLE;
	private static final int top_left_x = margin_horizontal; // 边框顶点的位置
	private static final int top_left_y = margin_vertical;
	/**
	 * Inside the 16-unit margins the frame is 600 - 32 = 568 wide and 424 - 32 = 392 high.
	 */
	private static final int border_width = page_width - margin_horizontal * 2; // 边框的宽度、高度（在斜线时需要由此来算宽度）
	private static final int border_height = page_height - margin_vertical * 2;

	/**
	 * Frame corners follow from the values above: top-left (16, 16), top-right x 16 + 568 = 584,
	 * bottom y 16 + 392 = 408, so the bottom-right corner is (584, 408).
	 */
	private static final int top_right_x = top_left_x + border_width; // 边框顶点相关位置
	private static final int bottom_left_y = top_left_y + border_height;
	private static final int bottom_right_y = bottom_left_y;
	private static final int bottom_right_x = top_right_x;

	/**
	 * 10 * 8 = 80 and 20 * 8 = 160 units; row36_sep1_x comes to 16 + 80 = 96 and row37_sep2_x to
	 * 584 - 160 = 424.
	 */
	private static final int row36_column1_width = MULTIPLE * 10; // 第3、6行的三等份中第一段宽度
	private static final int row37_column3_width = MULTIPLE * 20;// 第3、7行的三等份中第三段宽度

	private static final int row36_sep1_x = top_left_x + row36_column1_width; // 第3行中第一道竖线位置
	private static final int row37_sep2_x = top_right_x - row37_column3_width;

	// 行高
	private static final int[] row_height = { MULTIPLE * 8 * 2, // 第一行比较特殊
			MULTIPLE * 10, MULTIPLE * 10, MULTIPLE * 10, MULTIPLE * 10,
			MULTIPLE * 10 };

	private static final int line_width_border = 2;

	/**
	 * Static name written to GlobalConstants.DEVICENAME by mHandler on messages 101 and 103,
	 * together with the connection flag.
	 */
	public static String devicesName = "未知设备";
	/**
	 * Set by ListBluetoothDevice from the first bonded device. The name picks the print route in
	 * sendH: the literal device name checked there goes through PrinterInstance and doPrint, any
	 * other name through Print and zpSDK_2 with this address.
	 */
	private String SelectedBDName;
	private String SelectedBDAddress;

	private AsyncTaskLL asyncTask;
	private GlobalConsts gc;
	private String markStr;
	private MyProgressDialog bDialog;
	private TextView title;
	private Button back;
	private Button save;
	private Button send;
	private TextView search;
	/**
	 * tvCount is looked up in initListener rather than onCreate; initListener runs from onStart,
	 * so it is set before any click can reach the print or save checks that read it as the
	 * already-printed count.
	 */
	private EditText etNum,tvCount,etCount,etLi,etReceiver,etReceTel,etTon,etTime,etAddress,etRemark;
	private EditText clientDanhao;
	private EditText danhaoTv;
	EditText addContent;
	private AutoCompleteTextView etName,etArea;
	private ArrayList<String> clientList = new ArrayList<String>();
	private ArrayList<String> areaList = new ArrayList<String>();
	private ArrayList<String> addList = new ArrayList<String>();
	private ArrayList<String> contectList = new ArrayList<String>();
	private ArrayList<String> telList = new ArrayList<String>();
	private TextView isValidate;
	private ArrayList<String> spareTimeList = new ArrayList<String>();
	private ArrayList<String> formalTimeList = new ArrayList<String>();
	private ArrayList<String> idList = new ArrayList<String>();
	private ArrayList<String> proList = new ArrayList<String>();

	/**
	 * When true, save also demands receiver, receiver phone and address; onCreate sets it false
	 * for abutment data, where those come from the supplied records.
	 */
	private boolean limit = true;
	private FilterAdapter<String> adapter;
	private FilterAdapter<String> areaAdapter;
	/**
	 * Which scan button was pressed last: "A" sends the result to the bill number field, "B" to
	 * the client order field; onRestart applies it.
	 */
	private String saoMiao = "A";
	/**
	 * Copy number of the label being drawn; doPrint sets it on each loop pass and drawRowContent
	 * puts it at the end of the barcode text.
	 */
	private int k;
	private ImageButton ibt;
	private String timeDate;
	private String tvTime;
	/**
	 * From the "Yin" extra. In sendH, "B" makes the print mark the local task row printed; any
	 * other value leaves the row alone and calls submitPrint after printing instead.
	 */
	private String isPrint = "";
	private String isAbu = "";
	/**
	 * Stored in the abuID column of each saved task row; 0 for ordinary tasks.
	 */
	private int abuID = 0;
	/**
	 * Mode from the "TRUE" extra. "A" rebuilds pickingNum from the area before each save or print,
	 * "B" takes pickingNum from the intent, and "C" is refused by both send and save.
	 */
	private String mTRUE;
	/**
	 * Already-printed count used by doPrint's loop; taken from the "YiDa" key of the label data.
	 */
	private int yiDa;
	private String receivingSide;
	private String receivingAddress;
	private AlertDialog receiverDialog;
	private StatusBox statusBox;

	private boolean cb1;
	private boolean cb2;
	private boolean cb3;
	private boolean cb4;
	private boolean cb5;
	private boolean cb6;

	// 打印参数
	private String[] goodsTypeNameArr = { "常温普货", "常温化工品", "冷链普货", "冷链化工品",
			"常温化工危险品", "冷链化工危险品" };

	/**
	 * Parallel to goodsTypeNameArr: the name at index i maps to the code at index i, e.g. "冷链普货"
	 * at index 2 gives "D". onCreate stores the code in goodsType, the last part of pickingNum.
	 */
	private String[] goodsTypeCodeArr = { "A", "B", "D", "E", "C", "F" };

	private boolean yu155;
	/**
	 * Set to "B" by jianCe2 when the receiver table for this shipper does not exist.
	 */
	private String reMark = "A";
	/**
	 * "more" in mode A makes onCreate merge every row of the AbuData table; any other value reads
	 * one BackBillCodeObject from the "GoodsData" extra.
	 */
	private String abuCount = null;
	ArrayList<String> s1 = new ArrayList<String>();
	ArrayList<String> s2 = new ArrayList<String>();
	ArrayList<String> s3 = new ArrayList<String>();
	ArrayList<String> s4 = new ArrayList<String>();
	ArrayList<String> s5 = new ArrayList<String>();
	ArrayList<Integer> spareIdList = new ArrayList<Integer>();

	/**
	 * Null until mode A matches the "GoodsType" name; appended as the last part of pickingNum.
	 */
	private String goodsType = null;
	private int goodsCount;
	private int printNum;
	private String shipp;
	private String shipperName;
	private ArrayList<String> shippIdList;
	private ArrayList<String> shipperNameList;

	private String goodsTypeName;
	/**
	 * Both handles come from the same DBHelper; db is used for writes and for the sendH and save
	 * lookups, sdb for the cache reads in the jianCe methods.
	 */
	private SQLiteDatabase db;
	private SQLiteDatabase sdb;
	private DBHelper helper;

	/**
	 * Extras "yu1" to "yu14" in modes B and C. onCreate puts yu11 in the bill number, yu22 in the
	 * order code, yu33 in the receiver name, yu44 to yu77 in count, print number, weight and
	 * volume, yu88 and yu99 in area and address, yu100 and yu111 in contact and phone, yu133 in
	 * the remark, and yu144 into backNumID.
	 */
	private String yu11;
	private String yu22;
	private String yu33;
	private String yu44;
	private String yu55;
	private String yu66;
	private String yu77;
	private String yu88;
	private String yu99;
	private String yu100;
	private String yu111;
	private String yu122;
	private String yu133;
	private String yu144;

	private String userName;
	private MySharedPreference msp;
	/**
	 * "IsPrint" extra in mode B, -1 when absent.
	 */
	private int is = -1;
	/**
	 * Bill id sent as BackBillCode to the server and saved in the backbillcode column; mode A
	 * reads it from shared preferences, modes B and C from yu14.
	 */
	private String backNumID;
	/**
	 * Display strings for the receiver autocomplete and the choice dialog, one per clientList
	 * entry and at the same index; onItemClick finds a selection's index by exact match against
	 * this list.
	 */
	private ArrayList<String> clientTotalList = new ArrayList<String>();
	/**
	 * Totals over abutment records, saved with each task row. Modes B and C read them from extras,
	 * mode A "more" sums them from AbuData, and the other cases reset them to zero.
	 */
	private int abuTotalCount = 0;
	private int abuTotalPrintNum = 0;
	private double abuTotalWeight = 0.0;
	private double abuTotalVol = 0.0;
	/**
	 * Names read from the cache file in jianCe that are not yet in clientList; they are appended
	 * to clientList after the other four lists have received their fields, which keeps all five
	 * aligned.
	 */
	private ArrayList<String> clientListZ = new ArrayList<String>();
	/**
	 * cs holds the names and cs1 the display strings in the same order; the dialog shows cs1 and
	 * fills etName from cs at the chosen index, so both must be rebuilt together.
	 */
	private CharSequence[] cs1,cs;
	private JSONArray data;
	private JSONObject allData;
	private JSONObject one;
	private JSONObject proObj;
	private String[] array = null;

	/**
	 * A second copy of the stored receiver table rows, with row ids in spareIdList at the same
	 * index. jianCe2 fills them; reJianCe searches spareClientList by name and updates the row
	 * whose id sits at the matching index.
	 */
	private ArrayList<String> spareClientList = new ArrayList<String>();
	private ArrayList<String> spareAreaList = new ArrayList<String>();
	private ArrayList<String> spareAddList = new ArrayList<String>();
	private ArrayList<String> spareContectList = new ArrayList<String>();
	private ArrayList<String> spareTelList = new ArrayList<String>();
	/**
	 * Contact and phone captured by the send click, then stored by reJianCe.
	 */
	private String etReceiverJ;
	private String etReceTelJ;

	private String[] arr;
	/**
	 * cityB is the net point code found in cityCodeListB and cityCode the area code from
	 * proCityCodeList; pickingNum joins cityB, cityCode and goodsType.
	 */
	private String cityB;
	private String cityCode = null;
	private String pickingNum = null;// 拣货编码
	private String sss1 = null;// 预留字段
	/**
	 * Net point names and codes from the netpoint table, index-aligned; filled by jianCe6.
	 */
	ArrayList<String> cityListB = new ArrayList<String>();
	ArrayList<String> cityCodeListB = new ArrayList<String>();
	/**
	 * Area names and codes from the cityarea table, index-aligned; filled by jianCe5 and also the
	 * source of the area autocomplete. An area is accepted only if it equals one of these names
	 * exactly.
	 */
	private ArrayList<String> proCityNameList = null;
	private ArrayList<String> proCityCodeList = null;
	/**
	 * Created on each map button click; its geocode result arrives in onGetGeoCodeResult, and
	 * handlerJ destroys it.
	 */
	GeoCoder mSearch = null;

	private MyProgressDialog pDialog,pDialog1;
	private ImageView ib,ib2;
	/**
	 * Receiver area text. The send click copies etArea here; the print routes then strip a doubled
	 * municipality prefix and, while drawing, replace division words with "-", changing this field
	 * in place.
	 */
	private String area;
	private TextView upTime;
	private ArrayList<String> urlList;
	private ArrayList<String> receiveInfoList;
	private String index1;
	/**
	 * Message contents are ignored; insert runs only when both shipper id and shipper name are
	 * non-empty.
	 */
	private Handler lHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (shipp != null && !shipp.equals("") && shipperName != null
					&& !shipperName.equals("")) {
				insert();
			}
		}
	};
	// 定位
	public class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 拿到传进来的数据
			String action = intent.getAction();
			// Only "JIANLIMAP" broadcasts count, and both "lat" and "lon" must be present as
			// strings; parseDouble throws NumberFormatException on a non-numeric value. The
			// receiver is registered in onCreate and unregistered in onDestroy.
			if ("JIANLIMAP".equals(action)) {
				String latS = intent.getStringExtra("lat");// 纬度
				String lonS = intent.getStringExtra("lon");// 经度
				if (latS != null && lonS != null) {
					lat = Double.parseDouble(latS);
					lon = Double.parseDouble(lonS);
					// The coordinates go into the lat and lon fields before jiaZai starts, because
					// jiaZai reads those fields to build its reverse geocoding request; handlerJ
					// then writes the resolved area into etArea.
					new Thread(jiaZai).start();
				}
			}
		}
	}
	private InnerReceiver receiver;
	private double lat;
	private double lon;
	PrinterInstance mPrinter = null;
	
	/**
	 * Runs on the main thread after a receiver lookup finishes. It reads only the last entry of
	 * receiveInfoList as the response, fills the parallel receiver lists and the autocomplete
	 * adapter, then caches the result to a file named after shipp.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The connection check comes first, so no response is read while offline, even if one
			// arrived.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(PrintDataActivity.this, null, "请检查网络连接");
			} else {
				// An empty receiveInfoList means no response came back at all, which is reported as a
				// server error rather than as an empty result.
				if (receiveInfoList.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(PrintDataActivity.this, null, "服务器异常，请重试");
				} else {
					String rest = receiveInfoList.get(receiveInfoList.size() - 1);
					try {
						// getString turns a JSON boolean into text, so a Success value of false,
						// boolean or string, ends the lookup here; a missing Success key throws
						// JSONException and skips to the catch below.
						JSONObject result = new JSONObject(rest);
						String rest2 = result.getString("Success");
						if (rest2.equals("false")) {
							pDialog.dismiss();
							toast.ToastShow(PrintDataActivity.this, null,
									"没有查询到信息");
							return;
						}
						JSONArray data = result.getJSONArray("ReceiveInfo");
						if (data.length() == 0) {
							pDialog.dismiss();
							toast.ToastShow(PrintDataActivity.this, null,
									"没有查询到信息");
							return;
						}

						// A copy of the records under the same field names, kept for the cache
						// file written below.
						JSONArray array = new JSONArray();
						System.out.println("返回值：" + data.length());
						for (int i = 0; i < data.length(); i++) {
							JSONObject one = data.getJSONObject(i);
							String name = one.getString("LoadcargoName");
							String area = one.getString("AreaName");
							String add = one.getString("Address");
							String contector = one.getString("Contacter");
							String tel = one.getString("Telephone");
							// These five lists are appended together for each record, so index i
							// in each one describes the same receiver. The loop that builds
							// clientTotalList below depends on them having the same length.
							clientList.add(name);
							areaList.add(area);
							addList.add(add);
							contectList.add(contector);
							telList.add(tel);
							JSONObject json = new JSONObject();
							json.put("LoadcargoName", name);
							json.put("AreaName", area);
							json.put("Address", add);
							json.put("Contacter", contector);
							json.put("Telephone", tel);
							array.put(json);
						}

						System.out.println("返回值：" + data.length());
						// Second-resolution local time, shown on screen and stored as UpDateTime,
						// which jianCe later shows for cached data.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String date = format.format(new Date());
						pDialog.dismiss();
						upTime.setText("收货方更新时间" + date);
						cs = clientList
								.toArray(new CharSequence[clientList.size()]);

						// Each entry spans three lines: name, "<contact>  tel", then address. For
						// example "A\n<B>  123\nC". This handler appends to the other lists and does
						// not clear them, so a second response adds to what is already there;
						// clientTotalList is rebuilt from all of clientList.
						clientTotalList.clear();
						for (int i = 0; i < clientList.size(); i++) {
							StringBuilder sb = new StringBuilder();
							String client = sb.append(clientList.get(i))
									.append("\n").append("<")
									.append(contectList.get(i)).append(">  ")
									.append(telList.get(i)).append("\n")
									.append(addList.get(i)).toString();
							clientTotalList.add(client);
						}
						cs1 = clientTotalList
								.toArray(new String[clientTotalList.size()]);

						arr = clientList.toArray(new String[clientList.size()]);
						
						// 对AutoCompleteTextView进行适配器设置
						adapter = new FilterAdapter<String>(PrintDataActivity.this, R.layout.url_listitem, clientTotalList);
						etName.setAdapter(adapter);
						// put replaces any earlier values, so the file holds only this response's
						// records under Info, while the in-memory lists keep what came before.
						allData.put("UpDateTime", date);
						allData.put("FlippID", shipp);
						allData.put("Info", array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The file is written only with external storage mounted, to
					// logistics/<shipp>.txt under its root; jianCe reads the same path on later
					// starts. FileOutputStream replaces any earlier content.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File sd = Environment.getExternalStorageDirectory();
						String path = sd.toString() + File.separator
								+ "logistics" + File.separator + shipp + ".txt";
						File file = new File(path);
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						PrintStream print = null;
						try {
							print = new PrintStream(new FileOutputStream(file));
							print.print(allData.toString());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (print != null) {
								print.close();
							}
						}
					}
				}
			}
		};
	};

	/**
	 * Handles the reply to test(). pDialog1 is dismissed before anything else, so the search
	 * dialog closes on every outcome, including offline and empty replies.
	 */
	private Handler handlerTest = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pDialog1.dismiss();
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (testResList.size() == 0) {
					toast.ToastShow(context, null,
							"搜索失败，请重试");
				} else {
					String testRes = testResList.get(testResList.size() - 1);
					System.out.println("搜索其他提报信息的结果：" + testRes);
					try {
						JSONObject obj = new JSONObject(testRes);
						JSONArray array = obj.getJSONArray("ReturnData");
						// The ReturnData array travels as a string extra; the next screen gets
						// this shipper, goods type and total count and is told the data is real
						// ("A") and not abutted ("B").
						Intent i = new Intent(PrintDataActivity.this,
								UiJianLiSearchAbutmentActivity.class);
						i.putExtra("ARRAY", array.toString());
						i.putExtra("ShippID", shipp);
						i.putExtra("ShippName", shipperName);
						// 告诉下个界面此次提报信息的真实性：A
						i.putExtra("TRUE", "A");
						// 告诉下个界面此次提报信息有没有对接：B
						i.putExtra("Yin", "B");
						i.putExtra("ABU", "NO");
						i.putExtra("GoodsType", goodsTypeName);
						i.putExtra("TotalCount", totalCount);
						startActivity(i);
						// Registering here lets the mode A back path close these search screens
						// through finishAbutmentSearchForms.
						SysApplication.getInstance().addAbutmentSearchForm(
								PrintDataActivity.this);
					} catch (Exception e) {

					}
				}
			}
		};
	};
	
	/**
	 * Handles the CheckQOrderRepeat reply from checkQOrderRepeat. Success true means the bill
	 * number is free and save runs; false shows the server's Message. A reply that does not parse,
	 * or lacks those keys, shows nothing.
	 */
	private Handler textHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(PrintDataActivity.this, null, "请检查网络连接");
			} else {
				if (textDataList.size() == 0) {
					toast.ToastShow(PrintDataActivity.this, null, "保存失败，请稍候重试");
				} else {
					String result = textDataList.get(textDataList.size() - 1);
					System.out.println("保存的结果：" + result);
					try {
						JSONObject obj = new JSONObject(result);
						boolean success = obj.getBoolean("Success");
						if (success) {
							save();
						} else {
							String message = obj.getString("Message");
							toast.ToastShow(PrintDataActivity.this, null, message);
						}
					} catch (Exception e) {

					}

				}
			}
		};
	};

	private ArrayList<String> yu1List,yu2List,yu3List,yu4List, yu5List,yu6List,
			yu7List,yu8List,yu9List,yu10List,yu11List,yu12List,
			yu13List,yu14List,yu16List,yu17List,yu18List;

	private ArrayList<Boolean> yu15List;

	/**
	 * Filled from AbuData in onCreate's "more" path, one entry per row in every list, so index i
	 * in each describes the same record; save's multi-row branch writes one task row per index.
	 */
	private ArrayList<Integer> yu19List, goodsTotalList, printNumList,abuIDList;

	private ArrayList<Double> goodsWeightList, goodsVolList,printVolList;

	private ArrayList<String> orderCodeList, receiversideList, receiverperList,receiverPhoneList, 
			receiverRegionList, receiverAddList, markList;

	TextView mapBtn;// 地图定位
	
	/**
	 * From the "YCount" extra, -1 when absent. It is shown in the search button label and sent to
	 * the next screen; only exactly 0 hides the button.
	 */
	private int totalCount = 0;
	private ArrayList<String> testUrlList, testResList;
	/**
	 * Fresh lists per checkQOrderRepeat call; textHandler reads the last element of textDataList.
	 */
	private ArrayList<String> textPathList = null;
	private ArrayList<String> textDataList = null;

    /**
     * Runs on the main thread after the send click posts message 0, so a print starts after that
     * click handler returns. The "IsAble" extra, true by default, decides whether a saved local
     * task row is required before printing; both paths then pick the printer route by device name.
     */
    private Handler sendH = new Handler() {
        private PrinterInstance mPritner;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("====================执行到此2017-3-1");
            boolean isAble = getIntent().getBooleanExtra("IsAble", true);
            if (isAble) {
                // 判断本地是否已经保存了任务
                if (isExist("HR" + userName + "task")) {
                    // The task table is per user; without it nothing can be printed on this path
                    // and the user is told to save the task first.
                    System.out.println("========================执行到此2017-3-2");
                    // The table name is built per user, "HR" + userName + "task". The bill number
                    // must match a backcode exactly, and only the first matching row is used.
                    Cursor cursor = db
                            .rawQuery(
                                    "select * from HR"
                                            + userName
                                            + "task where backcode=?",
                                    new String[] { danhaoTv.getText().toString() });
                    // Set when isPrint is not "B"; after the printer call it makes this path
                    // report the print to the server through submitPrint.
                    boolean print = false;
                    if (cursor.moveToNext()) {
                        // With isPrint "B" the printed state is kept locally instead: isPrint
                        // becomes 1 on every row with this bill number, before any printer check
                        // runs, so the flag is set even if a check below stops the print.
                        if(isPrint.equals("B")){
                            System.out.println("=====================执行到此2017-3-3");
                            ContentValues values = new ContentValues();
                            values.put("isPrint", 1);
                            int update = db.update("HR" + userName + "task",
                                    values, "backcode=?",
                                    new String[] { danhaoTv.getText().toString() });
                            System.out.println("打印的同时，修改本地数据库的是否打印标志，修改结果："+update);
                        }else{
                            System.out.println("=======================执行提报修改打印状态");
                            print = true;
                        }
                        // The literal device name selects the PrinterInstance route, which
                        // validates here and draws through doPrint; any other device goes to
                        // Print, which repeats the checks itself and uses zpSDK_2.
                        if (SelectedBDName.equals("L31 BT Printer")) {
                            if (!isConnected) {
                                toast.ToastShow(PrintDataActivity.this, null,
                                        "请检查与打印机的连接状态");
                                return;
                            }
                            String ton = etTon.getText().toString();
                            String tiji = etLi.getText().toString();
                            // The send click clears idList and adds one trimmed bill number, so
                            // the size is normally 1; 0 or more than 1 stops here.
                            if (idList.size() == 0) {
                                toast.ToastShow(PrintDataActivity.this, null,
                                        "请扫描单号后再打印");
                                return;
                            } else {
                                if (idList.size() > 1) {
                                    toast.ToastShow(PrintDataActivity.this,
                                            null, "系统错误");
                                    return;
                                }
                            }
                            if (receivingSide == null || receivingSide.equals("")) {
                                toast.ToastShow(PrintDataActivity.this, null,
                                        "请填写收货方名称");
                                return;
                            }
                            if (area == null || area.equals("")) {
                                toast.ToastShow(PrintDataActivity.this, null,
                                        "请填写收货区域");
                                return;
                            }
                            // pickingNum is only rebuilt when mTRUE is "A". Otherwise pickingNum
                            // keeps whatever value it already had, null at first. With null,
                            // JSONObject.put removes the PickNum key instead of storing it.
                            if (mTRUE.equals("A")) {
                                // 对地区进行特殊处理
                                int cityTag = -1;
                                // The doubled-prefix strip sits inside the loop but takes effect
                                // on the first pass, e.g. "北京市北京市朝阳区" becomes "北京市朝阳区", which no
                                // longer contains the doubled form. With an empty proCityNameList
                                // the loop does not run and the area is rejected.
                                for (int i = 0; i < proCityNameList.size(); i++) {
                                    if(area.contains("北京市北京市")||area.contains("上海市上海市")||area.contains("天津市天津市")||area.contains("重庆市重庆市")){
                                        area = area.substring(3);
                                    }
                                    if (area
                                            .equals(proCityNameList
                                                    .get(i))) {
                                        cityTag = i;
                                        break;
                                    }
                                }
                                // The area must equal one of the loaded area names exactly; -1
                                // means none did.
                                if (cityTag == -1) {
                                    // 表示收到区域填值以外的名称
                                    toast.ToastShow(
                                            PrintDataActivity.this, null,
                                            "收货区域填写不规范");
                                    return;
                                }
                                cityCode = proCityCodeList
                                        .get(cityTag);
                                // 判断所有的北京 天津 上海 重庆
                                String startStr = area
                                        .substring(0, 2);
                                // For the four municipalities the net point is looked up as the
                                // first two characters plus "市", e.g. "上海市浦东新区" looks up "上海市". If
                                // no net point matches, cityB keeps whatever an earlier lookup
                                // left, null at first.
                                if (startStr.equals("北京")
                                        || startStr.equals("天津")
                                        || startStr.equals("上海")
                                        || startStr.equals("重庆")) {
                                    startStr = startStr + "市";
                                    for (int i = 0; i < cityListB
                                            .size(); i++) {
                                        if (startStr
                                                .equals(cityListB
                                                        .get(i))) {
                                            cityB = cityCodeListB
                                                    .get(i);
                                            break;
                                        }
                                    }
                                } else {
                                    // 判断区域是省份的情况
                                    if (area.contains("省")) {
                                        // 截取该区域的市名
                                        String[] fact = area
                                                .split("省");
                                        // For provinces the text is split on "省", e.g. "广东省深圳市南山区"
                                        // gives "广东" and "深圳市南山区"; the city part before "市"
                                        // becomes "深圳市" and is looked up first.
                                        cityB = null;
                                        if (fact[1]
                                                .contains("市")) {
                                            String[] cityParts = fact[1]
                                                    .split("市");
                                            for (int i = 0; i < cityListB
                                                    .size(); i++) {
                                                String test = cityParts[0]
                                                        + "市";
                                                if (test.equals(cityListB
                                                        .get(i))) {
                                                    cityB = cityCodeListB
                                                            .get(i);
                                                    break;
                                                }
                                                // Reset on every non-matching entry, so after the
                                                // loop null means no city matched, which triggers
                                                // the province fallback below. When fact[1] has no
                                                // "市", cityB stays null from before the loop.
                                                cityB = null;
                                            }
                                        }
                                        // 如果没有找到相应的市，则按省来
                                        if (cityB == null) {
                                            // Province fallback: the part before "省" plus "省",
                                            // e.g. "广东省", is looked up when the city lookup found
                                            // nothing.
                                            for (int i = 0; i < cityListB
                                                    .size(); i++) {
                                                String test = fact[0]
                                                        + "省";
                                                if (test.equals(cityListB
                                                        .get(i))) {
                                                    cityB = cityCodeListB
                                                            .get(i);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (area
                                            .contains("西藏自治区")) {
                                        // Areas naming one of these regions get a fixed net point
                                        // code from the literals instead of a table lookup; within
                                        // 内蒙古自治区 the 呼伦贝尔市 area has its own code. Any other area
                                        // that is neither a municipality nor a province gets
                                        // "000".
                                        cityB = "906";
                                    } else if (area
                                            .contains("新疆自治区") || area.contains("新疆维吾尔自治区")) {
                                        cityB = "907";
                                    } else if (area
                                            .contains("宁夏回族自治区")) {
                                        cityB = "908";
                                    } else if (area
                                            .contains("内蒙古自治区")) {
                                        if (area
                                                .contains("呼伦贝尔市")) {
                                            cityB = "610";
                                        } else {
                                            cityB = "300";
                                        }
                                    } else {
                                        cityB = "000";
                                    }
                                }
                                // Plain string concatenation, e.g. cityB "12", cityCode "345" and
                                // goodsType "A" give "12345A".
                                pickingNum = cityB
                                        + cityCode
                                        + goodsType;
                            }
                            // The remaining checks run in this order and the first empty field
                            // stops the print with its own message: address, count, print number,
                            // weight, volume, then the digit check.
                            if (receivingAddress == null
                                    || receivingAddress.equals("")) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写收货地址");
                                return;
                            }
                            if (etCount.getText().toString() == null
                                    || etCount.getText()
                                    .toString().equals("")) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写货物件数");
                                return;
                            }
                            if (etNum.getText().toString() == null
                                    || etNum.getText().toString()
                                    .equals("")) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写打印数量");
                                return;
                            }
                            if (ton == null || ton.equals("")) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写货物重量");
                                return;
                            }
                            if (tiji == null || tiji.equals("")) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写货物体积");
                                return;
                            }
                            // countsReadable limits count and print number to 1 to 9 digits and
                            // the printed count to 0 to 9, so the parseInt calls below cannot
                            // throw or overflow; 999999999 is below Integer.MAX_VALUE.
                            if (!countsReadable()) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "数量填写不规范");
                                return;
                            }
                            int len = Integer.parseInt(etCount
                                    .getText().toString());
                            int num = Integer.parseInt(etNum
                                    .getText().toString());
                            // An empty printed-count field reads as 0, so all copies from 1 are
                            // printed.
                            int receivedCount = 0;
                            if (!tvCount.getText().toString()
                                    .equals("")
                                    && tvCount.getText().toString() != null) {
                                receivedCount = Integer
                                        .parseInt(tvCount
                                                .getText().toString());
                            }
                            // Copies receivedCount + 1 through num are printed, e.g. num 5 and
                            // receivedCount 2 print copies 3, 4 and 5, so num must exceed
                            // receivedCount. On failure the printed-count field is cleared, so the
                            // next attempt prints from copy 1.
                            if (num == 0) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "货物数量不得为0");
                                return;
                            } else {
                                if (num <= receivedCount) {
                                    toast.ToastShow(
                                            PrintDataActivity.this,
                                            null,
                                            "货物数量要大于已打数量,请修改数据");
                                    tvCount.setText("");
                                    return;
                                }
                            }

                            // Keys read back by doPrint with optString and optInt; GoodsCount,
                            // PrintNum and YiDa carry the parsed numbers.
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject();
                                obj.put("BackCode", danhaoTv.getText()
                                        .toString());
                                // doPrint reads a missing PickNum as "", so with a null pickingNum
                                // the label shows no picking code.
                                obj.put("PickNum", pickingNum);
                                obj.put("ReceArea", etArea.getText()
                                        .toString());
                                obj.put("Recedd", etAddress.getText()
                                        .toString());
                                // markStr is the remark captured at the send click; it is sent as
                                // "" when empty or null.
                                if (markStr != null&& !markStr.equals("")) {
                                    obj.put("Remark", markStr);
                                } else {
                                    obj.put("Remark", "");
                                }
                                obj.put("ReceLoad", receivingSide);
                                obj.put("GoodsCount", len);
                                obj.put("PrintNum", num);
                                obj.put("YiDa", receivedCount);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // statusBox stays up for the whole print loop; doPrint closes it when
                            // the last copy has been sent.
                            statusBox.Show("正在打印...");
                            doPrint(mPrinter, obj);
                        } else {
                            // Print reads area, receivingSide, receivingAddress and idList from
                            // the fields the send click filled, and markStr for the remark.
                            Print(SelectedBDAddress);
                        }
                        // Checks that fail in the PrinterInstance branch return from handleMessage
                        // and skip this call. Print reports its own failures by toast and returns
                        // normally, so with print set submitPrint still runs after it.
                        if(print){
                            submitPrint();
                        }
                    } else {
                        // A missing row for this bill number means the task was not saved yet;
                        // nothing is printed.
                        toast.ToastShow(context, null,
                                "请先保存该票任务");
                    }
                } else {
                    toast.ToastShow(context, null,
                            "请先保存该票任务");
                }
            } else {
                // With "IsAble" false there is no local row check and no local flag update: the
                // same validation and printer choice run, and submitPrint follows the printer
                // call.
                if (SelectedBDName.equals("L31 BT Printer")) {
                    String ton = etTon.getText().toString();
                    String tiji = etLi.getText().toString();

                    if (!isConnected) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请检查与打印机的连接状态");
                        return;
                    }
                    if (idList.size() == 0) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请扫描单号后再打印");
                        return;
                    } else {
                        if (idList.size() > 1) {
                            toast.ToastShow(PrintDataActivity.this, null,
                                    "系统错误");
                            return;
                        }
                    }
                    if (receivingSide == null || receivingSide.equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写收货方名称");
                        return;
                    }
                    if (area == null || area.equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写收货区域");
                        return;
                    }
                    // As above, pickingNum is only rebuilt when mTRUE is "A".
                    if (mTRUE.equals("A")) {
                        // 对地区进行特殊处理
                        int cityTag = -1;
                        // Same area resolution as the saved-task path above: exact area match,
                        // then net point by municipality, province or fixed region code.
                        for (int i = 0; i < proCityNameList.size(); i++) {
                            if(area.contains("北京市北京市")||area.contains("上海市上海市")||area.contains("天津市天津市")||area.contains("重庆市重庆市")){
                                area = area.substring(3);
                            }
                            if (area.equals(proCityNameList.get(i))) {
                                cityTag = i;
                                break;
                            }
                        }
                        if (cityTag == -1) {
                            // 表示收到区域填值以外的名称
                            toast.ToastShow(PrintDataActivity.this, null,
                                    "收货区域填写不规范");
                            return;
                        }
                        // 如果校验正确
                        cityCode = proCityCodeList.get(cityTag);
                        // 判断所有的北京 天津 上海 重庆
                        String startStr = area.substring(0, 2);
                        if (startStr.equals("北京") || startStr.equals("天津")
                                || startStr.equals("上海")
                                || startStr.equals("重庆")) {
                            startStr = startStr + "市";
                            for (int i = 0; i < cityListB.size(); i++) {
                                if (startStr.equals(cityListB.get(i))) {
                                    cityB = cityCodeListB.get(i);
                                    break;
                                }
                            }
                        } else {
                            // 判断区域是省份的情况
                            if (area.contains("省")) {
                                // 截取该区域的市名
                                String[] fact = area.split("省");
                                cityB = null;
                                if (fact[1].contains("市")) {
                                    String[] cityParts = fact[1].split("市");
                                    for (int i = 0; i < cityListB.size(); i++) {
                                        String test = cityParts[0] + "市";
                                        if (test.equals(cityListB.get(i))) {
                                            cityB = cityCodeListB.get(i);
                                            break;
                                        } else {
                                            cityB = null;
                                        }
                                    }
                                }
                                // 如果没有找到相应的市，则按省来
                                if (cityB == null) {
                                    for (int i = 0; i < cityListB.size(); i++) {
                                        String test = fact[0] + "省";
                                        if (test.equals(cityListB.get(i))) {
                                            cityB = cityCodeListB.get(i);
                                            break;
                                        }
                                    }
                                }
                            } else if (area.contains("西藏自治区")) {
                                cityB = "906";
                            } else if (area.contains("新疆自治区") || area.contains("新疆维吾尔自治区")) {
                                cityB = "907";
                            } else if (area.contains("宁夏回族自治区")) {
                                cityB = "908";
                            } else if (area.contains("内蒙古自治区")) {
                                if (area.contains("呼伦贝尔市")) {
                                    cityB = "610";
                                } else {
                                    cityB = "300";
                                }
                            } else {
                                cityB = "000";
                            }
                        }
                        pickingNum = cityB + cityCode + goodsType;
                    }
                    if (receivingAddress == null || receivingAddress.equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写收货地址");
                        return;
                    }
                    if (etCount.getText().toString() == null
                            || etCount.getText().toString().equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写货物件数");
                        return;
                    }
                    if (etNum.getText().toString() == null
                            || etNum.getText().toString().equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写打印数量");
                        return;
                    }
                    if (ton == null || ton.equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写货物重量");
                        return;
                    }
                    if (tiji == null || tiji.equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写货物体积");
                        return;
                    }
                    if (!countsReadable()) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "数量填写不规范");
                        return;
                    }
                    int len = Integer.parseInt(etCount.getText().toString());
                    int num = Integer.parseInt(etNum.getText().toString());
                    int receivedCount = 0;
                    if (!tvCount.getText().toString().equals("")
                            && tvCount.getText().toString() != null) {
                        receivedCount = Integer.parseInt(tvCount.getText()
                                .toString());
                    }
                    if (num == 0) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "货物数量不得为0");
                        return;
                    } else {
                        if (num <= receivedCount) {
                            toast.ToastShow(PrintDataActivity.this, null,
                                    "货物数量要大于已打数量,请修改数据");
                            tvCount.setText("");
                            return;
                        }
                    }

                    JSONObject obj = null;
                    try {
                        obj = new JSONObject();
                        obj.put("BackCode", danhaoTv.getText().toString());
                        obj.put("PickNum", pickingNum);
                        obj.put("ReceArea", etArea.getText().toString());
                        obj.put("Recedd", etAddress.getText().toString());
                        if (markStr != null && !markStr.equals("")) {
                            obj.put("Remark", markStr);
                        } else {
                            obj.put("Remark", "");
                        }
                        obj.put("ReceLoad", receivingSide);
                        obj.put("GoodsCount", len);
                        obj.put("PrintNum", num);
                        obj.put("YiDa", receivedCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    statusBox.Show("正在打印...");
                    doPrint(mPrinter, obj);
                } else {
                    Print(SelectedBDAddress);
                }
                // Reached after Print returns or after doPrint finishes; a failed check in the
                // PrinterInstance branch returns earlier and skips it.
                submitPrint();

            }

        }

    };

	/**
	 * Receives PrinterInstance status messages; ListBluetoothDevice passes this handler to
	 * getPrinterInstance. Codes 0 to -3 report printer state, with a sound on each fault, and 101
	 * to 104 report connection events.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "打印机通信正常!", Toast.LENGTH_SHORT)
						.show();
				break;
			// Communication error, out of paper and cover open also call vibrator, which counts
			// the event and plays two sounds.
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
			// Codes 101 and 103 publish state to GlobalConstants; 102 and 104 change only the local
			// flag.
			case 101:
				isConnected = true;
				GlobalConstants.ISCONNECTED = isConnected;
				GlobalConstants.DEVICENAME = devicesName;
				break;
			case 102:
				isConnected = false;
				Toast.makeText(context, "连接失败!", Toast.LENGTH_SHORT).show();
				break;
			case 103:
				isConnected = false;
				GlobalConstants.ISCONNECTED = isConnected;
				GlobalConstants.DEVICENAME = devicesName;
				Toast.makeText(context, "连接关闭!", Toast.LENGTH_SHORT).show();
				break;
			case 104:
				isConnected = false;
				Toast.makeText(context, "没发现打印机", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	/**
	 * Number of vibrator calls since this activity was created; each call stores the new value
	 * under "count3".
	 */
	int count = 0;

	/**
	 * Handles the ChangePrintStatusType reply from submitPrint; apart from the offline and
	 * empty-reply toasts it only logs the result.
	 */
	private Handler changeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (changeInfoList.size() == 0) {
				toast.ToastShow(context, null, "服务器异常，请稍候重试");
			} else {
				String changeResult = changeInfoList.get(changeInfoList.size() - 1);
				System.out.println("更新腾翼系统的是否打印数据的返回值："+changeResult);
			}
		};
	};
	private ArrayList<String> changeInfoList;

	/**
	 * New for each jiaZai run, so handlerJ reads the reply to the latest request.
	 */
	ArrayList<String> listJ;
	/**
	 * Builds a reverse geocoding request for the current lat and lon, latitude first, and hands it
	 * to asyncLoader with handlerJ. It runs on its own thread, started by the broadcast receiver
	 * and by onGetGeoCodeResult.
	 */
	private Runnable jiaZai = new Runnable() {

		@Override
		public void run() {
			try {
				String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_SHA1_FINGERPRINT;com.lanrarel.supervisor&output=json&pois=1&location="
						+ lat + "," + lon;
				listJ = new ArrayList<String>();
				asyncLoader.get(url, listJ, handlerJ);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Reads result.addressComponent from the reply, each level parsed from its own string, and
	 * joins province, city and district into one area string for etArea. Any parse error leaves
	 * etArea unchanged with no message.
	 */
	private Handler handlerJ = new Handler() {
		private String result;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (listJ.size() == 0) {
				toast.ToastShow(context, null, "服务器异常，请稍后重试");
			} else {
				result = listJ.get(listJ.size() - 1);
				try {
					JSONObject reply = new JSONObject(result);
					String resultText = reply.getString("result");
					JSONObject resultObj = new JSONObject(resultText);
					String componentText = resultObj.getString("addressComponent");
					JSONObject component = new JSONObject(componentText);
					String province = component.getString("province");
					String city = component.getString("city");
					String district = component.getString("district");

					// Joined with no separators, e.g. province "广东省", city "深圳市" and district
					// "南山区" give "广东省深圳市南山区", the form the area checks expect.
					String pointArea = province+city+district;
					// Long autonomous region names are shortened: "新疆维吾尔自治区乌鲁木齐市天山区" keeps
					// characters 0-1 and everything from index 5, giving "新疆自治区乌鲁木齐市天山区"; for 宁夏
					// characters 2-3 are dropped, giving "宁夏自治区" followed by the rest.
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

	/**
	 * The same AsyncTaskLL object as asyncTask, assigned in onCreate.
	 */
	private AsyncTaskLL asyncLoader;

	/**
	 * Label values copied from the JSON by doPrint and read by drawRowContent for each copy.
	 */
	private String backCode = "";
	private String pickNum = "";
	private String area1 = "";
	private String addre1 = "";
	private String remark = "";
	private String receLoad = "";
	private int interfaceType = 0;

	/**
	 * Rebuilt by every isExist call with all table names in the database.
	 */
	ArrayList<String> tableNameList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.printdata_layout);

		context = this;

		// 数据库初始化
		helper = new DBHelper(this);
		// GlobalConsts supplies getOperatorName, the base of every TuneService URL in this
		// activity.
		gc = new GlobalConsts(this);
		db = helper.getWritableDatabase();
		sdb = helper.getReadableDatabase();
		mapBtn = this.findViewById(R.id.searchBtn);
		// Must stay paired with unregisterReceiver in onDestroy; a registration left without it
		// would leak the receiver.
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("JIANLIMAP");
		registerReceiver(receiver, filter);

		// Created empty here and filled by jianCe5 from onStart; the area checks in save and print
		// and the area autocomplete read them.
		proCityNameList = new ArrayList<String>();
		proCityCodeList = new ArrayList<String>();

		// 运单编号
		danhaoTv = findViewById(R.id.text1d);
		// 供应商ID
		Intent fromLogActy = getIntent();
		// shipp names the receiver table "Receiver<shipp>_A" and the cache file
		// logistics/<shipp>.txt, and is sent as ShipperID.
		shipperName = fromLogActy.getStringExtra("ShippName");
		shipp = fromLogActy.getStringExtra("ShippID");
		System.out
				.println(shipperName + "===================" + shipp + "");

		clientDanhao = findViewById(R.id.text1de);
		// 收货人
		etReceiver = findViewById(R.id.textReceiver1);
		etReceTel = findViewById(R.id.textReceiverTel1);
		etTon = findViewById(R.id.text25);
		save = findViewById(R.id.save);
		etLi = findViewById(R.id.text33t);
		etArea = findViewById(R.id.text44);
		etName = findViewById(R.id.text11);
		// Suggestions appear after one typed character.
		etName.setThreshold(1);
		etCount = findViewById(R.id.text22);
		etNum = findViewById(R.id.text33);
		etAddress = findViewById(R.id.text55);
		// Geocodes the typed address with an empty city filter; nothing happens for an empty
		// address. The result goes to onGetGeoCodeResult, which then starts the reverse lookup
		// that fills etArea.
		mapBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PrintDataActivity.this.etAddress.getText().toString() == null
						|| PrintDataActivity.this.etAddress.getText()
								.toString().equals("")) {

				} else {
					mSearch = GeoCoder.newInstance();
					mSearch.setOnGetGeoCodeResultListener(PrintDataActivity.this);
					mSearch.geocode(new GeoCodeOption().city("")
							.address(PrintDataActivity.this.etAddress.getText()
									.toString()));
				}
			}
		});

		etRemark = findViewById(R.id.remark1);
		// The mode extra must be present: onCreate and several click handlers call equals on it.
		mTRUE = fromLogActy.getStringExtra("TRUE");

		msp = new MySharedPreference(context);
		asyncTask = new AsyncTaskLL(context);
		asyncLoader = asyncTask;
		// The user name from shared preferences forms the task table name "HR<userName>task".
		userName = msp.find("NAME");
		isValidate = findViewById(R.id.isConfirm);
		// "NO" means an ordinary task; any other value in mode A reads abutment data. save
		// compares it with "NO" and "YES".
		isAbu = fromLogActy.getStringExtra("ABU");
		totalCount = fromLogActy.getIntExtra("YCount", -1);
		System.out
				.println("mTrue=====" + mTRUE + "______isAbun===" + isAbu + "");

		// Created before the mode branches; only the mode A "more" path fills them, and save's
		// multi-row branch reads them.
		orderCodeList = new ArrayList<String>();
		receiversideList = new ArrayList<String>();
		receiverperList = new ArrayList<String>();
		receiverPhoneList = new ArrayList<String>();
		receiverRegionList = new ArrayList<String>();
		receiverAddList = new ArrayList<String>();
		goodsTotalList = new ArrayList<Integer>();
		printNumList = new ArrayList<Integer>();
		goodsWeightList = new ArrayList<Double>();
		goodsVolList = new ArrayList<Double>();
		markList = new ArrayList<String>();
		abuIDList = new ArrayList<Integer>();

		// 根据来源标识 A/B/C 填充界面
		if (mTRUE.equals("A")) {
			// Mode A: the goods type name from the intent is mapped to its code; an unmatched name
			// leaves goodsType null.
			isPrint = fromLogActy.getStringExtra("Yin");
			abuCount = fromLogActy.getStringExtra("AbuCount");
			goodsTypeName = fromLogActy.getStringExtra("GoodsType");
			int goodsIndex = -1;
			for (int i = 0; i < goodsTypeNameArr.length; i++) {
				if (goodsTypeName.equals(goodsTypeNameArr[i])) {
					goodsIndex = i;
					break;
				}
			}
			if (goodsIndex != -1) {
				goodsType = goodsTypeCodeArr[goodsIndex];
			}

			backNumID = this.msp.find("BackNumID");

			// Ordinary tasks carry no abutment totals and keep the stricter save checks.
			if (isAbu.equals("NO")) {
				abuTotalCount = 0;
				abuTotalPrintNum = 0;
				abuTotalWeight = 0.00;
				abuTotalVol = 0.00;
				abuID = 0;
				limit = true;
			} else {
				isPrint = fromLogActy.getStringExtra("Yin");
				goodsTypeName = fromLogActy.getStringExtra("GoodsType");
				// "IsAble" false locks the form below after the data is loaded.
				boolean b = getIntent().getBooleanExtra("IsAble", true);
				try {

					BackBillCodeObject goodsData = null;

					if (abuCount.equals("more")) {
						// Every AbuData row becomes one entry at the same index in each list, in
						// cursor order.
						Cursor c = db.rawQuery("select * from AbuData",
								null);
						if (c != null) {
							while (c.moveToNext()) {
								// 客户单号
								String abuOrder = c.getString(c
										.getColumnIndex("ordercode"));
								orderCodeList.add(abuOrder);
								// 收货单位
								String abuSide = c.getString(c
										.getColumnIndex("receiverside"));
								receiversideList.add(abuSide);
								// 收货人
								String abuPer = c.getString(c
										.getColumnIndex("receiverper"));
								receiverperList.add(abuPer);

								String abuPhone = c.getString(c
										.getColumnIndex("receiverphone"));
								receiverPhoneList.add(abuPhone);
								// 区县
								String abuRegion = c.getString(c
										.getColumnIndex("receiverregion"));
								receiverRegionList.add(abuRegion);
								// 详细地址
								String abuAdd = c.getString(c
										.getColumnIndex("receiveraddress"));
								receiverAddList.add(abuAdd);
								// 该用户对应的单号的商品数量
								int abuGoodsTo = c.getInt(c
										.getColumnIndex("goodstotal"));
								goodsTotalList.add(abuGoodsTo);
								// 打印数量
								int abuPrint = c.getInt(c
										.getColumnIndex("printnum"));
								printNumList.add(abuPrint);
								// 该用户对应的单号的商品重量
								double abuWeight = c.getDouble(c
										.getColumnIndex("goodsweight"));
								goodsWeightList.add(abuWeight);
								// 该用户对应的单号的商品体积
								double abuVol = c.getDouble(c
										.getColumnIndex("goodsvol"));
								goodsVolList.add(abuVol);
								// 备注信息
								String remarkString = c.getString(c
										.getColumnIndex("remark"));
								markList.add(remarkString);

								// 异常信息ID
								int abuId = c.getInt(c.getColumnIndex("abuID"));
								abuIDList.add(abuId);
							}
						}
						System.out.println("从数据库查到的客户单号的个数："
								+ orderCodeList.size());
						// Order codes are joined with ";" and no trailing separator, e.g. "X1",
						// "X2", "X3" give "X1;X2;X3".
						StringBuffer orderCodeStr = new StringBuffer();
						for (int i = 0; i < orderCodeList.size(); i++) {
							System.out.println("客户单号展开："
									+ orderCodeList.get(i));
							if (i == orderCodeList.size() - 1) {
								orderCodeStr.append(orderCodeList.get(i));
							} else {
								orderCodeStr.append(orderCodeList.get(i))
										.append(";");
							}
						}
						clientDanhao.setText(orderCodeStr.toString());
						// The form shows the first row's receiver. With no rows, get(0) throws and
						// the catch at the end skips everything after it, so limit stays true.
						etName.setText(receiversideList.get(0));
						etReceiver.setText(receiverperList.get(0));
						etReceTel.setText(receiverPhoneList.get(0));
						etArea.setText(receiverRegionList.get(0));
						etAddress.setText(receiverAddList.get(0));
						int goodsCountAbu = 0;
						// The totals are sums over all rows, e.g. goods totals 3 and 5 give "8";
						// weight and volume are double sums and show a decimal point, e.g. "7.5".
						for (int i = 0; i < goodsTotalList.size(); i++) {
							goodsCountAbu += goodsTotalList.get(i);
						}
						abuTotalCount = goodsCountAbu;
						etCount.setText("" + goodsCountAbu);
						int printNumAbu = 0;
						for (int i = 0; i < printNumList.size(); i++) {
							printNumAbu += printNumList.get(i);
						}
						etNum.setText("" + printNumAbu);
						abuTotalPrintNum = printNumAbu;
						double goodsWeiAbu = 0.00;
						for (int i = 0; i < goodsWeightList.size(); i++) {
							goodsWeiAbu += goodsWeightList.get(i);
						}
						etTon.setText("" + goodsWeiAbu);
						abuTotalWeight = goodsWeiAbu;
						double goodsLiAbu = 0.00;
						for (int i = 0; i < goodsVolList.size(); i++) {
							goodsLiAbu += goodsVolList.get(i);
						}
						etLi.setText("" + goodsLiAbu);
						abuTotalVol = goodsLiAbu;
						// 备注
						StringBuffer markStr = new StringBuffer();
						// A non-empty remark gets ";" after it, an empty one adds nothing, and the
						// last is appended as is, e.g. "a", "", "b" give "a;b".
						for (int i = 0; i < markList.size(); i++) {
							if (i == markList.size() - 1) {
								markStr.append(markList.get(i));
							} else {
								if (markList.get(i) == null
										|| markList.get(i).equals("")) {
									markStr.append(markList.get(i));
								} else {
									markStr.append(markList.get(i)).append(";");
								}
							}
						}
						etRemark.setText(markStr.toString());
					} else {
						// Single-record case: the GoodsData extra fills the form directly and the
						// totals are reset to zero.
						goodsData = (BackBillCodeObject) fromLogActy
								.getSerializableExtra("GoodsData");

						clientDanhao.setText(goodsData.getOrderCode());
						etName.setText(goodsData.getReceivingSide());
						etReceiver.setText(goodsData.getReceivingPer());
						etReceTel.setText(goodsData.getReceivingPhone());
						etArea.setText(goodsData.getReceivingRegion());
						etAddress.setText(goodsData.getReceivingAddress());
						etCount.setText(goodsData.getTotalCount() + "");
						etNum.setText(goodsData.getPrintNum() + "");
						etTon.setText(goodsData.getTotaWeight() + "");
						etLi.setText(goodsData.getTotalVol() + "");
						etRemark.setText(goodsData.getRemark());
						// getID must be an integer string; otherwise parseInt throws and the catch
						// below skips the rest of this block.
						abuID = Integer.parseInt(goodsData.getID());

						abuTotalCount = 0;
						abuTotalPrintNum = 0;
						abuTotalVol = 0.00;
						abuTotalWeight = 0.00;
					}
					System.out.println("abuID======" + abuID + "");
					// Abutment data relaxes save's receiver, phone and address checks.
					limit = false;
					// Locked form: save is disabled and most fields are read-only, but count,
					// weight and volume stay editable.
					if (b == false) {
						save.setTextColor(Color.BLACK);
						save.setEnabled(false);
						if (goodsData != null) {
							danhaoTv.setText(goodsData.getBackCode());
						}
						danhaoTv.setEnabled(false);
						clientDanhao.setEnabled(false);
						etName.setEnabled(false);
						etReceiver.setEnabled(false);
						etReceTel.setEnabled(false);
						etAddress.setEnabled(false);
						etCount.setEnabled(true);
						etTon.setEnabled(true);
						etLi.setEnabled(true);
						etArea.setEnabled(false);
						etRemark.setEnabled(false);
					}
				} catch (Exception e1) {
				}
			}
		} else if (mTRUE.equals("B")) {
			isPrint = fromLogActy.getStringExtra("Yin");

			// Mode B keeps pickingNum from the intent; the save and print paths rebuild it only in
			// mode A.
			pickingNum = fromLogActy.getStringExtra("pickingnum");
			is = fromLogActy.getIntExtra("IsPrint", -1);

			System.out.println("======拣货编码======" + pickingNum);

			// 制单号
			yu11 = fromLogActy.getStringExtra("yu1");
			yu22 = fromLogActy.getStringExtra("yu2");
			yu33 = fromLogActy.getStringExtra("yu3");
			yu44 = fromLogActy.getStringExtra("yu4");
			yu55 = fromLogActy.getStringExtra("yu5");
			yu66 = fromLogActy.getStringExtra("yu6");
			yu77 = fromLogActy.getStringExtra("yu7");
			yu88 = fromLogActy.getStringExtra("yu8");
			yu99 = fromLogActy.getStringExtra("yu9");
			yu100 = fromLogActy.getStringExtra("yu10");
			yu111 = fromLogActy.getStringExtra("yu11");
			yu122 = fromLogActy.getStringExtra("yu12");
			yu133 = fromLogActy.getStringExtra("yu13");
			yu144 = fromLogActy.getStringExtra("yu14");
			danhaoTv.setText(yu11);
			clientDanhao.setText(yu22);
			clientDanhao.setEnabled(false);
			etName.setText(yu33);
			etReceiver.setText(yu100);
			etReceTel.setText(yu111);
			etArea.setText(yu88);
			etAddress.setText(yu99);

			// A total count of 0 means no abutment totals, so the single task values yu44 to yu77
			// are shown; otherwise the totals are. Absent extras default to -1 and 0.0, which take
			// the totals branch.
			abuTotalCount = fromLogActy.getIntExtra("AbuTotalCount", -1);
			abuTotalPrintNum = fromLogActy
					.getIntExtra("AbuTotalPrintNum", -1);

			abuTotalVol = fromLogActy.getDoubleExtra("AbuTotalVol", 0.00);
			abuTotalWeight = fromLogActy.getDoubleExtra("AbuTotalWeight", 0.00);
			if (abuTotalCount == 0) {
				etCount.setText(yu44);
				etNum.setText(yu55);
				etTon.setText(yu66);
				etLi.setText(yu77);
			} else {
				etCount.setText("" + abuTotalCount);
				etNum.setText("" + abuTotalPrintNum);
				etTon.setText("" + abuTotalWeight);
				etLi.setText("" + abuTotalVol);
			}
			etRemark.setText(yu133);

			backNumID = yu144;
			if (isAbu.equals("NO")) {
				abuID = 0;
				limit = true;
			} else {
				// "ABUID" must be an integer string, or parseInt throws.
				abuID = Integer.parseInt(fromLogActy.getStringExtra("ABUID"));
				limit = false;
			}
		} else if (mTRUE.equals("C")) {
			// 制单号
			yu11 = fromLogActy.getStringExtra("yu1");
			yu22 = fromLogActy.getStringExtra("yu2");
			yu33 = fromLogActy.getStringExtra("yu3");
			yu44 = fromLogActy.getStringExtra("yu4");
			yu55 = fromLogActy.getStringExtra("yu5");
			yu66 = fromLogActy.getStringExtra("yu6");
			yu77 = fromLogActy.getStringExtra("yu7");
			yu88 = fromLogActy.getStringExtra("yu8");
			yu99 = fromLogActy.getStringExtra("yu9");
			yu100 = fromLogActy.getStringExtra("yu10");
			yu111 = fromLogActy.getStringExtra("yu11");
			yu122 = fromLogActy.getStringExtra("yu12");
			yu133 = fromLogActy.getStringExtra("yu13");
			yu144 = fromLogActy.getStringExtra("yu14");
			// Mode C fills the same fields as mode B but leaves the order code editable and sets
			// no isPrint, pickingNum, abuID or limit; send and save both refuse mode C.
			danhaoTv.setText(yu11);
			clientDanhao.setText(yu22);
			etName.setText(yu33);
			etReceiver.setText(yu100);
			etReceTel.setText(yu111);
			etArea.setText(yu88);
			etAddress.setText(yu99);

			abuTotalCount = fromLogActy.getIntExtra("AbuTotalCount", -1);
			abuTotalPrintNum = fromLogActy
					.getIntExtra("AbuTotalPrintNum", -1);

			abuTotalVol = fromLogActy.getDoubleExtra("AbuTotalVol", 0.00);
			abuTotalWeight = fromLogActy.getDoubleExtra("AbuTotalWeight", 0.00);
			if (abuTotalCount == 0) {
				etCount.setText(yu44);
				etNum.setText(yu55);
				etTon.setText(yu66);
				etLi.setText(yu77);
			} else {
				etCount.setText("" + abuTotalCount);
				etNum.setText("" + abuTotalPrintNum);
				etTon.setText("" + abuTotalWeight);
				etLi.setText("" + abuTotalVol);
			}
			etRemark.setText(yu133);

			backNumID = yu144;

		}

		// toast is assigned only here, after the mode branches, which show no toasts; the
		// listeners and the onStart chain that use it run later.
		upTime = findViewById(R.id.textTime);
		toast = ToastCommon.createToastConfig();
		send = findViewById(R.id.send);
		ib = findViewById(R.id.imageButton1);
		ib2 = findViewById(R.id.imageButton4);
		ibt = findViewById(R.id.imageButton2);

		// Clearing the shared scan result makes onRestart ignore a code left from an earlier scan.
		DataUtil.content = null;

		// Both scan buttons open the same capture screen with the same tag and empty lists; only
		// saoMiao differs, and onRestart uses it to choose the target field.
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				saoMiao = "A";
				ArrayList<String> cList0 = new ArrayList<String>();
				ArrayList<String> cList1 = new ArrayList<String>();
				ArrayList<String> cList2 = new ArrayList<String>();
				ArrayList<String> cList3 = new ArrayList<String>();
				ArrayList<String> cList4 = new ArrayList<String>();

				DataUtil.content = null;
				Intent qrCodeIntent = new Intent(PrintDataActivity.this,
						CaptureActivityPortrait.class);
				// 将标识通过Intent传递
				qrCodeIntent.putExtra("TAG", "B");
				qrCodeIntent.putStringArrayListExtra("CODE", cList0);
				qrCodeIntent.putStringArrayListExtra("BarID", cList1);
				qrCodeIntent.putStringArrayListExtra("BarCode", cList2);
				qrCodeIntent.putStringArrayListExtra("PCID", cList3);
				qrCodeIntent.putStringArrayListExtra("CODEE", cList4);
				PrintDataActivity.this.startActivity(qrCodeIntent);

			}
		});

		ib2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				saoMiao = "B";
				ArrayList<String> cList0 = new ArrayList<String>();
				ArrayList<String> cList1 = new ArrayList<String>();
				ArrayList<String> cList2 = new ArrayList<String>();
				ArrayList<String> cList3 = new ArrayList<String>();
				ArrayList<String> cList4 = new ArrayList<String>();

				DataUtil.content = null;

				Intent qrCodeIntent = new Intent(PrintDataActivity.this,
						CaptureActivityPortrait.class);
				// 将标识通过Intent传递
				qrCodeIntent.putExtra("TAG", "B");
				qrCodeIntent.putStringArrayListExtra("CODE", cList0);
				qrCodeIntent.putStringArrayListExtra("BarID", cList1);
				qrCodeIntent.putStringArrayListExtra("BarCode", cList2);
				qrCodeIntent.putStringArrayListExtra("PCID", cList3);
				qrCodeIntent.putStringArrayListExtra("CODEE", cList4);
				PrintDataActivity.this.startActivity(qrCodeIntent);
			}
		});

		ibt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etArea.setText("");

			}
		});

		// Progress box shown over the send button while labels print.
		statusBox = new StatusBox(this, send);
		back = findViewById(R.id.menuBtn);
		title = findViewById(R.id.topbar_title);
		title.setText("提货登记");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Closes the PrinterInstance connection before leaving; onKeyDown does the same
				// for the back key.
				if (PrintDataActivity.this.mPrinter != null) {
					PrintDataActivity.this.mPrinter.closeConnection();
				}
				// Mode A closes the abutment search screens along with this one; other modes
				// return to the task list.
				if (PrintDataActivity.this.mTRUE.equals("A")) {
					SysApplication.getInstance().finishAbutmentSearchForms();
					PrintDataActivity.this.finish();
				} else {
					PrintDataActivity.this.startActivity(new Intent(
							PrintDataActivity.this,
							UiJianLiTaskTableActivity.class));
					PrintDataActivity.this.finish();
				}

			}
		});

		// Filled by handler with each server reply and written to the cache file.
		allData = new JSONObject();

		isValidate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the address and the area must be filled before the address check screen
				// opens with the address.
				if (PrintDataActivity.this.etAddress.getText().toString() == null
						|| PrintDataActivity.this.etAddress.getText()
								.toString().equals("")) {
					PrintDataActivity.this.toast.ToastShow(
							PrintDataActivity.this, null, "请输入收货地址");
				} else if (PrintDataActivity.this.etArea.getText().toString() == null
						|| PrintDataActivity.this.etArea.getText().toString()
								.equals("")) {
					PrintDataActivity.this.toast.ToastShow(
							PrintDataActivity.this, null, "请输入收货地址");
				} else {
					Intent validate = new Intent(PrintDataActivity.this,
							PoiSearchDemo.class);
					validate.putExtra("Address", etAddress.getText().toString());

					PrintDataActivity.this.startActivity(validate);
				}
			}
		});
		search = findViewById(R.id.topbar_title1);
		// 显示运单数量
		search.setText("搜索("+totalCount+")");
		/**
		 * 判断是否有必要显示搜索按钮；
		 */
		if(totalCount==0){
			// INVISIBLE hides the button but keeps its space.
			search.setVisibility(View.INVISIBLE);
			search.setEnabled(false);
		}else{
			search.setVisibility(View.VISIBLE);
			search.setEnabled(true);
		}
		// pDialog1 is created and shown before test() because handlerTest dismisses it on every
		// reply.
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (NetUtil.isConnected() == false) {
					PrintDataActivity.this.toast.ToastShow(
							PrintDataActivity.this, null, "请检查网络连接");
				} else {
					/**
					 * 查询时提醒用户正在搜索中；
					 */
					System.out.println("准备开始查询");
					pDialog1 = MyProgressDialog
							.createDialog(PrintDataActivity.this);
					pDialog1.setMessage("  正在查询中.....  ");
					pDialog1.show();
					test();
				}
			}
		});
	}

    /**
     * 测试接口
     */
    protected void test() {
        try {
            // GetBackBillCodeListType lists the other reports under this bill id; Abutment false
            // and the user's real name go with it.
            String urlTest = gc.getOperatorName()+"/TuneService";
            JSONObject objParamTest = new JSONObject();
            objParamTest.put("ActionType", "GetBackBillCodeListType");
            objParamTest.put("BackBillCode", backNumID);
            objParamTest.put("Abutment", false);
            objParamTest.put("Name", msp.find("TRUENAME"));

            // New lists per call, so handlerTest reads the reply to this request.
            testUrlList = new ArrayList<String>();
            testResList = new ArrayList<String>();
            testUrlList.add(urlTest);

            asyncTask.postJson(testUrlList, testResList, handlerTest, objParamTest);

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is handled: close the printer, then leave as the back button does. The
        // method returns false for every key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (mPrinter!=null){
                mPrinter.closeConnection();
            }
            if(mTRUE.equals("A")){
                SysApplication.getInstance().finishAbutmentSearchForms();
                finish();
             }else{
                startActivity(new Intent(this,UiJianLiTaskTableActivity.class));
                finish();
            }
        }
        return false;
    }

    /**
     * 直接解析json文件
     */
    private void getData() {
        // Reads the first line only, so the asset must hold the whole JSON array on one line; an
        // empty line shows a toast and stops.
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream in = am.open("areaaa.json");
            BufferedReader mReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));

            String sb1 = mReader.readLine();
            System.out.println("打印界面上读取的省市区："+sb1);
            if(sb1!=null&&!sb1.equals("")){
                data=new JSONArray(sb1);
            }else{
                toast.ToastShow(this,null,"没有读取到数据");
                return;
            }
            for(int i=0;i<data.length();i++) {
                proObj=data.getJSONObject(i);
                String pro=proObj.getString("省");
                // Province names are shortened by length: 7 characters keep the first 2, e.g.
                // "广西壮族自治区" gives "广西"; 6 keep 3, e.g. "内蒙古自治区" gives "内蒙古"; 5 keep 2, e.g.
                // "西藏自治区" gives "西藏"; others stay whole. Each is then URL-decoded.
                if(pro.length()==7){
                    proList.add(URLDecoder.decode(pro.substring(0, 2), "utf-8"));
                }else if(pro.length()==6){
                    proList.add(URLDecoder.decode(pro.substring(0, 3), "utf-8"));
                }else if(pro.length()==5){
                    proList.add(URLDecoder.decode(pro.substring(0, 2), "utf-8"));
                }else{
                    proList.add(URLDecoder.decode(pro, "utf-8"));
                }
            }
            array = proList.toArray(new String[proList.size()]);
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean ListBluetoothDevice() {
        List<Map<String, String>> BluetoothDeviceList = new ArrayList<Map<String, String>>();
        SimpleAdapter BluetoothPairedListAdapter = new SimpleAdapter(this,
                BluetoothDeviceList, android.R.layout.simple_list_item_2,
                new String[] {"DeviceName","BDAddress" },
                new int[] {android.R.id.text1, android.R.id.text2 });
        // Without an adapter the method returns false and no printer is chosen.
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (myBluetoothAdapter == null) {

            Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
            return false;
        }
        // The enable request is only started; the code does not wait for it. While Bluetooth is
        // off, getBondedDevices returns an empty set, so the method returns false this time.
        if (!myBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2);
        }
        Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceName", device.getName());
                map.put("BDAddress", device.getAddress());
                BluetoothDeviceList.add(map);
            }
        } else {
            return false;
        }
        // Only the first bonded device in the set's iteration order is used; with several paired
        // devices the choice depends on that order.
        SelectedBDAddress = BluetoothDeviceList.get(0).get("BDAddress");
        SelectedBDName = BluetoothDeviceList.get(0).get("DeviceName");

        // Only this device name gets a PrinterInstance opened now, reporting through mHandler;
        // other printers are opened by OpenPrinter when Print runs.
        if(SelectedBDName.equals("L31 BT Printer")){//标签打印机
            BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SelectedBDAddress);
            mPrinter = PrinterInstance.getPrinterInstance(mDevice, mHandler);
            mPrinter.openConnection();
        }
        return true;
    }

    /**
     * Returns true only when zp_open succeeds for the given address; every failure shows a toast
     * and returns false, and Print then closes its status box and stops.
     */
    public boolean OpenPrinter(String SelectedBDAddress) {
        boolean blnGetBdDevice = false;
        BluetoothDevice myDevice;
        if (SelectedBDAddress != "" && SelectedBDAddress != null ) {
            myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (myBluetoothAdapter != null) {
                myDevice = myBluetoothAdapter.getRemoteDevice(SelectedBDAddress);
                if (myDevice != null) {
                    if (!zpSDK_2.zp_open(myBluetoothAdapter,myDevice)) {
                        toast.ToastShow(this,null,"请检查设备状态");
                    } else {
                        blnGetBdDevice = true;
                    }
                }else{
                    toast.ToastShow(this,null,"读取蓝牙设备错误");
                }
            }else {
                toast.ToastShow(this,null,"读取蓝牙设备错误");
            }
        } else {
            toast.ToastShow(this,null,"没有选择打印机");
        }
        return blnGetBdDevice;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Order matters: the device list gives SelectedBDName, then jianCe5 starts the chain that
        // fills the area, net point and receiver lists, and only then are the listeners and
        // adapters built over those lists.
        ListBluetoothDevice();//列出配对的蓝牙打印
        jianCe5();//检测收货方区域
        initListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Cleared so the next send or save starts with no bill number; both clicks refill it.
        idList.clear();
        //接收扫描跳转finish回来的信息
        if(DataUtil.content!=null&&!DataUtil.content.equals("")){
            // The capture screen leaves its result in DataUtil.content; saoMiao says which button
            // started it.
            if(saoMiao.equals("A")){
                danhaoTv.setText("");
                danhaoTv.setText(DataUtil.content);//得到二维码的数据
            }else{
                clientDanhao.setText("");
                clientDanhao.setText(DataUtil.content);//得到二维码的数据
            }
        }
    }

    /**
     * 检测收货方区域
     */
    private void jianCe5() {
        try {
            // A missing cityarea table shows a message and returns here, so jianCe6, jianCe2 and
            // jianCe are not reached and the net point and receiver lists stay as they are.
            if(!isExist("cityarea")){//数据表不存在
                toast.ToastShow(this, null, "请在缓存更新主菜单中更新收获区域");
                return;
            }
            // Each row adds its name and code at the same index of the two area lists.
            Cursor c = sdb.rawQuery("select * from "+"cityarea", null);
            if (c != null) {
                System.out.println("开始查询收货区域01");
                while (c.moveToNext()) {
                    proCityNameList.add(c.getString(c.getColumnIndex("cityname")));
                    proCityCodeList.add(c.getString(c.getColumnIndex("citycode")));
                }
            }
        } catch (Exception e) {
        }
        System.out.println("开始查询收货区域02");
        jianCe6();
    }

    /**
     * 检测收货网点
     */
    private void jianCe6() {
        try {
            // A missing netpoint table stops the chain here too, before the receivers are loaded.
            if(!isExist("netpoint")){//数据表不存在
                toast.ToastShow(this, null, "请在缓存更新主菜单中更新网点");
                return;
            }
            System.out.println("开始查询收货网点01");
            Cursor c = sdb.rawQuery("select * from "+"netpoint", null);
            if (c != null) {
                while (c.moveToNext()) {
                    cityListB.add(c.getString(c.getColumnIndex("pointname")));
                    cityCodeListB.add(c.getString(c.getColumnIndex("pointcode")));
                }
            }
        } catch (Exception e) {
        }

        System.out.println("开始查询收货网点02");
        jianCe2();
    }

    /**
     * 检测我的收货方（本地）
     */
    private void jianCe2() {
        // Without the receiver table nothing is loaded and the lists keep their current contents;
        // jianCe still runs and may fill them from the cache file.
        boolean isExist=isExist("Receiver"+shipp+"_A");//本地查询数据表是否存在
        if(!isExist){
            reMark="B";
        }else{
            try {
                    System.out.println("开始查询收货方01");
                    Cursor c=sdb.rawQuery("select * from "+"Receiver"+shipp+"_A",null);
                    ArrayList<String> da=new ArrayList<String>();
                    if (c!=null){
                        // Both sets of lists are cleared before reloading so they match the table
                        // row for row; clientListZ is cleared as well.
                        clientList.clear();
                        clientListZ.clear();
                        areaList.clear();
                        addList.clear();
                        telList.clear();
                        contectList.clear();
                        spareClientList.clear();
                        spareAreaList.clear();
                        spareAddList.clear();
                        spareTelList.clear();
                        spareContectList.clear();
                        spareIdList.clear();
                        while(c.moveToNext()){
                            // Every row is added to two parallel sets of lists; the plain and the
                            // spare lists hold the same values at the same index.
                            spareIdList.add(c.getInt(c.getColumnIndex("id")));
                            clientList.add(c.getString(c.getColumnIndex("LoadcargoName")));
                            areaList.add(c.getString(c.getColumnIndex("AreaName")));
                            addList.add(c.getString(c.getColumnIndex("Address")));
                            contectList.add(c.getString(c.getColumnIndex("Contacter")));
                            telList.add(c.getString(c.getColumnIndex("Telephone")));
                            formalTimeList.add(c.getString(c.getColumnIndex("UpDateTime")));
                            spareClientList.add(c.getString(c.getColumnIndex("LoadcargoName")));
                            spareAreaList.add(c.getString(c.getColumnIndex("AreaName")));
                            spareAddList.add(c.getString(c.getColumnIndex("Address")));
                            spareContectList.add(c.getString(c.getColumnIndex("Contacter")));
                            spareTelList.add(c.getString(c.getColumnIndex("Telephone")));
                            spareTimeList.add(c.getString(c.getColumnIndex("UpDateTime")));
                        }
                    }
            } catch (Exception e) {
            }
        }

        System.out.println("开始查询收货方02");
        jianCe();
    }

    /**
     * 写入缓存
     */
    private void insert(){
            // Builds the field flags for this shipper in the field one; all six cb flags are set
            // true first, and "ClientHao" is always true.
            try {
                cb1=true;cb2=true;cb3=true;cb4=true;cb5=true;cb6=true;
                one = new JSONObject();
                one.put("ShippID", shipp);//托运方id
                one.put("LoadingName",cb2);
                one.put("LoadingAddress",cb3);
                one.put("GoodsCount",cb4);
                one.put("LoadingTime",cb5);
                one.put("LoadingArea",cb6);
                one.put("ClientHao",true);
                System.out.println("已执行插入托运方资料的操作");
            } catch (Exception e) {
            }
            PrintStream printStream=null;
            PrintStream printStream2=null;
            try{
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    // Two files in one folder: <shipp>.txt receives the flags object and
                    // tuoyun.txt the list of shippers.
                    File file=new File(Environment.getExternalStorageDirectory().toString()+File.separator+"logistics_jianli_tuoyunfangg"+File.separator+shipp+".txt");
                    File file2=new File(Environment.getExternalStorageDirectory().toString()+File.separator+"logistics_jianli_tuoyunfangg"+File.separator+"tuoyun"+".txt");
                    if(!file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                    if(!file2.getParentFile().exists()){
                        file2.getParentFile().mkdirs();
                    }
                    // This local one shadows the field: the list below goes to tuoyun.txt, while
                    // <shipp>.txt gets this.one built above.
                    JSONObject one=new JSONObject();

                    // Each call appends the current shipper, so tuoyun.txt lists every shipper
                    // added so far in this instance, repeats included.
                    shippIdList.add(shipp);
                    shipperNameList.add(shipperName);
                    System.out.println("托运方ID的个数==="+shippIdList.size()+"\n"+"托运方名称的个数===="+shipperNameList.size());
                    // One ShippID/ShippName object per index; the two lists grow together, so
                    // index i pairs an id with its name.
                    JSONArray array=new JSONArray();
                    for(int i=0;i<shippIdList.size();i++){
                        JSONObject info=new JSONObject();
                        info.put("ShippID", shippIdList.get(i));
                        info.put("ShippName", shipperNameList.get(i));
                        array.put(info);
                    }
                    one.put("Mark", "tuoyunfang");
                    one.put("Info", array);

                    printStream=new PrintStream(new FileOutputStream(file));
                    printStream.print(this.one.toString());

                    printStream2 = new PrintStream(new FileOutputStream(file2));
                    printStream2.print(one.toString());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                if(printStream!=null){
                    printStream.close();
                }
                if(printStream2!=null){
                    printStream2.close();
                }
            }
        }

	/**
	 * Merges the receiver cache file logistics/<shipp>.txt into the lists loaded by jianCe2, then
	 * rebuilds the name arrays, display strings and autocomplete adapter.
	 */
	private void jianCe() {
		System.out.println("001");
		String sb3 = null;
		File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "logistics" + File.separator + shipp + ".txt");
		System.out.println("002");
		// Only the folder is checked. A missing folder uses the table lists as they are; an
		// existing folder without the file throws FileNotFoundException, leaves sb3 null and takes
		// the same route below.
		if (!file.getParentFile().exists()) {
			System.out.println("003");
			if (clientList.size() != 0) {
				cs = clientList
						.toArray(new CharSequence[clientList.size()]);
				arr = clientList.toArray(new String[clientList.size()]);
				cs = clientList
						.toArray(new String[clientList.size()]);
				// Display string per receiver: name, then "<contact>  phone", then address, each
				// on its own line.
				clientTotalList.clear();
				for (int i = 0; i < clientList.size(); i++) {
					clientTotalList.add(clientList.get(i)
							+ "\n"
							+ "<"
							+ contectList.get(i) + ">  " + telList.get(i)
							+ "\n" + addList.get(i));
				}
				cs1 = clientTotalList
						.toArray(new String[clientTotalList.size()]);
				adapter = new FilterAdapter<String>(this,
						R.layout.url_listitem, clientTotalList);
				etName.setAdapter(adapter);
				upTime.setText("收货方数据更新于" + tvTime);
			} else {
				toast.ToastShow(this, null, "没有获取到收货方数据，请手动更新缓存数据");
			}
		} else {
			try {
				System.out.println("004");
				InputStream is = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				// Only the first line is read; handler writes the whole JSON object on one line.
				sb3 = reader.readLine();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			System.out.println("sb3:" + sb3);
			System.out.println("005");

			if (sb3 == null || sb3.equals("")) {
				System.out.println("0010:");
				if (clientList.size() != 0) {
					cs = clientList
							.toArray(new CharSequence[clientList.size()]);
					arr = clientList.toArray(new String[clientList.size()]);
					cs = clientList
							.toArray(new String[clientList.size()]);
					clientTotalList.clear();
					for (int i = 0; i < clientList.size(); i++) {
						clientTotalList.add(clientList.get(i)
								+ "\n"
								+ "<"
								+ contectList.get(i) + ">  " + telList.get(i)
								+ "\n" + addList.get(i));
					}
					cs1 = clientTotalList
							.toArray(new String[clientTotalList.size()]);
					adapter = new FilterAdapter<String>(this,
							R.layout.url_listitem, clientTotalList);
					etName.setAdapter(adapter);
					upTime.setText("收货方数据更新于" + tvTime);
				} else {
					toast.ToastShow(this, null, "没有获取到收货方数据，请手动更新缓存数据");
				}
			} else {
				System.out.println("006");
				try {
					// The file holds an UpDateTime string and an Info array of receiver records,
					// as handler writes them.
					JSONObject j1 = new JSONObject(sb3);
					tvTime = j1.getString("UpDateTime");
					JSONArray j2 = j1.getJSONArray("Info");
					System.out.println("007");
					if (j2.length() != 0) { // 返回收货方个数不为0
						System.out.println("009");
						System.out.println("收货方个数：" + j2.length());
						// With no table rows every cached record is added; otherwise a record is
						// added only if its decoded name is not in clientList yet.
						String isAdd = "B";
						String existClient = "A";
						if (clientList.size() == 0) {
							isAdd = "A";
						}
						String clientName;
						String area;
						String address;
						String contacter;
						String telephone;
						for (int i = 0; i < j2.length(); i++) {
							JSONObject j3 = j2.getJSONObject(i);
							clientName = j3.getString("LoadcargoName");
							area = j3.getString("AreaName");
							address = j3.getString("Address");
							contacter = j3.getString("Contacter");
							telephone = j3.getString("Telephone");
							try {
								// Names, areas, addresses and contacts are URL-decoded; phone
								// numbers are stored as read.
								if (isAdd.equals("A")) {
									clientList.add(URLDecoder.decode(
											clientName, "utf-8"));
									areaList.add(URLDecoder
											.decode(area, "utf-8"));
									addList.add(URLDecoder.decode(address,
											"utf-8"));
									contectList.add(URLDecoder.decode(contacter,
											"utf-8"));
									telList.add(telephone);
								} else {
									// Compared against the decoded name, so encoded and plain
									// forms of one name match. Repeats within the file itself both
									// pass, because new names go into clientListZ, not clientList.
									for (int ik = 0; ik < clientList.size(); ik++) {
										if (clientList.get(ik).equals(
												URLDecoder.decode(clientName,
														"utf-8"))) {
											// 若当次查询的收货方出现与前面查询的收货方相同的，则不添加在队列之后
											System.out.println(clientList
													.get(ik)
													+ "====="
													+ ik
													+ "相同收货方的下标："
													+ clientName);
											existClient = "B";
											break;
										}
									}
									if (existClient.equals("A")) {
										clientListZ.add(URLDecoder.decode(
												clientName, "utf-8"));
										areaList.add(URLDecoder.decode(area,
												"utf-8"));
										addList.add(URLDecoder.decode(address,
												"utf-8"));
										contectList.add(URLDecoder.decode(
												contacter, "utf-8"));
										telList.add(telephone);
									}
									// Reset for the next record.
									existClient = "A";
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						upTime.setText("收货方数据更新于" + tvTime);

						// New names join clientList only after the loop, so the lookups above
						// compare against the table names alone, and the other four lists, already
						// appended in the same order, stay aligned.
						if (clientListZ.size() > 0) {
							for (int hi = 0; hi < clientListZ.size(); hi++) {
								clientList.add(clientListZ.get(hi));
							}
						}
						System.out.println("收货方======个数：" + clientList.size());
						cs = clientList
								.toArray(new CharSequence[clientList.size()]);
						arr = clientList.toArray(new String[clientList.size()]);
						cs = clientList
								.toArray(new String[clientList.size()]);
						clientTotalList.clear();
						for (int i = 0; i < clientList.size(); i++) {
							clientTotalList.add(clientList.get(i)
									+ "\n"
									+ "<"
									+ contectList.get(i) + ">  "
									+ telList.get(i) + "\n" + addList.get(i));
						}
						cs1 = clientTotalList
								.toArray(new String[clientTotalList.size()]);
						adapter = new FilterAdapter<String>(this,
								R.layout.url_listitem, clientTotalList);
						etName.setAdapter(adapter);
					} else {
						System.out.println("008");
						toast.ToastShow(this, null, "没有获取到收货方数据，请手动更新缓存数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Asks the server for this shipper's receivers. The progress dialog is shown before the
	 * network check, which dismisses it when offline; handler reads the reply from
	 * receiveInfoList.
	 */
	private void requestData() {
		pDialog = MyProgressDialog.createDialog(context);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(this, null, "请检查网络连接");
		} else {

			try {
				String path = gc.getOperatorName() + "/TuneService";
				JSONObject obj = new JSONObject();
				obj.put("ActionType", "SearchReceiveInfo");
				obj.put("ShipperID", shipp);

				// Fresh lists per request; handler reads the last element of receiveInfoList.
				urlList = new ArrayList<String>();
				receiveInfoList = new ArrayList<String>();
				urlList.add(path);

				asyncTask.postJson(urlList, receiveInfoList, handler, obj);
			} catch (Exception e) {

			}
		}
	}

	private void initListener() {

		TextView tv = findViewById(R.id.device_name);
		TextView state = findViewById(R.id.connect_state);
		// The printed-count field; the print and save checks treat its text as the number of
		// copies already printed.
		tvCount = findViewById(R.id.text77);

		// AutoCompleteTextView的适配器，用来显示已装载的开单数据
		arr = clientList.toArray(new String[clientList.size()]);
		// Area suggestions come from the loaded area names, so a chosen suggestion passes the
		// exact-match area check.
		areaAdapter = new FilterAdapter<String>(this,
				R.layout.url_listitem, proCityNameList);

		etArea.setAdapter(areaAdapter);

		// Suggestions show the three-line display strings; a click is translated back into
		// separate fields below.
		adapter = new FilterAdapter<String>(this,
				R.layout.url_listitem, clientTotalList);

		etName.setAdapter(adapter);

		etName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The clicked item is a display string; its index in clientTotalList is also its
				// index in the five receiver lists.
				Object obj = parent.getItemAtPosition(position);
				String da = String.valueOf(obj);
				int ps = -1;
				for (int i = 0; i < clientTotalList.size(); i++) {
					if (da.equals(clientTotalList.get(i))) {
						ps = i;
						break;
					}
				}
				// If the text is not in clientTotalList the fields are left as typed.
				if (ps != -1) {
					etName.setText("");
					etName.setText(clientList.get(ps));
					etArea.setText(areaList.get(ps));
					etAddress.setText(addList.get(ps));
					etReceiver.setText(contectList.get(ps));
					etReceTel.setText(telList.get(ps));
				}
			}

		});

		// 弹出dialog,填写相应的模板数据
		etName.setOnLongClickListener(new View.OnLongClickListener() {

			// Opens the receiver choice dialog on long press; the dialog is rebuilt each time from
			// the current cs1. Returning false leaves the event unconsumed.
			@Override
			public boolean onLongClick(View v) {

				if (cs == null
						|| cs.length == 0) {
					// 当请求的结果为null或者长度为0的时候
					toast.ToastShow(PrintDataActivity.this, null, "没有获取到收货方数据，请手动更新缓存数据");
				} else {
					initDialog();
					receiverDialog.show();
				}

				return false;
			}
		});

		Button command = findViewById(R.id.commandd);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("点击此处开始打印");
				// SelectedBDName comes from ListBluetoothDevice; without a bonded device it is
				// null and nothing prints.
				if (SelectedBDName == null || SelectedBDName.equals("")) {
					toast.ToastShow(PrintDataActivity.this, null, "请选择打印机");
				} else {
					// For printers other than the named label printer the device list is read
					// again on each send.
					if (!SelectedBDName.equals("L31 BT Printer")) {
						ListBluetoothDevice();// 点击打印，开始连接企业蓝牙
					}

					// History tasks (mode C) cannot be printed.
					if (mTRUE.equals("C")) {
						toast.ToastShow(PrintDataActivity.this, null, "历史任务不能打印");
					} else {
						idList.clear();
						// Removes spaces only; tabs and punctuation stay, unlike the save click,
						// which strips punctuation and whitespace too.
						String danhao = danhaoTv.getText().toString().replaceAll(
								" +", "");
						if (danhao == null || danhao.equals("")) {
							toast.ToastShow(PrintDataActivity.this, null,
									"预制单号不能为空");
						} else {
							// The trimmed number is written back and becomes the only entry of
							// idList, which the print routes require.
							danhaoTv.setText(danhao);
							idList.add(danhao);
							String strName = etName.getText().toString();
							if (strName == null || strName.equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写收货方名称");
							} else {

								// 判断客户输入的客户信息，是否在网点的列表中有完全匹配的存在
								int k = -1;
								// Exact match on the name only; the other fields are compared
								// below.
								for (int i = 0; i < clientList.size(); i++) {
									if (strName.equals(clientList.get(i))) {
										k = i;
										break;
									}
								}

								// 将扫描的详细信息
								area = etArea.getText().toString();
								// These fields carry the form to sendH, Print and reJianCe, which
								// read them instead of the views.
								receivingAddress = etAddress.getText().toString();
								receivingSide = etName.getText().toString();
								etReceiverJ = etReceiver.getText().toString();
								etReceTelJ = etReceTel.getText().toString();
								// Fields are joined without separators, e.g. name "N", contact
								// "C", phone "T", area "R", address "D" give "NCTRD", and compared
								// with the stored entry's fields joined the same way.
								String reJ = receivingSide + etReceiverJ
										+ etReceTelJ + area + receivingAddress;

								// 如果这次的输入没有在网点的常用列表中，则将本次输入数据加入常用
								// 的完全相同的数据存在动态列表中，如果有重复，则不重复添加
								if (k == -1) {
									// A new receiver name is written to the receiver table;
									// reJianCe then reloads the lists through jianCe2. Errors are
									// printed and the print continues.
									try {
										reJianCe(); // 添加元素到常用列表中
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// Same name with different details: the old entry is removed
									// from all five lists at index k so they stay aligned, then
									// reJianCe updates the stored row.
									String cur = strName + contectList.get(k)
											+ telList.get(k) + areaList.get(k)
											+ addList.get(k);
									// 如果值不同，说明输入的填写的数据不一样，数据做了修改，删除之前
									// 的那条数据，并将修改后的数据加入动态列表中
									if (!reJ.equals(cur)) {
										// 移除操作，必须保证所有的数组长度一样
										clientList.remove(k);
										contectList.remove(k);
										telList.remove(k);
										areaList.remove(k);
										addList.remove(k);
										try {
											reJianCe(); // 添加元素到常用列表中
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								// Offline, nothing prints; the remark is captured and sendH is
								// queued only when connected.
								if (!NetUtil.isConnected()) {
									toast.ToastShow(PrintDataActivity.this,
											null, "请检查网络连接");
								} else {
									markStr = etRemark.getText().toString();// 获取备注信息
									System.out.println("======打印开始=======");
									// Queued rather than called, so the print starts after this
									// click handler returns.
									sendH.sendEmptyMessage(0);
								}
							}
						}
					}
				}
			}
		});

		// 点击保存按钮
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//输入开单其他必要信息
				if (mTRUE.equals("C")) {
					// History tasks (mode C) cannot be saved.
					toast.ToastShow(PrintDataActivity.this, null, "历史任务不能再次保存");
				} else {
					idList.clear();

					String danhao = danhaoTv.getText().toString().replaceAll(
							" +", "");
					if (danhao == null || danhao.equals("")) {
						toast.ToastShow(PrintDataActivity.this, null, "预制单号不能为空");
					} else {
						// Save is stricter than send: ASCII punctuation and whitespace are removed
						// too, e.g. "Q-1234 5678" becomes "Q12345678".
						danhao = danhao.replaceAll("[\\p{Punct}\\p{Space}]+",
								"");
						danhaoTv.setText(danhao);
						if (danhao.equals("")) {
							toast.ToastShow(PrintDataActivity.this, null, "预制单号不能为空");
							return;
						}
						// A bill number starting with Q or q has a check digit: 10 characters, and
						// the 8 digits after the letter modulo 7 must equal the last digit. For
						// example "Q123456782": 12345678 mod 7 is 2, matching the final 2. A last
						// digit of 7, 8 or 9 never matches.
						String one = danhao.substring(0, 1);
						if (one.equals("Q") || one.equals("q")) {
							if (danhao.length() != 10) {
								toast.ToastShow(PrintDataActivity.this, null,
										"预制单号位数不对");
								return;
							}
							// Digits 2 to 10 must be numeric before parseInt reads them.
							if (!danhao.substring(1).matches("[0-9]+")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请输入规范的预制条码");
								return;
							}
							int par = Integer.parseInt(danhao
									.substring(1, 9));
							int finalPar = Integer
									.parseInt(danhao.substring(9));
							int residue = par % 7;
							if (residue != finalPar) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请输入规范的预制条码");
								return;
							}
						}
						// The saved number is the cleaned text, also written back to the field, so
						// sendH later looks up the same text.
						idList.add(danhao);

						String strName = etName.getText().toString();
						if (strName == null || strName.equals("")) {
							toast.ToastShow(PrintDataActivity.this, null,
									"请填写收货方名称");
							return;
						}
						// Single quotes are removed from the name, area, address, contact, phone,
						// remark and order code and written back to the fields.
						strName = strName.replace("'", "");
						etName.setText(strName);

						// Local variables shadow the fields area, receivingAddress and
						// receivingSide, so save leaves the values sendH and Print use untouched;
						// cityCode, cityB and pickingNum are not shadowed and are updated.
						String area = etArea.getText().toString();
						area = area.replace("'", "");
						etArea.setText(area);

						// An empty address stays "" and is not written back.
						String receivingAddress = "";
						if (etAddress.getText().toString() != null
								&& !etAddress.getText().toString().equals("")) {
							receivingAddress = etAddress.getText().toString().replace("'",
									"");
							etAddress.setText(receivingAddress);
						}

						String receivingSide = etName.getText().toString();
						String ton = etTon.getText().toString();
						String tiji = etLi.getText().toString();
						if (idList.size() == 0) {
							toast.ToastShow(PrintDataActivity.this, null,
									"请扫描单号后再打印");
						} else if (idList.size() > 1) {
							toast.ToastShow(PrintDataActivity.this, null,
									"系统错误");
						} else if (receivingSide == null || receivingSide.equals("")) {
							toast.ToastShow(PrintDataActivity.this, null,
									"请填写收货方名称");
						} else if (area == null || area.equals("")) {
							toast.ToastShow(PrintDataActivity.this, null,
									"请填写收货区域");
						} else {

							// Only mode "A" resolves the area into region codes and builds pickingNum.
							if (mTRUE.equals("A")) {
								// Same area resolution as sendH, applied to the local area: exact
								// name match, then net point by municipality, province or fixed
								// region code.
								int cityTag = -1;// 默认没有找到
								for (int i = 0; i < proCityNameList.size(); i++) {
									// area = 北京市北京市 ， 上海市上海市
									if (area.contains("北京市北京市")
											|| area.contains("上海市上海市")
											|| area.contains("天津市天津市")
											|| area.contains("重庆市重庆市")) {
										// 仅限于北京市||上海市||天津市||重庆市
										area = area.substring(3);
									}

									if (area.equals(proCityNameList.get(i))) {
										cityTag = i;
										break;
									}
								}
								if (cityTag == -1) {
									toast.ToastShow(PrintDataActivity.this,
											null, "收货区域填写不规范");
									return;
								} else {
									cityCode = proCityCodeList.get(cityTag);
								}

								// e.g. "天津市和平区" gives "天津" and looks up "天津市".
								String str0 = area.substring(0, 2);
								if (str0.equals("北京") || str0.equals("天津")
										|| str0.equals("上海")
										|| str0.equals("重庆")) {
									str0 = str0 + "市";
									for (int i = 0; i < cityListB.size(); i++) {
										if (str0.equals(cityListB.get(i))) {
											cityB = cityCodeListB.get(i);
											break;
										}
									}
								} else if (area.contains("省")) {
									// e.g. "浙江省杭州市西湖区" gives "浙江" and "杭州市西湖区", so "杭州市" is tried
									// first and "浙江省" after.
									String[] str1 = area.split("省");
									cityB = null;
									if (str1[1].contains("市")) {
										String[] str2 = str1[1].split("市");
										for (int i = 0; i < cityListB.size(); i++) {
											String kk = str2[0] + "市";
											if (kk.equals(cityListB.get(i))) {
												cityB = cityCodeListB.get(i);
												break;
											} else {
												cityB = null;
											}
										}
									}
									if (cityB == null) {
										for (int i = 0; i < cityListB
												.size(); i++) {
											String ff = str1[0] + "省";
											if (ff.equals(cityListB.get(i))) {
												cityB = cityCodeListB
														.get(i);
												break;
											}
										}
									}
								} else if (area.contains("西藏自治区")) {
									cityB = "906";
								} else if (area.contains("新疆自治区") || area.contains("新疆维吾尔自治区")) {
									cityB = "907";
								} else if (area.contains("宁夏回族自治区")) {
									cityB = "908";
								} else if (area.contains("内蒙古自治区")) {
									if (area.contains("呼伦贝尔市")) {
										cityB = "610";
									} else {
										cityB = "300";
									}
								} else {
									cityB = "000";
								}

								// Stored in the pickingnum column by save.
								pickingNum = cityB + cityCode + goodsType;// 区域编号

							}

							// Ordinary tasks need receiver, phone and address; abutment tasks skip
							// these checks.
							if (limit) {

								if (etReceiver.getText().toString() == null
										|| etReceiver.getText().toString()
												.equals("")) {
									toast.ToastShow(PrintDataActivity.this,
											null, "收货人不得为空");
									return;
								}

								if (etReceTel.getText().toString() == null
										|| etReceTel.getText().toString()
												.equals("")) {
									toast.ToastShow(PrintDataActivity.this,
											null, "收货人电话不得为空");
									return;
								}

								// 检验几个特定需要填写的数据
								if (receivingAddress == null || receivingAddress.equals("")) {
									toast.ToastShow(PrintDataActivity.this,
											null, "请填写收货地址");
									return;
								}
							}

							// 防止字符串中有单引号改在前台输入抛除单引号
							etReceiver.setText(etReceiver.getText().toString()
									.replace("'", ""));
							etReceTel.setText(etReceTel.getText().toString()
									.replace("'", ""));
							etRemark.setText(etRemark.getText().toString()
									.replace("'", ""));
							clientDanhao.setText(clientDanhao.getText()
									.toString().replace("'", ""));

							if (etCount.getText().toString() == null
									|| etCount.getText().toString().equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写货物件数");
							} else if (etNum.getText().toString() == null
									|| etNum.getText().toString().equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写打印数量");
							} else if (ton == null || ton.equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写货物重量");
							} else if (tiji == null || tiji.equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写货物体积");
							} else if (!countsReadable()) {
								toast.ToastShow(PrintDataActivity.this, null,
										"数量填写不规范");
							}

							else {

								// 校验货物件数是否为数字
								Integer.parseInt(etCount.getText().toString());
								// countsReadable has already limited count and print number to
								// digits, so neither parse can throw; only the print number is
								// kept.
								int num = Integer.parseInt(etNum.getText().toString());
								
								// An empty printed-count field counts as 0 copies printed.
								int yiDa = 0;
								if(tvCount.getText().toString().equals("") || tvCount.getText().toString() == null){
									yiDa = 0 ;
								}else{
									yiDa = Integer.parseInt(tvCount
											.getText().toString());// 已经打印的数量
								}
								
								
								// Same rule as printing: the print number must be positive and
								// larger than the copies already printed, e.g. 3 printed needs 4
								// or more.
								if(num == 0){
									toast.ToastShow(PrintDataActivity.this, null,
											"打印数量不得为0");
									return;
								}else if (num <= yiDa) {// 此处增加判断数量不能相等判断
									toast.ToastShow(PrintDataActivity.this,
											null,
											"要打印数量必须大于已打数量,请修改数据");
									tvCount.setText("");
									return;
								}
								
								// The requested copy count is saved in the abuprintnum column.
								abuTotalPrintNum = num;

								// 查询预制单号是否重复
								if (isAbu.equals("NO")) {
									// Ordinary tasks ask the server whether the bill number is
									// already used, and textHandler calls save on success; other
									// tasks save at once.
									checkQOrderRepeat();
								} else {
									save();
								}
							}
						}
					}
				}
			}

		});

		command.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}

    private void checkQOrderRepeat() {
        if (!NetUtil.isConnected()) {
            toast.ToastShow(this, null, "请检查网络连接");
        } else {
            try {
                String path = gc.getOperatorName() + "/TuneService";
                JSONObject param = new JSONObject();
                // CheckQOrderRepeat sends the bill id and the cleaned bill number.
                param.put("ActionType", "CheckQOrderRepeat");
                param.put("BackBillCode", backNumID);
                param.put("BackCode", danhaoTv.getText().toString());
                textPathList = new ArrayList<String>();
                textDataList = new ArrayList<String>();
                textPathList.add(path);
                System.out.println("检测的参数：" + param.toString());
                asyncTask.postJson(textPathList, textDataList, textHandler, param);
            } catch (Exception e) {
            }
        }
    }

    public void doPrint(PrinterInstance iPrinter, JSONObject labelData) {
        System.out.println("传递过来的参数：" + labelData.toString());
        // Every value is taken from this call's data; a missing key gives "" or 0, never what the
        // last call left.
        try {
            backCode = labelData.optString("BackCode");//原单号
            pickNum = labelData.optString("PickNum");//提货单号
            area = labelData.optString("ReceArea");//收货区域
            receivingAddress = labelData.optString("Recedd");//收货地址
            remark = labelData.optString("Remark");//备注
            goodsCount = labelData.optInt("GoodsCount");//件数
            printNum = labelData.optInt("PrintNum");//打印几联
            receLoad = labelData.optString("ReceLoad");//收货方
            yiDa = labelData.optInt("YiDa");//已打印联数
        } catch (Exception e) {
        }

        // e.g. YiDa 2 and PrintNum 5 give copies 3, 4 and 5; with PrintNum not above YiDa nothing
        // is printed and the status box closes at once.
        int i;
        for (i = yiDa + 1; i <= printNum; i++) {
            k = i;//第几联

            // Hour-resolution timestamp stored in timeDate for each copy.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");

            timeDate = sdf.format(new Date());//获取当前时间
            // Each copy is its own page: set up, horizontal lines, vertical lines, content, then
            // print.
            iPrinter.pageSetup(LablePaperType.Size_80mm, page_width, page_height);
            drawHorizontalSeparator(iPrinter, top_left_x, bottom_right_x);// 绘制横线
            drawVerticalSeparator(iPrinter);// 绘制垂直线
            drawRowContent(iPrinter);// 绘制表格内容
            iPrinter.print(PRotate.Rotate_0, 1);// 打印
        }
        statusBox.Close();

    }

    // 打印横线函数
    private void drawHorizontalSeparator(PrinterInstance iPrinter,
                                         int start_x, int end_x) {

        int temp = top_left_y;
        // Bottom line: 16 + 128 + 4 * 80 - 60 = 404, used for index 4.
        int end_y = top_left_y + row_height[0] + row_height[1] * 4 - 60;
        int line_count = 5;// 横线的条数，根据实际情况进行修改

        for (int index = 0; index < line_count; ++index) {
            temp += row_height[index];
            // For index 0 to 4 the end x is bottom_right_x, 584; each line starts 10 left of
            // start_x, at 6 when called with top_left_x.
            int _end_x;
            if (index == 5)
                _end_x = top_left_x + ((top_right_x - top_left_x) * 3 / 4);// 最后一条线的宽度占全长的3/4
            else
                _end_x = bottom_right_x;// 否则，线的宽度占全长
            if (index > 3 && index < 5) {

                System.out.println("只想on个");
                iPrinter.drawLine(2, start_x - 10, end_y,
                        _end_x, end_y, true);
            } else if (index == 1) {
                iPrinter.drawLine(2, start_x - 10, temp - 20,
                        _end_x, temp - 20, true);
            } else if (index == 2) {
                iPrinter.drawLine(2, start_x - 10, temp - 40,
                        _end_x, temp - 40, true);
            } else if (index == 3) {
                iPrinter.drawLine(2, start_x - 10, temp - 30,
                        _end_x, temp - 30, true);

            } else if (index == 0) {
                iPrinter.drawLine(2, start_x - 10, temp - 40,
                        _end_x, temp - 40, true);
            } else {
                System.out.println("执行倒下");
            }
        }

    }

    // 打印4边框
    private void drawBox(PrinterInstance iPrinter) {
        int border_top_left_y = top_left_y;

        iPrinter.drawBorder(2, top_left_x - 10,
                border_top_left_y - 10, bottom_right_x, bottom_right_y);
        drawHorizontalSeparator(iPrinter, top_left_x, bottom_right_x);

    }

    // 竖线打印函数
    private void drawVerticalSeparator(PrinterInstance iPrinter) {
        // start_x is 16 + 80 + 64 = 160 and start_y is 16 + 128 = 144; end_y is 144 + 4 * 80 =
        // 464.
        int start_x = top_left_x + row_height[1] + 8 * MULTIPLE;
        int start_y = top_left_y + row_height[0];
        int end_x = start_x;
        int end_y = top_left_y + row_height[0] + row_height[1] * (5 - 1);
        // Lines in order: x 120 from y 204 to 404; x 7 and x 570 from 104 to 404; x 200 and x 280
        // from 354 to 404. The y values meet the horizontal lines at 104, 204, 354 and 404.
        iPrinter.drawLine(2, start_x - 40, start_y + 60, end_x - 40,
                end_y - 60, true);
        iPrinter.drawLine(2, start_x - 153, start_y - 40, end_x - 153,
                end_y - 60, true);
        iPrinter.drawLine(2, start_x + 410, start_y - 40, end_x + 410,
                end_y - 60, true);
        iPrinter.drawLine(2, start_x + 40, end_y - 110, end_x + 40,
                end_y - 60, true);
        iPrinter.drawLine(2, start_x + 120, end_y - 110, end_x + 120,
                end_y - 60, true);
    }

    // 打印表格内容
    private void drawRowContent(PrinterInstance iPrinter) {
        // 绘制条形码
        iPrinter.drawBarCode(top_left_x + 40, top_left_y - 350, 476,
                bottom_right_y, PAlign.CENTER, PAlign.CENTER, 0, 0, backCode + "-" + printNum + "-" + k,//原单号

                PBarcodeType.CODE128, 1, 70, PRotate.Rotate_0);
        // Text under the barcode repeats its content: bill number, copy total and copy number,
        // e.g. "Q123456782-5-3" for copy 3 of 5.
        iPrinter.drawText(top_left_x + 40, top_left_y - 240, 476,
                bottom_right_y, PAlign.START, PAlign.CENTER, backCode + "-" + printNum + "-" + k,//原单号

                LableFontSize.Size_24, 0, 0, 0, 0, PRotate.Rotate_0);

        iPrinter.drawText(top_left_x + 280, top_left_y - 240, 476,
                bottom_right_y, PAlign.START, PAlign.CENTER, "AS",

                LableFontSize.Size_24, 0, 0, 0, 0, PRotate.Rotate_0);
        // pickNum may be "" when no picking code was sent.
        iPrinter.drawText(top_left_x + 330, top_left_y - 240, 476,
                bottom_right_y, PAlign.START, PAlign.CENTER, pickNum,

                LableFontSize.Size_24, 0, 0, 0, 0, PRotate.Rotate_0);
        //前四个直辖市需要截取
        if (area.length() <= 18) {
            // Only areas of 18 characters or fewer have a doubled municipality prefix removed;
            // then every 省, 市, 自治区, 自治州 and 自治县 becomes "-", e.g. "北京市北京市朝阳区" gives "北京-朝阳区" and
            // "广东省深圳市南山区" gives "广东-深圳-南山区".
            if ((area.contains("北京市北京市"))
                    || (area.contains("上海市上海市"))
                    || (area.contains("天津市天津市")) || (area.contains("重庆市重庆市"))) {


                // The field area is changed in place. doPrint reads ReceArea once before its loop,
                // so later copies start from the rewritten text, which these replacements leave as
                // it is.
                area = area.substring(3);
                //判断是省/市/自治区
                if ((area.contains("省"))) {
                    area = area.replace("省", "-");
                }
                if ((area.contains("市"))) {
                    area = area.replace("市", "-");
                }
                if ((area.contains("自治区"))) {
                    area = area.replace("自治区", "-");
                }
                if ((area.contains("自治州"))) {
                    area = area.replace("自治州", "-");
                }
                if ((area.contains("自治县"))) {
                    area = area.replace("自治县", "-");
                }
                iPrinter.drawText(top_left_x, 10 + 80, top_right_x - 35, 240, PAlign.CENTER,
                        PAlign.CENTER, area, LableFontSize.Size_48, 1, 0, 0, 0, PRotate.Rotate_0);//首页省市城市名
            } else {
                if ((area.contains("省"))) {
                    area = area.replace("省", "-");
                }
                if ((area.contains("市"))) {
                    area = area.replace("市", "-");
                }
                if ((area.contains("自治区"))) {
                    area = area.replace("自治区", "-");
                }
                if ((area.contains("自治州"))) {
                    area = area.replace("自治州", "-");
                }
                if ((area.contains("自治县"))) {
                    area = area.replace("自治县", "-");
                }
                iPrinter.drawText(top_left_x, 10 + 80, top_right_x - 35, 240, PAlign.CENTER,
                        PAlign.CENTER, area, LableFontSize.Size_48, 1, 0, 0, 0, PRotate.Rotate_0);//首页省市城市名
            }
        } else if (area.length() > 18) {
            if ((area.contains("省"))) {
                area = area.replace("省", "-");
            }
            if ((area.contains("市"))) {
                area = area.replace("市", "-");
            }
            if ((area.contains("自治区"))) {
                area = area.replace("自治区", "-");
            }
            if ((area.contains("自治州"))) {
                area = area.replace("自治州", "-");
            }
            if ((area.contains("自治县"))) {
                area = area.replace("自治县", "-");
            }
            iPrinter.drawText(top_left_x, 10 + 80, top_right_x - 35, 240, PAlign.CENTER,
                    PAlign.CENTER, area, LableFontSize.Size_48, 1, 0, 0, 0, PRotate.Rotate_0);

        }

        // Label rows measured from 16 + 128 + 80 = 224: name label at y 174 and value at 164,
        // address label at 304 and value at 314, count and remark at 454.
        iPrinter.drawText(top_left_x - 30, top_left_y + row_height[0]
                + row_height[1] - 50, top_left_x + row_height[1]
                + 8 * MULTIPLE, top_left_y + row_height[0] + row_height[1] * 2,
                PAlign.CENTER, PAlign.CENTER, "收货名称：", LableFontSize.Size_24, 1, 0,
                0, 0, PRotate.Rotate_0);//收货名称：

        // The value boxes start at x 16 + 80 + 64 - 40 = 120, where the first vertical line runs.
        iPrinter.drawText(top_left_x + row_height[1] + 8 * MULTIPLE - 40,
                top_left_y + row_height[0] + row_height[1] - 60, bottom_right_x
                        - 10, top_left_y + row_height[0] + row_height[1] * 2,
                PAlign.CENTER, PAlign.CENTER, receLoad, LableFontSize.Size_24, 1, 0,
                0, 0, PRotate.Rotate_0);//收货名称

        iPrinter.drawText(top_left_x - 30, top_left_y + row_height[0]
                + row_height[1] + 80, top_left_x + row_height[1] + 8 * MULTIPLE,
                top_left_y + row_height[0] + row_height[1] * 2, PAlign.CENTER,
                PAlign.CENTER, "收货地址：", LableFontSize.Size_24, 1, 0, 0, 0,
                PRotate.Rotate_0);//收货地址

        iPrinter.drawText(top_left_x + row_height[1] + 8 * MULTIPLE - 40,
                top_left_y + row_height[0] + row_height[1] + 90, bottom_right_x
                        - 10, top_left_y + row_height[0] + row_height[1] * 2,
                PAlign.CENTER, PAlign.CENTER, receivingAddress, LableFontSize.Size_24, 1, 0, 0,
                0, PRotate.Rotate_0);//收货地址

        iPrinter.drawText(top_left_x - 30, top_left_y + row_height[0]
                + row_height[1] + 230, top_left_x + row_height[1] + 8 * MULTIPLE,
                top_left_y + row_height[0] + row_height[1] * 2, PAlign.CENTER,
                PAlign.CENTER, "件数：", LableFontSize.Size_24, 1, 0, 0, 0,
                PRotate.Rotate_0);

        iPrinter.drawText(top_left_x + row_height[1] + 8 * MULTIPLE - 40,
                top_left_y + row_height[0] + row_height[1] + 230, bottom_right_x
                        - 380, top_left_y + row_height[0] + row_height[1] * 2,
                PAlign.CENTER, PAlign.CENTER, goodsCount + "", LableFontSize.Size_24,
                1, 0, 0, 0, PRotate.Rotate_0);

        iPrinter.drawText(bottom_right_x - 385, top_left_y + row_height[0]
                + row_height[1] + 230, bottom_right_x - 300, top_left_y
                + row_height[0] + row_height[1] * 2, PAlign.CENTER,
                PAlign.CENTER, "备注：", LableFontSize.Size_24, 1, 0, 0, 0,
                PRotate.Rotate_0);//备注

        iPrinter.drawText(bottom_right_x - 300, top_left_y + row_height[0]
                + row_height[1] + 230, bottom_right_x - 10, top_left_y
                + row_height[0] + row_height[1] * 2, PAlign.START,
                PAlign.CENTER, remark, LableFontSize.Size_24, 1, 0, 0, 0,
                PRotate.Rotate_0);//备注文字描述
    }

    /** The count, print number and printed count fields hold whole numbers that parseInt reads. */
    private boolean countsReadable() {
        // Count and print number need 1 to 9 digits and the printed count 0 to 9, so parseInt gets
        // at most 999999999, below Integer.MAX_VALUE; callers read an empty printed count as 0.
        return etCount.getText().toString().matches("[0-9]{1,9}") && etNum.getText().toString().matches("[0-9]{1,9}")
                && tvCount.getText().toString().matches("[0-9]{0,9}");
    }

    public void vibrator() {
        // The count starts again from 0 in each new instance of this activity, and the stored
        // value follows it.
        count = count + 1;
        PrefUtils.setInt(context, "count3", count);
        new MediaPlayer().release();
        // MediaPlayer.create returns null if creation fails. Both players start together, so the
        // two sounds overlap; each releases itself when its sound ends.
        MediaPlayer player = MediaPlayer.create(context, R.raw.test);
        new MediaPlayer().release();
        MediaPlayer player2 = MediaPlayer.create(context, R.raw.beep00);
        MediaPlayer.OnCompletionListener release = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        };
        player.setOnCompletionListener(release);
        player2.setOnCompletionListener(release);
        player.start();
        player2.start();
    }

    /**
     * Stores the receiver just sent into the table Receiver<shipp>_A, inserting or updating by
     * name, then calls jianCe2, which reloads both list sets from the table and runs jianCe.
     */
    private void reJianCe() throws JSONException {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Second-resolution timestamp stored as UpDateTime.
        String time = sdf.format(new Date());
        // 检测并存储收发货方 A类
        String sp;
        int c = -1;
        // An empty spare list is treated as having no table: the else branch creates it if absent
        // and inserts.
        if (spareClientList.size() != 0) {
            sp = "A";
            for (int i = 0; i < spareClientList.size(); i++) {
                // Only the first entry equal to receivingSide counts. Its index c is also used to pick
                // the row id from spareIdList, so the two lists must stay aligned index for index.
                if (spareClientList.get(i).equals(receivingSide)) {
                    sp = "B";
                    c = i;
                    break;
                }
            }
            // No stored receiver matches receivingSide, so a new row is added.
            if (sp.equals("A")) { //不存在备用文件，添加数据到数据表中
                // Values come from the fields the send click filled, not from the views.
                ContentValues cv = new ContentValues();
                cv.put("LoadcargoName", receivingSide);// 客户单位
                cv.put("Contacter", etReceiverJ);// 收货人
                cv.put("Telephone", etReceTelJ);// 收货人电话
                cv.put("AreaName", area);// 收货区域
                cv.put("Address", receivingAddress);// 收货地址
                cv.put("UpDateTime", time);// 更新时间

                db.insert("Receiver" + shipp + "_A", null, cv); // 插入数据

                jianCe2();

            } else {//存在备用文件，则更新
                // The spare lists are updated in memory too, though jianCe2 reloads them from the
                // table right after.
                spareClientList.set(c, receivingSide);
                spareContectList.set(c, etReceiverJ);
                spareTelList.set(c, etReceTelJ);
                spareAreaList.set(c, area);
                spareAddList.set(c, receivingAddress);
                // The row id at the same index identifies which table row is updated.
                int id = spareIdList.get(c);
                System.out.println("======存在备用文件，并且实际的收货方名称和备用文件夹中的数据相同"
                        + spareClientList.size());
                ContentValues cv = new ContentValues();
                cv.put("LoadcargoName", receivingSide);// 客户单位
                cv.put("Contacter", etReceiverJ);// 收货人
                cv.put("Telephone", etReceTelJ);// 收货人电话
                cv.put("AreaName", area);// 收货区域
                cv.put("Address", receivingAddress);// 收货地址
                cv.put("UpDateTime", time);// 更新时间
                db.update("Receiver" + shipp + "_A", cv, "id=?",
                        new String[]{id + ""}); // 更新数据

                jianCe2();

            }


        } else {
            // An empty spareClientList is taken to mean the table may not exist yet. It is created
            // if absent before the first row is inserted.
            System.out.println("======备用的收货方资料表不存在======");
            // Schema of the receiver table; the id column is the key the update branch uses.
            db
                    .execSQL("create table if not exists Receiver"
                            + shipp
                            + "_A(id integer primary key autoincrement,LoadcargoName varchar,"
                            + "Contacter varchar," +
                            "Telephone varchar,AreaName varchar,Address varchar,UpDateTime varchar)");//不存在收货方数据表则新建一个空表
            ContentValues cv = new ContentValues();
            cv.put("LoadcargoName", receivingSide);// 客户单位
            cv.put("Contacter", etReceiverJ);// 收货人
            cv.put("Telephone", etReceTelJ);// 收货人电话
            cv.put("AreaName", area);// 收货区域
            cv.put("Address", receivingAddress);// 收货地址
            cv.put("UpDateTime", time);// 更新时间

            db.insert("Receiver" + shipp + "_A", null, cv); // 插入数据

            jianCe2();
        }
    }

    /**
     * Reports to the server that this bill number was printed, sending the bill id, bill number
     * and client order code; changeHandler only logs the reply.
     */
    protected void submitPrint() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ActionType", "ChangePrintStatusType");
            obj.put("BackBillCode", backNumID);
            // Empty fields are sent as "" rather than left out.
            if (danhaoTv.getText().toString() != null
                    && !danhaoTv.getText().toString().equals("")) {
                obj.put("BackCode", danhaoTv.getText().toString());
            } else {
                obj.put("BackCode", "");
            }
            if (clientDanhao.getText().toString() != null
                    && !clientDanhao.getText().toString().equals("")) {
                obj.put("OrderCode", clientDanhao.getText().toString());
            } else {
                obj.put("OrderCode", "");
            }
            // A local URL list per call; changeInfoList is a field so changeHandler can read the
            // last reply.
            ArrayList<String> urlList = new ArrayList<String>();
            String changeurl = gc.getOperatorName() + "/TuneService";
            urlList.add(changeurl);
            changeInfoList = new ArrayList<String>();
            // 异步请求
            System.out.println("请求的参数：" + obj.toString());
            asyncTask.postJson(urlList, changeInfoList, changeHandler, obj);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	/**
	 * Writes the form into the per-user task table, either updating the row for this bill number
	 * or inserting new rows; which happens depends on isAbu, the number of order codes and mode A.
	 * An exception is printed and nothing is shown to the user.
	 */
	protected void save() {
		StringBuffer sb=new StringBuffer() ; 
		// Hour-resolution save time in the pattern "yyyy-MM-dd HH".
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH");
		Date curDate=new Date(System.currentTimeMillis());
		String time  =formatter.format(curDate);
		try{
			// An existing table gets the abutment columns added one by one if absent; a new table
			// is created with them.
			if (isExist("HR"+userName+"task")){ 
				// older task tables may lack the abu* columns
				if(!Utils.checkColumnExists(db,"HR"+userName+"task", "abuID")){
					db.execSQL("alter table HR"+userName+"task add column abuID integer");
				}
				if(!Utils.checkColumnExists(db,"HR"+userName+"task", "abucount")){
					db.execSQL("alter table HR"+userName+"task add column abucount integer");
				}
				if(!Utils.checkColumnExists(db,"HR"+userName+"task", "abuprintnum")){
					db.execSQL("alter table HR"+userName+"task add column abuprintnum integer");
				}
				if(!Utils.checkColumnExists(db,"HR"+userName+"task", "abuweight")){
					db.execSQL("alter table HR"+userName+"task add column abuweight real");
				}
				if(!Utils.checkColumnExists(db,"HR"+userName+"task", "abuvol")){
					db.execSQL("alter table HR"+userName+"task add column abuvol real");
				}
			}else{
				db.execSQL("create table if not exists HR"+userName+"task(id integer primary key autoincrement," +
						"backcode varchar,ordercode varchar,backbillcode varchar,pickingnum varchar,printnum varchar,remark varchar," +
						"weightunit varchar,totalweight varchar,volunit varchar,totalvol varchar,totalcount varchar," +
						"receivingregin varchar,receivingaddress varchar,receivingper varchar,receivingside varchar," +
						"receivingphone varchar,shippername varchar,shippid varchar,savetime varchar,taskstate integer,isPrint integer,abuID integer,abucount integer,abuprintnum integer,abuweight real,abuvol real)");
			}
			System.out.println("select * from HR"+userName+"task where backcode='"+danhaoTv.getText().toString()
					+"'");
			Cursor c=null;
			
			// Ordinary tasks: one row per bill number.
			if(isAbu.equals("NO")){
				c=db.rawQuery("select * from HR"+userName+"task where backcode=?",
						new String[]{danhaoTv.getText().toString()});
				if(c!=null){
					// bc is taken before the extra moveToNext in the log line below, so that
					// second advance does not affect the decision.
					boolean bc=c.moveToNext();
					System.out.println("bc==========="+bc);
					if(bc){
						System.out.println("正常有值0");
					}
					System.out.println("正常的保存："+c.moveToNext());
					if(bc){
						System.out.println("正常有值");
						// In mode A a used bill number blocks saving; in other modes the existing
						// row is overwritten.
						if(mTRUE.equals("A")){
							toast.ToastShow(context, null, "预制单号已被使用，该任务不能保存");
						}else{
							System.out.println("正常的开始修改数据");
							// isPrint is left out of the update, so a row already marked printed
							// keeps its flag.
							ContentValues cv = new ContentValues();
							cv.put("ordercode", clientDanhao.getText().toString());
							cv.put("backbillcode", backNumID);
							cv.put("pickingnum", pickingNum);
							cv.put("printnum", etNum.getText().toString());
							cv.put("remark",etRemark.getText().toString());
							cv.put("weightunit","千克");
							cv.put("totalweight", etTon.getText().toString());
							cv.put("volunit", "立方米");
							cv.put("totalvol",etLi.getText().toString());
							cv.put("totalcount",etCount.getText().toString());
							cv.put("receivingregin",etArea.getText().toString());
							if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
								cv.put("receivingaddress", etAddress.getText().toString());
							}else{
								cv.put("receivingaddress","");
							}
							if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
								cv.put("receivingper", etReceiver.getText().toString());
							}else{
								cv.put("receivingper","");
							}
							if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
								cv.put("receivingphone",etReceTel.getText().toString());
							}else{
								cv.put("receivingphone","");
							}
							cv.put("receivingside",etName.getText().toString());
							cv.put("shippername",shipperName);
							cv.put("shippid",shipp);
							cv.put("savetime",time);
							cv.put("taskstate", 0);
							System.out.println("abuID:===1==="+abuID);
							cv.put("abuID", abuID);
							cv.put("abucount", abuTotalCount);
							cv.put("abuprintnum", abuTotalPrintNum);
							cv.put("abuweight", abuTotalWeight);
							cv.put("abuvol", abuTotalVol);
							// Every row with this bill number gets these values; res counts them.
							int res=db.update("HR"+userName+"task", cv, "backcode=?", new String[]{danhaoTv.getText().toString()});
							System.out.println("正常的开始修改数据的结果："+res);
							if(res>0){
								toast.ToastShow(this, null, "该任务保存成功");
							}else{
								toast.ToastShow(this, null, "该任务保存失败，请重试");
							}
						}
					}else{
						// New row with isPrint 0 and taskstate 0.
						ContentValues cv = new ContentValues();
						cv.put("backcode", danhaoTv.getText().toString());
						cv.put("ordercode", clientDanhao.getText().toString());
						cv.put("backbillcode", backNumID);
						cv.put("pickingnum", pickingNum);
						cv.put("printnum", etNum.getText().toString());
						cv.put("remark",etRemark.getText().toString());
						cv.put("weightunit","千克");
						cv.put("totalweight", etTon.getText().toString());
						cv.put("volunit", "立方米");
						cv.put("totalvol",etLi.getText().toString());
						cv.put("totalcount",etCount.getText().toString());
						cv.put("receivingregin",etArea.getText().toString());
						if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
							cv.put("receivingaddress", etAddress.getText().toString());
						}else{
							cv.put("receivingaddress","");
						}
						if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
							cv.put("receivingper", etReceiver.getText().toString());
						}else{
							cv.put("receivingper","");
						}
						if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
							cv.put("receivingphone",etReceTel.getText().toString());
						}else{
							cv.put("receivingphone","");
						}
						cv.put("receivingside",etName.getText().toString());
						cv.put("shippername",shipperName);
						cv.put("shippid",shipp);
						cv.put("savetime",time);
						cv.put("taskstate", 0);
						cv.put("isPrint", 0);
						System.out.println("abuID:===2==="+abuID);
						cv.put("abuID", abuID);
						cv.put("abucount", abuTotalCount);
						cv.put("abuprintnum", abuTotalPrintNum);
						cv.put("abuweight", abuTotalWeight);
						cv.put("abuvol", abuTotalVol);
						db.insert("HR"+userName+"task", null, cv);
						toast.ToastShow(this, null, "该任务保存成功");
					}
				}else{
					ContentValues cv = new ContentValues();
					cv.put("backcode", danhaoTv.getText().toString());
					cv.put("ordercode", clientDanhao.getText().toString());
					cv.put("backbillcode", backNumID);
					cv.put("pickingnum", pickingNum);
					cv.put("printnum", etNum.getText().toString());
					cv.put("remark",etRemark.getText().toString());
					cv.put("weightunit","千克");
					cv.put("totalweight", etTon.getText().toString());
					cv.put("volunit", "立方米");
					cv.put("totalvol",etLi.getText().toString());
					cv.put("totalcount",etCount.getText().toString());
					cv.put("receivingregin",etArea.getText().toString());
					if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
						cv.put("receivingaddress", etAddress.getText().toString());
					}else{
						cv.put("receivingaddress","");
					}
					if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
						cv.put("receivingper", etReceiver.getText().toString());
					}else{
						cv.put("receivingper","");
					}
					if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
						cv.put("receivingphone",etReceTel.getText().toString());
					}else{
						cv.put("receivingphone","");
					}
					cv.put("receivingside",etName.getText().toString());
					cv.put("shippername",shipperName);
					cv.put("shippid",shipp);
					cv.put("savetime",time);
					cv.put("taskstate", 0);
					cv.put("isPrint", 0);
					System.out.println("abuID:===3==="+abuID);
					cv.put("abuID", abuID);
					cv.put("abucount", abuTotalCount);
					cv.put("abuprintnum", abuTotalPrintNum);
					cv.put("abuweight", abuTotalWeight);
					cv.put("abuvol", abuTotalVol);
					db.insert("HR"+userName+"task", null, cv);
					toast.ToastShow(this, null, "该任务保存成功");
				}
			}else if(!isAbu.equals("YES")||orderCodeList.size()>=2){
				// Reached for any isAbu other than "NO" and "YES", or for "YES" with two or more
				// order codes.
				System.out.println("对接的多条明细保存开始");
				int i;
				// refuse to save when any of the order codes is already stored under this preset code
				for(i=0;i<orderCodeList.size();i++){
					// Each order code is checked together with the bill number; in mode A any
					// existing pair stops the save.
					c=db.rawQuery("select * from HR"+userName+"task where backcode=? and ordercode=?",
							new String[]{danhaoTv.getText().toString(),orderCodeList.get(i)});
					if(c!=null){
						while(c.moveToNext()){
							if(mTRUE.equals("A")){
								toast.ToastShow(context, null, "预制单号已被使用，该任务不能保存");
								// Moving i past the end changes nothing because return follows at
								// once.
								i=orderCodeList.size()+1;
								return;
							}
						}
					}
				}
				System.out.println("在本地库查询的结果："+c);
				// c here is the cursor from the last order code in the loop; the while loop above
				// has stepped through it, so it is read again from its first row.
				if(c!=null){
					System.out.println("查询到数据库有值:"+c.moveToNext());
					// In other modes a row found for the last order code leads to an update of
					// every row with this bill number using the form values, then the method
					// stops.
					if(c.moveToFirst()){
						System.out.println("开始轮询查到的结果");
						if(mTRUE.equals("A")){
							toast.ToastShow(context, null, "预制单号已被使用，该任务不能保存");
							return;
						}
						System.out.println("修改开始");
						ContentValues cv = new ContentValues();
						cv.put("ordercode", clientDanhao.getText().toString());
						cv.put("backbillcode", backNumID);
						cv.put("pickingnum", pickingNum);
						cv.put("printnum", etNum.getText().toString());
						cv.put("remark",etRemark.getText().toString());
						cv.put("weightunit","千克");
						cv.put("totalweight", etTon.getText().toString());
						cv.put("volunit", "立方米");
						cv.put("totalvol",etLi.getText().toString());
						cv.put("totalcount",etCount.getText().toString());
						cv.put("receivingregin",etArea.getText().toString());
						if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
							cv.put("receivingaddress", etAddress.getText().toString());
						}else{
							cv.put("receivingaddress","");
						}
						if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
							cv.put("receivingper", etReceiver.getText().toString());
						}else{
							cv.put("receivingper","");
						}
						if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
							cv.put("receivingphone",etReceTel.getText().toString());
						}else{
							cv.put("receivingphone","");
						}
						cv.put("receivingside",etName.getText().toString());
						cv.put("shippername",shipperName);
						cv.put("shippid",shipp);
						cv.put("savetime",time);
						cv.put("taskstate", 0);
						System.out.println("abuID:======"+abuID);
						cv.put("abuID", abuID);
						cv.put("abucount", abuTotalCount);
						cv.put("abuprintnum", abuTotalPrintNum);
						cv.put("abuweight", abuTotalWeight);
						cv.put("abuvol", abuTotalVol);
						int res=db.update("HR"+userName+"task", cv, "backcode=?", new String[]{danhaoTv.getText().toString()});
						if(res>0){
							toast.ToastShow(this, null, "该任务保存成功");
							return;
						}
						toast.ToastShow(this, null, "该任务保存失败，请重试");
						return;
					}
					System.out.println("数据插入开始01");
					// One row per order code, each with its own receiver, counts, weight, volume,
					// remark and abuID from the aligned lists; the bill number, print number and
					// abutment totals are the same on every row.
					for(i=0;i<orderCodeList.size();i++){
						ContentValues cv = new ContentValues();
						cv.put("backcode", danhaoTv.getText().toString());
						cv.put("ordercode", orderCodeList.get(i));
						cv.put("backbillcode", backNumID);
						cv.put("pickingnum", pickingNum);
						cv.put("printnum", etNum.getText().toString());
						cv.put("remark",markList.get(i));
						cv.put("weightunit","千克");
						cv.put("totalweight", ""+String.valueOf(goodsWeightList.get(i)));
						cv.put("volunit", "立方米");
						cv.put("totalvol",""+String.valueOf(goodsVolList.get(i)));
						cv.put("totalcount",""+String.valueOf(goodsTotalList.get(i)));
						cv.put("receivingregin",receiverRegionList.get(i));
						// The address, receiver and phone columns take the record's value only
						// when the matching form field is non-empty; otherwise "".
						if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
							cv.put("receivingaddress", receiverAddList.get(i));
						}else{
							cv.put("receivingaddress","");
						}
						if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
							cv.put("receivingper", receiverperList.get(i));
						}else{
							cv.put("receivingper","");
						}
						if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
							cv.put("receivingphone",receiverPhoneList.get(i));
						}else{
							cv.put("receivingphone","");
						}
						cv.put("receivingside",receiversideList.get(i));
						cv.put("shippername",shipperName);
						cv.put("shippid",shipp);
						cv.put("savetime",time);
						cv.put("taskstate", 0);
						cv.put("isPrint", 0);
						cv.put("abucount", abuTotalCount);
						cv.put("abuID", abuIDList.get(i));
						cv.put("abuprintnum", abuTotalPrintNum);
						cv.put("abuweight", abuTotalWeight);
						cv.put("abuvol", abuTotalVol);
						db.insert("HR"+userName+"task", null, cv);
					}
					toast.ToastShow(this, null, "该任务保存成功");
					return;
				}
				// Reached only when c is null; the same per-order-code insert as above.
				System.out.println("数据插入开始");
				for(i=0;i<orderCodeList.size();i++){
					ContentValues cv = new ContentValues();
					cv.put("backcode", danhaoTv.getText().toString());
					cv.put("ordercode", orderCodeList.get(i));
					cv.put("backbillcode", backNumID);
					cv.put("pickingnum", pickingNum);
					cv.put("printnum", etNum.getText().toString());
					cv.put("remark",markList.get(i));
					cv.put("weightunit","千克");
					cv.put("totalweight", ""+String.valueOf(goodsWeightList.get(i)));
					cv.put("volunit", "立方米");
					cv.put("totalvol",""+String.valueOf(goodsVolList.get(i)));
					cv.put("totalcount",""+String.valueOf(goodsTotalList.get(i)));
					cv.put("receivingregin",receiverRegionList.get(i));
					if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
						cv.put("receivingaddress", receiverAddList.get(i));
					}else{
						cv.put("receivingaddress","");
					}
					if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
						cv.put("receivingper", receiverperList.get(i));
					}else{
						cv.put("receivingper","");
					}
					if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
						cv.put("receivingphone",receiverPhoneList.get(i));
					}else{
						cv.put("receivingphone","");
					}
					cv.put("receivingside",receiversideList.get(i));
					cv.put("shippername",shipperName);
					cv.put("shippid",shipp);
					cv.put("savetime",time);
					cv.put("taskstate", 0);
					cv.put("isPrint", 0);
					cv.put("abucount", abuTotalCount);
					cv.put("abuprintnum", abuTotalPrintNum);
					cv.put("abuID", abuIDList.get(i));
					cv.put("abuweight", abuTotalWeight);
					cv.put("abuvol", abuTotalVol);
					db.insert("HR"+userName+"task", null, cv);
				}
				toast.ToastShow(this, null, "该任务保存成功");
				return;
			}else{
				// Single-order "YES" path. An existing row is found and updated by preset code.
				c=db.rawQuery("select * from HR"+userName+"task where backcode=?",
						new String[]{danhaoTv.getText().toString()});
				// Single-record "YES" case: the same update-or-insert rule as for ordinary tasks.
				if(c!=null){
					boolean bc=c.moveToNext();
					System.out.println("bc==========="+bc);
					if(bc){
						System.out.println("对接单条数据0");
					}
					System.out.println("对接单条数据的保存："+c.moveToNext());
					if(bc){
						if(mTRUE.equals("A")){
							toast.ToastShow(context, null, "预制单号已被使用，该任务不能保存");
						}else{
							ContentValues cv = new ContentValues();
							cv.put("ordercode", clientDanhao.getText().toString());
							cv.put("backbillcode", backNumID);
							cv.put("pickingnum", pickingNum);
							cv.put("printnum", etNum.getText().toString());
							cv.put("remark",etRemark.getText().toString());
							cv.put("weightunit","千克");
							cv.put("totalweight", etTon.getText().toString());
							cv.put("volunit", "立方米");
							cv.put("totalvol",etLi.getText().toString());
							cv.put("totalcount",etCount.getText().toString());
							cv.put("receivingregin",etArea.getText().toString());
							if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
								cv.put("receivingaddress", etAddress.getText().toString());
							}else{
								cv.put("receivingaddress","");
							}
							if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
								cv.put("receivingper", etReceiver.getText().toString());
							}else{
								cv.put("receivingper","");
							}
							if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
								cv.put("receivingphone",etReceTel.getText().toString());
							}else{
								cv.put("receivingphone","");
							}
							cv.put("receivingside",etName.getText().toString());
							cv.put("shippername",shipperName);
							cv.put("shippid",shipp);
							cv.put("savetime",time);
							cv.put("taskstate", 0);
							System.out.println("abuID:======"+abuID);
							cv.put("abuID", abuID);
							cv.put("abucount", abuTotalCount);
							cv.put("abuprintnum", abuTotalPrintNum);
							cv.put("abuweight", abuTotalWeight);
							cv.put("abuvol", abuTotalVol);
							int res=db.update("HR"+userName+"task", cv, "backcode=?", new String[]{danhaoTv.getText().toString()});
							if(res>0){
								toast.ToastShow(this, null, "该任务保存成功");
							}else{
								toast.ToastShow(this, null, "该任务保存失败，请重试");
							}
						}
					}else{
						ContentValues cv = new ContentValues();
						cv.put("backcode", danhaoTv.getText().toString());
						cv.put("ordercode", clientDanhao.getText().toString());
						cv.put("backbillcode", backNumID);
						cv.put("pickingnum", pickingNum);
						cv.put("printnum", etNum.getText().toString());
						cv.put("remark",etRemark.getText().toString());
						cv.put("weightunit","千克");
						cv.put("totalweight", etTon.getText().toString());
						cv.put("volunit", "立方米");
						cv.put("totalvol",etLi.getText().toString());
						cv.put("totalcount",etCount.getText().toString());
						cv.put("receivingregin",etArea.getText().toString());
						if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
							cv.put("receivingaddress", etAddress.getText().toString());
						}else{
							cv.put("receivingaddress","");
						}
						if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
							cv.put("receivingper", etReceiver.getText().toString());
						}else{
							cv.put("receivingper","");
						}
						if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
							cv.put("receivingphone",etReceTel.getText().toString());
						}else{
							cv.put("receivingphone","");
						}
						cv.put("receivingside",etName.getText().toString());
						cv.put("shippername",shipperName);
						cv.put("shippid",shipp);
						cv.put("savetime",time);
						cv.put("taskstate", 0);
						cv.put("isPrint", 0);
						System.out.println("abuID:======"+abuID);
						cv.put("abuID", abuID);
						cv.put("abucount", abuTotalCount);
						cv.put("abuprintnum", abuTotalPrintNum);
						cv.put("abuweight", abuTotalWeight);
						cv.put("abuvol", abuTotalVol);
						db.insert("HR"+userName+"task", null, cv);
						toast.ToastShow(this, null, "该任务保存成功");
					}
				}else{
					ContentValues cv = new ContentValues();
					cv.put("backcode", danhaoTv.getText().toString());
					cv.put("ordercode", clientDanhao.getText().toString());
					cv.put("backbillcode", backNumID);
					cv.put("pickingnum", pickingNum);
					cv.put("printnum", etNum.getText().toString());
					cv.put("remark",etRemark.getText().toString());
					cv.put("weightunit","千克");
					cv.put("totalweight", etTon.getText().toString());
					cv.put("volunit", "立方米");
					cv.put("totalvol",etLi.getText().toString());
					cv.put("totalcount",etCount.getText().toString());
					cv.put("receivingregin",etArea.getText().toString());
					if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
						cv.put("receivingaddress", etAddress.getText().toString());
					}else{
						cv.put("receivingaddress","");
					}
					if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
						cv.put("receivingper", etReceiver.getText().toString());
					}else{
						cv.put("receivingper","");
					}
					if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
						cv.put("receivingphone",etReceTel.getText().toString());
					}else{
						cv.put("receivingphone","");
					}
					cv.put("receivingside",etName.getText().toString());
					cv.put("shippername",shipperName);
					cv.put("shippid",shipp);
					cv.put("savetime",time);
					cv.put("taskstate", 0);
					cv.put("isPrint", 0);
					System.out.println("abuID:======"+abuID);
					cv.put("abuID", abuID);
					cv.put("abucount", abuTotalCount);
					cv.put("abuprintnum", abuTotalPrintNum);
					cv.put("abuweight", abuTotalWeight);
					cv.put("abuvol", abuTotalVol);
					db.insert("HR"+userName+"task", null, cv);
					toast.ToastShow(this, null, "该任务保存成功");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * zpSDK_2 print route. It repeats the checks of the other route on the fields the send click
     * filled, then opens the printer, draws one page per missing copy and closes the connection.
     */
    protected void Print(String BDAddress) {

        String ton = etTon.getText().toString();
        String tiji = etLi.getText().toString();
        if(idList.size() == 0){
            toast.ToastShow(this, null, "请扫描单号后再打印");
        }else if(idList.size() > 1){
            toast.ToastShow(this, null, "系统错误");
        }else if(receivingSide == null || receivingSide.equals("")){
            toast.ToastShow(this, null, "请填写收货方名称");
        } else if (area == null || area.equals("")) {
            toast.ToastShow(this, null, "请填写收货区域");

        } else {
            // Same area resolution as sendH; pickingNum is rebuilt only in mode A.
            if (mTRUE.equals("A")) {
                int cityTag = -1;
                int i;
                for (i = 0; i < proCityNameList.size(); i++) {
                    if(area.contains("北京市北京市") || area.contains("上海市上海市")
                            || area.contains("天津市天津市")  || area.contains("重庆市重庆市")) {
                        area = area.substring(3);
                    }
                    if (area.equals(proCityNameList.get(i))) {
                        cityTag = i;
                        break;
                    }
                }
                if (cityTag == -1 ) {
                    toast.ToastShow(this, null, "收货区域填写不规范");
                    return;
                } else {
                    cityCode = proCityCodeList.get(cityTag);
                    String str = area.substring(0, 2);
                    if(str.equals("北京") || str.equals("天津") || str.equals("上海") || str.equals("重庆")) {
                        str = str + "市";
                        for(i = 0; i < cityListB.size(); i++) {

                            if(str.equals(cityListB.get(i))) {
                                cityB = cityCodeListB.get(i);
                                break;
                            }
                        }
                    } else if (area.contains("省")) {
                        String[] str1 = area.split("省");
                        cityB = null;
                        if(str1[1].contains("市")) {
                            String[] str2 = str1[1].split("市");

                            for(i = 0; i < cityListB.size(); i++) {

                                if((str2[0] + "市").equals(cityListB.get(i))) {
                                    cityB = cityCodeListB.get(i);
                                    break;
                                }else{
                                    cityB= null;
                                }
                            }
                        }
                        // Falls back to the province entry, e.g. "广东省" for an area that starts
                        // with "广东省" or names no city.
                        if (cityB == null) {
                            for(i = 0; i < cityListB.size(); i++) {
                                if((str1[0] + "省").equals(cityListB.get(i))) {
                                    cityB = cityCodeListB.get(i);
                                    break;
                                }
                            }
                        }
                    } else if (area.contains("西藏自治区")) {
                        cityB = "906";
                    } else if (area.contains("新疆自治区") || area.contains("新疆维吾尔自治区")) {
                        cityB = "907";
                    } else if (area.contains("宁夏回族自治区")) {
                        cityB = "908";
                    } else if (area.contains("内蒙古自治区")) {
                        if(area.contains("呼伦贝尔市")) {
                            cityB = "610";
                        }else{
                            cityB = "300";
                        }
                    }else{
                        cityB = "000";
                    }

                    pickingNum = cityB + cityCode +goodsType;


                }
            }
            if (receivingAddress == null || receivingAddress.equals("")) {
                toast.ToastShow(this, null, "请填写收货地址");
            } else if (etCount.getText().toString() == null || etCount.getText().toString().equals("")) {
                toast.ToastShow(this, null, "请填写货物件数");

            } else if (etNum.getText().toString() == null || etNum.getText().toString().equals("")) {
                toast.ToastShow(this, null, "请填写打印数量");

            } else if (ton == null || ton.equals("")) {
                toast.ToastShow(this, null, "请填写货物重量");
            } else if (tiji == null || tiji.equals("")) {
                toast.ToastShow(this, null, "请填写货物体积");

            } else if (!countsReadable()) {
                toast.ToastShow(this, null, "数量填写不规范");
            } else {
                // countsReadable has already limited both to digits.
                int len = Integer.parseInt(etCount.getText().toString());
                int num = Integer.parseInt(etNum.getText().toString());
                int yiDa;
                if (!tvCount.getText().toString().equals("") && tvCount.getText().toString() != null) {
                    yiDa = Integer.parseInt(tvCount.getText().toString());
                } else {
                    yiDa = 0;
                }
                if (num == 0) {
                    toast.ToastShow(this, null, "货物数量不得为0");
                } else if (num <= yiDa) {
                    toast.ToastShow(this, null, "货物数量要大于已打数量,请修改数据");
                    tvCount.setText("");
                } else {
                    // An OpenPrinter failure closes the status box and stops before any page.
                    statusBox.Show("正在打印...");
                    if(!OpenPrinter(BDAddress)){
                        statusBox.Close();
                        return ;
                    }
                    // 循环打印
                    for (int i = yiDa + 1; i <= num; i++) {
                        // Same copy range as doPrint, e.g. 2 printed of 5 gives pages 3 to 5. A
                        // page that cannot be created stops the loop with a toast.
                        if (!zpSDK_2.zp_page_create(100.0, 55.0)) {
                            toast.ToastShow(this, null, "创建打印页面失败");
                            statusBox.Close();
                            return;
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
                            timeDate = sdf.format(new Date());
                            // Drawing on a page of 100 by 55 in the library's units; the lines
                            // below frame the rows at y 15.5, 28, 35, 46 and 51.
                            zpSDK_2.TextPosWinStyle = false;
                            /* 画线 参数解释：起点x,起点y,终点x,终点y,线宽*/
                            zpSDK_2.zp_draw_line(1.5,15.5,1.5,51,3);
                            zpSDK_2.zp_draw_line(71.8,15.5,71.8,51,3);
                            zpSDK_2.zp_draw_line(14.2,28,14.2,51,3);
                            zpSDK_2.zp_draw_line(39,46,39,51,3);
                            zpSDK_2.zp_draw_line(28.5,46,28.5,51,3);
                            /* 画条码：单号-数量-序号 */
                            zpSDK_2.zp_draw_barcode(8.0,1.5, idList.get(0)+"-"+num+"-"+i,zpSDK_2.BARCODE_TYPE.BARCODE_CODE128,10.0,2, 0);
                            // Text under the barcode repeats its content, e.g. "Q123456782-5-3"
                            // for page 3 of 5.
                            zpSDK_2.zp_draw_text_ex(8.0,14.0,idList.get(0)+"-"+num+"-"+i,"黑体",3,0, false,false,false);
                            zpSDK_2.zp_draw_text_ex(41.0,14.0,"AZ","黑体",3,0, false,false,false);
                            zpSDK_2.zp_draw_text_ex(50,14.0,pickingNum,"黑体",3,0, false,false,false);
                            zpSDK_2.zp_draw_line(1.5,15.5,100.0,15.5,2);
                            // Same area text rules as drawRowContent: short areas lose a doubled
                            // municipality prefix, then division words become "-".
                            if (area.length() <=18) {
                                if(area.contains("北京市北京市") || area.contains("上海市上海市")
                                        || area.contains("天津市天津市")  || area.contains("重庆市重庆市")) {
                                    area = area.substring(3);
                                    if(area.contains("省")) {
                                        area = area.replace("省", "-");
                                    }
                                    if(area.contains("市")) {
                                        area = area.replace("市", "-");
                                    }
                                    if(area.contains("自治区")) {
                                        area = area.replace("自治区", "-");
                                    }
                                    if (area.contains("自治州")) {
                                        area = area.replace("自治州", "-");
                                    }
                                    if (area.contains("自治县")) {
                                        area = area.replace("自治县", "-");
                                    }
                                    zpSDK_2.zp_draw_text_box(3, 23.0, 68.0, 11.0, area, "黑体", 5, 0, true, false, false);
                                } else {
                                    if(area.contains("省")) {
                                        area = area.replace("省", "-");
                                    }
                                    if(area.contains("市")) {
                                        area = area.replace("市", "-");
                                    }
                                    if(area.contains("自治区")) {
                                        area = area.replace("自治区", "-");
                                    }
                                    if (area.contains("自治州")) {
                                        area = area.replace("自治州", "-");
                                    }
                                    if (area.contains("自治县")) {
                                        area = area.replace("自治县", "-");
                                    }
                                    zpSDK_2.zp_draw_text_box(3, 23.0, 68.0, 11.0, area, "黑体", 5, 0, true, false, false);
                                }
                            }  else if (area.length() > 18) {
                                if(area.contains("省")) {
                                    area = area.replace("省", "-");
                                }
                                if(area.contains("市")) {
                                    area = area.replace("市", "-");
                                }
                                if(area.contains("自治区")) {
                                    area = area.replace("自治区", "-");
                                }
                                if (area.contains("自治州")) {
                                    area = area.replace("自治州", "-");
                                }
                                if (area.contains("自治县")) {
                                    area = area.replace("自治县", "-");
                                }
                                zpSDK_2.zp_draw_text_box(3, 23.0, 68.0, 11.0, area, "黑体", 5, 0, true, false, false);
                            }
                            zpSDK_2.zp_draw_line(1.5,28,100.0,28,2);
                            zpSDK_2.zp_draw_text_ex(2,32.0,"收货名称：","黑体",2.6,0,false,false,false);
                            // Names over 22 characters start 1.5 higher; addresses start at 40.5
                            // up to 22 characters, at 39 up to 44 and at 38 above that.
                            if (receivingSide.length() <=22) {
                                zpSDK_2.zp_draw_text_box(16,32.0,56,11,receivingSide,"黑体",2.6,0,false,false,false);
                            } else {
                                zpSDK_2.zp_draw_text_box(16,30.5,56,11,receivingSide,"黑体",2.6,0,false,false,false);
                            }
                            zpSDK_2.zp_draw_line(1.5,35,100.0,35,2);
                            zpSDK_2.zp_draw_text_ex(2,40.5,"收货地址：","黑体",2.6,0,false,false,false);
                            if (receivingAddress.length() > 44) {
                                zpSDK_2.zp_draw_text_box(16,38.0,56.0,11.0,receivingAddress,"黑体",2.6,0,false,false,false);
                            } else if (receivingAddress.length() <=44 && receivingAddress.length() > 22) {
                                zpSDK_2.zp_draw_text_box(16,39.0,56.0,11.0,receivingAddress,"黑体",2.6,0,false,false,false);
                            } else {
                                zpSDK_2.zp_draw_text_box(16,40.5,56.0,11.0,receivingAddress,"黑体",2.6,0,false,false,false);
                            }
                            zpSDK_2.zp_draw_line(1.5,46,100.0,46,2);
                            zpSDK_2.zp_draw_line(1.5,51,100.0,51,2);
                            zpSDK_2.zp_draw_text_ex(2,49,"件数：","黑体",2.6,0,false,false,false);
                            zpSDK_2.zp_draw_text_box(15,49.5,12,15,""+len,"黑体",3.5,0,true,false,false);
                            zpSDK_2.zp_draw_text_ex(30.0,49.0,"备   注：","黑体",2.6,0,false,false,false);
                            // The remark comes from markStr, captured at the send click.
                            zpSDK_2.zp_draw_text_box(40,49,33.0,11,markStr,"黑体",2.6,0,false,false,false);
                            // Each page waits 2000 ms before printing, so n pages take at least 2n
                            // seconds, e.g. 6 seconds for 3.
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Print, free the page, then advance to the next label mark before the
                            // next page.
                            zpSDK_2.zp_page_print(false);
                            zpSDK_2.zp_page_free();
                            zpSDK_2.zp_goto_mark_label(60);

                        }
                    }

                    // 关闭连接
                    zpSDK_2.zp_close();
                    // The connection is closed once, after the loop.
                    statusBox.Close();
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Builds the receiver choice dialog over cs1. The chosen index also reads cs and the area,
     * address, contact and phone lists, so all must be aligned with cs1.
     */
    private void initDialog() {
        DialogInterface.OnClickListener singleListener = new DialogInterface.OnClickListener() {
            private int item;

            public void onClick(DialogInterface dialog, int which) {
                this.item = which;
                // Every field is cleared, then filled from the chosen index.
                etName.setText("");
                etArea.setText("");
                etAddress.setText("");
                etReceiver.setText("");
                etReceTel.setText("");
                etName.setText(cs[item]);
                etArea.setText(areaList.get(item));
                etAddress.setText(addList.get(item));
                etReceiver.setText(contectList.get(item));
                etReceTel.setText(telList.get(item));
            }
        };
        Drawable DialogIcon = null;
        receiverDialog = new AlertDialog.Builder(PrintDataActivity.this)
                .setIcon(DialogIcon).setTitle("收货方选择如下：")

                .setSingleChoiceItems(cs1, -1, singleListener).setPositiveButton(R.string.pos,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code shows a message and stops.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            toast.ToastShow(this, null, "抱歉，未能找到结果");
            return;
        }
        String strInfo = String.format("纬度：%f 经度：%f",
                result.getLocation().latitude, result.getLocation().longitude);
        System.out.println("===========" + strInfo);
        // The coordinates replace lat and lon, then jiaZai turns them back into an area name
        // through the reverse lookup.
        lat = result.getLocation().latitude;
        lon = result.getLocation().longitude;
        new Thread(jiaZai).start();
    }

    /**
     * Reverse lookups go through jiaZai's HTTP request, so this callback does nothing.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    // 在线程中打开打印机连接
    private class connectThread extends Thread{
        @Override
        public void run(){
            // Opens myPrinter off the main thread and stores the outcome in isConnected.
            if(myPrinter != null){
                isConnected = myPrinter.openConnection();
            }
        }
    }

    //判断数据表是否存在
    public boolean isExist(String tableName) {


        // Reads all table names from sqlite_master on every call; the match is exact and
        // case-sensitive.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null);

        tableNameList = new ArrayList<String>();
        String name;

        while (null != cursor && cursor.moveToNext()) {
            name = cursor.getString(0);
            tableNameList.add(name);
        }

        boolean isExist = false;
        // An empty database returns false; otherwise true only if a name matches.
        if (tableNameList.size() != 0) {
            for (int i = 0; i < tableNameList.size(); i++) {
                if (tableName.equals(tableNameList.get(i))) {
                    isExist = true;
                    break;
                }
                isExist = false;
            }
            if(isExist){
                return true;
            }else{
                return false;
            }

        }else{
            return false;
        }
    }
}
