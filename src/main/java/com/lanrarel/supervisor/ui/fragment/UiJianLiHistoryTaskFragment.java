/*
 * Lists the tasks the current user saved this month. They come from a per-user SQLite table named
 * "HR" plus the stored NAME preference plus "task". onCreateView opens the database and binds the
 * header views, and onActivityCreated then runs getData. getData checks that the table exists,
 * adds four abnormal-total columns when they are absent, and copies each matching row into
 * parallel lists indexed by row order. Those lists feed a flat adapter list in which each task
 * contributes a time label followed by a content item, and tapping a content row maps its position
 * back to the row index and passes that row's fields to PrintDataActivity.
 */
package com.lanrarel.supervisor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.model.BackData;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.ui.PrintDataActivity;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.ToastCommon;
import com.lanrarel.supervisor.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 显示本月历史任务的列表Fragment
 */
@SuppressLint("NewApi")
public class UiJianLiHistoryTaskFragment extends ListFragment {

	private String day;
	private String month;
	private String year;
	private Context context;
	private MySharedPreference msp;
	private MyProgressDialog dialog;
	private ViewHolder viewHolder;
	private String user;
	private ToastCommon toast;
	private AsyncTaskLL asyncTask;
	private DBHelper helper;
	private SQLiteDatabase wdb;
	private SQLiteDatabase rdb;
	private String hour;
	private String time;
	/**
	 * Parallel lists filled by getData: index k in every one of them describes the k-th row
	 * returned by the month query, so they are appended together and stay the same length.
	 */
	private ArrayList<String> saveTimeList;
	private ArrayList<String> backBillCodeList;
	private ArrayList<String> receivingPhoneList;
	private ArrayList<String> receivingPersonList;
	private ArrayList<String> receivingAddressList;
	private ArrayList<Integer> taskStateList;
	private ArrayList<String> backCodeList;
	private ArrayList<String> orderCodeList;
	private ArrayList<String> receivingSideList;
	private ArrayList<String> totalCountList;
	private ArrayList<String> printNumList;
	private ArrayList<String> totalWeightList;
	private ArrayList<String> totalVolList;
	private ArrayList<String> receivingRegionList;
	private ArrayList<String> remarkList;
	private String userName;
	private ArrayList<Double> abuTotalWeiList = null;
	private ArrayList<Double> abuTotalVolList = null;
	private ArrayList<Integer> abuTotalPrintNumList = null;
	private ArrayList<Integer> idList = null;
	private ArrayList<Integer> selectedIdList = null;
	private ArrayList<Integer> abuTotalCountList = null;
	/**
	 * Checked state per task, false when taskstate is 0 and true otherwise; it is created with the
	 * fragment, not inside getData.
	 */
	ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();
	private String pTime;
	private String sb;
	ArrayList<String> itemTexts = new ArrayList<String>();
	/**
	 * Adapter rows: for task j the label sits at position 2j and its content item at 2j+1.
	 */
	private ArrayList<ListItems> list;
	private ArrayList<String> listtt;
	private ArrayList<String> timeList;
	ArrayList<String> tableNameList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The application context is used to build the database helper, and the user name read
		// below becomes part of the task table name.
		context = getActivity().getApplicationContext();
		msp = new MySharedPreference(getActivity());
		asyncTask = new AsyncTaskLL(getActivity());
		toast = ToastCommon.createToastConfig();
		helper = new DBHelper(context);
		wdb = helper.getWritableDatabase();
		rdb = helper.getReadableDatabase();
		// user is spliced into every table name this fragment queries, so each user's tasks live
		// in a separate table.
		user = msp.find("NAME");
		userName = msp.find("NameTitle");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
		time = sdf.format(new Date());

