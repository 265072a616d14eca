package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.printer.sdk.PrinterInstance;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.tiaoma.utilt.DataUtil;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zpSDK.zpSDK.zpSDK_2;

public class PrintDataActivity extends Activity implements OnGetGeoCoderResultListener  {
    private GlobalConsts gc;
    private MySharedPreference msp;//开启系统存储
    private AsyncTaskLL aak;
    private SQLiteDatabase sdb;
    private Context context = null;
    private EditText clientDanhao;
    private EditText danhaoTv;
    private String backNumID,//运单号
                   SelectedBDName,
                   SelectedBDAddress,
                   shipp,
                   shipperName;

    private BluetoothAdapter myBluetoothAdapter;
    private static BluetoothDevice mDevice;
    private ArrayList<String>
            shippIdList,
            shipperNameList;
    private boolean cb1,
                    cb2,
                    cb3,
                    cb4,
                    cb5,
                    cb6;
    private String
            mTRUE;//判断是什么账号群组
    private JSONObject one ;//写文件的对象
    private ToastCommon toast;
    private int is=-1;

    private ArrayList<String> clientListZ=new ArrayList<String>();
    private ArrayList<String> clientList=new ArrayList<String>();
    private ArrayList<String> areaList=new ArrayList<String>();
    private ArrayList<String> addList=new ArrayList<String>();
    private ArrayList<String> contectList=new ArrayList<String>();
    private ArrayList<String> telList=new ArrayList<String>();
    private ArrayList<String> clientList1=new ArrayList<String>();
    private ArrayList<String> areaList1=new ArrayList<String>();
    private ArrayList<String> addList1=new ArrayList<String>();
    private ArrayList<String> contectList1=new ArrayList<String>();
    private ArrayList<String> telList1=new ArrayList<String>();
    private ArrayList<String> spareTimeList=new ArrayList<String>();
    private ArrayList<String> formalTimeList=new ArrayList<String>();
    private ArrayList<String> idList=new ArrayList<String>();
    private ArrayList<String> proList=new ArrayList<String>();
    private String[] arr;
    private String[] array = null;
    /**
     * "A" means the next scan fills danhaoTv.
     */
    private String saoMiao="A";
    /**
     * Set to "B" by jianCe2 when the receiver table for shipp does not exist.
     */
    private String reMark="A";
    private JSONArray data;
    private JSONObject proObj;
    ArrayList<Integer> spareIdList = new ArrayList<Integer>();
    ArrayList<String>
    cityListB = new ArrayList<String>(),
    cityCodeListB = new ArrayList<String>();


    private ArrayList<String>
            proCityNameList =null,
            proCityCodeList =null,
            testUrlList=null,
            testResList=null;

    PrinterInstance mPrinter=null;//标签打印的实例

