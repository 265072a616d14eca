/*
 * Lists the current user's unprinted tasks from the local SQLite table HR<user>task, limited to
 * rows saved within the last day, and opens UiLablePrintActivity for a tapped row. It also holds
 * two Bluetooth label-printing paths. Print opens a device with zpSDK_2 and draws each label
 * itself. doPrint uses the PrinterInstance connected in ListBluetoothDevice and the draw* helpers.
 * Both paths read the task fields that the row click copies into the fragment, then post to sendH.
 * sendH marks the local row printed and calls submitPrint, whose JSON reply is handled by
 * changeHandler, which leaves for UiSupervisorAssistActivity.
 */
package com.lanrarel.supervisor.ui.basf_fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.model.BackData;
import com.lanrarel.supervisor.print.StatusBox;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.ui.UiLablePrintActivity;
import com.lanrarel.supervisor.ui.UiSupervisorAssistActivity;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.GlobalConstants;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.PrefUtils;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import zpSDK.zpSDK.zpSDK_2;

/**
 * The instance fields carry the chosen task and printer between the row click, the print dialog,
 * the print loops, sendH and submitPrint, so those steps must run in that order on the same
 * instance.
 */
@SuppressLint({ "NewApi" })
public class UiBasfTaskUnPrintFragment extends Fragment {
    private static final String TAG = "PrintLabel";
    // Static 1-based label number. doPrint sets it before each drawRowContent call, which reads it
    // for the barcode and caption text.
    private static int currentLabelIndex = 0;
    private static final int line_width_border = 2;
    // Static, so every instance of this fragment shares this state. Codes 101 and 103 in mHandler
    // copy it into GlobalConstants.
    public static boolean isConnected = false;
    // The handler copies this name into GlobalConstants.DEVICENAME on codes 101 and 103.
    public static String devicesName = "未知设备";
    // This multiplier scales every layout size below. It is read when the class is initialised, so
    // changing it later does not move the derived constants. With 8, the page is 8*75 = 600 by
    // 8*53 = 424 units.
    private static int MULTIPLE = 8;
    private static final int page_width = MULTIPLE * 75;
    private static final int page_height = MULTIPLE * 53;
    // Both margins are 16. The border is therefore 600 - 32 = 568 wide and 424 - 32 = 392 high,
    // from (16,16) to (584,408).
    private static final int margin_horizontal = MULTIPLE * 2;
    private static final int top_left_x = margin_horizontal;
    private static final int margin_vertical = MULTIPLE * 2;
    private static final int top_left_y = margin_vertical;
    private static final int border_width = page_width - (margin_horizontal * 2);
    private static final int border_height = page_height - (margin_vertical * 2);
    private static final int top_right_x = top_left_x + border_width;
    private static final int bottom_left_y = top_left_y + border_height;
    private static final int bottom_right_y = bottom_left_y;
    private static final int bottom_right_x = top_right_x;
    // row36_sep1_x works out to 16 + 80 = 96, and row37_sep2_x to 584 - 160 = 424.
    private static final int row36_column1_width = MULTIPLE * 10;
    private static final int row37_column3_width = MULTIPLE * 20;
    private static final int row36_sep1_x = top_left_x + row36_column1_width;
    private static final int row37_sep2_x = top_right_x - row37_column3_width;
    // The values are {128, 80, 80, 80, 80, 80}. The header row is double height.
    // drawHorizontalSeparator sums the first three entries, and drawRowContent and
    // drawVerticalSeparator use only [0] and [1].
    private static final int[] row_height = {MULTIPLE * 8 * 2, MULTIPLE * 10, MULTIPLE * 10, MULTIPLE * 10, MULTIPLE * 10, MULTIPLE * 10};
    private BluetoothAdapter myBluetoothAdapter = null;
    // Number of labels to print for the chosen task, taken from getPrintNum of the tapped row.
    // Both print loops do nothing when it is 0 or negative.
    private int printCount = 0;
    // Set by the row click. It is used in the barcode text, the sendH lookup and update, and the
    // submitPrint request.
    private String backCode = null;
    private AlertDialog printDialog = null;
    private AsyncTaskLL requestTask = null;
    private ToastCommon toast = null;
    // Filled by ListBluetoothDevice from the first bonded device it iterates. The print dialog
    // reads both fields to choose a print path.
    private String SelectedBDAddress = null;
    private String SelectedBDName = null;
    private ListView lvInfo = null;
    // These three hold the label text, copied from the tapped row's shipper name, receiving region
    // and goods count.
    private String customNameStr = null;
    private String addreeStr = null;
    private String goodsNumStr = null;
    private Context context = null;
    private DBHelper helper = null;
    // wdb and rdb both come from the same DBHelper. Queries on the task table go through wdb, and
    // isExist reads sqlite_master through rdb.
    private SQLiteDatabase wdb = null;
    private SQLiteDatabase rdb = null;
    private GlobalConsts globalConsts = null;
    private MySharedPreference sharedPreference = null;
    // The user name from shared preferences under "NAME". It forms the per-user table name
    // HR<user>task, so it must be set before getData runs.
    private String user = null;
    // Stays null until getData finds the table and builds it. CheckAdapter and the row click read
    // it directly.
    private ArrayList<BackData> list = null;
    // The lists from here to idList are parallel: index i in each holds a column of the i-th row
    // returned by getData's query.
    private ArrayList<String> backCodeList = null;
    private ArrayList<String> orderCodeList = null;
    private ArrayList<String> receiverList = null;
    private ArrayList<String> totalCountList = null;
    private ArrayList<String> printNumList = null;
    private ArrayList<String> receivingReginList = null;
    private ArrayList<String> backBillCodeList = null;
    private ArrayList<String> shipperNameList = null;
    private ArrayList<Integer> isPrintList = null;
    private ArrayList<Integer> idList = null;
    private int interfaceType = 0;
    // Receives status codes from the PrinterInstance opened in ListBluetoothDevice. Only 101
    // (connected) and 103 (closed) publish the state to GlobalConstants; 102 and 104 clear the
    // local flag only. Negative codes are printer faults, and they also play the alert sounds.
    private Handler mHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    UiBasfTaskUnPrintFragment.isConnected = true;
                    GlobalConstants.ISCONNECTED = UiBasfTaskUnPrintFragment.isConnected;
                    GlobalConstants.DEVICENAME = UiBasfTaskUnPrintFragment.devicesName;
                    return;
                case 102:
                    UiBasfTaskUnPrintFragment.isConnected = false;
                    Toast.makeText(UiBasfTaskUnPrintFragment.this.context, "连接失败!", Toast.LENGTH_SHORT).show();
                    return;
                case 103:
                    UiBasfTaskUnPrintFragment.isConnected = false;
                    GlobalConstants.ISCONNECTED = UiBasfTaskUnPrintFragment.isConnected;
                    GlobalConstants.DEVICENAME = UiBasfTaskUnPrintFragment.devicesName;
                    Toast.makeText(UiBasfTaskUnPrintFragment.this.context, "连接关闭!", Toast.LENGTH_SHORT).show();
                    return;
                case 104:
                    UiBasfTaskUnPrintFragment.isConnected = false;
                    Toast.makeText(UiBasfTaskUnPrintFragment.this.context, "没发现打印机", Toast.LENGTH_SHORT).show();
                    return;
                // Code 0 only reports normal communication and sets no connection state.
                case 0:
                    Toast.makeText(UiBasfTaskUnPrintFragment.this.context, "打印机通信正常!", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
                // These cases come after default, but case order in a Java switch does not affect
                // matching, so -1, -2 and -3 still reach their own branches.
                case -1:
                    Toast.makeText(UiBasfTaskUnPrintFragment.this.context, "打印机通信异常常，请检查蓝牙连接!", Toast.LENGTH_SHORT).show();
                    UiBasfTaskUnPrintFragment.this.vibrator();
                    return;
                case -2:
                    Toast.makeText(UiBasfTaskUnPrintFragment.this.context, "打印机缺纸!", Toast.LENGTH_SHORT).show();
                    UiBasfTaskUnPrintFragment.this.vibrator();
                    return;
                case -3:
                    Toast.makeText(UiBasfTaskUnPrintFragment.this.context, "打印机开盖!", Toast.LENGTH_SHORT).show();
                    UiBasfTaskUnPrintFragment.this.vibrator();
                    return;
            }
        }
    };
    // Counts fault alerts. vibrator increments it and stores it in preferences under "count3".
    int count = 0;
    private CheckAdapter checkListAdapter = null;
    private StatusBox statusBox = null;
    private TextView print = null;
    private String backBillCode = null;
    private String orderCode = null;
    // Assigned only when the first bonded device has the one name that ListBluetoothDevice checks
    // for. doPrint receives it from the print dialog.
    PrinterInstance mPrinter = null;
    // Rebuilt from sqlite_master on every isExist call.
    ArrayList<String> tableNameList = null;
    // Runs after a print loop finishes. The lookup matches backcode as a substring, but the update
    // sets isPrint=1 only on rows whose backcode equals backCode exactly. The server is told either
    // way.
    private Handler sendH = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("开始进行数据库操作");
            System.out.println("select * from HR" + UiBasfTaskUnPrintFragment.this.user + "task where backcode like'%" + UiBasfTaskUnPrintFragment.this.backCode + "%'");
            // Table names cannot be bound as SQL parameters, so the user is concatenated into the
            // name while backCode is bound with % wildcards. For example, backCode "A12" would
            // also match a stored "XA123".
            Cursor c = UiBasfTaskUnPrintFragment.this.wdb.rawQuery("select * from HR" + UiBasfTaskUnPrintFragment.this.user + "task where backcode like ?", new String[]{"%" + UiBasfTaskUnPrintFragment.this.backCode + "%"});
            System.out.println("cccccc:" + c);
            // Only the presence of a first matching row is checked. The update that follows
            // filters separately, on exact equality.
            if (c.moveToNext()) {
                System.out.println("=====================执行到此2017-3-3");
                ContentValues cv = new ContentValues();
                cv.put("isPrint", 1);
                int res = UiBasfTaskUnPrintFragment.this.wdb.update("HR" + UiBasfTaskUnPrintFragment.this.user + "task", cv, "backcode=?", new String[]{UiBasfTaskUnPrintFragment.this.backCode});
                System.out.println("打印的同时，修改本地数据库的是否打印标志，修改结果：" + res);
            }
            System.out.println("=======================执行提报修改打印状态");
            // Runs whether or not any local row was updated.
            UiBasfTaskUnPrintFragment.this.submitPrint();
        }
    };
    // Replaced with a new list on each submitPrint and handed to postJson together with
    // changeHandler. changeHandler takes its last element as the reply.
    private ArrayList<String> changeInfoList = null;
    // Closes the status box opened when printing started. The network check comes first, so an
    // offline device shows the network message even if a reply arrived. An empty list shows the
    // server-error message. Otherwise it logs the last reply, opens UiSupervisorAssistActivity
    // with ISTRACH set to "B" and calls finishBasfTaskLists.
    private Handler changeHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UiBasfTaskUnPrintFragment.this.statusBox.Close();
            if (!NetUtil.isConnected()) {
                UiBasfTaskUnPrintFragment.this.toast.ToastShow(UiBasfTaskUnPrintFragment.this.context, null, "请检查网络连接");
            } else if (UiBasfTaskUnPrintFragment.this.changeInfoList.size() == 0) {
                UiBasfTaskUnPrintFragment.this.toast.ToastShow(UiBasfTaskUnPrintFragment.this.context, null, "服务器异常，请稍候重试");
            } else {
                String changeResult = UiBasfTaskUnPrintFragment.this.changeInfoList.get(UiBasfTaskUnPrintFragment.this.changeInfoList.size() - 1);
                System.out.println("更新青禾系统的是否打印数据的返回值：" + changeResult);
                Intent i = new Intent(UiBasfTaskUnPrintFragment.this.getActivity(), UiSupervisorAssistActivity.class);
                i.putExtra("ISTRACH", "B");
                UiBasfTaskUnPrintFragment.this.startActivity(i);
                SysApplication.getInstance().finishBasfTaskLists();
            }
        }
    };

    // Caches the views of one jianlitask_item row. getView stores it as the view's tag, so a
    // recycled row skips the findViewById lookups.
    class ViewHolder2 {
        TextView biaoZhi;
        CheckBox cb;
        TextView huidan1;
        TextView num;
        TextView receArea;
        TextView receiverName;
        TextView yuding1;
        TextView yuzhi1;

        ViewHolder2() {
        }
    }

    // Reads the fragment's list directly rather than a copy, so list must be non-null before the
    // adapter is built. mFlag records each row's isChecked value once, at construction, keyed by
    // position, and is not refreshed afterwards.
    class CheckAdapter extends BaseAdapter {
        public Map<Integer, Boolean> mFlag = null;
        private LayoutInflater mInflater;

        public CheckAdapter(Context context) {
            this.mFlag = new HashMap<>();
            this.mInflater = LayoutInflater.from(context);
            for (int i = 0; i < UiBasfTaskUnPrintFragment.this.list.size(); i++) {
                this.mFlag.put(i, UiBasfTaskUnPrintFragment.this.list.get(i).isChecked());
            }
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return UiBasfTaskUnPrintFragment.this.list.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return UiBasfTaskUnPrintFragment.this.list.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            // The position doubles as the row id, so ids change if rows are reordered.
            return position;
        }

        /**
         * The checkbox and marker use View.INVISIBLE, so they keep their space but cannot be
         * seen. The area field shows Yu4, which getData fills from receivingregin. Row numbers are
         * 1-based.
         */
        @Override // android.widget.Adapter
        public View getView(final int position, View cView, ViewGroup parent) {
            final int p = position;
            ViewHolder2 h;
            // A null cView means there is no recycled row, so a new row is inflated and given its
            // holder. Otherwise the holder saved in the tag is reused.
            if (cView == null) {
                cView = this.mInflater.inflate(R.layout.jianlitask_item, null);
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
            // yuzhi1 shows backCode, huidan1 shows orderCode and yuding1 shows backBillCode.
            h.yuzhi1.setText(UiBasfTaskUnPrintFragment.this.list.get(p).getBackCode());
            h.huidan1.setText(UiBasfTaskUnPrintFragment.this.list.get(p).getOrderCode());
            h.yuding1.setText(UiBasfTaskUnPrintFragment.this.list.get(p).getBackBillCode());
            h.receiverName.setText(UiBasfTaskUnPrintFragment.this.list.get(p).getReceivingSide());
            h.receArea.setText(UiBasfTaskUnPrintFragment.this.list.get(p).getReceivingRegion());
            h.biaoZhi.setVisibility(View.INVISIBLE);
            h.cb.setVisibility(View.INVISIBLE);
            h.num.setText((p + 1) + ". ");
            return cView;
        }
    }

    @Override // android.app.Fragment
    @SuppressLint({ "NewApi" })
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.basf_list, null);
        this.lvInfo = (ListView) v.findViewById(R.id.list_view);
        // The application context is used for toasts, the database helper and the MediaPlayer
        // sounds. getActivity() is used for dialogs, adapters, the StatusBox and intents.
        this.context = getActivity().getApplicationContext();
        this.globalConsts = new GlobalConsts(this.context);
        this.helper = new DBHelper(this.context);
        // Both database handles are opened here because onActivityCreated calls getData, which
        // queries them right after this view exists.
        this.wdb = this.helper.getWritableDatabase();
        this.rdb = this.helper.getReadableDatabase();
        this.sharedPreference = new MySharedPreference(getActivity());
        this.requestTask = new AsyncTaskLL(getActivity());
        this.toast = ToastCommon.createToastConfig();
        this.user = this.sharedPreference.find("NAME");
        this.print = (TextView) v.findViewById(R.id.printBtn);
        // StatusBox shows the printing message and is closed either by Print on failure or by
        // changeHandler once the server reply has been handled.
        this.statusBox = new StatusBox(getActivity(), this.print);
        // A tap copies the row's label fields and codes into the fragment, where the print methods
        // and submitPrint read them. It then starts UiLablePrintActivity with only the three
        // codes.
        this.lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("选中的蓝牙名称：" + UiBasfTaskUnPrintFragment.this.SelectedBDName);
                UiBasfTaskUnPrintFragment.this.customNameStr = UiBasfTaskUnPrintFragment.this.list.get(position).getShippName();
                UiBasfTaskUnPrintFragment.this.addreeStr = UiBasfTaskUnPrintFragment.this.list.get(position).getReceivingRegion();
                UiBasfTaskUnPrintFragment.this.goodsNumStr = UiBasfTaskUnPrintFragment.this.list.get(position).getGoodsNum();
                UiBasfTaskUnPrintFragment.this.printCount = UiBasfTaskUnPrintFragment.this.list.get(position).getPrintNum();
                UiBasfTaskUnPrintFragment.this.backCode = UiBasfTaskUnPrintFragment.this.list.get(position).getBackCode();
                UiBasfTaskUnPrintFragment.this.orderCode = UiBasfTaskUnPrintFragment.this.list.get(position).getOrderCode();
                UiBasfTaskUnPrintFragment.this.backBillCode = UiBasfTaskUnPrintFragment.this.list.get(position).getBackBillCode();
                System.out.println("打印的四大要素：" + UiBasfTaskUnPrintFragment.this.customNameStr + "_____" + UiBasfTaskUnPrintFragment.this.addreeStr + "_____" + UiBasfTaskUnPrintFragment.this.goodsNumStr + "______" + UiBasfTaskUnPrintFragment.this.printCount);
                Intent i = new Intent(UiBasfTaskUnPrintFragment.this.getActivity(), UiLablePrintActivity.class);
                i.putExtra("BackCode", UiBasfTaskUnPrintFragment.this.backCode);
                i.putExtra("OrderCode", UiBasfTaskUnPrintFragment.this.orderCode);
                i.putExtra("BackBillCode", UiBasfTaskUnPrintFragment.this.backBillCode);
                UiBasfTaskUnPrintFragment.this.startActivity(i);
            }
        });
        return v;
    }

    // Builds the yes/no dialog and stores it in printDialog. The Yes branch calls equals on
    // SelectedBDName, so ListBluetoothDevice must have set it first.
    private void showPrintDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("提示:");
        b.setMessage("是否要对该任务进行标签打印?");
        b.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The one device name for which ListBluetoothDevice opened mPrinter goes through
                // doPrint. Any other address goes through Print and zpSDK_2.
                if (UiBasfTaskUnPrintFragment.this.SelectedBDName.equals("L31 BT Printer")) {
                    UiBasfTaskUnPrintFragment.this.statusBox.Show("正在打印...");
                    UiBasfTaskUnPrintFragment.this.doPrint(UiBasfTaskUnPrintFragment.this.mPrinter);
                    return;
                }
                UiBasfTaskUnPrintFragment.this.Print(UiBasfTaskUnPrintFragment.this.SelectedBDAddress);
            }
        });
        b.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.printDialog = b.create();
    }

    // Returns true only when zp_open succeeds. An empty or null address, a missing adapter, a null
    // device or a failed open each show a toast and return false.
    public boolean OpenPrinter(String BDAddress) {
        if (BDAddress == "" || BDAddress == null) {
            this.toast.ToastShow(getActivity(), null, "没有选择打印机");
            return false;
        }
        boolean BOpened = false;
        this.myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.myBluetoothAdapter == null) {
            this.toast.ToastShow(getActivity(), null, "读取蓝牙设备错误");
        } else {
            BluetoothDevice myDevice = this.myBluetoothAdapter.getRemoteDevice(BDAddress);
            if (myDevice == null) {
                this.toast.ToastShow(getActivity(), null, "读取蓝牙设备错误");
            } else if (!zpSDK_2.zp_open(this.myBluetoothAdapter, myDevice)) {
                this.toast.ToastShow(getActivity(), null, "请检查设备状态");
            } else {
                BOpened = true;
            }
        }
        return BOpened;
    }

    // The default lenient calendar rolls over month and year, so
    // the 1st minus one day gives the last day of the previous month. The time of day is kept.
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    @Override // android.app.Fragment
    @SuppressLint({ "NewApi" })
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view and its databases already exist at this point, so getData can query and attach
        // the adapter.
        getData();
    }

    // Returns true when at least one bonded device exists, selecting the first one the set yields.
    // If Bluetooth is off, it asks the user to enable it with request code 2 but carries on at
    // once. While the adapter is off, getBondedDevices returns an empty set, so the call returns
    // false.
    public boolean ListBluetoothDevice() {
        List<Map<String, String>> list = new ArrayList<>();
        new SimpleAdapter(getActivity(), list, android.R.layout.simple_list_item_2, new String[]{"DeviceName", "BDAddress"}, new int[]{android.R.id.text1, android.R.id.text2});
        this.myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.myBluetoothAdapter == null) {
            Toast.makeText(getActivity(), "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!this.myBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2);
        }
        Set<BluetoothDevice> pairedDevices = this.myBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Map<String, String> map = new HashMap<>();
                map.put("DeviceName", device.getName());
                map.put("BDAddress", device.getAddress());
                list.add(map);
            }
            this.SelectedBDAddress = list.get(0).get("BDAddress");
            this.SelectedBDName = list.get(0).get("DeviceName");
            // For the one device name, a PrinterInstance is opened with mHandler. Connection
            // results then arrive as handler codes such as 101 and 102.
            if (this.SelectedBDName.equals("L31 BT Printer")) {
                BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.SelectedBDAddress);
                this.mPrinter = PrinterInstance.getPrinterInstance(mDevice, this.mHandler);
                this.mPrinter.openConnection();
            }
            return true;
        }
        return false;
    }

    // Plays the test and beep00 sounds together and bumps the stored alert count. It is called for
    // handler codes -1 to -3.
    public void vibrator() {
        this.count++;
        PrefUtils.setInt(this.context, "count3", this.count);
        new MediaPlayer();
        MediaPlayer mp = MediaPlayer.create(this.context, R.raw.test);
        new MediaPlayer();
        MediaPlayer mp2 = MediaPlayer.create(this.context, R.raw.beep00);
        mp.start();
        mp2.start();
    }

    private void getData() {
        // Hour precision is used, so the cutoff is the same hour one day earlier. savetime is
        // compared as a string. With a cutoff of "D 09", a savetime of "D 09:30" is greater
        // because it extends the same prefix, so rows from the cutoff hour itself are kept.
        SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH");
        Date startDate = getDateBefore(new Date(), 1);
        String pTime0 = sdff.format(startDate);
        this.backCodeList = new ArrayList<>();
        this.orderCodeList = new ArrayList<>();
        this.receiverList = new ArrayList<>();
        this.totalCountList = new ArrayList<>();
        this.printNumList = new ArrayList<>();
        this.receivingReginList = new ArrayList<>();
        this.backBillCodeList = new ArrayList<>();
        this.shipperNameList = new ArrayList<>();
        this.idList = new ArrayList<>();
        this.isPrintList = new ArrayList<>();
        // When the user's table is missing, only a toast is shown, and list stays as it was, null
        // on first load.
        if (isExist("HR" + this.user + "task")) {
            // The isPrint=0 filter means every value collected into isPrintList is 0.
            Cursor cursor = this.wdb.rawQuery("select * from HR" + this.user + "task where savetime>'" + pTime0 + "' and isPrint=0", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    this.idList.add(cursor.getInt(cursor.getColumnIndex("id")));
                    this.backCodeList.add(cursor.getString(cursor.getColumnIndex("backcode")));
                    this.orderCodeList.add(cursor.getString(cursor.getColumnIndex("ordercode")));
                    this.receiverList.add(cursor.getString(cursor.getColumnIndex("receivingside")));
                    this.totalCountList.add(cursor.getString(cursor.getColumnIndex("totalcount")));
                    this.printNumList.add(cursor.getString(cursor.getColumnIndex("printnum")));
                    this.receivingReginList.add(cursor.getString(cursor.getColumnIndex("receivingregin")));
                    this.backBillCodeList.add(cursor.getString(cursor.getColumnIndex("backbillcode")));
                    this.shipperNameList.add(cursor.getString(cursor.getColumnIndex("shippername")));
                    this.isPrintList.add(cursor.getInt(cursor.getColumnIndex("isPrint")));
                }
                this.list = new ArrayList<>();
                // Builds one BackData per row from the parallel lists at the same index. A null or
                // non-numeric printnum makes Integer.parseInt throw NumberFormatException out of
                // getData.
                for (int i = 0; i < this.backCodeList.size(); i++) {
                    System.out.println(this.isPrintList.get(i) + "========yu15a=========" + this.backCodeList.get(i));
                    BackData task = new BackData();
                    System.out.println("========任务ID=======" + String.valueOf(this.idList.get(i)));
                    task.setId(this.idList.get(i));
                    task.setBackCode(this.backCodeList.get(i));
                    task.setOrderCode(this.orderCodeList.get(i));
                    task.setReceivingSide(this.receiverList.get(i));
                    task.setReceivingRegion(this.receivingReginList.get(i));
                    task.setBackBillCode(this.backBillCodeList.get(i));
                    task.setShippName(this.shipperNameList.get(i));
                    task.setGoodsNum(this.totalCountList.get(i));
                    task.setPrintNum(Integer.parseInt(this.printNumList.get(i)));
                    this.list.add(i, task);
                }
                // A new adapter is created on each load, and its constructor copies each row's
                // checked state.
                this.checkListAdapter = new CheckAdapter(getActivity());
                this.lvInfo.setAdapter(this.checkListAdapter);
                return;
            }
        } else {
            this.toast.ToastShow(getActivity(), null, "暂时没有上传任务，请返回");
        }
    }

    // Collects every table name from sqlite_master and compares it with tableName by
    // case-sensitive equals. An empty database gives false.
    public boolean isExist(String tableName) {
        Cursor cursor = this.rdb.rawQuery("select name from sqlite_master where type='table'", null);
        this.tableNameList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                this.tableNameList.add(name);
            }
        }
        if (this.tableNameList.size() != 0) {
            boolean isExist = false;
            for (int i = 0; i < this.tableNameList.size(); i++) {
                if (tableName.equals(this.tableNameList.get(i))) {
                    isExist = true;
                }
            }
            if (isExist) {
                return true;
            }
            return false;
        }
        return false;
    }

    // Draws and prints printCount labels with zpSDK_2. When OpenPrinter fails, only the status box
    // is closed. A page that cannot be created ends the method before zp_close and before sendH is
    // messaged. After a full loop, the device is closed and sendH updates the database and the
    // server, and changeHandler later closes the status box.
    protected void Print(String BDAddress) {
        this.statusBox.Show("正在打印...");
        if (OpenPrinter(BDAddress)) {
            for (int i = 0; i < this.printCount; i++) {
                if (!zpSDK_2.zp_page_create(80.0d, 55.0d)) {
                    this.toast.ToastShow(getActivity(), null, "创建打印页面失败");
                    this.statusBox.Close();
                    return;
                }
                int labelIndex = i + 1;
                zpSDK_2.TextPosWinStyle = false;
                zpSDK_2.zp_draw_line(3.0d, 0.3d, 3.0d, 50.3d, 2);
                zpSDK_2.zp_draw_line(20.0d, 16.3d, 20.0d, 50.3d, 2);
                zpSDK_2.zp_draw_line(72.0d, 0.3d, 72.0d, 50.3d, 2);
                zpSDK_2.zp_draw_line(3.0d, 0.3d, 100.0d, 0.3d, 3);
                zpSDK_2.zp_draw_line(3.0d, 16.7d, 100.0d, 16.7d, 3);
                zpSDK_2.zp_draw_line(3.0d, 30.3d, 100.0d, 30.3d, 3);
                zpSDK_2.zp_draw_line(3.0d, 40.3d, 100.0d, 40.3d, 3);
                zpSDK_2.zp_draw_line(3.0d, 50.3d, 100.0d, 50.3d, 3);
                // The barcode and the caption under it carry backCode-printCount-labelIndex. With
                // backCode "B7" and printCount 3, the labels read B7-3-1, B7-3-2 and B7-3-3.
                zpSDK_2.zp_draw_barcode(10.0d, 2.0d, this.backCode + "-" + this.printCount + "-" + labelIndex, zpSDK_2.BARCODE_TYPE.BARCODE_CODE128, 10.0d, 2, 0);
                zpSDK_2.zp_draw_text_ex(16.0d, 15.5d, this.backCode + "-" + this.printCount + "-" + labelIndex, "黑体", 3.0d, 0, false, false, false);
                zpSDK_2.zp_draw_text_ex(4.0d, 23.5d, "客户名称：", "黑体", 3.0d, 0, false, false, false);
                // Names longer than 20 characters start at y 22.0 instead of 23.5 in the same 50
                // by 11 box.
                if (this.customNameStr.length() > 20) {
                    zpSDK_2.zp_draw_text_box(21.0d, 22.0d, 50.0d, 11.0d, this.customNameStr, "黑体", 2.6d, 0, false, false, false);
                } else {
                    zpSDK_2.zp_draw_text_box(21.0d, 23.5d, 50.0d, 11.0d, this.customNameStr, "黑体", 2.6d, 0, false, false, false);
                }
                zpSDK_2.zp_draw_text_ex(4.0d, 36.0d, "目的地：", "黑体", 3.0d, 0, false, false, false);
                zpSDK_2.zp_draw_text_box(21.0d, 36.0d, 50.0d, 11.0d, this.addreeStr, "黑体", 2.6d, 0, false, false, false);
                zpSDK_2.zp_draw_text_ex(4.0d, 46.0d, "托数/件数：", "黑体", 3.0d, 0, false, false, false);
                zpSDK_2.zp_draw_text_box(21.0d, 46.0d, 33.0d, 11.0d, this.goodsNumStr, "黑体", 2.6d, 0, false, false, false);
                try {
                    // Sleeps on the calling thread for 2 seconds before each label prints, so
                    // three labels take at least 6 seconds.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                zpSDK_2.zp_page_print(false);
                zpSDK_2.zp_page_free();
                // Moves the paper to the next label mark before the next page is created.
                zpSDK_2.zp_goto_mark_label(60);
            }
            zpSDK_2.zp_close();
            this.sendH.sendEmptyMessage(0);
            return;
        }
        this.statusBox.Close();
    }

    // Prints printCount labels on an already connected PrinterInstance. It sets up the page and
    // draws the border, separators and text for each label, then messages sendH after the loop
    // whatever the printer reported. The status box shown by the dialog is closed later in
    // changeHandler.
    public void doPrint(PrinterInstance iPrinter) {
        for (int i = 0; i < this.printCount; i++) {
            currentLabelIndex = i + 1;
            iPrinter.pageSetup(PrinterConstants.LablePaperType.Size_80mm, page_width, page_height);
            drawBox(iPrinter);
            drawHorizontalSeparator(iPrinter, top_left_x, bottom_right_x);
            drawVerticalSeparator(iPrinter);
            drawRowContent(iPrinter);
            iPrinter.print(PrinterConstants.PRotate.Rotate_0, 1);
        }
        this.sendH.sendEmptyMessage(0);
    }

    // Draws three full-width lines starting at start_x - 10 = 6. temp accumulates to 144, 224 and
    // 304, and the lines after the first are drawn 10 lower, at 234 and 314. Since i only reaches
    // 2, lineEndX is always bottom_right_x, 584.
    private void drawHorizontalSeparator(PrinterInstance iPrinter, int start_x, int end_x) {
        int temp = top_left_y;
        for (int i = 0; i < 3; i++) {
            temp += row_height[i];
            int lineEndX = i == 4 ? top_left_x + (((top_right_x - top_left_x) * 3) / 4) : bottom_right_x;
            if (i > 0) {
                iPrinter.drawLine(2, start_x - 10, temp + 10, lineEndX, temp + 10, true);
            } else {
                iPrinter.drawLine(2, start_x - 10, temp, lineEndX, temp, true);
            }
        }
    }

    private void drawBox(PrinterInstance iPrinter) {
        int border_top_left_y = top_left_y;
        // The border runs from (6,6) to (584,408), offset 10 up and left from the layout corner,
        // with line width 2.
        iPrinter.drawBorder(2, top_left_x - 10, border_top_left_y - 10, bottom_right_x, bottom_right_y);
        drawHorizontalSeparator(iPrinter, top_left_x, bottom_right_x);
    }

    private void drawVerticalSeparator(PrinterInstance iPrinter) {
        // The x works out to 16 + 80 + 64 = 160, the line between the caption column and the value
        // column. It runs from y 144, below the header row, down to 144 + 320 - 60 = 404.
        int start_x = top_left_x + row_height[1] + (MULTIPLE * 8);
        int start_y = top_left_y + row_height[0];
        int end_x = start_x;
        iPrinter.drawLine(2, start_x, start_y, end_x, (top_left_y + row_height[0]) + (row_height[1] * 4) + (-60), true);
    }

    private void drawRowContent(PrinterInstance iPrinter) {
        System.out.println("斯普瑞特打印机的打印参数：" + this.backCode + "____" + this.printCount + "_____" + currentLabelIndex);
        // The barcode box starts at x 76 and y 16 - 120 - 160 = -264, and extends to x 476 and the
        // border bottom at 408. The caption below starts at x 116 and y -144.
        iPrinter.drawBarCode(top_left_x + 60, (top_left_y - 120) + (-160), 476, bottom_right_y, PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER, 0, 0, this.backCode + "-" + this.printCount + "-" + currentLabelIndex, PrinterConstants.PBarcodeType.CODE128, 1, 70, PrinterConstants.PRotate.Rotate_0);
        iPrinter.drawText(top_left_x + 100, top_left_y - 160, 476, bottom_right_y, PrinterConstants.PAlign.START, PrinterConstants.PAlign.CENTER, this.backCode + "-" + this.printCount + "-" + currentLabelIndex, PrinterConstants.LableFontSize.Size_32, 0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        // Captions sit between x 22 and 160 and values between x 166 and 584, with the goods value
        // at 172. Row tops are 164, 244 and 344 for captions and 159, 239 and 319 for values, and
        // the rows end at 224, 304 and 384.
        iPrinter.drawText(top_left_x + 6, top_left_y + row_height[0] + 20, top_left_x + row_height[1] + (MULTIPLE * 8), (top_left_y + row_height[0]) + (row_height[1] * 1), PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER, "客户名称：", PrinterConstants.LableFontSize.Size_24, 1, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        iPrinter.drawText(top_left_x + row_height[1] + (MULTIPLE * 8) + 6, top_left_y + row_height[0] + 15, bottom_right_x, (top_left_y + row_height[0]) + (row_height[1] * 1), PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER, this.customNameStr, PrinterConstants.LableFontSize.Size_24, 1, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        iPrinter.drawText(top_left_x + 6, top_left_y + row_height[0] + row_height[1] + 20, top_left_x + row_height[1] + (MULTIPLE * 8), (top_left_y + row_height[0]) + (row_height[1] * 2), PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER, "目的地：", PrinterConstants.LableFontSize.Size_24, 1, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        iPrinter.drawText(top_left_x + row_height[1] + (MULTIPLE * 8) + 6, top_left_y + row_height[0] + row_height[1] + 15, bottom_right_x, (top_left_y + row_height[0]) + (row_height[1] * 2), PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER, this.addreeStr, PrinterConstants.LableFontSize.Size_24, 1, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        iPrinter.drawText(top_left_x + 6, top_left_y + row_height[0] + (row_height[1] * 2) + 40, top_left_x + row_height[1] + (MULTIPLE * 8), (top_left_y + row_height[0]) + (row_height[1] * 3), PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER, "托数/件数：", PrinterConstants.LableFontSize.Size_24, 1, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        iPrinter.drawText(top_left_x + row_height[1] + (MULTIPLE * 8) + 12, top_left_y + row_height[0] + (row_height[1] * 2) + 15, bottom_right_x, (top_left_y + row_height[0]) + (row_height[1] * 3), PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER, this.goodsNumStr, PrinterConstants.LableFontSize.Size_24, 1, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
    }

    // Sends ActionType ChangePrintStatusType with the three codes of the chosen task to the
    // operator's TuneService path through postJson, handing over a fresh changeInfoList and
    // changeHandler. If an exception is thrown while building the request, it is printed, no
    // request is sent and changeHandler is never messaged.
    protected void submitPrint() {
        JSONObject param = new JSONObject();
        try {
            param.put("ActionType", "ChangePrintStatusType");
            param.put("BackBillCode", this.backBillCode);
            param.put("BackCode", this.backCode);
            param.put("OrderCode", this.orderCode);
            ArrayList<String> urlList = new ArrayList<>();
            String path = this.globalConsts.getOperatorName() + "/TuneService";
            urlList.add(path);
            this.changeInfoList = new ArrayList<>();
            System.out.println("请求的参数：" + param.toString());
            this.requestTask.postJson(urlList, this.changeInfoList, this.changeHandler, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