		// abuTotalCountList is created here, while the other three abnormal-total lists are
		// created in getData.
		abuTotalCountList = new ArrayList<Integer>();
		viewHolder = new ViewHolder();
		// The header button bound here gets its text from getData, so the view must exist before
		// getData runs.
		View v = inflater.inflate(R.layout.jianli_task2, container, false);
		viewHolder.btn = (Button) v.findViewById(R.id.result);
		viewHolder.remark = (TextView) v.findViewById(R.id.mark);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so viewHolder.btn already exists when getData writes the task
		// count into it.
		getData();
	}

	private void getData() {
		// A yyyy-MM key; the LIKE query below matches any savetime text that contains it, which
		// selects rows from the current month.
		SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM");
		String pTime0 = sdff.format(new Date());
		System.out.println("查询历史任务：时间，" + pTime0);
		// 显示思路：
		// 如果没有任务表，提示上传任务。
		// 如果有任务表，查询，存list，显示
		backCodeList = new ArrayList<String>();
		orderCodeList = new ArrayList<String>();
		receivingSideList = new ArrayList<String>();
		totalCountList = new ArrayList<String>();
		printNumList = new ArrayList<String>();
		totalWeightList = new ArrayList<String>();
		totalVolList = new ArrayList<String>();
		receivingRegionList = new ArrayList<String>();
		receivingAddressList = new ArrayList<String>();
		receivingPersonList = new ArrayList<String>();
		receivingPhoneList = new ArrayList<String>();
		saveTimeList = new ArrayList<String>();
		idList = new ArrayList<Integer>();
		selectedIdList = new ArrayList<Integer>();
		remarkList = new ArrayList<String>();
		backBillCodeList = new ArrayList<String>();
		taskStateList = new ArrayList<Integer>();
		abuTotalPrintNumList = new ArrayList<Integer>();
		abuTotalWeiList = new ArrayList<Double>();
		abuTotalVolList = new ArrayList<Double>();
		// When the table is missing, nothing is loaded and no adapter is set; only a toast is
		// shown.
		if (isExist("HR" + user + "task")) {

			System.out.println("查询历史任务，================任务表存在");
			// Tables without the four abnormal-total columns get them added here, before the
			// select * runs, so getColumnIndex can find them for every row.
			if (Utils.checkColumnExists(wdb, "HR" + user + "task",
					"abucount") == false) {// true代表存在该字段，false表示不存在
				wdb.execSQL("alter table HR" + user
						+ "task add column abucount integer");
			}
			if (Utils.checkColumnExists(wdb, "HR" + user
					+ "task", "abuprintnum") == false) {
				wdb.execSQL("alter table HR" + user
						+ "task add column abuprintnum integer");
			}
			if (Utils.checkColumnExists(wdb, "HR" + user
					+ "task", "abuweight") == false) {
				wdb.execSQL("alter table HR" + user
						+ "task add column abuweight real");
			}
			if (Utils.checkColumnExists(wdb, "HR" + user + "task",
					"abuvol") == false) {
				wdb.execSQL("alter table HR" + user
						+ "task add column abuvol real");
			}

			// Every row whose savetime contains the month key is read, in the order SQLite returns
			// them, and that order fixes the index used by all parallel lists.
			Cursor cursor = wdb.rawQuery("select * from HR"
					+ user + "task where savetime like '%" + pTime0 + "%'",
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					idList.add(cursor.getInt(cursor.getColumnIndex("id")));
					backCodeList.add(cursor.getString(cursor
							.getColumnIndex("backcode"))); // 返单码
					orderCodeList.add(cursor.getString(cursor
							.getColumnIndex("ordercode"))); // 快递单号
					receivingSideList.add(cursor.getString(cursor
							.getColumnIndex("receivingside"))); // 收件方
					totalCountList.add(cursor.getString(cursor
							.getColumnIndex("totalcount")));
					printNumList.add(cursor.getString(cursor
							.getColumnIndex("printnum")));
					totalWeightList.add(cursor.getString(cursor
							.getColumnIndex("totalweight")));
					totalVolList.add(cursor.getString(cursor
							.getColumnIndex("totalvol")));
					receivingRegionList.add(cursor.getString(cursor
							.getColumnIndex("receivingregin"))); // 收货地区
					receivingAddressList.add(cursor.getString(cursor
							.getColumnIndex("receivingaddress")));
					receivingPersonList.add(cursor.getString(cursor
							.getColumnIndex("receivingper")));
					receivingPhoneList.add(cursor.getString(cursor
							.getColumnIndex("receivingphone")));
					saveTimeList.add(cursor.getString(cursor
							.getColumnIndex("savetime")));
					remarkList.add(cursor.getString(cursor
							.getColumnIndex("remark"))); // 备注
					backBillCodeList.add(cursor.getString(cursor
							.getColumnIndex("backbillcode"))); // 返单号
					// 存入该条任务的上传与否的状态
					taskStateList.add(cursor.getInt(cursor
							.getColumnIndex("taskstate")));
					// 异常个数数据存入数组
					if (String.valueOf(cursor.getInt(cursor
							.getColumnIndex("abucount"))) == null
							|| (String.valueOf(cursor.getInt(cursor
									.getColumnIndex("abucount"))).equals(""))) {
						// 说明是0
						abuTotalCountList.add(0);
					} else {
						abuTotalCountList.add(cursor.getInt(cursor
								.getColumnIndex("abucount")));
					}
					// The abnormal print count, weight and volume follow the same pattern as the
					// count above, and either branch adds exactly one value per row so these lists
					// stay aligned with the others.
					if (String.valueOf(cursor.getInt(cursor
							.getColumnIndex("abuprintnum"))) == null
							|| (String.valueOf(
									cursor.getInt(cursor
											.getColumnIndex("abuprintnum")))
									.equals(""))) {
						// 说明是0
						abuTotalPrintNumList.add(0);
					} else {
						abuTotalPrintNumList.add(cursor.getInt(cursor
								.getColumnIndex("abuprintnum")));
					}
					if (String.valueOf(cursor.getDouble(cursor
							.getColumnIndex("abuweight"))) == null
							|| (String.valueOf(
									cursor.getDouble(cursor
											.getColumnIndex("abuweight")))
									.equals(""))) {
						// 说明是0
						abuTotalWeiList.add(0.0);
					} else {
						abuTotalWeiList.add(cursor.getDouble(cursor
								.getColumnIndex("abuweight")));
					}
					if (String.valueOf(cursor.getDouble(cursor
							.getColumnIndex("abuvol"))) == null
							|| (String.valueOf(
									cursor.getDouble(cursor
											.getColumnIndex("abuvol")))
									.equals(""))) {
						// 说明是0
						abuTotalVolList.add(0.0);
					} else {
						abuTotalVolList.add(cursor.getDouble(cursor
								.getColumnIndex("abuvol")));
					}
				}
				// Reports how many rows were read; for example, three matching rows put a count of
				// 3 in the header text.
				viewHolder.btn.setText("到当前时间，本月共有" + backCodeList.size()
						+ "条任务");
				// 放入数据
				list = new ArrayList<ListItems>();
				// checkedItem.add(i, ...) inserts at index i; on an empty list this appends, so
				// entry i matches row i.
				for (int i = 0; i < backCodeList.size(); i++) {
					if (taskStateList.get(i) == 0)
						checkedItem.add(i, false);
					else
						checkedItem.add(i, true);
				}

				// Builds two adapter rows per task, the savetime label first and then the content
				// item, so three tasks yield six rows.
				for (int j = 0; j < backCodeList.size(); j++) {
					LabelItem label = new LabelItem(saveTimeList.get(j));
					list.add(label);
					BackData task = new BackData();
					task.setBackCode(backCodeList.get(j));
					task.setOrderCode(orderCodeList.get(j));
					task.setReceivingSide(receivingSideList.get(j));
					task.setReceivingRegion(receivingRegionList.get(j));
					task.setBackBillCode(backBillCodeList.get(j));
					task.setChecked(checkedItem.get(j));
					ContentItem content = new ContentItem(task);
					list.add(content);
				}

				PartAdapter adapter = new PartAdapter(getActivity(), list);
				setListAdapter(adapter);
			}

		} else {
			toast.ToastShow(getActivity(), null, "暂时没有上传任务，请返回");

		}
	}

	/**
	 * Serves the mixed label/content list and lets each item decide its own view and clickability.
	 */
	public class PartAdapter extends BaseAdapter {

		Context mContext;
		ArrayList<ListItems> mListItems;
		LayoutInflater mInflater;

		public PartAdapter(Context context, ArrayList<ListItems> items) {
			this.mContext = context;
			this.mListItems = items;
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Whether a row reacts to taps is decided by the item itself through isClickable.
			return mListItems.get(position).isClickable();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each item builds its own view, and the fragment-wide itemTexts list is passed to
			// every item.
			return mListItems.get(position).getView(mContext, position,
					convertView, mInflater, itemTexts);
		}

	}

	/*------ViewHolder 内部类*/
	class ViewHolder {
		Button btn;
		TextView remark;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(getActivity(), PrintDataActivity.class);
		// PrintDataActivity receives the row's fields under the keys yu1 to yu14, in the same
		// order as the parallel lists.
		i.putExtra("TRUE", "C");
		i.putExtra("YCount", 0);
		// Converts the adapter position back to the row index: content for row j sits at 2j+1, so
		// position 5 gives (5-1)/2 = 2.
		i.putExtra("yu1", backCodeList.get((position - 1) / 2));
		i.putExtra("yu2", orderCodeList.get((position - 1) / 2));
		i.putExtra("yu3", receivingSideList.get((position - 1) / 2));
		i.putExtra("yu4", totalCountList.get((position - 1) / 2));
		i.putExtra("yu5", printNumList.get((position - 1) / 2));
		i.putExtra("yu6", totalWeightList.get((position - 1) / 2));
		i.putExtra("yu7", totalVolList.get((position - 1) / 2));
		i.putExtra("yu8", receivingRegionList.get((position - 1) / 2));
		i.putExtra("yu9", receivingAddressList.get((position - 1) / 2));
		i.putExtra("yu10", receivingPersonList.get((position - 1) / 2));
		i.putExtra("yu11", receivingPhoneList.get((position - 1) / 2));
		i.putExtra("yu12", saveTimeList.get((position - 1) / 2));
		i.putExtra("yu13", remarkList.get((position - 1) / 2));
		i.putExtra("yu14", backBillCodeList.get((position - 1) / 2));
		// 异常信息传到详单数据显示活动
		i.putExtra("AbuTotalCount", abuTotalCountList.get((position - 1) / 2));
		i.putExtra("AbuTotalWeight", abuTotalWeiList.get((position - 1) / 2));
		i.putExtra("AbuTotalVol", abuTotalVolList.get((position - 1) / 2));
		i.putExtra("AbuTotalPrintNum",
				abuTotalPrintNumList.get((position - 1) / 2));
		startActivity(i);
		// Finishing the host activity after starting the detail screen means going back does not
		// return to this list.
		getActivity().finish();
	}

	public boolean isExist(String tableName) {
		// 查询出所有的表（包括系统默认的如：android_metadata等）
		Cursor cursor = rdb.rawQuery(
				"select name from sqlite_master where type='table'", null);

		tableNameList = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				// 用list放入数据
				tableNameList.add(name);
			}
		}
		boolean isExist = false;
		// An empty table list, or a list with no exact match, gives false; only an equal name
		// gives true.
		if (tableNameList.size() != 0) {
			for (int i = 0; i < tableNameList.size(); i++) {

				if (tableName.equals(tableNameList.get(i))) {
					isExist = true;
					break;
				} else {
					isExist = false;
				}
			}
			if (isExist == true)
				return true;
		} else {
			return false;
		}
		return false;
	}

	/**
	 * 获取当前date的几天前的日子
	 */
	public static Date getDateBefore(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// Relies on the lenient Calendar rolling over: for the 3rd of March with day 5, DATE
		// becomes -2, which normalizes to February 26 in a non-leap year, and a negative day moves
		// the date forward.
		now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
		return now.getTime();
	}

}
