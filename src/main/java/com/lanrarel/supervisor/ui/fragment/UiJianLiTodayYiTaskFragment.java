/*
 * Shows the current user's uploaded task rows from the past day as a list, and lets the user open
 * a row in PrintDataActivity or delete it on the server and then locally. getData reads the
 * per-user table "HR" + user + "task" into parallel lists indexed by list position, builds
 * BackData rows from them and installs CheckAdapter. The adapter, onListItemClick and the delete
 * path all read those lists by the same position. A delete runs through four steps in order: the
 * adapter's delete button, deleteDialog's confirm button, deleteHandler's JSON post, and
 * changeHandler's handling of the reply.
 */
package com.lanrarel.supervisor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.CustomDialog;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.model.BackData;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.ui.PrintDataActivity;
import com.lanrarel.supervisor.ui.UiDriverLocation;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.ToastCommon;
import com.lanrarel.supervisor.util.Utils;

import java.io.BufferedReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NewApi lint suppression applies to the whole fragment, including its use of the framework
 * ListFragment.
 */
@SuppressLint("NewApi")
public class UiJianLiTodayYiTaskFragment extends ListFragment {

    /**
     * helper, wdb and rdb are opened in onCreateView, so getData, isExist and changeHandler must
     * only run after the view has been created.
     */
    private DBHelper helper;
    private SQLiteDatabase wdb, rdb;

    private MySharedPreference prefs;
    private ToastCommon toast;
    private GlobalConsts globalConsts;
    private AsyncTaskLL asyncTaskHelper;

    /**
     * Read from the "NAME" preference and spliced into every table name used here, so each user
     * gets a separate "HR" + user + "task" table.
     */
    private String user;
    private String userName;
    private ViewHolder viewHolder;

    private ArrayList<String> backCodeRecords, orderCodeRecords, receivingSideRecords, totalCountRecords, printNumRecords, totalWeightRecords, totalVolRecords, receivingRegionRecords, receivingAddressRecords, receiverRecords, receiverPhoneRecords, saveTimeRecords, remarkRecords, backBillCodeRecords, shipperIdRecords,
            shipperNameRecords, pickingNumberRecords;//货单信息的list
    private ArrayList<Integer> abuIDList = null;
    private ArrayList<Integer> taskStateRecords;//上传状态的list
    private ArrayList<String> listtt;
    private ArrayList<String> changeInfoList;
    private ArrayList<String> backCodeList, orderCodeList, receivingSideList, totalCountList, printNumList, totalWeightList, totalVolList, receivingRegionList, receivingAddressList, receiverList, receiverPhoneList, saveTimeList, remarkList, backBillCodeList, shipperIdList,
            shipperNameList, pickingNumberList;//货单信息的list
    private ArrayList<Integer> taskStateList;//上传状态的list
    private ArrayList<Integer> idList;// 任务中id数组
    private String sb, sb1;
    private ArrayList<String> hao, haoo, haoList1;
    private BufferedReader reader;
    private String strLine;
    private ArrayList<BackData> list;
    private CustomDialog confirmDialog;
    private MyProgressDialog dialog;
    private CheckAdapter checkListAdapter;
    Context context;

    /**
     * Holds one flag per row from getData: false when taskstate is 0 and true otherwise, added at
     * the row's index.
     */
    ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();
    ArrayList<String> mark = new ArrayList<String>();
    /**
     * 当前日期
     */
    private String time, day, month, hour, year;
    private String[] goodsTypeNameArr;//货物类型数组
    private String[] goodsTypeCodeArr;
    String park = "A";


    private MyProgressDialog pDialog;


    private ArrayList<Integer> abuTotalCountList = null;
    private ArrayList<Integer> abuTotalPrintNumList = null;
    private ArrayList<Double> abuTotalWeiList = null;
    private ArrayList<Double> abuTotalVolList = null;
    private ArrayList<Integer> selectedIdList = null;


