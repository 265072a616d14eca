/*
 * Shows one task's receiver and goods data, loaded from a per-user SQLite table, checks the counts
 * the user enters, and prints numbered Bluetooth labels through one of two printer SDKs. onStart
 * takes the first paired device; if its name matches the fixed printer name, a PrinterInstance
 * connection is opened and its status codes arrive at mHandler, otherwise printing goes through
 * zpSDK_2 in Print. onClick validates the fields and stores customNameStr, addreeStr, goodsNumStr,
 * printCount and yiDa, which the drawing code then reads. Both print paths draw labels yiDa+1 to
 * printCount and then post to sendH, which sets isPrint locally and calls submitPrint. The server
 * reply reaches changeHandler, which closes statusBox and moves on to the assist screen.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.print.StatusBox;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.GlobalConstants;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.PrefUtils;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;
import com.lanrarel.supervisor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import zpSDK.zpSDK.zpSDK_2;

public class UiLablePrintActivity extends Activity implements View.OnClickListener {

	/**
	 * Set only in ListBluetoothDevice when the first paired device has the fixed printer name; it
	 * stays null otherwise, so every close call checks for null first.
	 */
	PrinterInstance mPrinter = null;

	private static final String TAG = "PrintLabel";

	private EditText backCodeEt, orderCodeEt, receiverEt,
			recePhoneEt;
	private EditText receLoadNameEt, receAreaEt, receAddEt;
	private EditText goodsNumEt, printNumEt, printCountEt, goodsWeiEt,
			goodsVolEt, remartEt;

	/**
	 * Static, so the value is shared by all instances and outlives this one; only mHandler's codes
	 * 101 to 104 write it.
	 */
	public static boolean isConnected;
	/**
	 * Never reassigned in this class; mHandler copies it into GlobalConstants.DEVICENAME.
	 */
	public static String devicesName = "未知设备";
	/**
	 * Both come from the first entry of the bonded device set and stay null until
	 * ListBluetoothDevice finds at least one paired device; onClick refuses to print while the
	 * name is null or empty.
	 */
	private String SelectedBDAddress, SelectedBDName;
	private BluetoothAdapter myBluetoothAdapter;

	private String backBillCode, backCode, orderCode, customNameStr, addreeStr,
			goodsNumStr, markStr;
	// 打印次数
	private int printCount;
	/**
	 * Scales every PrinterInstance layout size; with 8, the 75 x 53 page becomes 600 x 424 units.
	 */
	private static int MULTIPLE = 8;

	private static final int page_width = 75 * MULTIPLE; // 页宽
	private static final int page_height = 53 * MULTIPLE; // 页高
	private static final int margin_horizontal = 2 * MULTIPLE; // 页面左右边距
	private static final int top_left_x = margin_horizontal; // 表格左上角的X坐标
	private static final int margin_vertical = 2 * MULTIPLE;

	private static final int top_left_y = margin_vertical; // 表格左上角的Y坐标
	/**
	 * With MULTIPLE 8 this gives 600 - 32 = 568 wide and 424 - 32 = 392 high.
	 */
	private static final int border_width = page_width - margin_horizontal * 2; // 外边框宽度
	private static final int border_height = page_height - margin_vertical * 2; // 外边框高度
	/**
	 * Worked values: top_right_x = 16 + 568 = 584 and bottom_left_y = 16 + 392 = 408; the
	 * bottom-right corner reuses them.
	 */
	private static final int top_right_x = top_left_x + border_width;
	private static final int bottom_left_y = top_left_y + border_height;
	private static final int bottom_right_y = bottom_left_y;
	private static final int bottom_right_x = top_right_x;
	// 第一行，第一列
	private static final int row36_column1_width = 10 * MULTIPLE; // 第一行第一列的宽度
	// 第一行，第三列
	private static final int row37_column3_width = 20 * MULTIPLE; // 第一行第三列的宽度
	/**
	 * Worked values: 16 + 80 = 96 and 584 - 160 = 424.
	 */
	private static final int row36_sep1_x = top_left_x + row36_column1_width; // column 1 / column 2
	private static final int row37_sep2_x = top_right_x - row37_column3_width; // column 2 / column 3
	private static final int line_width_border = 2;
	/**
	 * The first row is 128 units high and the other five are 80 each; the drawing code also uses
	 * row_height[1] as an x offset for the value column.
	 */
	private static final int row_height[] = { 8 * MULTIPLE * 2,

	10 * MULTIPLE,

	10 * MULTIPLE,

	10 * MULTIPLE,

	10 * MULTIPLE,

	10 * MULTIPLE };
	/**
	 * Supplies the server base path that submitPrint appends "/TuneService" to.
	 */
	private GlobalConsts gc;
	private AsyncTaskLL asyncLoader;
	// 标题
	private TextView title, print;
	// 返回
	private Button back;

	private Context context;
	private ToastCommon toast;

	private DBHelper helper;
	/**
	 * Both come from the same helper; all queries and updates in this class go through wdb.
	 */
	private SQLiteDatabase wdb, rdb;
	private MySharedPreference msp;
	/**
	 * Read from the "NAME" preference; it forms the table name HR<user>task used by every query
	 * here.
	 */
	private String user;
	/**
	 * Shown while labels print and closed by changeHandler or when Print cannot open the printer.
	 */
	private StatusBox statusBox;

	/**
	 * Must run after setContentView because every findViewById here needs the inflated layout. It
	 * builds the helpers, takes the three codes from the Intent and fills the form from the
	 * matching task row.
	 */
	private void setupView() {
		// 实例化
		context = getApplicationContext();
		gc = new GlobalConsts(context);
		asyncLoader = new AsyncTaskLL(context);
		helper = new DBHelper(context);
		msp = new MySharedPreference(context);
		wdb = helper.getWritableDatabase();
		rdb = helper.getReadableDatabase();
		toast = ToastCommon.createToastConfig();

		// 标题
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("客户打印");
		// 返回
		back = (Button) findViewById(R.id.menuBtn);
		// Closes any PrinterInstance connection before finishing, in the same way as onKeyDown
		// does for the back key.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPrinter != null) {
					mPrinter.closeConnection();
				}
				finish();
			}
		});
		user = msp.find("NAME");
		// 接收回单编码
		backCode = this.getIntent().getStringExtra("BackCode");
		backCodeEt = (EditText) findViewById(R.id.text1d);
		backCodeEt.setText(backCode);
		// Locked so the codes printed and reported always match the ones this screen was opened
		// with.
		backCodeEt.setEnabled(false);

		// 接收订单编码
		orderCode = this.getIntent().getStringExtra("OrderCode");
		orderCodeEt = (EditText) findViewById(R.id.text1de);
		orderCodeEt.setText(orderCode);
		orderCodeEt.setEnabled(false);
		// 接收提运单号
		backBillCode = this.getIntent().getStringExtra("BackBillCode");
		receLoadNameEt = (EditText) findViewById(R.id.text11);

		receiverEt = (EditText) findViewById(R.id.textReceiver1);
		recePhoneEt = (EditText) findViewById(R.id.textReceiverTel1);
		receAreaEt = (EditText) findViewById(R.id.text44);
		receAddEt = (EditText) findViewById(R.id.text55);
		goodsNumEt = (EditText) findViewById(R.id.text22);
		printNumEt = (EditText) findViewById(R.id.text33);
		printCountEt = (EditText) findViewById(R.id.text77);

		goodsWeiEt = (EditText) findViewById(R.id.text25);
		goodsVolEt = (EditText) findViewById(R.id.text33t);
		remartEt = (EditText) findViewById(R.id.remark1);

		try {
			// The table name is per user ("HR" + user + "task"). A null user concatenates as
			// "null". All three codes must match. If several rows match, the last row's values
			// stay in the fields. Any exception is swallowed and leaves the fields empty and
			// editable. The login import makes the table without the abu* columns, so they are
			// added before the select.
			for (String column : new String[] { "abucount integer", "abuprintnum integer",
					"abuweight real", "abuvol real" }) {
				if (Utils.checkColumnExists(wdb, "HR" + user + "task",
						column.split(" ")[0]) == false) {// true代表存在该字段，false表示不存在
					wdb.execSQL("alter table HR" + user + "task add column " + column);
				}
			}
			Cursor c = wdb
					.rawQuery("select * from HR" + user
							+ "task where backcode= ? and backbillcode= ? and ordercode= ?",
							new String[] { backCode, backBillCode, orderCode });
			if (c != null) {
				while (c.moveToNext()) {
					receLoadNameEt.setText(c.getString(c
							.getColumnIndex("receivingside")));
					receLoadNameEt.setEnabled(false);

					receiverEt.setText(c.getString(c
							.getColumnIndex("receivingper")));
					receiverEt.setEnabled(false);

					recePhoneEt.setText(c.getString(c
							.getColumnIndex("receivingphone")));
					recePhoneEt.setEnabled(false);

					receAreaEt.setText(c.getString(c
							.getColumnIndex("receivingregin")));
					receAreaEt.setEnabled(false);
					receAddEt.setText(c.getString(c
							.getColumnIndex("receivingaddress")));
					receAddEt.setEnabled(false);

					// A positive abucount selects the abu* values. For example, abucount 3 shows
					// abucount, abuweight, abuvol and abuprintnum, while 0 falls back to the
					// total* columns and printnum.
					if (c.getInt(c.getColumnIndex("abucount")) > 0) {
						goodsNumEt.setText(c.getString(c
								.getColumnIndex("abucount")));
						goodsWeiEt.setText(c.getString(c
								.getColumnIndex("abuweight")));
						goodsVolEt.setText(c.getString(c
								.getColumnIndex("abuvol")));
						printNumEt.setText(c.getString(c
								.getColumnIndex("abuprintnum")));
					} else {
						goodsNumEt.setText(c.getString(c
								.getColumnIndex("totalcount")));
						goodsWeiEt.setText(c.getString(c
								.getColumnIndex("totalweight")));
						goodsVolEt.setText(c.getString(c
								.getColumnIndex("totalvol")));
						printNumEt.setText(c.getString(c
								.getColumnIndex("printnum")));
					}

					// Goods count, weight and volume are locked once a row is found, but the print
					// number and remark stay editable. printCountEt is not filled here at all.
					goodsNumEt.setEnabled(false);
					goodsWeiEt.setEnabled(false);
					goodsVolEt.setEnabled(false);

					remartEt.setText(c.getString(c.getColumnIndex("remark")));

				}

			}
		} catch (Exception e) {
		}

		print = (TextView) findViewById(R.id.send);
		print.setOnClickListener(this);
		// statusBox is bound to the print view, which is also the view whose clicks start
		// printing.
		statusBox = new StatusBox(UiLablePrintActivity.this, print);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setupView has to come after
		// it because it looks up views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.lable_printer);
		setupView();

	}

	/**
	 * Runs each time the activity becomes visible, so the device scan repeats and, for the fixed
	 * printer name, a connection is opened again.
	 */
	protected void onStart() {
		super.onStart();
		ListBluetoothDevice();

	}

	/**
	 * Returns false for every key, including back after finish(), so the default key handling
	 * still runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPrinter != null) {
				mPrinter.closeConnection();
			}
			finish();
		}
		return false;
	}

	/**
	 * 查找已配对的蓝牙打印机，取第一个设备
	 */
	public boolean ListBluetoothDevice() {
		// Each paired device becomes a map with DeviceName and BDAddress; only the first entry is
		// used below.
		List<Map<String, String>> mBluetoothDeviceList = new ArrayList<Map<String, String>>();

		SimpleAdapter mDeviceAdapter = new SimpleAdapter(this,
				mBluetoothDeviceList, android.R.layout.simple_list_item_2,
				new String[] { "DeviceName", "BDAddress" }, new int[] {
						android.R.id.text1, android.R.id.text2 });
		// A null adapter means the device has no Bluetooth support, and the method returns false
		// without choosing a printer.
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (myBluetoothAdapter == null) {
			Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
			return false;
		}
		// Asks the user to turn Bluetooth on with request code 2, but does not wait; the bonded
		// set is read straight away.
		if (!myBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 2);
		}
		Set<BluetoothDevice> pairedDevices = myBluetoothAdapter
				.getBondedDevices();
		// The choice depends on the order of the platform's bonded set, so with several paired
		// devices the first one returned wins.
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceName", device.getName());
				map.put("BDAddress", device.getAddress());
				mBluetoothDeviceList.add(map);
			}
			SelectedBDAddress = mBluetoothDeviceList.get(0).get("BDAddress");
			SelectedBDName = mBluetoothDeviceList.get(0).get("DeviceName");

			// Only this name opens a PrinterInstance connection; its status codes then go to
			// mHandler. The method returns true whenever at least one device is paired, whether or
			// not a connection was made.
			if (SelectedBDName.equals("L31 BT Printer")) {

				BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(SelectedBDAddress);
				mPrinter = PrinterInstance.getPrinterInstance(mDevice, mHandler);
				mPrinter.openConnection();
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * 打印机交易状态显示相关的消息响应
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message mes) {
			// 101 and 103 update the GlobalConstants flags. 102 and 104 only change isConnected, so
			// GlobalConstants.ISCONNECTED keeps its previous value. Codes -1 to -3 also play the
			// alert sounds.
			switch (mes.what) {
			case 101: // 连接成功
				isConnected = true;
				GlobalConstants.ISCONNECTED = isConnected;
				GlobalConstants.DEVICENAME = devicesName;

				break;
			case 102: // 连接失败
				isConnected = false;
				Toast.makeText(context, "连接失败!", Toast.LENGTH_SHORT).show();
				break;
			case 103: // 连接关闭
				isConnected = false;
				GlobalConstants.ISCONNECTED = isConnected;
				GlobalConstants.DEVICENAME = devicesName;
				Toast.makeText(context, "连接关闭!", Toast.LENGTH_SHORT).show();
				break;
			case 104: // 未发现打印机
				isConnected = false;
				Toast.makeText(context, "没发现打印机", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(context, "打印机通信异常常，请检查蓝牙连接!",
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
			// Code 0 reports that communication with the printer is working and changes no flags.
			case 0:

				Toast.makeText(context, "打印机通信正常!", Toast.LENGTH_SHORT).show();

				break;
			}
		}

	};

	/**
	 * Incremented on each alert and saved under "count3". Because it starts at 0 for every new
	 * instance, the saved value restarts at 1 after the activity is recreated.
	 */
	int count = 0;

	/**
	 * Plays the two raw sounds at the same time; no vibration is triggered here, whatever the name
	 * says.
	 */
	public void vibrator() {
		count++;
		PrefUtils.setInt(context, "count3", count);
		MediaPlayer mp = new MediaPlayer();
		mp = MediaPlayer.create(context, R.raw.test);
		MediaPlayer mp2 = new MediaPlayer();
		mp2 = MediaPlayer.create(context, R.raw.beep00);
		mp.start();
		mp2.start();
	}

	/**
	 * Used only by Print for the zpSDK_2 path. It returns true only when zp_open succeeds, and
	 * every failure shows its own toast and returns false.
	 */
	public boolean OpenPrinter(String BDAddress) {
		BluetoothDevice myDevice;
		// An empty or missing address is rejected before the Bluetooth adapter is touched.
		if ((BDAddress == "") || (BDAddress == null)) {
			toast.ToastShow(UiLablePrintActivity.this, null, "没有选择打印机");
			return false;
		} else {
			myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (myBluetoothAdapter == null) {
				toast.ToastShow(UiLablePrintActivity.this, null, "读取蓝牙设备错误");
				return false;
			} else {
				myDevice = myBluetoothAdapter.getRemoteDevice(BDAddress);
				if (myDevice == null) {
					toast.ToastShow(UiLablePrintActivity.this, null, "读取蓝牙设备错误");
					return false;
				} else {
					if (!zpSDK_2.zp_open(myBluetoothAdapter, myDevice)) {
						toast.ToastShow(UiLablePrintActivity.this, null, "请检查设备状态");
						return false;
					} else {
						return true;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		System.out.println("选中的蓝牙名称：" + SelectedBDName);


		
		if (SelectedBDName != null && !SelectedBDName.equals("")) {
			// For any device other than the fixed printer, the scan runs again before the fields
			// are read. This can open a PrinterInstance if the first paired device has changed
			// since onStart.
			if (!SelectedBDName.equals("L31 BT Printer")) {
				ListBluetoothDevice();
			} 
				customNameStr = receLoadNameEt.getText().toString();

				if (customNameStr != null && !customNameStr.equals("")) {
					addreeStr = receAddEt.getText().toString();
					if (addreeStr != null && !addreeStr.equals("")) {
						goodsNumStr = goodsNumEt.getText().toString();
						
						if (goodsNumStr != null && !goodsNumStr.equals("")) {

							// The goods count is parsed here, before the print number is checked,
							// so it must be a plain integer.
							int Num=Integer.parseInt(goodsNumStr);
							if (printNumEt.getText().toString() != null&&!printNumEt.getText().toString().equals("")) {
								if(Num==0){
									toast.ToastShow(context,
											null, "货物数量不得为0");
								}else{
								printCount = Integer.parseInt(printNumEt
										.getText().toString());

								if (printCount <= 0) {
									toast.ToastShow(context,
											null, "打印数量要大于0");
								} else {

									// yiDa is replaced only when the already-printed field has
									// text; otherwise it keeps its previous value, which starts at
									// 0.
									if (printCountEt.getText().toString() != null&&!printCountEt.getText().toString().equals("")) {
										yiDa = Integer.parseInt(printCountEt
												.getText().toString());
									}
									
									System.out.println("Num====="+Num+"_______yiDa==="+yiDa);
									
									// Example: goods count 5 with yiDa 5 is rejected, while goods
									// count 5 with yiDa 2 goes on to print. The loops then run
									// from yiDa + 1 up to printCount, not up to the goods count.
									if(Num<=yiDa){
	
										toast.ToastShow(context,
												null, "货物数量要大于已打数量,请修改数据");
									}else{
									markStr = remartEt.getText().toString();
									// The name chosen in ListBluetoothDevice picks the SDK:
									// PrinterInstance through doPrint, or zpSDK_2 through Print.
									if (SelectedBDName.equals("L31 BT Printer")) {
										statusBox.Show("正在打印...");
										doPrint(mPrinter);
									} else {
										Print(SelectedBDAddress);
									}
									

									}
								}
								}
							} else {
								toast.ToastShow(context,
										null, "请填写打印数量");
							}
						} else {
							toast.ToastShow(context, null,
									"请填写货物数量");
						}
					} else {
						toast.ToastShow(context, null,
								"请填写目的地");
					}
				} else {
					toast.ToastShow(context, null,
							"请填写客户名称");
				}
		} else {
			toast.ToastShow(context, null,
					"请选择打印机");
		}

	}
/**
 * The number of labels already printed. Both print loops start at yiDa + 1.
 */
int yiDa=0;
	final int IMAGE_MAX_SIZE = 1024;
/**
 * Stays -1 until doPrint sets it for the label being drawn; Print uses its own local seq instead.
 */
int labelSeq=-1;

	// 打印完成后修改本地打印标志并提报打印状态
	private Handler sendH = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The existence check matches backcode with LIKE '%code%', but the update below
			// matches it exactly, so a row that only partly matches is left unflagged. The print
			// is reported either way; changeHandler then closes statusBox.
			Cursor c = wdb.rawQuery("select * from HR" + user
					+ "task where backcode like ?", new String[] { "%" + backCode + "%" });
			// Only the first matching row decides whether the update runs. The update then flags
			// every row whose backcode equals backCode, whatever its other codes are.
			if (c.moveToNext()) {
				System.out.println("=====================执行到此2017-3-3");
				ContentValues cv = new ContentValues();
				cv.put("isPrint", 1);
				int res = wdb.update("HR" + user + "task", cv, "backcode=?",
						new String[] { backCode });
				System.out.println("打印的同时，修改本地数据库的是否打印标志，修改结果：" + res);

			}
			System.out
					.println("=======================执行提报修改打印状态");
			submitPrint();

		}
	};

	/**
	 * 打印
	 * @param iPrinter 蓝牙打印实例
	 */
	public void doPrint(PrinterInstance iPrinter) {
		// Prints only the labels not yet printed. For example, yiDa = 2 and printCount = 5 prints
		// sequences 3, 4 and 5. labelSeq holds the current sequence so drawRowContent can put it in the
		// barcode. If yiDa >= printCount the loop does nothing, but sendH still fires below.
		for(int i=yiDa+1;i<=printCount;i++){labelSeq=i;
	        // Each label gets a fresh page setup, then the box and row lines, the column line, the
	        // text and barcode, and finally one print call.
	        iPrinter.pageSetup(PrinterConstants.LablePaperType.Size_80mm,page_width,page_height);       

	        drawBox(iPrinter);//画边框

	        drawHorizontalSeparator(iPrinter, top_left_x, bottom_right_x);//画行线
	        drawVerticalSeparator(iPrinter);                     //画列线
	       

	        drawRowContent(iPrinter);                             //画内容

	        iPrinter.print(PrinterConstants.PRotate.Rotate_0, 1);   //打印
		}
		 
		// Posted after the loop, so sendH on the main thread flags and reports the task once per
		// click, not once per label.
		sendH.sendEmptyMessage(0); 
	}
	/**
	 * 画行分隔线
	 */
	private void drawHorizontalSeparator(PrinterInstance iPrinter, int start_x, int end_x) {
		// Draws three lines at the running total of the row heights, moved up 30 for the first and
		// 20 for the others. Worked values: 144 becomes 114, 224 becomes 204 and 304 becomes 284,
		// each drawn from start_x - 10 to 584.
		int lineY = top_left_y;
		for (int i=0; i<3; ++i) {
			lineY += row_height[i];
			end_x = bottom_right_x;
			if (i == 4) {
				end_x = top_left_x + ((top_right_x - top_left_x) * 3 /4);
			}
			if(i>0){
				iPrinter.drawLine(line_width_border, start_x-10, lineY-20, end_x, lineY-20, true);
			}else{
				iPrinter.drawLine(line_width_border, start_x-10, lineY-30, end_x, lineY-30, true);
			}
			
		}
	}

	/**
	 * 画外框
	 *
	 * @param iPrinter
	 */
	private void drawBox(PrinterInstance iPrinter) {
	    // 画外边框
	    int left_top_x = top_left_x;
	    int left_top_y = top_left_y;
	    int right_down_x = bottom_right_x;
	    int right_down_y = bottom_right_y;
	    // Worked values: the border runs from (6, 6) to (584, 348), because 408 - 60 = 348.
	    iPrinter.drawBorder(line_width_border, left_top_x-10, left_top_y-10, right_down_x, right_down_y-60);
	   
	    // 画行分隔线
	    drawHorizontalSeparator(iPrinter, left_top_x, right_down_x);
	}

	/**
	 * 画列分隔线
	 *
	 * @param iPrinter
	 */
	private void drawVerticalSeparator(PrinterInstance iPrinter) {
		// Worked values: x = 16 + 80 + 64 = 160. The line runs from y 144 - 30 = 114 to 16 + 128 +
		// 320 - 120 = 344, which splits the label column from the value column.
		int start_x = top_left_x + row_height[1]+MULTIPLE*8;
		int start_y = top_left_y + row_height[0];
		int end_x = start_x;
		int end_y = top_left_y + row_height[0] + row_height[1]*4;

		iPrinter.drawLine(line_width_border, start_x, start_y-30, end_x, end_y-120, true);
	}

	/**
	 * 画字符内容
	 *
	 * @param iPrinter
	 */
	private void drawRowContent(PrinterInstance iPrinter) {
	    // 标题
	    iPrinter.drawText(top_left_x+10,
	            top_left_y-320,
	            476,
	            bottom_right_y,
	            PrinterConstants.PAlign.START,
	            PrinterConstants.PAlign.CENTER,
	            "ACME",
	            PrinterConstants.LableFontSize.Size_48,
	            1,
	            0,0,0,
	            PrinterConstants.PRotate.Rotate_0);

	    // 条码
	    iPrinter.drawBarCode(top_left_x + 120,
	            top_left_y-330,
	            476,
	            bottom_right_y,
	            PrinterConstants.PAlign.CENTER,
	            PrinterConstants.PAlign.CENTER,
	            0, 0,
	            
	            backCode+"-"+printCount+"-"+labelSeq,   
	            PrinterConstants.PBarcodeType.CODE128,
	            1,
	            70,
	            PrinterConstants.PRotate.Rotate_0);
	    
	    // 条码文字
	    iPrinter.drawText(top_left_x + 160,
	            top_left_y-220,
	            476,
	            bottom_right_y,
	            PrinterConstants.PAlign.START,
	            PrinterConstants.PAlign.CENTER,
	            backCode+"-"+printCount+"-"+labelSeq,
	            PrinterConstants.LableFontSize.Size_32,
	            0,
	            0,0,0,
	            PrinterConstants.PRotate.Rotate_0);
	    
	    // "客户名称："

	    final int key1_top_x = top_left_x + 6;
	    // The label cell spans x 22 to 160 and y 114 to 224, matching the row line at 114 and the
	    // column line at 160.
	    final int key1_top_y = top_left_y + row_height[0];
	    final int key1_down_x = top_left_x + row_height[1]+MULTIPLE*8;
	    final int key1_down_y = top_left_y + row_height[0] + row_height[1]*1;
	    iPrinter.drawText(key1_top_x,key1_top_y-30,key1_down_x,key1_down_y,
	            PrinterConstants.PAlign.CENTER,
	            PrinterConstants.PAlign.CENTER,
	            "客户名称：",
	            PrinterConstants.LableFontSize.Size_24,
	            1,
	            0,0,0,
	            PrinterConstants.PRotate.Rotate_0);

	    // 客户名称内容

	    int key1_rect1_top_x = top_left_x + row_height[1]+MULTIPLE*8+6;
	    // Values start at x 166, just right of the column line at 160, and run to the right border
	    // at 584.
	    int key1_rect1_top_y = top_left_y + row_height[0];
	    final int key1_rect1_down_x = bottom_right_x;
	    final int key1_rect1_down_y = top_left_y + row_height[0] + row_height[1]*1;
	    iPrinter.drawText(key1_rect1_top_x,key1_rect1_top_y-30,key1_rect1_down_x,key1_rect1_down_y,
	            PrinterConstants.PAlign.CENTER,
	            PrinterConstants.PAlign.CENTER,
	            customNameStr,
	            PrinterConstants.LableFontSize.Size_24,
	            1,
	            0,0,0,
	            PrinterConstants.PRotate.Rotate_0);
	    
	    // "目的地："
	    final int key1_top_x2 = top_left_x + 6;
	    // The second row is one row_height[1] lower, spanning y 194 to 304 after the same lift of
	    // 30.
	    final int key1_top_y2 = top_left_y + row_height[0] + row_height[1];
	    final int key1_down_x2 = top_left_x + row_height[1]+MULTIPLE*8;
	    final int key1_down_y2 = top_left_y + row_height[0] + row_height[1]*2;
	    iPrinter.drawText(key1_top_x2,key1_top_y2-30,key1_down_x2,key1_down_y2,
	            PrinterConstants.PAlign.CENTER,
	            PrinterConstants.PAlign.CENTER,
	            "目的地：",
	            PrinterConstants.LableFontSize.Size_24,
	            1,
	            0,0,0,
	            PrinterConstants.PRotate.Rotate_0);

	    // 目的地内容
	    int key1_rect2_top_x = top_left_x + row_height[1]+MULTIPLE*8+6;
	    int key1_rect2_top_y = top_left_y + row_height[0] + row_height[1];
	    final int key1_rect2_down_x = bottom_right_x;
	    final int key1_rect2_down_y = top_left_y + row_height[0] + row_height[1]*2;
	    iPrinter.drawText(key1_rect2_top_x,key1_rect2_top_y-30,key1_rect2_down_x,key1_rect2_down_y,
	            PrinterConstants.PAlign.CENTER,
	            PrinterConstants.PAlign.CENTER,
	            addreeStr,
	            PrinterConstants.LableFontSize.Size_24,
	            1,
	            0,0,0,
	            PrinterConstants.PRotate.Rotate_0);

	    // "件数/托数："
	    final int key1_top_x3 = top_left_x + 6;
	    // The third row spans y 274 to 384 after the lift of 30.
	    final int key1_top_y3 = top_left_y + row_height[0] + row_height[1] * 2;
	    final int key1_down_x3 = top_left_x + row_height[1]+MULTIPLE*8;
	    final int key1_down_y3 = top_left_y + row_height[0] + row_height[1] * 3;
	    iPrinter.drawText(key1_top_x3,key1_top_y3-30,key1_down_x3,key1_down_y3,
	            PrinterConstants.PAlign.CENTER,
	            PrinterConstants.PAlign.CENTER,
	           "件数/托数：",
	            PrinterConstants.LableFontSize.Size_24,
	            1,
	            0,0,0,
	            PrinterConstants.PRotate.Rotate_0);

	    // 件数内容
	    int key1_rect3_top_x = top_left_x + row_height[1]+MULTIPLE*8+3*4;
	    int key1_rect3_top_y = top_left_y + row_height[0] + row_height[1] * 2;
	    final int key1_rect3_down_x = bottom_right_x;
	    final int key1_rect3_down_y = top_left_y + row_height[0] + row_height[1] * 3;
	    // The count cell starts at x 172 and is lifted by 45 rather than 30. It prints the goods
	    // count text followed by the unit character.
	    iPrinter.drawText(key1_rect3_top_x,key1_rect3_top_y-45,key1_rect3_down_x,key1_rect3_down_y,
	            PrinterConstants.PAlign.CENTER,
	            PrinterConstants.PAlign.CENTER,
	            goodsNumStr+"件",
	            PrinterConstants.LableFontSize.Size_24,
	            1,
	            0,0,0,
	            PrinterConstants.PRotate.Rotate_0);

	    // "请司机仔细认真核对"
	    int key1_top_x5 = top_left_x + 6;
	    // The footer starts at y 16 + 128 + 240 + 5 = 389, below the last row line at 284.
	    int key1_top_y5 = top_left_y + row_height[0] + row_height[1] * 3 + 5;
	    final int key1_down_x5 = bottom_right_x;
	    final int key1_down_y5 = top_left_y + row_height[0] + row_height[1] * 3 + 10;
	    iPrinter.drawText(key1_top_x5,key1_top_y5,key1_down_x5,key1_down_y5,
	            PrinterConstants.PAlign.START,
	            PrinterConstants.PAlign.CENTER,
	            "请司机仔细认真核对",
	            PrinterConstants.LableFontSize.Size_32,
	            1,
	            0,0,0,
	            PrinterConstants.PRotate.Rotate_0);
	}

	/**
	 * The status box is shown before the printer is opened. If OpenPrinter fails, the box is
	 * closed and sendH is never posted, so nothing is flagged or reported.
	 */
	protected void Print(String BDAddress) {
		statusBox.Show("正在打印...");
		if (OpenPrinter(BDAddress)) {
			System.out.println("芝柯打印开始============111");
		
			for(int i=yiDa+1;i<= printCount;i++){
			
			// A failed page creation returns from Print at once, skipping zp_close and sendH.
			// Labels already printed in this call stay printed, but the row is not flagged.
			if (zpSDK_2.zp_page_create(80, 55) == false) {
				toast.ToastShow(context, null, "创建打印页面失败");
				statusBox.Close();
				return;
			}else{
				
				
				// The barcode and its text read backCode-printCount-seq, e.g. "B1-5-3" for the
				// third of five. This matches the format doPrint uses with labelSeq.
				int seq = i;
				
				zpSDK_2.TextPosWinStyle = false;
				// 画边框及内部线条
				zpSDK_2.zp_draw_line(3, .3, 3, 48.3, 2);
				zpSDK_2.zp_draw_line(20, 15.5, 20, 48.3, 2);
				zpSDK_2.zp_draw_line(72, 0.3, 72, 48.3, 2);
				
				zpSDK_2.zp_draw_line(3, .3, 100, .3, 3);// 上
				zpSDK_2.zp_draw_line(3, 15.7, 100, 15.7, 3);// 1

				zpSDK_2.zp_draw_line(3, 30.3, 100, 30.3, 3);// 2

				zpSDK_2.zp_draw_line(3, 40.3, 100, 40.3, 3);// 3

				zpSDK_2.zp_draw_line(3, 48.3, 100, 48.3, 3);// 下

				// 写文字项目
				zpSDK_2.zp_draw_text_ex(3, 11, "ACME", "黑体", 6, 0,
						true, false, false);
				System.out.println("芝柯打印开始============111");
				// 写条码文字
				zpSDK_2.zp_draw_barcode(20, 2, backCode + "-" + printCount + "-"
						+ seq, zpSDK_2.BARCODE_TYPE.BARCODE_CODE128, 10,
						2, 0);
				
				System.out.println("芝柯打印开始============112");
				zpSDK_2.zp_draw_text_ex(22, 15, backCode + "-" + printCount + "-"
						+ seq, "黑体", 3, 0, false, false, false);
				System.out.println("芝柯打印开始============113");
				
				zpSDK_2.zp_draw_text_ex(4, 23.5, "客户名称：", "黑体", 3, 0,
						false, false, false);
				// Customer names longer than 20 characters start at y 22 instead of 23.5; both
				// text boxes are 50 wide and 11 high.
				if(customNameStr.length()>20){
					zpSDK_2.zp_draw_text_box(21, 22, 50, 11, customNameStr, "黑体",
							2.6, 0, false, false, false);
				}else{
					zpSDK_2.zp_draw_text_box(21, 23.5, 50, 11, customNameStr, "黑体",
							2.6, 0, false, false, false);
				}
				
				zpSDK_2.zp_draw_text_ex(4, 36, "目的地：", "黑体", 3, 0,
						false, false, false);
				zpSDK_2.zp_draw_text_box(21, 34, 50, 11, addreeStr, "黑体", 2.6,
						0, false, false, false);
				zpSDK_2.zp_draw_text_ex(4, 46, "件数/托数：", "黑体", 3, 0,
						false, false, false);
				zpSDK_2.zp_draw_text_box(21, 46, 33, 11, goodsNumStr + "件", "黑体",
						2.6, 0, false, false, false);

				zpSDK_2.zp_draw_text_box(4, 53, 80, 11, "请司机仔细认真核对",
						"黑体", 5, 1, false, false, false);

				// The 2-second pause runs on the thread that called onClick, once for each label,
				// so printing five labels takes at least 10 seconds.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The page is printed, then freed, and the printer moves to the mark before the
				// next page is created.
				zpSDK_2.zp_page_print(false);// 打印页内存
				zpSDK_2.zp_page_free();
				zpSDK_2.zp_goto_mark_label(60);

			}
			
		}
			// The connection is closed only after every label has printed, and only then is the
			// task flagged and reported through sendH.
			zpSDK_2.zp_close();
			sendH.sendEmptyMessage(0); 
		} else {

			statusBox.Close();
		}
	}

	/**
	 * Sends ActionType with the three task codes to the operator path plus "/TuneService".
	 * changeHandler handles the reply and reads changeInfoList, so the list passed to postJson
	 * must be this field. If building the JSON throws, nothing is sent and statusBox stays open.
	 */
	protected void submitPrint() {
		JSONObject param = new JSONObject();
		try {
			param.put("ActionType", "ChangePrintStatusType");

			param.put("BackBillCode", backBillCode);
			param.put("BackCode", backCode);
			param.put("OrderCode", orderCode);

			ArrayList<String> urlList = new ArrayList<String>();
			String path = gc.getOperatorName() + "/TuneService";
			urlList.add(path);
			changeInfoList = new ArrayList<String>();
			
			System.out.println("请求的参数："+param.toString());
			asyncLoader.postJson(urlList, changeInfoList, changeHandler, param);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Null until the first submitPrint call; changeHandler reads it only after postJson has been
	 * started with it.
	 */
	private ArrayList<String> changeInfoList = null;
	/**
	 * Runs after asyncLoader.postJson completes and closes the status box first. It only moves on when the
	 * network is up and the result list is non-empty. Then it reads the last entry, opens the
	 * assist screen with ISTRACH = "B", closes the printer connection and finishes. Otherwise the
	 * user stays here.
	 */
	private Handler changeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 加载完成
			statusBox.Close();
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {

				if (changeInfoList.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					String changeResult = changeInfoList.get(changeInfoList
							.size() - 1);
					System.out.println("更新腾翼系统的是否打印数据的返回值：" + changeResult);

					Intent i = new Intent(UiLablePrintActivity.this,
							UiSupervisorAssistActivity.class);
					i.putExtra("ISTRACH", "B");
					startActivity(i);
					if (mPrinter != null) {
						mPrinter.closeConnection();
					}
					finish();
					SysApplication.getInstance().finishBasfTaskLists();
				}

			}

		}
	};

}
