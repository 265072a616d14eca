/*
 * Shows the current user's not-yet-uploaded task rows from the last day in a checkbox list,
 * uploads the checked ones to a web service and then marks them uploaded in the local database.
 * getData fills a set of parallel lists from the HR<user>task table, one entry per row at the same
 * index, and CheckAdapter draws them from the BackData list, while mark (row indexes) and
 * selectedIdList (database ids) track the checked rows. The upload button, or submitDialog when
 * some checked rows are unprinted, posts a JSON order array through AsyncTaskLL; handler then
 * removes the uploaded rows from the parallel lists and queues saveData, which writes taskstate=1
 * and opens UiDriverLocation. Tapping a row instead opens PrintDataActivity with that row's fields
 * and finishes the hosting activity.
 */
package com.lanrarel.supervisor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UiJianLiTodayWeiTaskFragment extends ListFragment {
    /**
     * Application context taken in onCreateView; it is given to DBHelper and GlobalConsts and used
     * for the toasts shown from the handlers.
     */
    Context context;
    /**
     * Holds the upload button, the select-all toggle button and the date label found in
     * onCreateView; the listeners and small handlers read and relabel these buttons.
     */
    private ViewHolder viewHolder;
    private ToastCommon toast;
    /**
     * Confirmation dialog built by submitDialog each time some checked rows are unprinted; its
     * positive listener dismisses it only once the network check passes.
     */
    private CustomDialog confirmDialog;
    private BufferedReader reader;
    private MySharedPreference sharedPreference;
    /**
     * Both database handles come from this helper; every query and update in this fragment goes to
     * the per-user table named "HR" + user + "task".
     */
    private DBHelper helper;
    /**
     * user comes from the NAME preference and is spliced into the table name; userName comes from
     * NameTitle and is sent as OperationPerson in each upload.
     */
    private String user, userName;
    /**
     * Progress dialog for an upload in flight; created fresh on each upload and dismissed on each
     * branch of handler.
     */
    private MyProgressDialog dialog;
    /**
     * getData, saveData and the column checks use writableDb, while isExist reads sqlite_master
     * through readableDb.
     */
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    /**
     * backCodeList and the lists below are parallel: index i of each holds one field of the i-th
     * row loaded by getData, and list, isPrintList, idList and the abu lists share that indexing.
     * Any removal or insertion must be applied to all of them at the same index, as the success
     * handler does, or later lookups by row position read mismatched fields.
     */
    private ArrayList<String> backCodeList = new ArrayList<String>();
    private ArrayList<String> orderCodeList, receivingSideList, totalCountList, printNumList, totalWeightList, totalVolList,
            receivingRegionList, receivingAddressList, receiverList, receiverPhoneList,
            saveTimeList, remarkList, backBillCodeList, shipperIdList, shipperNameList;
    /**
     * Record lists created empty in onCreateView; the success handler matches uploaded back codes
     * against backCodeRecords and saveData reads every Records list at the same index, so they
     * must all stay as long as backCodeRecords.
     */
    private ArrayList<String> backCodeRecords, orderCodeRecords, receivingSideRecords, totalCountRecords, printNumRecords, totalWeightRecords, totalVolRecords,
            receivingRegionRecords, receivingAddressRecords, receiverRecords, receiverPhoneRecords,
            saveTimeRecords, remarkRecords, backBillCodeRecords, shipperIdRecords, shipperNameRecords;
    private ArrayList<String> pickingNumberList;
    private ArrayList<String> pickingNumberRecords;
    /**
     * isPrint column per row; 0 means the row is unprinted, which shows the row's print mark in
     * the list and counts the row in weiPrintList.
     */
    private ArrayList<Integer> isPrintRecords = null;
    private ArrayList<Integer> isPrintList = null;
    /**
     * Database id of each row, parallel to backCodeList; the checkbox listener and select-all copy
     * entries from here into selectedIdList.
     */
    private ArrayList<Integer> idList = null;
    /**
     * Row indexes (not ids) of checked rows whose isPrint is 0; the upload click rebuilds it from
     * mark, and its size is the count shown in submitDialog's message.
     */
    private ArrayList<Integer> weiPrintList = null;
    /**
     * Filled by the checkbox listener and by select-all; since it holds Integer objects,
     * remove(idList.get(p)) removes by value, not by position. The listener compares its size with
     * list.size() to switch the toggle label.
     */
    private ArrayList<Integer> selectedIdList = null;
    /**
     * Values per row from the abuID, abucount, abuprintnum, abuweight and abuvol columns, parallel
     * to backCodeList; a non-zero abuID makes onListItemClick pass ABU as YES, and abuID is sent
     * as isAbu on upload.
     */
    private ArrayList<Integer> abuIDList = null;
    private ArrayList<Integer> abuTotalCountList = null;
    private ArrayList<Double> abuTotalWeiList = null;
    private ArrayList<Double> abuTotalVolList = null;
    private ArrayList<Integer> abuTotalPrintNumList = null;
    /**
     * Per-row checked flags by row position, written in getData, in select-all and in the checkbox
     * listener.
     */
    ArrayList<Boolean> checkedItem = new ArrayList<Boolean>();
    /**
     * Row indexes of checked rows kept as decimal strings; the upload paths parse them back with
     * Integer.parseInt, and remove(String.valueOf(p)) drops the matching entry by equality.
     */
    ArrayList<String> mark = new ArrayList<String>();
    /**
     * Creation time formatted to the hour in onCreateView and shown in the date label.
     */
    private String time;
    private String day, hour;
    private String month, year;
    private String pTime;
    private String sb1;
    private String strLine;
    private ArrayList<String> haoo;

    /**
     * Posts each upload's JSON with handler as the callback; created from the hosting activity in
     * onCreateView.
     */
    private AsyncTaskLL asyncTask;
    /**
     * Replaced with a new CheckAdapter whenever the rows or their checked state change, since the
     * adapter copies the flags only in its constructor.
     */
    private CheckAdapter checkListAdapter;
    /**
     * Row indexes, as strings, frozen from mark when an upload starts; handler uses them after the
     * reply to know which rows were sent, so they must not change while a request is outstanding.
     */
    private ArrayList<String> selectedIndexList;
    private GlobalConsts globalConsts;
    /**
     * Reply list for the current upload, replaced before each post; handler treats it empty as an
     * error and otherwise parses its last entry.
     */
    private ArrayList<String> responseList;
    String parkCode = "A";
    private String[] goodsTypeNameArr = { "常温普货", "常温化工品", "冷链普货", "冷链化工品", "常温化工危险品", "冷链化工危险品" };
    private String[] goodsTypeCodeArr = { "A", "B", "D", "E", "C", "F" };

    /**
     * Sets up the database handles, preference values, the timestamp and the empty Records and id
     * lists, then inflates the layout and binds viewHolder. It must run before onActivityCreated,
     * because getData there uses writableDb, user and the abu lists created here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();
        globalConsts = new GlobalConsts(context);
        helper = new DBHelper(context);
        writableDb = helper.getWritableDatabase();
        readableDb = helper.getReadableDatabase();
        sharedPreference = new MySharedPreference(getActivity());
        asyncTask = new AsyncTaskLL(getActivity());
        toast = ToastCommon.createToastConfig();
        user = sharedPreference.find("NAME");
        userName = sharedPreference.find("NameTitle");
        // The pattern keeps only the hour, so the label shows no minutes or seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        time = sdf.format(new Date());
        System.out.println("user====" + user);
        backCodeRecords = new ArrayList<String>();
        orderCodeRecords = new ArrayList<String>();
        receivingSideRecords = new ArrayList<String>();
        totalCountRecords = new ArrayList<String>();
        printNumRecords = new ArrayList<String>();
        totalWeightRecords = new ArrayList<String>();
        totalVolRecords = new ArrayList<String>();
        receivingRegionRecords = new ArrayList<String>();
        receivingAddressRecords = new ArrayList<String>();
        receiverRecords = new ArrayList<String>();
        receiverPhoneRecords = new ArrayList<String>();
        saveTimeRecords = new ArrayList<String>();
        isPrintRecords = new ArrayList<Integer>();
        remarkRecords = new ArrayList<String>();
        backBillCodeRecords = new ArrayList<String>();
        // taskStateRecords is declared further down with the other task-state field but must exist
        // here, because handler calls set on it by index.
        taskStateRecords = new ArrayList<Boolean>();
        shipperIdRecords = new ArrayList<String>();
        shipperNameRecords = new ArrayList<String>();
        pickingNumberRecords = new ArrayList<String>();
        // idList and selectedIdList are created here and again in getData, which runs right after;
        // the abu lists are created only here, so getData appends to these empty lists.
        idList = new ArrayList<Integer>();
        selectedIdList = new ArrayList<Integer>();
        weiPrintList = new ArrayList<Integer>();
        abuIDList = new ArrayList<Integer>();
        abuTotalCountList = new ArrayList<Integer>();
        abuTotalPrintNumList = new ArrayList<Integer>();
        abuTotalWeiList = new ArrayList<Double>();
        abuTotalVolList = new ArrayList<Double>();
        // jianli_task1 supplies the result (upload) button, the taskselect toggle and the date
        // label; the list itself belongs to ListFragment.
        View v = inflater.inflate(R.layout.jianli_task1, container, false);
        viewHolder = new ViewHolder();
        viewHolder.btn = (Button) v.findViewById(R.id.result);
        viewHolder.select = (Button) v.findViewById(R.id.taskselect);
        viewHolder.date = (TextView) v.findViewById(R.id.date);
        return v;
    }

    /**
     * Loads the rows, shows the timestamp and wires the two buttons; getData runs first so the
     * lists and the adapter exist before either listener can fire.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
        viewHolder.date.setText(time);
        // The toggle decides what to do from its own label text, which the checkbox listener also
        // changes through selectAllHandler and cancelSelectHandler.
        viewHolder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list, mark and selectedIdList are rebuilt from scratch, so after the toggle they match
                // exactly the new all-on or all-off state.
                list = new ArrayList<BackData>();
                mark = new ArrayList<String>();
                selectedIdList = new ArrayList<Integer>();
                System.out.println("====点击全选00====");
                // With no rows loaded only a toast is shown and the label stays as it is.
                if (backCodeList.size() != 0) {
                    System.out.println("====点击全选22====");
                    if (viewHolder.select.getText().toString().equals("全选")) {
                        // 数据全部选中
                        for (int i = 0; i < backCodeList.size(); i++) {
                            checkedItem.add(i, true);
                            BackData task = new BackData();
                            task.setId(idList.get(i));
                            task.setBackCode(backCodeList.get(i));
                            task.setOrderCode(orderCodeList.get(i));
                            task.setReceivingSide(receivingSideList.get(i));
                            task.setReceivingRegion(receivingRegionList.get(i));
                            task.setBackBillCode(backBillCodeList.get(i));
                            task.setChecked(true);
                            // Collects the indexes of unprinted rows; the upload click rebuilds
                            // weiPrintList from mark before it is read there.
                            if (isPrintList.get(i) == 0) {
                                weiPrintList.add(i);
                            }
                            list.add(i, task);
                            // selectedIdList holds the database ids of selected rows; saveData sets
                            // taskstate=1 for these ids.
                            selectedIdList.add(idList.get(i));
                            // mark stores i as a string so the upload paths can parse it back to a
                            // row index.
                            mark.add(String.valueOf(i));
                        }
                        System.out.println("未打印的数据个数1：" + weiPrintList.size());
                        // A new adapter is needed because CheckAdapter copies each BackData's
                        // checked flag into mFlag only when constructed; for 4 rows mFlag becomes
                        // {0:true, 1:true, 2:true, 3:true}.
                        checkListAdapter = new CheckAdapter(getActivity());
                        setListAdapter(checkListAdapter);
                        // With this label the next click takes the unselect branch below.
                        viewHolder.select.setText("取消全选");
                    } else {
                        System.out.println("未打印的数据个数2：" + weiPrintList.size());
                        // 数据全部不选
                        for (int i = 0; i < backCodeList.size(); i++) {
                            checkedItem.add(i, false);
                            BackData task = new BackData();
                            task.setId(idList.get(i));
                            task.setBackCode(backCodeList.get(i));
                            task.setOrderCode(orderCodeList.get(i));
                            task.setReceivingSide(receivingSideList.get(i));
                            task.setReceivingRegion(receivingRegionList.get(i));
                            task.setBackBillCode(backBillCodeList.get(i));
                            task.setChecked(false);
                            list.add(i, task);
                            if (isPrintList.get(i) == 0) {
                                System.out.println("执行的次数：" + i);
                                // This row's index is dropped if select-all added it; rows
                                // checked one by one never entered weiPrintList.
                                weiPrintList.remove(Integer.valueOf(i));
                            }
                            // idList.get(i) is an Integer, so this calls remove(Object) and drops
                            // the id by value; an int argument would remove by position instead.
                            selectedIdList.remove(idList.get(i));
                        }
                        checkListAdapter = new CheckAdapter(getActivity());
                        setListAdapter(checkListAdapter);
                        viewHolder.select.setText("全选");
                    }
                } else {
                    System.out.println("====点击全选11====");
                    toast.ToastShow(getActivity(), null, "你今日暂时没有未上传任务");
                }
            }
        });
        // Starts an upload of the checked rows: with nothing checked it only shows a toast, if
        // every checked row is printed it posts at once, and otherwise submitDialog asks first.
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            private ArrayList<String> urlList;

            @Override
            public void onClick(View v) {
                // Reset on every click; it is filled only when the upload actually starts, and
                // handler reads it when the reply arrives.
                selectedIndexList = new ArrayList<String>();
                if (mark.size() != 0) {
                    // Recomputed from mark so it reflects the current checkboxes: with mark
                    // ["0","3"] and isPrintList [1,0,1,0], only index 3 is unprinted, weiPrintList
                    // becomes [3] and the click goes to submitDialog.
                    weiPrintList = new ArrayList<Integer>();
                    for (int i = 0; i < mark.size(); i++) {
                        System.out.println(i + "选中的下标：" + mark.get(i));
                        if (isPrintList.get(Integer.parseInt(mark.get(i))) == 0) {
                            weiPrintList.add(Integer.parseInt(mark.get(i)));
                        }
                    }
                    if (weiPrintList.size() == 0) {
                        for (int i = 0; i < mark.size(); i++) {
                            selectedIndexList.add(mark.get(i));
                        }
                        // Builds one JSON object per checked row, reading every field from the
                        // parallel lists at that row index, in the order the rows were checked.
                        try {
                            JSONArray ordersArray = new JSONArray();
                            for (int i = 0; i < selectedIndexList.size(); i++) {
                                JSONObject obj = new JSONObject();
                                String backCode = backCodeList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String orderCode = orderCodeList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String receSide = receivingSideList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String totalCount = totalCountList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String printNum = printNumList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String totalWeight = totalWeightList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String totalVol = totalVolList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String receivingRegion = receivingRegionList.get(Integer.parseInt(selectedIndexList
                                        .get(i)));
                                String receivingAddress = receivingAddressList.get(Integer.parseInt(selectedIndexList
                                        .get(i)));
                                String receiver = receiverList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String receivingPhone = receiverPhoneList.get(Integer.parseInt(selectedIndexList.get(i)));
                                int isPrint = isPrintList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String remark = remarkList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String backBillCode = backBillCodeList.get(Integer.parseInt(selectedIndexList.get(i)));
                                String pickingNum = pickingNumberList
                                        .get(Integer.parseInt(selectedIndexList.get(i)));
                                obj.put("backBillCode", backBillCode);
                                obj.put("orderCode", orderCode);
                                obj.put("backCode", backCode);
                                obj.put("receivingPhone", receivingPhone);
                                try {
                                    // Text fields pass through URLDecoder, which turns %XX
                                    // sequences into UTF-8 characters and '+' into a space; text
                                    // with neither, such as the unit constants, comes out
                                    // unchanged.
                                    obj.put("receivingAddress", URLDecoder.decode(receivingAddress, "utf-8"));
                                    obj.put("receivingPer", URLDecoder.decode(receiver, "utf-8"));
                                    obj.put("receivingSide", URLDecoder.decode(receSide, "utf-8"));
                                    obj.put("receivingRegion", URLDecoder.decode(receivingRegion, "utf-8"));
                                    obj.put("countUnit", URLDecoder.decode("箱", "utf-8"));
                                    obj.put("volUnit", URLDecoder.decode("立方米", "utf-8"));
                                    obj.put("weightUnit", URLDecoder.decode("千克", "utf-8"));
                                    obj.put("remark", URLDecoder.decode(remark, "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Counts, volume, weight, print count and picking number go out as
                                // the strings stored in the table; isPrint is sent as a string and
                                // isAbu as the row's integer abuID.
                                obj.put("totalCount", totalCount);
                                obj.put("totalVol", totalVol);
                                obj.put("totaWeight", totalWeight);
                                obj.put("printNum", printNum);
                                obj.put("pickingNumber", pickingNum);
                                obj.put("isPrint", String.valueOf(isPrint));
                                obj.put("isAbu", abuIDList.get(Integer.parseInt(selectedIndexList.get(i))));

                                // printNum must be integer text: parseInt throws
                                // NumberFormatException otherwise, and the JSONException handler
                                // below does not catch that.
                                System.out.println("打印的数量=========" + Integer.parseInt(printNum));
                                ordersArray.put(obj);
                            }
                            // Envelope sent to the service: the action name, the operator from the
                            // NameTitle preference and the array of orders.
                            JSONObject param = new JSONObject();
                            param.put("ActionType", "InsertGoodsOrderInfo");
                            param.put("OperationPerson", userName);
                            param.put("OrderInfo", ordersArray);
                            urlList = new ArrayList<String>();
                            // Service address is the base from GlobalConsts.getOperatorName() with
                            // /TuneService appended; postJson takes it inside a one-element list.
                            String url = globalConsts.getOperatorName() + "/TuneService";
                            urlList.add(url);
                            // A fresh list per upload so handler cannot read a reply left from an
                            // earlier request.
                            responseList = new ArrayList<String>();
                            if (NetUtil.isConnected()) {
                                dialog = MyProgressDialog.createDialog(getActivity());
                                System.out.println("param==" + param);
                                // The upload button stays disabled until handler processes the
                                // reply, so another click cannot start a second post with the same
                                // selection meanwhile.
                                viewHolder.btn.setEnabled(false);
                                dialog.setMessage("正在上传...");
                                dialog.show();
                                asyncTask.postJson(urlList, responseList, handler, param);
                            } else {
                                // Offline, nothing is sent; selectedIndexList keeps the indexes
                                // until the next click resets it.
                                toast.ToastShow(context, null, "请检查网络连接");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        submitDialog();
                    }
                } else {
                    toast.ToastShow(getActivity(), null, "请选择要上传的信息");
                }
            }
        });
    }

    /**
     * BackData rows drawn by CheckAdapter, at the same positions as the parallel lists; getData
     * builds it, select-all rebuilds it and the success handler removes uploaded rows from it.
     */
    private ArrayList<BackData> list;

    /**
     * Receives the upload result. Created in a field initializer, it binds to the looper of the
     * thread that constructs the fragment, and the list and adapter changes below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Connectivity is checked again when the reply arrives; if it is gone, the reply is
            // ignored and the button is re-enabled.
            if (!NetUtil.isConnected()) {
                dialog.dismiss();
                toast.ToastShow(context, null, "请检查网络连接");
                viewHolder.btn.setEnabled(true);
            } else {
                // An empty responseList is treated as a failed request.
                if (responseList.size() == 0) {
                    dialog.dismiss();
                    viewHolder.btn.setEnabled(true);
                    toast.ToastShow(context, null, "系统错误，请重试");
                } else {
                    dialog.dismiss();
                    // Only the last entry is read; it must be a JSON object whose Success string
                    // is "true", and a missing Success key throws JSONException, which is only
                    // printed.
                    String result = responseList.get(responseList.size() - 1);
                    try {
                        JSONObject obj = new JSONObject(result);
                        String success = obj.getString("Success");
                        if (success.equals("true")) {
                            viewHolder.btn.setEnabled(true);
                            // Every Records entry whose back code equals an uploaded row's back
                            // code is flagged, so duplicates in backCodeRecords are all flagged.
                            for (int i = 0; i < selectedIndexList.size(); i++) {
                                // 得到上传成功的运单号
                                String backCodeValue = backCodeList.get(Integer.parseInt(selectedIndexList.get(i)));
                                for (int j = 0; j < backCodeRecords.size(); j++) {
                                    if (backCodeValue.equals(backCodeRecords.get(j))) {
                                        // 根据已上传成功的运单号,找到相应数据修改标志为已上传
                                        taskStateRecords.set(j, true);
                                    }
                                }
                            }
                            // 将上传成功的数据从集合中删除
                            Collections.sort(selectedIndexList, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
                            for (int i = 0; i < selectedIndexList.size(); i++) {
                                // Each removal shifts later rows down by one, so subtracting i
                                // (the number of rows already removed) keeps pointing at the same
                                // original row, because selectedIndexList is sorted ascending above.
                                // For example, selecting 2 and 5 removes index 2, then index 5-1=4,
                                // which is the row that was at 5.
                                backCodeList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                orderCodeList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                receivingSideList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                totalCountList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                printNumList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                totalWeightList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                totalVolList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                receivingRegionList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                receivingAddressList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                receiverList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                receiverPhoneList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                saveTimeList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                remarkList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                backBillCodeList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                taskStateList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                shipperIdList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                shipperNameList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                pickingNumberList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                isPrintList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                idList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                abuIDList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                abuTotalCountList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                abuTotalPrintNumList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                abuTotalWeiList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                abuTotalVolList.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                                list.remove(Integer.parseInt(selectedIndexList.get(i)) - i);
                            }
                            // The rows left were not selected, so they are shown unchecked.
                            mark = new ArrayList<String>();
                            for (BackData task : list) {
                                task.setChecked(false);
                            }
                            // A new adapter picks up the shortened list and the cleared flags.
                            checkListAdapter = new CheckAdapter(getActivity());
                            setListAdapter(checkListAdapter);
                            selectedIndexList.clear();
                            // saveData runs from a separate message on uploadDoneHandler, after
                            // this message returns; selectedIdList still holds the uploaded ids
                            // then, because nothing in this handler clears it.
                            uploadDoneHandler.sendEmptyMessage(0);
                        } else {
                            viewHolder.btn.setEnabled(true);
                            toast.ToastShow(context, null, "上传失败，请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Runs saveData once for each successful upload message.
     */
    private Handler uploadDoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            saveData();
        }
    };
    /**
     * Posted by the checkbox listener on every uncheck, so the toggle offers select-all again.
     */
    private Handler selectAllHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewHolder.select.setText("全选");
        }
    };
    /**
     * Posted when the number of selected ids reaches the number of rows, so the toggle's next
     * click unselects everything.
     */
    private Handler cancelSelectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewHolder.select.setText("取消全选");
        }
    };

    /**
     * Returns d moved back by day calendar days, keeping the time of day. Calendar is lenient by
     * default, so going below day 1 rolls into the previous month, and a negative day moves
     * forward; getData calls it with 1 for its cutoff.
     */
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    // 修改状态标志：true:将某条已上传的数据修改为已上传
    private ArrayList<Boolean> taskStateRecords;
    /**
     * taskstate column of each loaded row, parallel to backCodeList; getData queries only
     * taskstate=0, so it starts all zero, and the value is passed to PrintDataActivity as yu15.
     */
    private ArrayList<Integer> taskStateList;

    /**
     * Asks whether to upload when weiPrintList is not empty, showing its size in the message. The
     * positive button builds the same order JSON as the direct path from mark and posts it; the
     * negative button only closes the dialog, leaving the selection as it was.
     */
    protected void submitDialog() {
        confirmDialog = new CustomDialog(getActivity(), "亲，你所选的有" + weiPrintList.size() + "条没有打印，要继续上传吗？");
        confirmDialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectedIndexList was reset by the upload click that opened this dialog, so it
                // receives mark's indexes here.
                for (int i = 0; i < mark.size(); i++) {
                    selectedIndexList.add(mark.get(i));
                }
                try {
                    JSONArray ordersArray = new JSONArray();
                    for (int i = 0; i < selectedIndexList.size(); i++) {
                        JSONObject obj = new JSONObject();
                        String backCode = backCodeList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String orderCode = orderCodeList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String receSide = receivingSideList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String totalCount = totalCountList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String printNum = printNumList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String totalWeight = totalWeightList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String totalVol = totalVolList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String receivingRegion = receivingRegionList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String receivingAddress = receivingAddressList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String receiver = receiverList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String receivingPhone = receiverPhoneList.get(Integer.parseInt(selectedIndexList.get(i)));
                        int isPrint = isPrintList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String remark = remarkList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String backBillCode = backBillCodeList.get(Integer.parseInt(selectedIndexList.get(i)));
                        String pickingNum = pickingNumberList.get(Integer.parseInt(selectedIndexList.get(i)));
                        obj.put("backBillCode", backBillCode);
                        obj.put("orderCode", orderCode);
                        obj.put("backCode", backCode);
                        obj.put("receivingPhone", receivingPhone);
                        try {
                            obj.put("receivingAddress", URLDecoder.decode(receivingAddress, "utf-8"));
                            obj.put("receivingPer", URLDecoder.decode(receiver, "utf-8"));
                            obj.put("receivingSide", URLDecoder.decode(receSide, "utf-8"));
                            obj.put("receivingRegion", URLDecoder.decode(receivingRegion, "utf-8"));
                            obj.put("countUnit", URLDecoder.decode("箱", "utf-8"));
                            obj.put("volUnit", URLDecoder.decode("立方米", "utf-8"));
                            obj.put("weightUnit", URLDecoder.decode("千克", "utf-8"));
                            obj.put("remark", URLDecoder.decode(remark, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        obj.put("totalCount", totalCount);
                        obj.put("totalVol", totalVol);
                        obj.put("totaWeight", totalWeight);
                        obj.put("printNum", printNum);
                        obj.put("pickingNumber", pickingNum);
                        obj.put("isPrint", String.valueOf(isPrint));
                        System.out.println(abuIDList.get(Integer.parseInt(selectedIndexList.get(i))) + "打印的数量========="
                                + Integer.parseInt(printNum));
                        obj.put("isAbu", abuIDList.get(Integer.parseInt(selectedIndexList.get(i))));
                        ordersArray.put(obj);
                    }
                    JSONObject param = new JSONObject();
                    param.put("ActionType", "InsertGoodsOrderInfo");
                    param.put("OperationPerson", userName);
                    param.put("OrderInfo", ordersArray);
                    submitUrlList = new ArrayList<String>();
                    String url = globalConsts.getOperatorName() + "/TuneService";
                    submitUrlList.add(url);
                    responseList = new ArrayList<String>();
                    if (NetUtil.isConnected()) {
                        // The confirmation closes only when the post is about to start; offline,
                        // it stays open behind the toast.
                        confirmDialog.dismiss();
                        dialog = MyProgressDialog.createDialog(getActivity());
                        System.out.println("param==" + param);
                        viewHolder.btn.setEnabled(false);
                        dialog.setMessage("正在上传...");
                        dialog.show();
                        asyncTask.postJson(submitUrlList, responseList, handler, param);
                    } else {
                        toast.ToastShow(context, null, "请检查网络连接");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        confirmDialog.setOnNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Single-URL list passed to postJson from the confirmation path, as urlList is in the upload
     * button's listener.
     */
    private ArrayList<String> submitUrlList;

    /**
     * Loads the not-yet-uploaded rows saved within the last day and builds list and the adapter.
     * The field lists from backCodeList through pickingNumberList, plus idList and isPrintList,
     * are replaced first, while the abu lists from onCreateView are appended to. If the per-user
     * table does not exist, only a toast is shown and no adapter is set.
     */
    private void getData() {
        String str = "";
        Date d = new Date();
        SimpleDateFormat sdff = null;
        sdff = new SimpleDateFormat("yyyy-MM-dd HH");
        // Cutoff is the same hour one day earlier; getDateBefore keeps the time and the format
        // drops the minutes.
        d = getDateBefore(d, 1);
        str = sdff.format(d);
        backCodeList = new ArrayList<String>();
        orderCodeList = new ArrayList<String>();
        receivingSideList = new ArrayList<String>();
        totalCountList = new ArrayList<String>();
        printNumList = new ArrayList<String>();
        totalWeightList = new ArrayList<String>();
        totalVolList = new ArrayList<String>();
        receivingRegionList = new ArrayList<String>();
        receivingAddressList = new ArrayList<String>();
        receiverList = new ArrayList<String>();
        receiverPhoneList = new ArrayList<String>();
        saveTimeList = new ArrayList<String>();
        idList = new ArrayList<Integer>();
        selectedIdList = new ArrayList<Integer>();
        isPrintList = new ArrayList<Integer>();
        remarkList = new ArrayList<String>();
        backBillCodeList = new ArrayList<String>();
        taskStateList = new ArrayList<Integer>();
        shipperIdList = new ArrayList<String>();
        shipperNameList = new ArrayList<String>();
        pickingNumberList = new ArrayList<String>();
        if (isExist("HR" + user + "task")) {
            // These columns are added to tables that lack them (the login import creates the table
            // without them). ALTER ... ADD COLUMN leaves existing rows NULL in the new column.
            boolean isHaveColumn = Utils.checkColumnExists(writableDb, "HR" + user + "task", "abuID");
            if (! isHaveColumn) {
                writableDb.execSQL("alter table HR" + user + "task add column abuID integer");
            }
            isHaveColumn = Utils.checkColumnExists(writableDb, "HR" + user + "task", "abucount");
            if (! isHaveColumn) {
                writableDb.execSQL("alter table HR" + user + "task add column abucount integer");
            }
            isHaveColumn = Utils.checkColumnExists(writableDb, "HR" + user + "task", "abuprintnum");
            if (! isHaveColumn) {
                writableDb.execSQL("alter table HR" + user + "task add column abuprintnum integer");
            }
            isHaveColumn = Utils.checkColumnExists(writableDb, "HR" + user + "task", "abuweight");
            if (! isHaveColumn) {
                writableDb.execSQL("alter table HR" + user + "task add column abuweight real");
            }
            isHaveColumn = Utils.checkColumnExists(writableDb, "HR" + user + "task", "abuvol");
            if (! isHaveColumn) {
                writableDb.execSQL("alter table HR" + user + "task add column abuvol real");
            }
            // savetime is compared as text against the cutoff, which follows time order only while
            // savetime starts with the same yyyy-MM-dd HH layout; a value in the cutoff hour with
            // minutes appended is longer than the cutoff and compares greater, so it is included.
            // Only rows with taskstate=0 are read.
            Cursor cursor = writableDb.rawQuery("select * from HR" + user + "task where savetime>'" + str
                    + "' and taskstate=0",
                    null);
            if (null != cursor) {
                // Each cursor row appends one entry to every list, which is what keeps them
                // aligned by index.
                while (cursor.moveToNext()) {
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
                    System.out.println(
                            "收货人电话：====" + cursor.getString(cursor.getColumnIndex("receivingphone")));
                    receiverPhoneList.add(cursor.getString(cursor.getColumnIndex("receivingphone")));
                    saveTimeList.add(cursor.getString(cursor.getColumnIndex("savetime")));
                    remarkList.add(cursor.getString(cursor.getColumnIndex("remark")));
                    backBillCodeList.add(cursor.getString(cursor.getColumnIndex("backbillcode")));
                    taskStateList.add(cursor.getInt(cursor.getColumnIndex("taskstate")));
                    shipperIdList.add(cursor.getString(cursor.getColumnIndex("shippid")));
                    shipperNameList.add(cursor.getString(cursor.getColumnIndex("shippername")));
                    pickingNumberList.add(cursor.getString(cursor.getColumnIndex("pickingnum")));
                    isPrintList.add(cursor.getInt(cursor.getColumnIndex("isPrint")));
                    // One entry per row is also appended to each abu list, read with getInt or
                    // getDouble, so these stay aligned with the other lists.
                    if (String.valueOf(cursor.getInt(cursor.getColumnIndex("abuID"))) != null
                            && ! String.valueOf(cursor.getInt(cursor.getColumnIndex("abuID"))).equals("")) {
                        abuIDList.add(cursor.getInt(cursor.getColumnIndex("abuID")));
                    } else {
                        abuIDList.add(0);
                    }
                    if (String.valueOf(cursor.getInt(cursor.getColumnIndex("abucount"))) != null
                            && ! String.valueOf(cursor.getInt(cursor.getColumnIndex("abucount"))).equals("")) {
                        abuTotalCountList.add(cursor.getInt(cursor.getColumnIndex("abucount")));
                    } else {
                        abuTotalCountList.add(0);
                    }
                    if (String.valueOf(cursor.getInt(cursor.getColumnIndex("abuprintnum"))) != null
                            && ! String.valueOf(cursor.getInt(cursor.getColumnIndex("abuprintnum"))).equals("")) {
                        abuTotalPrintNumList.add(cursor.getInt(cursor.getColumnIndex("abuprintnum")));
                    } else {
                        abuTotalPrintNumList.add(0);
                    }
                    if (String.valueOf(cursor.getDouble(cursor.getColumnIndex("abuweight"))) != null
                            && ! String.valueOf(cursor.getDouble(cursor.getColumnIndex("abuweight"))).equals("")) {
                        abuTotalWeiList.add(cursor.getDouble(cursor.getColumnIndex("abuweight")));
                    } else {
                        abuTotalWeiList.add(0.00);
                    }
                    if (String.valueOf(cursor.getDouble(cursor.getColumnIndex("abuvol"))) != null
                            && ! String.valueOf(cursor.getDouble(cursor.getColumnIndex("abuvol"))).equals("")) {
                        abuTotalVolList.add(cursor.getDouble(cursor.getColumnIndex("abuvol")));
                    } else {
                        abuTotalVolList.add(0.00);
                    }
                }
                // list gets one BackData per loaded row at the same index; a row is shown checked
                // only if its taskstate is non-zero.
                list = new ArrayList<BackData>();
                for (int i = 0; i < backCodeList.size(); i++) {
                    System.out.println(isPrintList.get(i) + "========yu15a========="
                            + backCodeList.get(i));
                    if (taskStateList.get(i) == 0) {
                        checkedItem.add(i, false);
                    } else {
                        checkedItem.add(i, true);
                    }
                    BackData task = new BackData();
                    System.out.println("========任务ID=======" + String.valueOf(idList.get(i)));
                    task.setId(idList.get(i));
                    task.setBackCode(backCodeList.get(i));
                    task.setOrderCode(orderCodeList.get(i));
                    task.setReceivingSide(receivingSideList.get(i));
                    task.setReceivingRegion(receivingRegionList.get(i));
                    task.setBackBillCode(backBillCodeList.get(i));
                    if (taskStateList.get(i) == 0) {
                        task.setChecked(false);
                    } else {
                        task.setChecked(true);
                    }
                    list.add(i, task);
                }
                // The adapter is created only after list is filled, because its constructor copies
                // each row's checked flag.
                checkListAdapter = new CheckAdapter(getActivity());
                setListAdapter(checkListAdapter);
            }
        } else {
            toast.ToastShow(getActivity(), null, "暂时没有上传任务，请返回");
        }
    }

    /**
     * Opens the print screen for the tapped row. The shipper id and the shipper name must both be
     * non-empty; otherwise a toast names the empty field and nothing opens.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        System.out.println("========个数==========" + pickingNumberList.get(position));
        if (shipperIdList.get(position) == null || shipperIdList.get(position).equals("")) {
            toast.ToastShow(getActivity(), null, "发货方ID为空，暂不能使用");
        } else if (shipperNameList.get(position) == null || shipperNameList.get(position).equals("")) {
            toast.ToastShow(getActivity(), null, "发货方名称为空，暂不能使用");
        } else {
            // 进入打印界面
            Intent i = new Intent(getActivity(), PrintDataActivity.class);
            i.putExtra("TRUE", "B");
            // abuID 0 sends ABU as NO; any other value sends ABU as YES plus the id as a string in
            // ABUID.
            if (abuIDList.get(position) == 0) {
                i.putExtra("ABU", "NO");
            } else {
                i.putExtra("ABU", "YES");
                i.putExtra("ABUID", String.valueOf(abuIDList.get(position)));
            }
            i.putExtra("YCount", 0);
            i.putExtra("IsAble", true);
            i.putExtra("Yin", "B");
            // The yu extras carry the row's fields by position in the parallel lists, so they rely
            // on the tapped position matching the row shown.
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
            i.putExtra("AbuTotalPrintNum", abuTotalPrintNumList.get(position));
            i.putExtra("AbuTotalWeight", abuTotalWeiList.get(position));
            i.putExtra("AbuTotalVol", abuTotalVolList.get(position));
            startActivity(i);
            // The hosting activity is finished after the print screen starts, so it does not
            // remain underneath it.
            getActivity().finish();
        }
    }

    /**
     * Runs after a successful upload. It flags the Records entries belonging to the uploaded ids,
     * builds a JSON Info array from the Records lists, sets taskstate=1 for each uploaded id and
     * opens UiDriverLocation.
     */
    private void saveData() {
        System.out.println("上传成功后需要更新的任务的个数：" + selectedIdList.size());
        JSONObject dataA = new JSONObject();
        JSONArray dataArr = new JSONArray();
        System.out.println("yu1List.size()==" + backCodeRecords.size());
        try {
            for (int i = 0; i < backCodeRecords.size(); i++) {
                System.out.println(i + "成功后保存标志=====" + taskStateRecords.get(i));
                // One query per pair of record and selected id, so 10 records and 3 ids run 30
                // queries; each id's row supplies its backcode, and a record with that back code
                // gets its flag set to true.
                for (int j = 0; j < selectedIdList.size(); j++) {
                    int id = selectedIdList.get(j);
                    Cursor cursor = writableDb.rawQuery("select * from HR" + user + "task where id='" + id + "'",
                            null);
                    if (null != cursor) {
                        while (cursor.moveToNext()) {
                            String backCodeDB = cursor.getString(cursor.getColumnIndex("backcode"));
                            if (backCodeDB.equals(backCodeRecords.get(i))) {
                                taskStateRecords.set(i, true);
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < backCodeRecords.size(); i++) {
                JSONObject record = new JSONObject();
                record.put("YuDan", backCodeRecords.get(i));
                record.put("ClientDan", orderCodeRecords.get(i));
                record.put("ReceName", receivingSideRecords.get(i));
                record.put("GoodsCount", totalCountRecords.get(i));
                record.put("Dayin", printNumRecords.get(i));
                record.put("GoodsWeight", totalWeightRecords.get(i));
                record.put("GoodsVol", totalVolRecords.get(i));
                record.put("ReceArea", receivingRegionRecords.get(i));
                record.put("ReceAddress", receivingAddressRecords.get(i));
                record.put("Receiver", receiverRecords.get(i));
                record.put("ReceiverTel", receiverPhoneRecords.get(i));
                record.put("SaveTime", saveTimeRecords.get(i));
                record.put("Remark", remarkRecords.get(i));
                record.put("BackNumID", backBillCodeRecords.get(i));
                record.put("TAG", taskStateRecords.get(i));
                record.put("SHIPP", shipperIdRecords.get(i));
                record.put("SHIPPERNAME", shipperNameRecords.get(i));
                record.put("GoodsType", pickingNumberRecords.get(i));
                record.put("IsPrint", isPrintRecords.get(i));
                dataArr.put(record);
            }
            dataA.put("Info", dataArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < selectedIdList.size(); i++) {
            System.out.println("上传成功后需要更新的任务ID：" + String.valueOf(selectedIdList.get(i)));
            ContentValues cv = new ContentValues();
            cv.put("taskstate", 1);
            // The id is bound as a parameter; once taskstate is 1 the row no longer matches
            // getData's taskstate=0 query.
            writableDb.update("HR" + user + "task", cv, "id=?",
                    new String[] { String.valueOf(selectedIdList.get(i)) });
        }
        // Cleared only after the updates, because the loops above read it.
        selectedIdList = new ArrayList<Integer>();
        toast.ToastShow(context, null, "上传成功");
        Intent i = new Intent(getActivity(), UiDriverLocation.class);
        // 用B标记，跳转
        i.putExtra("TI", "B");
        i.putExtra("JIAN", "A");
        startActivity(i);
    }

    ArrayList<String> tableNameList = null;

    /**
     * 判断某张表是否存在
     *
     * @param tabName 表名
     */
    public boolean isExist(String tabName) {
        boolean result = false;
        // 查询所有类型为"table"的表名，再逐个与传入的表名比较
        Cursor cursor = readableDb
                .rawQuery("select name from sqlite_master where type='table'", null);
        // Rebuilt on each call, so it keeps only the names from the latest check.
        tableNameList = new ArrayList<String>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                tableNameList.add(name);
            }
        }
        if (tableNameList.size() != 0) {
            boolean isExist = false;
            for (int i = 0; i < tableNameList.size(); i++) {
                // The loop stops at the first match; without one, isExist ends false.
                if (tabName.equals(tableNameList.get(i))) {
                    isExist = true;
                    break;
                }
                isExist = false;
            }
            if (isExist) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Adapter over list that draws each row with a checkbox. mFlag, filled in the constructor, is
     * the checkbox state by position that getView restores, and the checkbox listener keeps mFlag,
     * mark, checkedItem and selectedIdList in step.
     */
    class CheckAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Keys are row positions from 0 to list.size()-1; the listener updates an entry whenever
         * that row's box changes.
         */
        public Map<Integer, Boolean> mFlag = null;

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
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int p, View cView, ViewGroup parent) {
            ViewHolder2 holder;
            // 如果缓存convertView为空，则需要创建View
            if (cView == null) {
                // 根据自定义的Item布局加载布局
                cView = mInflater.inflate(R.layout.jianlitask_item, null);
                holder = new ViewHolder2();
                holder.yuzhi1 = (TextView) cView.findViewById(R.id.yuzhi1);
                holder.num = (TextView) cView.findViewById(R.id.textView10);
                holder.yuding1 = (TextView) cView.findViewById(R.id.yuding1);
                holder.huidan1 = (TextView) cView.findViewById(R.id.huidan1);
                holder.receiverName = (TextView) cView.findViewById(R.id.receName1);
                holder.receArea = (TextView) cView.findViewById(R.id.receArea1);
                holder.biaoZhi = (TextView) cView.findViewById(R.id.biaozhi);
                holder.cb = (CheckBox) cView.findViewById(R.id.select);
                cView.setTag(holder);
            } else {
                holder = (ViewHolder2) cView.getTag();
            }
            // The listener is replaced before setChecked below, so when setChecked fires it on a
            // recycled view it acts on this row's p, not the row the view showed before.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking records p once in mark, mFlag and checkedItem and adds the row's id
                    // to selectedIdList.
                    if (isChecked) {
                        String tag = "A";
                        for (int i = 0; i < mark.size(); i++) {
                            // setChecked in getView re-fires this listener when a recycled row
                            // changes state. This guard keeps a row from entering mark and selectedIdList
                            // twice.
                            if (p == Integer.parseInt(mark.get(i))) {
                                tag = "B";
                                break;
                            }
                            tag = "A";
                        }
                        if (tag.equals("A")) {
                            checkedItem.set(p, true);
                            mark.add(String.valueOf(p));
                            mFlag.put(p, true);
                            System.out.println("选中的任务ID：" + list.get(p).getId());
                            selectedIdList.add(idList.get(p));
                        }
                        // Once every row's id is in selectedIdList, for example 3 ids for 3 rows,
                        // the toggle label switches to cancel-select.
                        if (selectedIdList.size() == list.size()) {
                            cancelSelectHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // Unchecking clears the same records; mark.remove(String) and
                        // selectedIdList.remove(Integer) both remove by value and leave the list
                        // as it is when the entry is absent.
                        checkedItem.set(p, false);
                        mark.remove(String.valueOf(p));
                        selectedIdList.remove(idList.get(p));
                        mFlag.put(p, false);
                        selectAllHandler.sendEmptyMessage(0);
                    }
                }
            });

            holder.yuzhi1.setText(list.get(p).getBackCode());
            holder.huidan1.setText(list.get(p).getOrderCode());
            holder.yuding1.setText(list.get(p).getBackBillCode());
            holder.receiverName.setText(list.get(p).getReceivingSide());
            holder.receArea.setText(list.get(p).getReceivingRegion());
            // biaoZhi marks unprinted rows; INVISIBLE rather than GONE keeps its space in the row
            // layout.
            if (isPrintList.get(p) == 0) {
                holder.biaoZhi.setVisibility(View.VISIBLE);
            } else {
                holder.biaoZhi.setVisibility(View.INVISIBLE);
            }
            // mFlag.get(p) is unboxed here, so every position from 0 to list.size()-1 needs an
            // entry, which the constructor provides.
            holder.cb.setChecked(mFlag.get(p));
            // Shown numbers start at 1: position 0 shows "1. ".
            holder.num.setText(p + 1 + ". ");
            return cView;
        }
    }

    /**
     * Views from the fragment's own layout, set in onCreateView.
     */
    class ViewHolder {
        ListView lv;
        Button btn;
        Button select;
        TextView date;
    }

    /**
     * Cached row views stored as the row view's tag, so a reused view skips findViewById.
     */
    class ViewHolder2 {
        TextView biaoZhi; //打印标志
        TextView num, yuzhi1, yuding1, huidan1, receiverName, receArea;
        CheckBox cb;
    }

}
