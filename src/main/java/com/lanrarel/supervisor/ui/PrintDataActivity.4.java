package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.printer.sdk.PrinterInstance;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.model.BackBillCodeObject;
import com.lanrarel.supervisor.print.StatusBox;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.supervisor.tiaoma.utilt.DataUtil;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * 
 * @category 运单细节页面
 * 
 * **/
public class PrintDataActivity extends Activity implements OnGetGeoCoderResultListener {

	public static boolean isConnected = false;

	private AsyncTaskLL aak;

	private JSONObject allData;

	private Button back;

	private String backNumID;

	private EditText clientDanhao;

	/**
	 * 运单编号
	 */
	private EditText danhaoTv;

	private SQLiteDatabase db;

	private EditText etAddress;

	private AutoCompleteTextView etArea;

	private EditText etCount;

	private EditText etLi;

	private AutoCompleteTextView etName;

	private EditText etNum;

	private EditText etReceTel;

	private EditText etReceiver;

	private EditText etRemark;

	private EditText etTon;

	private GlobalConsts gc;

	private String goodsTypeName;

	private DBHelper helper;

	private ImageView ib;

	private ImageView ib2;

	private ImageButton ibt;

	private TextView isValidate;

	private String mTRUE;

	TextView mapBtn;

	private String markStr;

	private MySharedPreference msp;

	private MyProgressDialog pDialog1;

	private InnerReceiver1 receiver;

	private Button save;

	private SQLiteDatabase sdb;

	private TextView search;

	private Button send;

	private String shipp;

	private String shipperName;

	private StatusBox statusBox;

	private TextView title;

	private ToastCommon toast;

	private TextView upTime;

	private String userName;

	private String yu100;
	private String yu11;
	private String yu111;
	private String yu122;
	private String yu133;
	private String yu144;
	private String yu22;
	private String yu33;
	private String yu44;
	private String yu55;
	private String yu66;
	private String yu77;
	private String yu88;
	private String yu99;

	private Context context = null;

	private String sss0 = null;

	private int is = -1;

	private int abuTotalCount = 0;
	private int abuTotalPrintNum = 0;
	private double abuTotalWeight = 0.00;
	private double abuTotalVol = 0.00;

	private boolean limit = true;

	private String saoMiao = "A";

	// 分别为A,B,C,D,E,F与商品类型具体名称相对应的编号;
	private String[] goodsTypeCodeArr = { "A", "B", "D", "E", "C", "F" };

	private String abuCount = null;

	private String goodsType = null;

	private ArrayList<String> proCityNameList = null;
	private ArrayList<String> proCityCodeList = null;

	GeoCoder mSearch = null;

	private String isPrint = "";
	private String isAbu = "";

	private int abuID = 0;

	private int totalCount = 0;

	private ArrayList<String> orderCodeList = null;
	private ArrayList<String> receiversideList = null;
	private ArrayList<String> receiverperList = null;
	private ArrayList<String> receiverPhoneList = null;
	private ArrayList<String> receiverRegionList = null;
	private ArrayList<String> receiverAddList = null;

	private ArrayList<Integer> goodsTotalList = null;
	private ArrayList<Integer> printNumList = null;
	private ArrayList<Double> goodsWeightList = null;
	private ArrayList<Double> goodsVolList = null;

	private ArrayList<String> markList = null;

	private ArrayList<Integer> abuIDList = null;

	PrinterInstance mPrinter = null;

	/**
	 * 接收地图页面传回的经纬度，并启动 jiaZai 任务
	 */
	public class InnerReceiver1 extends BroadcastReceiver {

