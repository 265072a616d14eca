package com.lanrarel.supervisor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.printer.sdk.PrinterInstance;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.adapter.FilterAdapter;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.print.StatusBox;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintDataActivity extends Activity implements
		OnGetGeoCoderResultListener {
	private Context context = null;
	private ToastCommon toast;

	private static final String TAG = "PrintLabel";

	/**
	 * These are static, so the printer and the connection flag are shared by every instance of
	 * this activity.
	 */
	public static PrinterInstance myPrinter = null;
	public static boolean isConnected = false;
	private static BluetoothDevice mDevice = null;
	private BluetoothAdapter myBluetoothAdapter = null;

	// 页面设置
	// 纸张大小
	private static int MULTIPLE = 8;
	/**
	 * These static finals are computed once from MULTIPLE when the class initializes. Changing
	 * MULTIPLE later does not move them. With MULTIPLE = 8 the page is 600 x 424.
	 */
	private static final int page_width = 75 * MULTIPLE; // 实际所用标签的宽度要略大于图片实际宽度
	private static final int page_height = 53 * MULTIPLE; // 实际所用标签的高度应略大于图片实际高度
	private static final int margin_horizontal = 2 * MULTIPLE; // 边框相对于纸边距的位置
	private static final int margin_vertical = 2 * MULTIPLE;
	private static final int top_left_x = margin_horizontal; // 边框顶点的位置
	private static final int top_left_y = margin_vertical;
	/**
	 * With MULTIPLE = 8: 600 - 2 * 16 = 568 wide and 424 - 2 * 16 = 392 high.
	 */
	private static final int border_width = page_width - margin_horizontal * 2; // 边框的宽度、高度（在斜线时需要由此来算宽度）
	private static final int border_height = page_height - margin_vertical * 2;

	/**
	 * With MULTIPLE = 8: right edge x = 16 + 568 = 584, bottom edge y = 16 + 392 = 408.
	 */
	private static final int top_right_x = top_left_x + border_width; // 边框顶点相关位置
	private static final int bottom_left_y = top_left_y + border_height;
	private static final int bottom_right_y = bottom_left_y;
	private static final int bottom_right_x = top_right_x;

	private static final int row36_column1_width = MULTIPLE * 10; // 第3、6行的三等份中第一段宽度
	private static final int row37_column3_width = MULTIPLE * 20;// 第3、7行的三等份中第三段宽度

	/**
	 * With MULTIPLE = 8 the first divider sits at x = 16 + 80 = 96 and the second at x = 584 - 160
	 * = 424.
	 */
	private static final int row36_sep1_x = top_left_x + row36_column1_width; // 第3行中第一道竖线位置
	private static final int row37_sep2_x = top_right_x - row37_column3_width;

	// 行高
	private static final int[] row_height = { MULTIPLE * 8 * 2, // 第一行比较特殊
			MULTIPLE * 10, MULTIPLE * 10, MULTIPLE * 10, MULTIPLE * 10,
			MULTIPLE * 10 };

	private static final int line_width_border = 2;

	public static String devicesName = "未知设备";
	private String SelectedBDName;
	private String SelectedBDAddress;

	private AsyncTaskLL aak;
	private GlobalConsts gc;
	private String markStr;
	private MyProgressDialog bDialog;
	private TextView title;
	private Button back;
	private Button save;
	private Button send;
	private TextView search;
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

	private boolean limit = true;
	private FilterAdapter<String> adapter;
	private FilterAdapter<String> adapter1;
	private String saoMiao = "A";
	private int k;
	private ImageButton ibt;
	private String timeDate;
	private String tvTime;
	private String isPrint = "";
	private String isAbu = "";
	private int abuID = 0;
	private String mTRUE;
	private int yiDa;
	private String ss;
	private String addre;
	private AlertDialog dialog1;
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
	 * Index i is the code for goodsTypeNameArr[i]. The codes are not in letter order (index 4 is
	 * C), so reorder both arrays together.
	 */
	private String[] goodsTypeCodeArr = { "A", "B", "D", "E", "C", "F" };

	private boolean yu155;
	private String reMark = "A";
	private String abuCount = null;
	ArrayList<String> s1 = new ArrayList<String>();
	ArrayList<String> s2 = new ArrayList<String>();
	ArrayList<String> s3 = new ArrayList<String>();
	ArrayList<String> s4 = new ArrayList<String>();
	ArrayList<String> s5 = new ArrayList<String>();
	ArrayList<Integer> spareIdList = new ArrayList<Integer>();

	private String goodsType = null;
	private int goodsCount;
	private int printNum;
	private String shipp;
	private String shipperName;
	private ArrayList<String> shippIdList;
	private ArrayList<String> shipperNameList;

	private String goodsTypeName;
	private SQLiteDatabase db;
	private SQLiteDatabase sdb;
	private DBHelper helper;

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
	private int is = -1;
	private String backNumID;
	private ArrayList<String> clientTotalList = new ArrayList<String>();
	private int abuTotalCount = 0;
	private int abuTotalPrintNum = 0;
	private double abuTotalWeight = 0.0;
	private double abuTotalVol = 0.0;
	private ArrayList<String> clientListZ = new ArrayList<String>();
	private CharSequence[] cs1,cs;
	private JSONArray data;
	private JSONObject allData;
	private JSONObject one;
	private JSONObject proObj;
	private String[] array = null;

	private ArrayList<String> clientList1 = new ArrayList<String>();
	private ArrayList<String> areaList1 = new ArrayList<String>();
	private ArrayList<String> addList1 = new ArrayList<String>();
	private ArrayList<String> contectList1 = new ArrayList<String>();
	private ArrayList<String> telList1 = new ArrayList<String>();
	private String etReceiverJ;
	private String etReceTelJ;

	private String[] arr;
	private String cityB;
	private String cityCode = null;
	private String sss0 = null;// 预留字段
	private String sss1 = null;// 预留字段
	ArrayList<String> cityListB = new ArrayList<String>();
	ArrayList<String> cityCodeListB = new ArrayList<String>();
	private ArrayList<String> proCityNameList = null;
	private ArrayList<String> proCityCodeList = null;
	GeoCoder mSearch = null;

	private MyProgressDialog pDialog,pDialog1;
	private ImageView ib,ib2;
	private String area;
	private TextView upTime;
	private ArrayList<String> urlList;
	private ArrayList<String> listtt;
	private String index1;
	private Handler lHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The insert only happens when both shipp and shipperName are non-empty. Otherwise the
			// message is dropped without any feedback.
			if (shipp != null && !shipp.equals("") && shipperName != null
					&& !shipperName.equals("")) {
				insert();
			}
		}
	};
	// 定位
	public class InnerReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 拿到传进来的数据
			String action = intent.getAction();
			// Only the "JIANLIMAP" action is handled. Both extras must be present and parse as
			// decimals before the coordinates are replaced.
			if ("JIANLIMAP".equals(action)) {
				String latS = intent.getStringExtra("lat");// 纬度
				String lonS = intent.getStringExtra("lon");// 经度
				if (latS != null && lonS != null) {
					// lat and lon are assigned before the thread starts, and Thread.start makes
					// those writes visible to jiaZai.
					lat = Double.parseDouble(latS);
					lon = Double.parseDouble(lonS);
					new Thread(jiaZai).start();
				}
			}
		}
	}
	private InnerReceiver1 receiver;
	private double lat;
	private double lon;
	PrinterInstance mPrinter = null;
	
	/**
	 * Runs on the main thread after a receiver lookup finishes. It reads only the last entry of
	 * listtt as the response, fills the parallel receiver lists and the autocomplete adapter, then
	 * caches the result to a file named after shipp.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(PrintDataActivity.this, null, "请检查网络连接");
			} else {
				// An empty listtt means no response came back at all, which is reported as a
				// server error rather than as an empty result.
				if (listtt.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(PrintDataActivity.this, null, "服务器异常，请重试");
				} else {
					String rest = listtt.get(listtt.size() - 1);
					try {
						JSONObject result = new JSONObject(rest);
						String rest2 = result.getString("Success");
						// The flag is compared as text, so both a JSON string "false" and a JSON
						// boolean false end up here.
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
							// in each one describes the same receiver. Lines 324-331 depend on
							// them having the same length.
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
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String date = format.format(new Date());
						pDialog.dismiss();
						upTime.setText("收货方更新时间" + date);
						cs = clientList
								.toArray(new CharSequence[clientList.size()]);

						// Each entry spans three lines: name, "<contact>  tel", then address. For
						// example "A\n<B>  123\nC". This handler appends to the lists and does not
						// clear them, so a second response adds to what is already there.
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

						// arr holds the bare names in the same order as cs, so an index chosen in
						// one also indexes the other.
						arr = clientList.toArray(new String[clientList.size()]);
						
						// 对AutoCompleteTextView进行适配器设置
						adapter = new FilterAdapter<String>(PrintDataActivity.this, R.layout.url_listitem, clientTotalList);
						etName.setAdapter(adapter);
						allData.put("UpDateTime", date);
						allData.put("FlippID", shipp);
						allData.put("Info", array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The cache is written only when external storage is mounted. FileOutputStream
					// without append replaces any earlier file for the same shipp. If parsing
					// threw above, whatever allData already held is written anyway.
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
	 * pDialog1 is dismissed before any check, so the progress dialog closes on every outcome.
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
						// Any exception, including a missing ReturnData key, is caught and
						// ignored, so the next screen simply doesn't open.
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
						SysApplication.getInstance().addActivity2(
								PrintDataActivity.this);
					} catch (Exception e) {

					}
				}
			}
		};
	};
	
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
						// save() runs only when the server reports Success as a boolean true.
						// Otherwise the server's own Message is shown.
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

	private ArrayList<Integer> yu19List, goodsTotalList, printNumList,abuIDList;

	private ArrayList<Double> goodsWeightList, goodsVolList,printVolList;

	private ArrayList<String> orderCodeList, receiversideList, receiverperList,receiverPhoneList, 
			receiverRegionList, receiverAddList, markList;

	TextView mapBtn;// 地图定位
	
	private int totalCount = 0;
	private ArrayList<String> testUrlList, testResList;
	private ArrayList<String> textPathList = null;
	private ArrayList<String> textDataList = null;
}
