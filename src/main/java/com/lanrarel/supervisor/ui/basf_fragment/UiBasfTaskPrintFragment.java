/*
 * Shows the rows saved in the last day with isPrint=1 from a per-user SQLite table, and opens the
 * label print screen for a tapped row. onCreateView builds the list view, the database handles,
 * the stored user name and the click listener. onActivityCreated then calls getData, which checks
 * the table with isExist, reads each column into parallel lists, builds BackData objects into the
 * shared `list` field and binds a CheckAdapter. The adapter and the click listener both read that
 * same `list`, so a list position maps to the same record in both.
 */
package com.lanrarel.supervisor.ui.basf_fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.model.BackData;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.ui.UiLablePrintActivity;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.ToastCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 流向单打印界面
 */
@SuppressLint("NewApi")
public class UiBasfTaskPrintFragment extends Fragment {

	private ListView lvInfo;
	private ArrayList<BackData> list;
	private ToastCommon toast;
	
	/**
	 * Parallel lists: index i in each list comes from the same cursor row, and getData creates
	 * them anew on every call.
	 */
	private ArrayList<Integer> idList = null;
	private ArrayList<String> backCodeList;
	private ArrayList<String> orderCodeList;
	private ArrayList<String> receiverList;
	private ArrayList<String> receivingReginList;
	private ArrayList<String> shipperNameList;
	private ArrayList<String> backBillCodeList;
	private ArrayList<String> totalCountList;
	private ArrayList<String> printNumList;
	private ArrayList<Integer> isPrintList = null;
	
	private DBHelper helper;
	private String user;
	private MySharedPreference preferences;
	private AsyncTaskLL asyncTask;
	private Context context;
	private SQLiteDatabase writeDb;
	private SQLiteDatabase readDb;
	ArrayList<String> tableNameList = null;
	private CheckAdapter checkListAdapter;
	
