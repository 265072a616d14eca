/*
 * Shows a list of return-bill entries passed in as a JSON array and lets the user either open one
 * entry or pick several and save them for the next print screen. setupView parses the intent extra
 * into backBillCodeList. The index in that list is the row position used everywhere else.
 * setupView then posts to adapterHandler to attach AbuAdapter. With two or more entries, row check
 * boxes add or remove positions in mark and post to update, which refreshes the confirm counter.
 * Tapping a row passes that single entry to PrintDataActivity. The confirm button first rewrites
 * the AbuData table from mark and then opens PrintDataActivity.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.model.BackBillCodeObject;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiJianLiAbutmentActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Raw JSON text from the "ARRAY" extra; setupView parses it and onCreate only logs it.
	 */
	private String data = "";
	private ListView lvInfo;
	private Context context;
	private MySharedPreference msp;
	private DBHelper helper;
	private SQLiteDatabase db;
	private String shippID = "";
	private String shippName = "";
	private String goodsType = "";
	/**
	 * Parsed entries, where list index, mID and adapter position are the same number, so positions
	 * stored in mark index straight into this list.
	 */
	private ArrayList<BackBillCodeObject> backBillCodeList = null;
	ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();
	/**
	 * Positions of checked rows as decimal strings, in the order they were checked; onClick saves
	 * them to AbuData in that order and update shows its size.
	 */
	ArrayList<String> mark = new ArrayList<String>();
	private ToastCommon toast;
	private Button back;

	private ArrayList<Integer> idList = new ArrayList<Integer>();
	private TextView sure;
	/**
	 * Number of JSON entries, used as the denominator of the confirm counter.
	 */
	private int count;
	private ArrayList<BackBillCodeObject> backBillCodeList1 = null;

	/**
	 * Must run after setContentView, since it looks up views in the inflated layout. It reads the
	 * intent extras, opens a writable database that onClick uses later, and builds
	 * backBillCodeList from the JSON array.
	 */
	private void setupView() {

		lvInfo = (ListView) findViewById(R.id.lvAbuInfo);
		context = getApplicationContext();

		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
		toast = ToastCommon.createToastConfig();

		data = getIntent().getStringExtra("ARRAY");

		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		msp = new MySharedPreference(context);

		sure = (TextView) findViewById(R.id.sure);
		// Disabled by default; only a list of two or more entries enables it and registers
		// onClick, so with zero or one entry the confirm button never acts.
		sure.setEnabled(false);
		shippID = getIntent().getStringExtra("ShippID");
		shippName = getIntent().getStringExtra("ShippName");
		goodsType = getIntent().getStringExtra("GoodsType");
		backBillCodeList = new ArrayList<BackBillCodeObject>();

		try {
			JSONArray arrData = new JSONArray(data);
			System.out.println("对接明细的个数：" + arrData.length());
			count = arrData.length();
			if (arrData.length() > 1) {
				sure.setVisibility(View.VISIBLE);

				sure.setEnabled(true);
				sure.setOnClickListener(this);
				// With 3 entries the label starts as 确定(0/3).
				sure.setText("确定(" + 0 + "/" + arrData.length() + ")");

			}

			// Every key read below is required. A missing key or wrong type throws, skips the
			// adapter setup at the end and is reported.
			for (int i = 0; i < arrData.length(); i++) {

				JSONObject obj = arrData.getJSONObject(i);
				idList.add(i);
				BackBillCodeObject bBco = new BackBillCodeObject();
				// mID is the entry's position in the array, which equals its index in
				// backBillCodeList.
				bBco.setmID(i);
				bBco.setID(obj.getString("ID"));
				System.out.println(i + "===backBillCode==="
						+ obj.getString("backBillCode"));
				bBco.setBackBillCode(obj.getString("backBillCode"));
				bBco.setOrderCode(obj.getString("orderCode"));
				bBco.setTotalCount(obj.getInt("totalCount"));
				bBco.setTotalVol(obj.getDouble("totalVol"));
				bBco.setTotaWeight(obj.getDouble("totaWeight"));
				bBco.setRemark(obj.getString("remark"));
				bBco.setBackCode(obj.getString("backCode"));
				bBco.setReceivingSide(obj.getString("receivingSide"));
				bBco.setReceivingPer(obj.getString("receivingPer"));
				bBco.setReceivingPhone(obj.getString("receivingPhone"));
				bBco.setReceivingRegion(obj.getString("receivingRegion"));
				bBco.setReceivingAddress(obj.getString("receivingAddress"));
				bBco.setPrintNum(obj.getInt("printNum"));
				bBco.setPickingNumber(obj.getString("pickingNumber"));
				bBco.setIsPrint(obj.getInt("isPrint"));
				bBco.setWayCode(obj.getString("wayCode"));
				backBillCodeList.add(bBco);

			}

			if (backBillCodeList.size() > 0) {
				// The adapter is attached when the main thread's message loop handles this
				// message, after onCreate has returned, not inside setupView. An empty array never
				// sends it, so the list is left without an adapter.
				adapterHandler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			toast.ToastShow(context, null, "服务器异常，请重试");
		}
	}

	/**
	 * Created during construction on the main thread, so it delivers on the main looper, where
	 * changing the list view is allowed.
	 */
	private Handler adapterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			AbuAdapter adapter = new AbuAdapter(UiJianLiAbutmentActivity.this);
			lvInfo.setAdapter(adapter);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		// setContentView comes after requestWindowFeature, which must precede it, and before
		// setupView, which needs the layout's views.
		setContentView(R.layout.abu);

		setupView();

		System.out.println("传递过来的数据：" + data);

		// Tapping a row sends only that entry, as the GoodsData extra with AbuCount "one", to
		// PrintDataActivity; it works at any list size and ignores the check boxes.
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				System.out.println("选中的ID：" + position);
				backBillCodeList.get(position).getID();

				Intent abu = new Intent(UiJianLiAbutmentActivity.this,
						PrintDataActivity.class);
				abu.putExtra("ShippID", shippID);
				abu.putExtra("ShippName", shippName);
				abu.putExtra("TRUE", "A");
				abu.putExtra("Yin", "B");
				abu.putExtra("ABU", "YES");
				abu.putExtra("GoodsType", goodsType);
				abu.putExtra("YCount", 0);
				abu.putExtra("AbuCount", "one");
				abu.putExtra("GoodsData", backBillCodeList.get(position));
				startActivity(abu);
			}
		});

	}

	/**
	 * Handles only the confirm button, the one view registered with this listener. With marks
	 * present, it replaces the contents of AbuData with one row per marked entry, in check order,
	 * then opens PrintDataActivity with AbuCount "more" and no GoodsData.
	 */
	@Override
	public void onClick(View v) {

		if (mark.size() == 0) {

			toast.ToastShow(context, null, "请选择任务");
		} else {

			// The delete and the inserts run in one transaction, ended in the finally below.
			db.beginTransaction();
			try {

				// Old rows are cleared first, so AbuData only ever holds the current selection.
				if (isExist("AbuData")) {

					db.delete("AbuData", null, null);
				}

				// Created after the delete, so on first use the table starts empty; the isExist
				// check keeps the delete from running against a table that isn't there yet.
				db.execSQL("create table if not exists AbuData("
						+ "id integer primary key autoincrement,"
						+ "ordercode varchar," + "receiverside varchar,"
						+ "receiverper varchar," + "receiverphone varchar,"
						+ "receiverregion varchar," + "receiveraddress varchar,"
						+ "goodstotal integer," + "printnum integer,"
						+ "goodsweight real," + "goodsvol real,"
						+ "remark varchar," + "abuID integer" + ")");

				for (int i = 0; i < mark.size(); i++) {

					System.out.println("选中的任务的ID：" + mark.get(i));

					// Each mark string is parsed back to a list index; checking rows 2 then 0
					// gives mark ["2","0"] and inserts row 2's data first.
					BackBillCodeObject selected = backBillCodeList.get(Integer
							.parseInt(mark.get(i)));
					ContentValues cv = new ContentValues();
					cv.put("ordercode", selected.getOrderCode());
					cv.put("receiverside", selected.getReceivingSide());
					cv.put("receiverper", selected.getReceivingPer());
					cv.put("receiverphone", selected.getReceivingPhone());
					cv.put("receiverregion", selected.getReceivingRegion());
					cv.put("receiveraddress", selected.getReceivingAddress());
					cv.put("goodstotal", selected.getTotalCount());
					cv.put("printnum", selected.getPrintNum());
					cv.put("goodsweight", selected.getTotaWeight());
					cv.put("goodsvol", selected.getTotalVol());
					cv.put("remark", selected.getRemark());
					// abuID stores the entry's ID text as an integer; a non-numeric ID throws
					// NumberFormatException, so the catch skips setTransactionSuccessful and no
					// activity is started.
					cv.put("abuID", Integer.parseInt(selected.getID()));
					db.insert("AbuData", null, cv);

				}

				db.setTransactionSuccessful();

				Intent abu = new Intent(UiJianLiAbutmentActivity.this,
						PrintDataActivity.class);
				abu.putExtra("ShippID", shippID);
				abu.putExtra("ShippName", shippName);
				abu.putExtra("TRUE", "A");
				abu.putExtra("Yin", "B");
				abu.putExtra("ABU", "YES");
				abu.putExtra("GoodsType", goodsType);
				abu.putExtra("YCount", 0);
				abu.putExtra("AbuCount", "more");
				startActivity(abu);

			} catch (Exception e) {
			} finally {
				// Commits the delete and inserts only if setTransactionSuccessful was reached;
				// otherwise both are rolled back and AbuData keeps its previous rows.
				db.endTransaction();
			}

		}

	}

	/**
	 * 判断表是否在数据库中存在
	 */
	public boolean isExist(String tableName) {
		// Lists every table name from sqlite_master into tableNameList and returns true only on an
		// exact, case-sensitive match; no tables or no match gives false. Each call replaces
		// tableNameList.
		boolean result = false;
		Cursor cursor = db.rawQuery(
				"select name from sqlite_master where type='table'", null);
		tableNameList = new ArrayList<String>();

		if (cursor != null) {

			while (cursor.moveToNext()) {

				// 取得表的真实名称
				String name = cursor.getString(0);
				System.out.println("表的名称：" + name);

				tableNameList.add(name);

			}
		}

		if (tableNameList.size() != 0) {

			boolean isExist = true;
			// The loop breaks at the first match, so isExist ends true only if some name matched;
			// for tables [a, AbuData] and "AbuData" it is false after the first name and true
			// after the second.
			for (int i = 0; i < tableNameList.size(); i++) {

				if (tableName.equals(tableNameList.get(i))) {
					isExist = true;
					break;
				} else {

					isExist = false;
				}
			}

			if (isExist) {

				result = true;
			} else {

				result = false;
			}

		}

		return result;
	}

	ArrayList<String> tableNameList = null;

	/**
	 * Binds backBillCodeList to rows and keeps each row's checked state in mFlag, keyed by
	 * position, so recycled views show the right check.
	 */
	class AbuAdapter extends BaseAdapter {

		public Map<Integer, Boolean> mFlag = null;
		LayoutInflater in;
		Context c;

		public AbuAdapter(Context c) {
			this.c = c;
			in = LayoutInflater.from(c);
			// Every position starts unchecked, so mFlag.get never returns null when getView
			// unboxes it.
			mFlag = new HashMap<Integer, Boolean>();
			for (int i = 0; i < backBillCodeList.size(); i++) {
				mFlag.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return backBillCodeList.size();
		}

		@Override
		public Object getItem(int position) {
			return backBillCodeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, matching the index stored in mark.
			return position;
		}

		@Override
		public View getView(final int position, View cView, ViewGroup parent) {

			ViewHolder h;

			// A view is inflated only when none is recycled; the holder kept as its tag saves the
			// findViewById lookups on reuse.
			if (null == cView) {

				cView = in.inflate(R.layout.abu_main_item, null);
				h = new ViewHolder();

				h.backBillCode = (TextView) cView.findViewById(R.id.transNum);

				h.backCode = (TextView) cView.findViewById(R.id.taskNum);
				h.clientCode = (TextView) cView.findViewById(R.id.taskNumType);
				h.receSide = (TextView) cView.findViewById(R.id.loader);
				h.receiver = (TextView) cView.findViewById(R.id.loadTel);
				h.recePhone = (TextView) cView.findViewById(R.id.loadAddress);
				h.receAddress = (TextView) cView.findViewById(R.id.arriveTime);
				h.receRegin = (TextView) cView.findViewById(R.id.loadTime);

				h.goodsCount = (TextView) cView.findViewById(R.id.receivTV);
				h.printCount = (TextView) cView.findViewById(R.id.receivTV1);
				h.goodsWeight = (TextView) cView
						.findViewById(R.id.goodsWeightTV);
				h.goodsVol = (TextView) cView.findViewById(R.id.goodsVolTV1);

				h.remark = (TextView) cView.findViewById(R.id.supervisorRemark);

				h.select = (CheckBox) cView.findViewById(R.id.select);

				cView.setTag(h);

			} else {

				h = (ViewHolder) cView.getTag();
			}

			// With fewer than two entries the box is hidden and no listener is set, matching the
			// confirm button left disabled.
			if (backBillCodeList.size() < 2) {

				h.select.setVisibility(View.INVISIBLE);
			} else {

				// The listener is attached before setChecked below, so rebinding a recycled row
				// fires it for this position with that row's stored flag. The duplicate check and the
				// String remove make those replays harmless.
				h.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {

							// "A": position not yet marked, "B": already marked
							String markState = "A";
							for (int i = 0; i < mark.size(); i++) {

								// mark holds strings, so each is parsed back to compare with this
								// row's position.
								if (position == Integer.parseInt(mark.get(i))) {
									markState = "B";
									break;
								} else {

									markState = "A";

								}
							}

							if (markState.equals("A")) {

								mark.add(String.valueOf(position));
								mFlag.put(position, true);

							}

						} else {

							// Passing a String selects remove(Object), which drops the first equal
							// entry; removing a position that is not present changes nothing.
							mark.remove(String.valueOf(position));
							mFlag.put(position, false);
						}

						// The counter refresh is posted through update on every change, including
						// replays from rebinding.
						update.sendEmptyMessage(0);

					}
				});
			}

			h.backBillCode.setText(backBillCodeList.get(position)
					.getBackBillCode());
			h.backCode.setText(backBillCodeList.get(position).getBackCode());
			h.clientCode.setText(backBillCodeList.get(position).getOrderCode());
			h.receSide.setText(backBillCodeList.get(position)
					.getReceivingSide());
			h.receiver.setText(backBillCodeList.get(position)
					.getReceivingPer());
			h.recePhone.setText(backBillCodeList.get(position)
					.getReceivingPhone());
			h.receRegin.setText(backBillCodeList.get(position)
					.getReceivingRegion());
			h.receAddress.setText(backBillCodeList.get(position)
					.getReceivingAddress());
			h.goodsCount.setText(backBillCodeList.get(position).getTotalCount()
					+ "");
			h.printCount.setText(backBillCodeList.get(position).getPrintNum()
					+ "");
			h.goodsWeight.setText(backBillCodeList.get(position).getTotaWeight()
					+ "");
			h.goodsVol.setText(backBillCodeList.get(position).getTotalVol() + "");
			h.remark.setText(backBillCodeList.get(position).getRemark());

			// Only when boxes are shown is the stored flag applied; it relies on the constructor
			// having filled every position.
			if (backBillCodeList.size() >= 2) {
				h.select.setChecked(mFlag.get(position));
			}

			return cView;
		}
	}

	/**
	 * Rewrites the confirm label from mark's size; with 2 of 3 rows checked it reads 确定(2/3).
	 */
	private Handler update = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			sure.setText("确定(" + mark.size() + "/" + count + ")");

		}
	};

	/**
	 * Holds one row's child views, created once per inflated view and reused through the view tag.
	 */
	class ViewHolder {

		TextView backBillCode;
		// 任务编号
		TextView backCode;
		// 客户运单号
		TextView clientCode;
		// 货物重量
		TextView goodsWeight;
		// 货物体积
		TextView goodsVol;
		// 收货方
		TextView receSide;
		// 收货人
		TextView receiver;
		// 收货人电话
		TextView recePhone;
		// 收货地址
		TextView receAddress;
		// 收货人所在区县
		TextView receRegin;
		// 货物件数
		TextView goodsCount;
		// 打印张数
		TextView printCount;

		TextView remark;

		CheckBox select;

	}

}