    /**
     * 测试接口
     */
    protected void test() {
        try {
            String urlTest = gc.getOperatorName()+"/TuneService";
            JSONObject objParamTest = new JSONObject();
            objParamTest.put("ActionType", "GetBackBillCodeListType");
            // backNumID must be set before test runs, or the request goes out without a bill code.
            objParamTest.put("BackBillCode", backNumID);
            objParamTest.put("Abutment", false);
            objParamTest.put("Name", msp.find("TRUENAME"));

            testUrlList = new ArrayList<String>();
            testResList = new ArrayList<String>();
            testUrlList.add(urlTest);

            // The reply is delivered to handlerTest with testResList filled. Any failure while
            // building the request is silently dropped.
            aak.loaad(testUrlList, testResList, handlerTest, objParamTest);

        } catch (Exception e) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode==KeyEvent.KEYCODE_BACK){
            // The label printer connection is closed before leaving, whichever branch follows.
            if (mPrinter!=null){
                mPrinter.closeConnection();
            }
            // mTRUE is compared directly, so it must be set before the back key arrives. "A"
            // removes this screen through SysApplication; any other value goes back to the task
            // table.
            if(mTRUE.equals("A")){
                SysApplication.getInstance().delete2();
                finish();
             }else{
                startActivity(new Intent(this,UiJianLiTaskTableActivity.class));
                finish();
            }
        }
        // Returning false leaves every key, back included, unconsumed.
        return false;
    }

    /**
     * 直接解析json文件
     */
    private void getData() {
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream in = am.open("areaaa.json");
            BufferedReader mReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));

            // Only the first line is read, so areaaa.json must hold the whole JSON array on one
            // line. If that line is empty, array stays null.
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
                // Province names are cut by length before URL decoding. A value of 7 or 5
                // characters keeps its first 2, and one of 6 keeps its first 3. For example, a
                // 6-character value keeps 3 characters.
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
            array = (String[]) proList.toArray(new String[proList.size()]);
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean ListBluetoothDevice() {
        List<Map<String, String>> BluetoothDeivceList = new ArrayList<Map<String, String>>();
        SimpleAdapter BluetoothPairedListAdapter = new SimpleAdapter(this,
                BluetoothDeivceList, android.R.layout.simple_list_item_2,
                new String[] {"DeviceName","BDAddress" },
                new int[] {android.R.id.text1, android.R.id.text2 });
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (myBluetoothAdapter == null) {

            Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
            return false;
        }
        // The enable request is not awaited; the bonded devices are read straight away, even if
        // Bluetooth is still off.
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
                BluetoothDeivceList.add(map);
            }
        } else {
            // Returns false when no device is paired. Before this point, SelectedBDAddress and
            // SelectedBDName are left unchanged.
            return false;
        }
        // Only the first bonded device is used. The order of a Set from getBondedDevices is not
        // fixed, so with several paired devices the choice can change.
        SelectedBDAddress = BluetoothDeivceList.get(0).get("BDAddress");
        SelectedBDName = BluetoothDeivceList.get(0).get("DeviceName");

        // The label printer is opened through PrinterInstance only when the device name matches
        // this exact string. Any other device leaves mPrinter as it was, and OpenPrinter is
        // expected to use zpSDK_2 for it.
        if(SelectedBDName.equals("L31 BT Printer")){//标签打印机
            // This local mDevice shadows the static field, so the field is not set here.
            BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SelectedBDAddress);
            mPrinter = PrinterInstance.getPrinterInstance(mDevice, mHandler);
            mPrinter.openConnection();
        }
        return true;
    }

    public boolean OpenPrinter(String SelectedBDAddress) {
        boolean blnGetBdDevice = false;
        BluetoothDevice myDevice;
        if (SelectedBDAddress != "" && SelectedBDAddress != null ) {
            myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (myBluetoothAdapter != null) {
                myDevice = myBluetoothAdapter.getRemoteDevice(SelectedBDAddress);
                if (myDevice != null) {
                    // Returns true only when zp_open succeeds. Every other path shows a toast and
                    // returns false.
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
        // The lookups chain themselves in the order jianCe5, jianCe6, jianCe2, jianCe. Because
        // onStart runs every time the screen becomes visible, pairing and table loading repeat on
        // each return to this screen.
        ListBluetoothDevice();//列出配对的蓝牙打印
        jianCe5();//检测收货方区域
        initListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        idList.clear();
        //接收扫描跳转finish回来的信息
        if(DataUtil.content!=null&&!DataUtil.content.equals("")){
            // saoMiao "A" sends the scan result to danhaoTv; any other value sends it to
            // clientDanhao.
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
            if(!isExist("cityarea")){//数据表不存在
                toast.ToastShow(this, null, "请在缓存更新主菜单中更新收获区域");
                return;
            }
            Cursor c = sdb.rawQuery("select * from "+"cityarea", null);
            if (c != null) {
                System.out.println("开始查询收货区域01");
                while (c.moveToNext()) {
                    // Rows are appended without clearing the lists first, so the name and code
                    // lists grow on every pass; index i in one list matches index i in the other.
                    proCityNameList.add(c.getString(c.getColumnIndex("cityname")));
                    proCityCodeList.add(c.getString(c.getColumnIndex("citycode")));
                }
            }
        } catch (Exception e) {
        }
        System.out.println("开始查询收货区域02");
        // jianCe6 only runs when the cityarea table exists, because the early return above skips
        // it; in the same way, a missing netpoint table skips jianCe2 and jianCe.
        jianCe6();
    }


    /**
     * 检测收货网点
     */
    private void jianCe6() {
        try {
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
        // The table name is built from shipp, so shipp must be set before this runs. If the table
        // is missing, reMark becomes "B" and jianCe still runs.
        boolean isExist=isExist("Receiver"+shipp+"_A");//本地查询数据表是否存在
        if(!isExist){
            reMark="B";
        }else{
            try {
                    System.out.println("开始查询收货方01");
                    Cursor c=sdb.rawQuery("select * from "+"Receiver"+shipp+"_A",null);
                    ArrayList<String> da=new ArrayList<String>();
                    if (c!=null){
                        // formalTimeList and spareTimeList are not cleared here, unlike the other
                        // lists, so they keep the rows from earlier passes.
                        clientList.clear();
                        clientListZ.clear();
                        areaList.clear();
                        addList.clear();
                        telList.clear();
                        contectList.clear();
                        clientList1.clear();
                        areaList1.clear();
                        addList1.clear();
                        telList1.clear();
                        contectList1.clear();
                        spareIdList.clear();
                        while(c.moveToNext()){
                            // Every row is added to two parallel sets of lists; the plain and the
                            // "1" lists hold the same values at the same index.
                            spareIdList.add(c.getInt(c.getColumnIndex("id")));
                            clientList.add(c.getString(c.getColumnIndex("LoadcargoName")));
                            areaList.add(c.getString(c.getColumnIndex("AreaName")));
                            addList.add(c.getString(c.getColumnIndex("Address")));
                            contectList.add(c.getString(c.getColumnIndex("Contacter")));
                            telList.add(c.getString(c.getColumnIndex("Telephone")));
                            formalTimeList.add(c.getString(c.getColumnIndex("UpDateTime")));
                            clientList1.add(c.getString(c.getColumnIndex("LoadcargoName")));
                            areaList1.add(c.getString(c.getColumnIndex("AreaName")));
                            addList1.add(c.getString(c.getColumnIndex("Address")));
                            contectList1.add(c.getString(c.getColumnIndex("Contacter")));
                            telList1.add(c.getString(c.getColumnIndex("Telephone")));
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
            try {
                // cb1 is set but never written to the object; only cb2 to cb6 and ClientHao go
                // into it. If this block fails, the file writing below still runs.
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
                // Nothing is written unless external storage is mounted, and no message is shown
                // in that case.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    File file=new File(Environment.getExternalStorageDirectory().toString()+File.separator+"logistics_jianli_tuoyunfangg"+File.separator+shipp+".txt");
                    File file2=new File(Environment.getExternalStorageDirectory().toString()+File.separator+"logistics_jianli_tuoyunfangg"+File.separator+"tuoyun"+".txt");
                    if(!file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                    if(!file2.getParentFile().exists()){
                        file2.getParentFile().mkdirs();
                    }
                    // This local object shadows the field. The shipp file gets the field's column
                    // flags, while tuoyun.txt gets this local list of shippers.
                    JSONObject one=new JSONObject();

                    // IDs and names are appended in pairs so that index i of shippIdList and
                    // shipperNameList stays the same shipper. Each call adds one more pair,
                    // duplicates included.
                    shippIdList.add(shipp);
                    shipperNameList.add(shipperName);
                    System.out.println("托运方ID的个数==="+shippIdList.size()+"\n"+"托运方名称的个数===="+shipperNameList.size());
                    JSONArray array=new JSONArray();
                    for(int i=0;i<shippIdList.size();i++){
                        JSONObject info=new JSONObject();
                        info.put("ShippID", shippIdList.get(i));
                        info.put("ShippName", shipperNameList.get(i));
                        array.put(info);
                    }
                    one.put("Mark", "tuoyunfang");
                    one.put("Info", array);

                    // FileOutputStream without append mode replaces both files on each write.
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


}