    /**
     * The two arrays have six entries each, and index i of the name array is listed beside index i
     * of the code array.
     */
    public UiJianLiTodayYiTaskFragment() {
        goodsTypeNameArr = new String[]{"常温普货", "常温化工品", "冷链普货", "冷链化工品", "常温化工危险品", "冷链化工危险品"};
        goodsTypeCodeArr = new String[]{"A", "B", "D", "E", "C", "F"};
    }

    /**
     * Creates the helpers, opens the database and creates the holder views, and returns the
     * inflated layout; the data is loaded later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The application context is kept for the DBHelper and GlobalConsts, while dialogs and
        // toasts below take the activity itself.
        context = getActivity().getApplicationContext();

        globalConsts = new GlobalConsts(context);
        prefs = new MySharedPreference(getActivity());
        asyncTaskHelper = new AsyncTaskLL(getActivity());
        toast = ToastCommon.createToastConfig();

        user = prefs.find("NAME");
        System.out.println("点击进入");
        userName = prefs.find("NameTitle");
        helper = new DBHelper(context);
        wdb = helper.getWritableDatabase();
        rdb = helper.getReadableDatabase();

        // Formats the current time to the hour; onActivityCreated shows this value in the date
        // TextView.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        time = sdf.format(new Date());
        System.out.println("user====" + user);

        backCodeRecords = new ArrayList<String>();//货单编号
        orderCodeRecords = new ArrayList<String>();//订单编号
        receivingSideRecords = new ArrayList<String>();//收货方
        totalCountRecords = new ArrayList<String>();//件数
        printNumRecords = new ArrayList<String>();//打印数量
        totalWeightRecords = new ArrayList<String>();//总重量
        totalVolRecords = new ArrayList<String>();//总体积
        receivingRegionRecords = new ArrayList<String>();//收货地区
        receivingAddressRecords = new ArrayList<String>();//收货详细地址
        receiverRecords = new ArrayList<String>();//收货联系人
        receiverPhoneRecords = new ArrayList<String>();//收货电话
        saveTimeRecords = new ArrayList<String>();//保存时间！！！筛选必要
        // The abu* lists are created once per view, while getData recreates the row lists and
        // idList on every call.
        abuIDList = new ArrayList<Integer>();
        remarkRecords = new ArrayList<String>();//备注
        backBillCodeRecords = new ArrayList<String>();//货单编号
        taskStateRecords = new ArrayList<Integer>();//0未上传1已上传
        shipperIdRecords = new ArrayList<String>();//配送司机编号
        shipperNameRecords = new ArrayList<String>();//配送司机姓名
        pickingNumberRecords = new ArrayList<String>();//拣货流水号
        abuTotalCountList = new ArrayList<Integer>();
        abuTotalPrintNumList = new ArrayList<Integer>();
        abuTotalWeiList = new ArrayList<Double>();
        abuTotalVolList = new ArrayList<Double>();

        View v = inflater.inflate(R.layout.jianli_task1, container, false);

        viewHolder = new ViewHolder();

        viewHolder.btn = (Button) v.findViewById(R.id.result);
        viewHolder.date = (TextView) v.findViewById(R.id.date);
        viewHolder.select = (Button) v.findViewById(R.id.taskselect);


        return v;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * getData runs here rather than in onCreateView because setListAdapter needs the
     * ListFragment's list view, which exists only once the view has been created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
        viewHolder.btn.setVisibility(View.GONE);
        viewHolder.select.setVisibility(View.GONE);

        viewHolder.date.setText(time);
        // Pressing btn reloads the rows by calling getData again.
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {

            private ArrayList<String> urlList;

            @Override
            public void onClick(View v) {
                getData();


            }
        });


    }

    private String pTime;

    /**
     * Rebuilds every per-row list except the abu* ones, queries the user's table for uploaded rows
     * saved after the cutoff, and installs a new adapter. If the table does not exist, it only
     * shows a toast and leaves the existing lists untouched.
     */
    private void getData() {
        SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH");
        // The cutoff is exactly one day back, truncated to the hour by the "yyyy-MM-dd HH"
        // pattern.
        Date startDate = getDateBefore(new Date(), 1);
        String pTime0 = sdff.format(startDate);

        backCodeList = new ArrayList<String>();//货单编号
        orderCodeList = new ArrayList<String>();//订单编号
        receivingSideList = new ArrayList<String>();//收货方
        totalCountList = new ArrayList<String>();//件数
        printNumList = new ArrayList<String>();//打印数量
        totalWeightList = new ArrayList<String>();//总重量
        totalVolList = new ArrayList<String>();//总体积
        receivingRegionList = new ArrayList<String>();//收货地区
        receivingAddressList = new ArrayList<String>();//收货详细地址
        receiverList = new ArrayList<String>();//收货联系人
        receiverPhoneList = new ArrayList<String>();//收货电话
        saveTimeList = new ArrayList<String>();//保存时间！！！筛选必要
        idList = new ArrayList<Integer>();
        selectedIdList = new ArrayList<Integer>();
        remarkList = new ArrayList<String>();//备注
        backBillCodeList = new ArrayList<String>();//货单编号
        taskStateList = new ArrayList<Integer>();//0未上传1已上传
        shipperIdList = new ArrayList<String>();//配送司机编号
        shipperNameList = new ArrayList<String>();//配送司机姓名
        pickingNumberList = new ArrayList<String>();//拣货流水号

        // isExist checks sqlite_master first, so the ALTER TABLE statements and the select only
        // run against a table that is present.
        if (isExist("HR" + user + "task")) {
            System.out.println("任务表存在");

            // The abu columns are added before the select. Without them getColumnIndex would
            // return -1 for these names on older tables (and on the table the login import
            // creates), and the reads below would fail.
            if (!Utils.checkColumnExists(wdb, "HR" + user + "task", "abuID")) {
                wdb.execSQL("alter table HR" + user + "task add column abuID integer");
            }
            if (!Utils.checkColumnExists(wdb, "HR" + user + "task", "abucount")) {
                wdb.execSQL("alter table HR" + user + "task add column abucount integer");
            }
            if (!Utils.checkColumnExists(wdb, "HR" + user + "task", "abuprintnum")) {
                wdb.execSQL("alter table HR" + user + "task add column abuprintnum integer");
            }
            if (!Utils.checkColumnExists(wdb, "HR" + user + "task", "abuweight")) {
                wdb.execSQL("alter table HR" + user + "task add column abuweight real");
            }
            if (!Utils.checkColumnExists(wdb, "HR" + user + "task", "abuvol")) {
                wdb.execSQL("alter table HR" + user + "task add column abuvol real");
            }
            // The cutoff is compared as text, which matches time order only for savetime values
            // written in the same zero-padded year-month-day-hour layout. For example, a savetime
            // of "…14:30" sorts after a cutoff of "…14" because it extends the same prefix, so the
            // whole cutoff hour is included. Only rows with taskstate=1 are returned.
            Cursor cursor = wdb.rawQuery("select * from HR" + user + "task where savetime>'" + pTime0 + "' and taskstate=1", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Every list gets exactly one entry per cursor row, in cursor order, so index
                    // i in any list refers to the same table row.
                    idList.add(cursor.getInt(cursor.getColumnIndex("id")));
                    backCodeList.add(cursor.getString(cursor.getColumnIndex("backcode")));
                    orderCodeList.add(cursor.getString(cursor.getColumnIndex("ordercode")));
                    receivingSideList.add(cursor.getString(cursor.getColumnIndex("receivingside")));
                    totalCountList.add(cursor.getString(cursor.getColumnIndex("totalcount")));
                    printNumList.add(cursor.getString(cursor.getColumnIndex("printnum")));
                    totalWeightList.add(cursor.getString(cursor.getColumnIndex("totalweight")));
                    totalVolList.add(cursor.getString(cursor.getColumnIndex("totalvol")));
                    receivingRegionList.add(cursor.getString(cursor.getColumnIndex("receivingregin")));
                    receivingAddressList.add(cursor.getString(cursor.getColumnIndex("receivingaddress")));
                    receiverList.add(cursor.getString(cursor.getColumnIndex("receivingper")));
                    receiverPhoneList.add(cursor.getString(cursor.getColumnIndex("receivingphone")));
                    saveTimeList.add(cursor.getString(cursor.getColumnIndex("savetime")));
                    remarkList.add(cursor.getString(cursor.getColumnIndex("remark")));
                    backBillCodeList.add(cursor.getString(cursor.getColumnIndex("backbillcode")));
                    taskStateList.add(cursor.getInt(cursor.getColumnIndex("taskstate")));
                    shipperIdList.add(cursor.getString(cursor.getColumnIndex("shippid")));
                    shipperNameList.add(cursor.getString(cursor.getColumnIndex("shippername")));
                    pickingNumberList.add(cursor.getString(cursor.getColumnIndex("pickingnum")));

                    // A NULL abu column reads back as 0 through getInt or getDouble. 0 is the
                    // value onListItemClick and getView treat as "no abuID", which leaves the row
                    // deletable and sends ABU "NO".
                    if (String.valueOf(cursor.getInt(cursor.getColumnIndex("abuID"))) != null && !String.valueOf(cursor.getInt(cursor.getColumnIndex("abuID"))).equals("")) {
                        abuIDList.add(cursor.getInt(cursor.getColumnIndex("abuID")));
                    } else {
                        abuIDList.add(0);
                    }
                    if (String.valueOf(cursor.getInt(cursor.getColumnIndex("abucount"))) != null && !String.valueOf(cursor.getInt(cursor.getColumnIndex("abucount"))).equals("")) {
                        abuTotalCountList.add(cursor.getInt(cursor.getColumnIndex("abucount")));
                    } else {
                        abuTotalCountList.add(0);
                    }
                    if (String.valueOf(cursor.getInt(cursor.getColumnIndex("abuprintnum"))) != null && !String.valueOf(cursor.getInt(cursor.getColumnIndex("abuprintnum"))).equals("")) {
                        abuTotalPrintNumList.add(cursor.getInt(cursor.getColumnIndex("abuprintnum")));
                    } else {
                        abuTotalPrintNumList.add(0);
                    }
                    if (String.valueOf(cursor.getDouble(cursor.getColumnIndex("abuweight"))) != null && !String.valueOf(cursor.getDouble(cursor.getColumnIndex("abuweight"))).equals("")) {
                        abuTotalWeiList.add(cursor.getDouble(cursor.getColumnIndex("abuweight")));
                    } else {
                        abuTotalWeiList.add(0.0);
                    }
                    if (String.valueOf(cursor.getDouble(cursor.getColumnIndex("abuvol"))) != null && !String.valueOf(cursor.getDouble(cursor.getColumnIndex("abuvol"))).equals("")) {
                        abuTotalVolList.add(cursor.getDouble(cursor.getColumnIndex("abuvol")));
                    } else {
                        abuTotalVolList.add(0.0);
                    }

                }
                // BackData keeps only the fields the adapter displays, plus id and the checked
                // flag; the detail screen takes its values from the parallel lists instead.
                list = new ArrayList<BackData>();
                for (int i = 0; i < backCodeList.size(); i++) {
                    // The query only returns taskstate=1 rows, so rows loaded here take the true
                    // branch here and below.
                    if (taskStateList.get(i) == 0) {
                        checkedItem.add(i, false);
                    } else {
                        checkedItem.add(i, true);
                    }

                    BackData task = new BackData();

                    task.setId(idList.get(i));
                    task.setBackCode(backCodeList.get(i));
                    task.setOrderCode(orderCodeList.get(i));
                    task.setReceivingSide(receivingSideList.get(i));
                    // The BackData field yu4 carries the receiving region (receivingRegionList), not the
                    // piece count. The adapter shows it in the area column.
                    task.setReceivingRegion(receivingRegionList.get(i));
                    task.setBackBillCode(backBillCodeList.get(i));
                    if (taskStateList.get(i) == 0) {
                        task.setChecked(false);
                    } else {
                        task.setChecked(true);
                    }
                    list.add(i, task);
                }

                // A new adapter is created on every load, so its mFlag map is built from the
                // freshly built list.
                checkListAdapter = new CheckAdapter(getActivity());
                setListAdapter(checkListAdapter);


            }


        } else {
            // Shown when the user has no task table yet; no adapter is set in that case.
            toast.ToastShow(getActivity(), null, "暂时没有上传任务，请返回");

        }


    }

    /**
     * Wires the confirm dialog created in the adapter's delete handler and shows it. The three
     * code fields are read when the confirm button is pressed, not when this method runs.
     */
    private void deleteDialog() {
        confirmDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Without a connection the dialog stays open and nothing is sent.
                if (!NetUtil.isConnected()) {
                    toast.ToastShow(getActivity(), null, "请检查网络连接");

                } else {
                    confirmDialog.dismiss();

                    pDialog = MyProgressDialog.createDialog(getActivity());
                    pDialog.setMessage("  正在删除本条数据.....  ");
                    pDialog.show();
                    // The request itself is built in deleteHandler; pDialog is created before it
                    // because changeHandler dismisses it when the reply arrives.
                    deleteHandler.sendEmptyMessage(0);
                }


            }
        });
        // Cancelling clears the three codes so that no stale key is left for a later request.
        confirmDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                backBillCode = "";
                backCode = "";
                orderCode = "";
            }
        });
        confirmDialog.show();
    }

    /**
     * Filled by isExist with every table name found on the last check.
     */
    ArrayList<String> tableNameList = null;

    /**
     * Lists all table names from sqlite_master and does an exact, case-sensitive match against
     * tableName. It returns false when the database has no tables or when there is no match.
     */
    public boolean isExist(String tableName) {
        Cursor cursor = rdb.rawQuery("select name from sqlite_master where type='table'", null);
        tableNameList = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                tableNameList.add(name);
            }
        }
        if (tableNameList.size() != 0) {
            boolean isExist = false;
            for (int i = 0; i < tableNameList.size(); i++) {
                if (tableName.equals(tableNameList.get(i))) {
                    isExist = true;
                    break;
                } else {
                    isExist = false;
                }
            }
            if (isExist) {

                return true;
            } else {
                return false;
            }
        }
        return false;

    }

    /**
     * A tap opens the detail screen for the row at position, using the lists filled by the last
     * getData.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Rows with a missing or empty shipper id or name only get a toast and cannot be opened.
        if (shipperIdList.get(position) == null || shipperIdList.get(position).equals("") || shipperNameList.get(position) == null || shipperNameList.get(position).equals("")) {
            toast.ToastShow(getActivity(), null, "该任务不提供修改或查看");
        } else {

            // PrintDataActivity gets the row's fields as extras keyed "yu1" to "yu15", plus the
            // shipper, picking and abu values.
            Intent i = new Intent(getActivity(), PrintDataActivity.class);
            i.putExtra("TRUE", "B");
            i.putExtra("Yin", "C");
            // An abuID of 0 means the row has no abu link: ABU is sent as "NO" and ABUID is left
            // out. Any other value sends "YES" with the id as a string.
            if (abuIDList.get(position) == 0) {
                i.putExtra("ABU", "NO");

            } else {
                i.putExtra("ABU", "YES");
                i.putExtra("ABUID", String.valueOf(abuIDList.get(position)));
            }

            i.putExtra("YCount", 0);
            i.putExtra("IsAble", true);
            i.putExtra("yu1", backCodeList.get(position));
            i.putExtra("yu2", orderCodeList.get(position));
            i.putExtra("yu3", receivingSideList.get(position));
            i.putExtra("yu4", totalCountList.get(position));
            i.putExtra("yu5", printNumList.get(position));
            i.putExtra("yu6", totalWeightList.get(position));
            i.putExtra("yu7", totalVolList.get(position));
            i.putExtra("yu8", receivingRegionList.get(position));
            i.putExtra("yu9", receivingAddressList.get(position));
            i.putExtra("yu10", receiverList.get(position));
            i.putExtra("yu11", receiverPhoneList.get(position));
            i.putExtra("yu12", saveTimeList.get(position));
            i.putExtra("yu13", remarkList.get(position));
            i.putExtra("yu14", backBillCodeList.get(position));
            i.putExtra("yu15", taskStateList.get(position));
            i.putExtra("ShippName", shipperNameList.get(position));
            i.putExtra("ShippID", shipperIdList.get(position));
            i.putExtra("pickingnum", pickingNumberList.get(position));
            i.putExtra("AbuTotalCount", abuTotalCountList.get(position));
            i.putExtra("AbuTotalWeight", abuTotalWeiList.get(position));
            i.putExtra("AbuTotalVol", abuTotalVolList.get(position));
            i.putExtra("AbuTotalPrintNum", abuTotalPrintNumList.get(position));
            // The hosting activity finishes right after the detail screen starts, so going back
            // does not return to this list.
            startActivity(i);
            getActivity().finish();


        }

    }

    /**
     * Binds each BackData row to a jianlitask_item_yi view and attaches the delete action. It
     * reads list and abuIDList from the fragment by position.
     */
    class CheckAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public Map<Integer, Boolean> mFlag = null;

        /**
         * mFlag copies each row's checked state at construction; getView reads the flag from this
         * copy, not from list.
         */
        public CheckAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            mFlag = new HashMap<Integer, Boolean>();
            for (int i = 0; i < list.size(); i++) {
                mFlag.put(i, list.get(i).isChecked());
            }
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row view through the ViewHolder2 in its tag, then refills every text
         * field for the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            final int p = position;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.jianlitask_item_yi, null);
                holder = new ViewHolder2();

                holder.yuzhi1 = ((TextView) convertView.findViewById(R.id.yuzhi1));
                holder.num = (TextView) convertView.findViewById(R.id.textView10);
                holder.yuding1 = (TextView) convertView.findViewById(R.id.yuding1);
                holder.huidan1 = (TextView) convertView.findViewById(R.id.huidan1);
                holder.receiverName = (TextView) convertView.findViewById(R.id.receName1);
                holder.receArea = (TextView) convertView.findViewById(R.id.receArea1);
                holder.biaoZhi = (TextView) convertView.findViewById(R.id.biaozhi);
                holder.deleteYi = (TextView) convertView.findViewById(R.id.deleteYi);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.yuzhi1.setText(list.get(p).getBackCode());
            holder.huidan1.setText(list.get(p).getOrderCode());
            holder.yuding1.setText(list.get(p).getBackBillCode());
            holder.receiverName.setText(list.get(p).getReceivingSide());
            holder.receArea.setText(list.get(p).getReceivingRegion());
            // Row numbers start at 1, so position 0 is shown as "1. ".
            holder.num.setText(p + 1 + ". ");
            // The uploaded marker is made visible and labelled only when the flag is true.
            if (mFlag.get(p)) {
                holder.biaoZhi.setVisibility(View.VISIBLE);
                holder.biaoZhi.setText("已上传");
            }
            // Rows with a positive abuID hide and disable the delete control; rows with 0 show it.
            if (abuIDList.get(p) > 0) {
                holder.deleteYi.setEnabled(false);
                holder.deleteYi.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteYi.setEnabled(true);
                holder.deleteYi.setVisibility(View.VISIBLE);
            }
            // The listener checks abuID again and shows a toast for rows that have an abu link.
            holder.deleteYi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (abuIDList.get(p) > 0) {
                        toast.ToastShow(getActivity(), null, "对接任务不允许删除");
                    } else {
                        // A new dialog is created on every press, and deleteDialog attaches its
                        // listeners and shows it.
                        confirmDialog = new CustomDialog(getActivity(),
                                "亲，你确定要删除这条已提报的信息吗？");
                        deleteDialog();

                        // These codes are stored after the dialog is shown. That works because
                        // they are only read once the user presses confirm, which can only happen
                        // later on the same UI thread.
                        backBillCode = list.get(p).getBackBillCode();
                        backCode = list.get(p).getBackCode();
                        orderCode = list.get(p).getOrderCode();
                    }

                }
            });

            return convertView;
        }





    }

    /**
     * Key of the row awaiting deletion: set by the adapter's delete click, cleared on cancel, and
     * used by both deleteHandler and changeHandler.
     */
    private String backBillCode = "";
    private String backCode = "";
    private String orderCode = "";

    /**
     * Runs on the main thread when deleteDialog's confirm posts message 0, and sends the delete
     * request for the stored codes.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The request carries ActionType "DeleteSupervisorGoodsType" and the three codes; a
            // null or empty code is sent as an empty string.
            JSONObject param = new JSONObject();
            try {
                param.put("ActionType", "DeleteSupervisorGoodsType");
                if (backBillCode != null && !backBillCode.equals("")) {
                    param.put("BackBillCode", backBillCode);
                } else {
                    param.put("BackBillCode", "");
                }
                if (backCode != null && !backCode.equals("")) {
                    param.put("BackCode", backCode);
                } else {
                    param.put("BackCode", "");
                }
                if (orderCode != null && !orderCode.equals("")) {
                    param.put("OrderCode", orderCode);
                } else {
                    param.put("OrderCode", "");
                }
                ArrayList<String> urlList = new ArrayList<String>();

                // The endpoint is the host from GlobalConsts.getOperatorName followed by
                // "/TuneService".
                String host = globalConsts.getOperatorName()
                        + "/TuneService";
                urlList.add(host);
                changeInfoList = new ArrayList<String>();
                System.out.println("请求的参数：" + param.toString());
                // changeInfoList is replaced before each request, so the list postJson fills
                // belongs to this delete. changeHandler is the callback that reads it.
                asyncTaskHelper.postJson(urlList, changeInfoList, changeHandler, param);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    };
    // 处理删除结果的 handler
    private Handler changeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles the server reply for the pending delete; it first closes the progress dialog
            // that deleteDialog opened.
            pDialog.dismiss();

            // 检测网络连接
            if (!NetUtil.isConnected()) {
                // Even when the reply has arrived, a lost connection at this point shows the
                // network toast and skips the reply.
                toast.ToastShow(getActivity(), null, "请检查网络连接");

            } else if (changeInfoList.size() == 0) {

                toast.ToastShow(getActivity(), null, "服务器异常，请稍候");
            } else {
                // The newest entry in changeInfoList is taken as the reply and parsed as a JSON
                // object with Success and Message.
                String result = changeInfoList.get(changeInfoList.size() - 1);
                System.out.println("删除提报信息的结果：" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    boolean success = obj.getBoolean("Success");
                    String message = obj.getString("Message");
                    if (success) {
                        // The local row is deleted only after the server reports success, and it
                        // must match all three codes.
                        wdb.execSQL("delete from HR" + user + "task where backbillcode=? and ordercode=? and backcode=?",
                                new Object[]{backBillCode, orderCode, backCode});
                        toast.ToastShow(getActivity(), null, message);
                        // After a successful delete the user is taken to UiDriverLocation with
                        // extras TI "B" and JIAN "A"; this list is not reloaded.
                        Intent i = new Intent(getActivity(), UiDriverLocation.class);//司机定位页面
                        i.putExtra("TI", "B");
                        i.putExtra("JIAN", "A");
                        startActivity(i);
                    } else {
                        toast.ToastShow(getActivity(), null, message);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }


        }
    };

    /**
     * Holds the fragment's top-level views: the reload button, the date label and the select
     * button.
     */
    class ViewHolder {

        Button btn;
        ListView lv;
        TextView date;
        Button select;
    }

    /**
     * Caches the text views of one list row so that getView does not look them up again on a
     * recycled view.
     */
    class ViewHolder2 {
        TextView yuzhi1, yuding1, huidan1;
        TextView receiverName, receArea;//收货人姓名，地区
        TextView biaoZhi;//已上传标志
        TextView deleteYi;//删除按钮
        TextView num;//序号
    }

    /**
     * Returns d moved back by day calendar days, keeping its time of day.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // The default Calendar is lenient, so the day can drop below 1: on day 1, subtracting 1
        // gives day 0, which becomes the last day of the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }
}