	/**
	 * Filled from the tapped row; only the three code fields are passed on to the print screen,
	 * while the rest are only logged.
	 */
	private String customNameStr;
	private String addreeStr;
	private String goodsNumStr;
	private int printCount;
	private String backCode;
	private String orderCode;
	private String backBillCode;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.basf_list, null); 

		lvInfo = (ListView)v.findViewById(R.id.list_view);
		
		// The application context backs the database helper, while the preferences and the async
		// task get the activity itself.
		context = getActivity().getApplicationContext();
		helper = new DBHelper(context);
		writeDb = helper.getWritableDatabase();
		readDb = helper.getReadableDatabase();
		preferences = new MySharedPreference(getActivity());
		asyncTask = new AsyncTaskLL(getActivity());
		toast = ToastCommon.createToastConfig();
		
		// The value stored under "NAME" becomes part of the table name, as in "HR" + user +
		// "task".
		user = preferences.find("NAME");
		
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Position indexes `list` directly, which is valid because the adapter's getCount and
			// getItem use the same list in the same order.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				customNameStr = list.get(position).getShippName();
				addreeStr = list.get(position).getReceivingRegion();
				goodsNumStr = list.get(position).getGoodsNum();
				printCount = list.get(position).getPrintNum();
				backCode = list.get(position).getBackCode();
				orderCode = list.get(position).getOrderCode();
				backBillCode = list.get(position).getBackBillCode();

				System.out.println("打印的四大要素："+customNameStr +"_____"+addreeStr + "_____" +goodsNumStr+"______"+printCount);
				
				// The extra keys "BackCode", "OrderCode" and "BackBillCode" must match what the
				// print activity reads.
				Intent i = new Intent(getActivity(), UiLablePrintActivity.class); 
				i.putExtra("BackCode", backCode);
				i.putExtra("OrderCode", orderCode);
				i.putExtra("BackBillCode", backBillCode);
				startActivity(i);
			}
		});
		
		
		return v;	
	}
	
	/**
	 * Subtracts `day` days by setting DATE to a possibly out-of-range value; the default lenient
	 * Calendar rolls it over, so day 1 minus 1 gives day 0, which becomes the last day of the
	 * previous month.
	 */
	public static Date getDateBefore(Date d,int day){  
        Calendar now =Calendar.getInstance();  
        now.setTime(d);  
        now.set(Calendar.DATE,now.get(Calendar.DATE)-day);  
        return now.getTime();  
    }

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView's caller so lvInfo already exists when the adapter
		// is bound.
		getData();
	}

	private void getData() {
		// 初始化时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH"); 
		Date date = new Date(); 
		Date date1 = getDateBefore(date,1);
		String curTime1 = formatter.format(date1); 
		
		// Recreating the lists on each call keeps a repeated getData from appending duplicate
		// rows.
		backCodeList = new ArrayList<String>();
		orderCodeList = new ArrayList<String>();
		receiverList = new ArrayList<String>();
		totalCountList = new ArrayList<String>();
		printNumList = new ArrayList<String>();
		receivingReginList = new ArrayList<String>();
		backBillCodeList = new ArrayList<String>();
		shipperNameList = new ArrayList<String>();
		idList = new ArrayList<Integer>();
		isPrintList = new ArrayList<Integer>();
		
		// When the table is missing, only the toast is shown, and `list` and the adapter stay as
		// they were.
		if (isExist("HR"+user+"task")) {
			Cursor cursor = writeDb.rawQuery("select * from HR"+user+"task where savetime>'"+curTime1+"' and isPrint=1", null);
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					idList.add(cursor.getInt(cursor.getColumnIndex("id")));
					backCodeList.add(cursor.getString(cursor.getColumnIndex("backcode")));
					orderCodeList.add(cursor.getString(cursor.getColumnIndex("ordercode")));
					receiverList.add(cursor.getString(cursor.getColumnIndex("receivingside")));
					totalCountList.add(cursor.getString(cursor.getColumnIndex("totalcount")));
					// printnum is kept as text here and parsed below, where a null or non-numeric
					// value makes Integer.parseInt throw NumberFormatException.
					printNumList.add(cursor.getString(cursor.getColumnIndex("printnum")));
					receivingReginList.add(cursor.getString(cursor.getColumnIndex("receivingregin")));
					backBillCodeList.add(cursor.getString(cursor.getColumnIndex("backbillcode")));
					shipperNameList.add(cursor.getString(cursor.getColumnIndex("shippername")));
					isPrintList.add(cursor.getInt(cursor.getColumnIndex("isPrint")));
				}

				// One BackData per cursor row; the isPrint value is read but not copied into the
				// task.
				list = new ArrayList<BackData>();
				for (int i = 0; i < backCodeList.size(); i++) {
					System.out.println(isPrintList.get(i)+"========yu15a========="+backCodeList.get(i));
						BackData task = new BackData();
						System.out.println("========任务ID======="+String.valueOf(idList.get(i)));
						task.setId(idList.get(i));
						task.setBackCode(backCodeList.get(i));
						task.setOrderCode(orderCodeList.get(i));
						task.setReceivingSide(receiverList.get(i));
						task.setReceivingRegion(receivingReginList.get(i));
						task.setBackBillCode(backBillCodeList.get(i));
						task.setShippName(shipperNameList.get(i));
						task.setGoodsNum(totalCountList.get(i));
						task.setPrintNum(Integer.parseInt(printNumList.get(i)));
						// Inserting at i appends, since i always equals the list's current size at
						// this point.
						list.add(i, task);
				}

				// The adapter must be built after `list` is filled, because its constructor reads
				// every element.
				checkListAdapter = new CheckAdapter(getActivity());
				lvInfo.setAdapter(checkListAdapter);
			} 
		} else {
			toast.ToastShow(getActivity(), null, "暂时没有上传任务，请返回");
		}
	}
	
	/**
	 * 判断表是否存在
	 */
	public boolean isExist(String tableName) {
		// Reads every table name from sqlite_master into the tableNameList field and looks for an
		// exact, case-sensitive match; the break keeps result true once found, and an empty
		// database yields false.
		boolean result = false;
		Cursor cursor = readDb.rawQuery("select name from sqlite_master where type='table'", null);
		tableNameList = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				tableNameList.add(name);
			}
		}
		if (tableNameList.size() != 0) {
			for (int i = 0; i < tableNameList.size(); i++) {
				if (tableName.equals(tableNameList.get(i))) {
					result = true;
					break;
				} else {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Renders `list` by position; mFlag holds a per-index snapshot of isChecked that getView does
	 * not read.
	 */
	class CheckAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public Map<Integer, Boolean> mFlag = null;


		/**
		 * mFlag is filled once here, so later changes to `list` are not reflected in it.
		 */
		public CheckAdapter(Context context) {
			mFlag = new HashMap<Integer, Boolean>();
			mInflater = LayoutInflater.from(context);
			for (int j = 0; j < list.size(); j++) {
				mFlag.put(j, list.get(j).isChecked());
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			int p = position; 
			ViewHolder2 h;
			// The view holder caches the row's child views so that recycled rows skip
			// findViewById.
			if (cView == null) {
				cView = mInflater.inflate(R.layout.jianlitask_item, null);
				h = new ViewHolder2();

				h.yuzhi1 = (TextView) cView.findViewById(R.id.yuzhi1);
				h.num = (TextView) cView.findViewById(R.id.textView10);
				h.yuding1 = (TextView) cView.findViewById(R.id.yuding1);
				h.huidan1 = (TextView) cView.findViewById(R.id.huidan1);
				h.receiverName = (TextView) cView.findViewById(R.id.receName1);
				h.receArea = (TextView) cView.findViewById(R.id.receArea1);
				h.biaoZhi = (TextView) cView.findViewById(R.id.biaozhi);
				h.cb = (CheckBox) cView.findViewById(R.id.select);
				cView.setTag(h);
			} else {
				h = (ViewHolder2) cView.getTag();
			}
			
			h.yuzhi1.setText(list.get(p).getBackCode());
			h.huidan1.setText(list.get(p).getOrderCode());
			h.yuding1.setText(list.get(p).getBackBillCode());
			h.receiverName.setText(list.get(p).getReceivingSide());
			h.receArea.setText(list.get(p).getReceivingRegion());
			
			// The flag and the checkbox are hidden on every bind, so recycled rows never show
			// them.
			h.biaoZhi.setVisibility(View.INVISIBLE);
			h.cb.setVisibility(View.INVISIBLE);
			// The number is 1-based: position 0 shows "1. ".
			h.num.setText((p+1)+". ");

			return cView;
		}
	}
	

	/**
	 * Holds the child views of one inflated jianlitask_item row, stored as the row view's tag.
	 */
	class ViewHolder2 {
		TextView yuzhi1;
		TextView huidan1;
		TextView yuding1;
		TextView receiverName;
		TextView receArea;
		TextView biaoZhi;
		TextView num;
		CheckBox cb;
	}


}