		/**
		 * Only a JIANLIMAP broadcast carrying both lat and lon is used; a non-numeric value makes
		 * parseDouble throw.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("JIANLIMAP".equals(action)) {
				String l1 = intent.getStringExtra("lat");
				String l2 = intent.getStringExtra("lon");
				if (l1 != null && l2 != null) {
					// lat and lon are set before the thread starts, so jiaZai reads the new
					// position; each broadcast starts a separate thread.
					PrintDataActivity.this.lat = Double.parseDouble(l1);
					PrintDataActivity.this.lon = Double.parseDouble(l2);
					new Thread(PrintDataActivity.this.jiaZai).start();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.printdata_layout);

		context = this;

		// 数据库初始化
		helper = new DBHelper(this);
		gc = new GlobalConsts(this);
		db = helper.getWritableDatabase();
		sdb = helper.getReadableDatabase();
		mapBtn = (TextView) this.findViewById(R.id.searchBtn);
		receiver = new InnerReceiver1();
		IntentFilter filter = new IntentFilter();
		filter.addAction("JIANLIMAP");
		// The receiver is registered before any view is filled, so a position sent back from the
		// map page is caught while this page exists.
		registerReceiver(receiver, filter);

		proCityNameList = new ArrayList<String>();
		proCityCodeList = new ArrayList<String>();

		// 运单编号
		danhaoTv = ((EditText) findViewById(R.id.text1d));
		// 供应商ID
		Intent fromLogActy = getIntent();
		shipperName = fromLogActy.getStringExtra("ShippName");
		shipp = fromLogActy.getStringExtra("ShippID");
		System.out
				.println(shipperName + "===================" + shipp + "");

		clientDanhao = ((EditText) findViewById(R.id.text1de));
		// 收货人
		etReceiver = ((EditText) findViewById(R.id.textReceiver1));
		etReceTel = ((EditText) findViewById(R.id.textReceiverTel1));
		etTon = ((EditText) findViewById(R.id.text25));
		save = (Button) findViewById(R.id.save);
		etLi = (EditText) findViewById(R.id.text33t);
		etArea = (AutoCompleteTextView) findViewById(R.id.text44);
		etName = ((AutoCompleteTextView) findViewById(R.id.text11));
		// Suggestions appear after one typed character.
		etName.setThreshold(1);
		etCount = ((EditText) findViewById(R.id.text22));
		etNum = ((EditText) findViewById(R.id.text33));
		etAddress = ((EditText) findViewById(R.id.text55));
		mapBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PrintDataActivity.this.etAddress.getText().toString() == null
						|| PrintDataActivity.this.etAddress.getText()
								.toString().equals("")) {

				} else {
					// Geocoding runs only for a non-empty address; a new GeoCoder is made on every
					// click, and results come back through this activity's listener methods.
					mSearch = GeoCoder.newInstance();
					mSearch.setOnGetGeoCodeResultListener(PrintDataActivity.this);
					mSearch.geocode(new GeoCodeOption().city("")
							.address(PrintDataActivity.this.etAddress.getText()
									.toString()));
				}
			}
		});

		etRemark = (EditText) findViewById(R.id.remark1);
		mTRUE = fromLogActy.getStringExtra("TRUE");

		msp = new MySharedPreference(context);
		aak = new AsyncTaskLL(context);
		userName = msp.find("NAME");
		isValidate = (TextView) findViewById(R.id.isConfirm);
		isAbu = fromLogActy.getStringExtra("ABU");
		// If YCount is missing, totalCount stays -1, which is not 0, so the search button stays
		// visible and reads "搜索(-1)".
		totalCount = fromLogActy.getIntExtra("YCount", -1);
		System.out
				.println("mTrue=====" + mTRUE + "______isAbun===" + isAbu + "");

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
			isPrint = fromLogActy.getStringExtra("Yin");
			abuCount = fromLogActy.getStringExtra("AbuCount");
			goodsTypeName = fromLogActy.getStringExtra("GoodsType");
			int goodsIndex = -1;
			// The position found in goodsTypeNameArr picks the code at the same position in
			// goodsTypeCodeArr, so both arrays must keep matching order; if no name matches,
			// goodsType stays null.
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
				boolean b = getIntent().getBooleanExtra("IsAble", true);
				// Any exception in this block ends it silently, for example get(0) on an empty
				// AbuData table or a non-numeric ID, so limit stays true and the field locking
				// below is skipped.
				try {

					BackBillCodeObject sbbo = null;

					// "more" merges every row of AbuData into one form; any other value takes a
					// single BackBillCodeObject from the GoodsData extra.
					if (abuCount.equals("more")) {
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
						StringBuffer orderCodeStr = new StringBuffer();
						for (int i = 0; i < orderCodeList.size(); i++) {
							System.out.println("客户单号展开："
									+ orderCodeList.get(i));
							// Only the last entry goes without a separator, so codes a, b, c
							// become "a;b;c".
							if (i == orderCodeList.size() - 1) {
								orderCodeStr.append(orderCodeList.get(i));
							} else {
								orderCodeStr.append(orderCodeList.get(i))
										.append(";");
							}
						}
						clientDanhao.setText(orderCodeStr.toString());
						// Receiver details come from the first row only; later rows add only to
						// the codes, totals and remarks.
						etName.setText(receiversideList.get(0));
						etReceiver.setText(receiverperList.get(0));
						etReceTel.setText(receiverPhoneList.get(0));
						etArea.setText(receiverRegionList.get(0));
						etAddress.setText(receiverAddList.get(0));
						int googsCountAbu = 0;
						// Totals are sums over all rows, e.g. goodstotal 2, 5 and 1 gives 8.
						for (int i = 0; i < goodsTotalList.size(); i++) {
							googsCountAbu += goodsTotalList.get(i);
						}
						abuTotalCount = googsCountAbu;
						etCount.setText("" + googsCountAbu);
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
						// Weight and volume sums are doubles turned to text, so 1.5 and 2.25 show
						// "3.75", and 0.1 plus 0.2 shows "0.30000000000000004".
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
						for (int i = 0; i < markList.size(); i++) {
							if (i == markList.size() - 1) {
								markStr.append(markList.get(i));
							} else {
								// An empty remark before the last adds no separator, so "x", "",
								// "y" becomes "x;y".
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
						sbbo = (BackBillCodeObject) fromLogActy
								.getSerializableExtra("GoodsData");

						clientDanhao.setText(sbbo.getOrderCode());
						etName.setText(sbbo.getReceivingSide());
						etReceiver.setText(sbbo.getReceivingPer());
						etReceTel.setText(sbbo.getReceivingPhone());
						etArea.setText(sbbo.getReceivingRegion());
						etAddress.setText(sbbo.getReceivingAddress());
						etCount.setText(sbbo.getTotalCount() + "");
						etNum.setText(sbbo.getPrintNum() + "");
						etTon.setText(sbbo.getTotaWeight() + "");
						etLi.setText(sbbo.getTotalVol() + "");
						etRemark.setText(sbbo.getRemark());
						abuID = Integer.parseInt(sbbo.getID());

						// A single record uses its own values, so the merged totals are reset to
						// zero.
						abuTotalCount = 0;
						abuTotalPrintNum = 0;
						abuTotalVol = 0.00;
						abuTotalWeight = 0.00;
					}
					System.out.println("abuID======" + abuID + "");
					// Reached only when nothing above threw; the merged or single record marks
					// this form as limited.
					limit = false;
					// With IsAble false, save and the identifying fields are locked, but count,
					// weight and volume stay editable.
					if (b == false) {
						save.setTextColor(Color.BLACK);
						save.setEnabled(false);
						danhaoTv.setText(sbbo.getBackCode());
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

			sss0 = fromLogActy.getStringExtra("pickingnum");
			is = fromLogActy.getIntExtra("IsPrint", -1);

			System.out.println("======拣货编码======" + sss0);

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

			// A missing AbuTotalCount gives -1, not 0, so the summed branch runs and shows "-1";
			// only an exact 0 falls back to the yu4 to yu7 values.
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

			// The last yu value is kept as the back number ID instead of being shown.
			backNumID = yu144;
			if (isAbu.equals("NO")) {
				abuID = 0;
				limit = true;
			} else {
				// ABUID must be a numeric string; this parse is outside any try, so a bad or
				// missing value throws out of onCreate.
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

		upTime = (TextView) findViewById(R.id.textTime);
		toast = ToastCommon.createToastConfig();
		send = (Button) findViewById(R.id.send);
		ib = ((ImageView) findViewById(R.id.imageButton1));
		ib2 = ((ImageView) findViewById(R.id.imageButton4));
		ibt = (ImageButton) findViewById(R.id.imageButton2);

		// content is static, so it is cleared here and before each scan so that a value from an
		// earlier scan is not read as this one.
		DataUtil.content = null;

		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// saoMiao records which image started the scan, A for ib and B for ib2; both open
				// the same scanner with tag B and empty lists.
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

		statusBox = new StatusBox(this, send);
		back = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("提货登记");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The printer connection is closed before leaving the page.
				if (PrintDataActivity.this.mPrinter != null) {
					PrintDataActivity.this.mPrinter.closeConnection();
				}
				// Source A returns through SysApplication; other sources open the task table page
				// explicitly before finishing.
				if (PrintDataActivity.this.mTRUE.equals("A")) {
					SysApplication.getInstance().delete2();
					PrintDataActivity.this.finish();
				} else {
					PrintDataActivity.this.startActivity(new Intent(
							PrintDataActivity.this,
							UiJianLiTaskTableActivity.class));
					PrintDataActivity.this.finish();
				}

			}
		});

		allData = new JSONObject();

		isValidate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both address and area must be filled before the map search opens, though only
				// the address is passed to it.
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
		search = (TextView) findViewById(R.id.topbar_title1);
		// 显示运单数量
		search.setText("搜索("+totalCount+")");
		/**
		 * 判断是否有必要显示搜索按钮；
		 */
		if(totalCount==0){
			// 4 is View.INVISIBLE, which hides the button but keeps its space; 0 below is
			// View.VISIBLE.
			search.setVisibility(4);
			search.setEnabled(false);
		}else{
			search.setVisibility(0);
			search.setEnabled(true);
		}
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The search runs only with a network connection; the dialog is shown before
				// test() starts.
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

}
