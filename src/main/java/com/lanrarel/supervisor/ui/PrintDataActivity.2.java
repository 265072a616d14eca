package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.printer.sdk.PrinterInstance;
import com.lanrarel.supervisor.print.StatusBox;
import com.lanrarel.supervisor.util.ToastCommon;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that checks the waybill data entered for one scanned bill, builds a pick code from the
 * receiving area, and sends the bill to a Bluetooth printer. The Baidu geocoder callbacks declared
 * by the interface are not part of this handler.
 */
public class PrintDataActivity extends Activity implements OnGetGeoCoderResultListener {

    private EditText danhaoTv;

    private EditText etNum, etTon, etLi, etCount; // 打印份数,货物重量,货物体积,货物件数

    private EditText tvCount;// 已打数量

    /**
     * Static, so every instance of this activity and every other class reads and writes one shared
     * connection flag.
     */
    public static boolean isConnected = false;
    private EditText etAddress;//收货方地址
    private AutoCompleteTextView etArea;//收货区域
    private Context context = null;
    private String cityCode = null;
    private String cityB;
    private String SelectedBDName;// 绑定的设备名称
    private String SelectedBDAddress;// 绑定的设备地址

    private String userName;
    private String sss0 = null;
    private String area;//收货区域
    private String addre;//收货地址
    private int yiDa;
    private ArrayList<String> idList = new ArrayList<String>();
    private String ss;//收货方名称
    private String goodsType = null;
    private String markStr;
    private SQLiteDatabase db;
    private StatusBox statusBox;
    ArrayList<String> cityListB = new ArrayList<String>();
    ArrayList<String> cityCodeListB = new ArrayList<String>();
    private ArrayList<String> proCityNameList = null;
    private ArrayList<String> proCityCodeList = null;
    private String mTRUE;
    private ToastCommon toast;
    private String isPrint = "";
    PrinterInstance mPrinter = null;


    /**
     * Created when the activity is constructed, so this handler runs on the main thread and may
     * touch the views directly.
     */
    private Handler sendH = new Handler() {
        private PrinterInstance mPritner;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("====================执行到此2017-3-1");
            // The extra defaults to true. When true, a saved local task row for the bill is
            // required before printing. When false, the database is never consulted and
            // submitPrint runs after every dispatch that passes validation.
            boolean isAble = getIntent().getBooleanExtra("IsAble", true);
            if (isAble) {
                // 判断本地是否已经保存了任务
                if (isExist("HR" + userName + "task")) {
                    System.out.println("========================执行到此2017-3-2");
                    // The table name is built per user, "HR" + userName + "task". The LIKE pattern
                    // wraps the bill number in %, so any backcode containing the entered text
                    // matches, and only the first matching row is used.
                    Cursor cursor = db
                            .rawQuery(
                                    "select * from HR"
                                            + userName
                                            + "task where backcode like ?",
                                    new String[] { "%" + danhaoTv.getText().toString() + "%" });
                    boolean print = false;
                    if (cursor.moveToNext()) {
                        // With isPrint "B" the local row is marked printed right away. Any other
                        // value sets print, so the server is told through submitPrint after the
                        // print dispatch instead.
                        if(isPrint.equals("B")){
                            System.out.println("=====================执行到此2017-3-3");
                            ContentValues values = new ContentValues();
                            values.put("isPrint", 1);
                            // Matches backcode exactly rather than by LIKE, so update is 0 when
                            // the row was found only by a partial match.
                            int update = db.update("HR" + userName + "task",
                                    values, "backcode=?",
                                    new String[] { danhaoTv.getText().toString() });
                            System.out.println("打印的同时，修改本地数据库的是否打印标志，修改结果："+update);
                        }else{
                            System.out.println("=======================执行提报修改打印状态");
                            print = true;
                        }
                        // Only a bound device named exactly "L31 BT Printer" goes through the
                        // field checks and the JSON print below. Any other device goes straight to
                        // Print with its address, and no field is checked.
                        if (SelectedBDName.equals("L31 BT Printer")) {
                            if (!isConnected) {
                                toast.ToastShow(PrintDataActivity.this, null,
                                        "请检查与打印机的连接状态");
                                return;
                            }
                            String ton = etTon.getText().toString();
                            String tiji = etLi.getText().toString();
                            // Exactly one scanned id is required; zero and more than one are both
                            // rejected.
                            if (idList.size() == 0) {
                                toast.ToastShow(PrintDataActivity.this, null,
                                        "请扫描单号后再打印");
                                return;
                            } else {
                                if (idList.size() > 1) {
                                    toast.ToastShow(PrintDataActivity.this,
                                            null, "系统错误");
                                    return;
                                }
                            }
                            if (ss.equals("") || ss == null) {
                                toast.ToastShow(PrintDataActivity.this, null,
                                        "请填写收货方名称");
                                return;
                            }
                            if (area == null || area.equals("")) {
                                toast.ToastShow(PrintDataActivity.this, null,
                                        "请填写收货区域");
                                return;
                            }
                            // The pick code sss0 is only rebuilt when mTRUE is "A". Otherwise sss0
                            // keeps whatever value it already had, null at first. With null,
                            // JSONObject.put removes the PickNum key instead of storing it.
                            if (mTRUE.equals("A")) {
                                // 对地区进行特殊处理
                                int cityTag = -1;
                                for (int i = 0; i < proCityNameList.size(); i++) {
                                    // Drops a doubled municipality prefix, three characters at a
                                    // time. For example, "北京市北京市朝阳区" becomes "北京市朝阳区" before it is
                                    // compared with the list.
                                    if(area.contains("北京市北京市")||area.contains("上海市上海市")||area.contains("天津市天津市")||area.contains("重庆市重庆市")){
                                        area = area.substring(3);
                                    }
                                    // The match must be exact. The index found is also used in
                                    // proCityCodeList, so the two lists must stay the same length
                                    // and in the same order.
                                    if (area
                                            .equals(proCityNameList
                                                    .get(i))) {
                                        cityTag = i;
                                        break;
                                    }
                                }
                                if (cityTag == -1) {
                                    // 表示收到区域填值以外的名称
                                    toast.ToastShow(
                                            PrintDataActivity.this, null,
                                            "收货区域填写不规范");
                                    return;
                                }
                                cityCode = proCityCodeList
                                        .get(cityTag);
                                // 判断所有的北京 天津 上海 重庆
                                String startStr = area
                                        .substring(0, 2);
                                // The four municipalities are looked up by name plus "市" in
                                // cityListB, which runs parallel to cityCodeListB. If no entry
                                // matches, cityB keeps its previous value.
                                if (startStr.equals("北京")
                                        || startStr.equals("天津")
                                        || startStr.equals("上海")
                                        || startStr.equals("重庆")) {
                                    startStr = startStr + "市";
                                    for (int i = 0; i < cityListB
                                            .size(); i++) {
                                        if (startStr
                                                .equals(cityListB
                                                        .get(i))) {
                                            cityB = cityCodeListB
                                                    .get(i);
                                            break;
                                        }
                                    }
                                } else {
                                    // 判断区域是省份的情况
                                    if (area.contains("省")) {
                                        // 截取该区域的市名
                                        String[] fact = area
                                                .split("省");
                                        // Splits on "省" so that fact[0] is the province and
                                        // fact[1] is the rest. For example, "江苏省南京市鼓楼区" gives "江苏"
                                        // and "南京市鼓楼区", and the city test string becomes "南京市".
                                        if (fact[1]
                                                .contains("市")) {
                                            String[] cityParts = fact[1]
                                                    .split("市");
                                            for (int i = 0; i < cityListB
                                                    .size(); i++) {
                                                String test = cityParts[0]
                                                        + "市";
                                                if (test.equals(cityListB
                                                        .get(i))) {
                                                    cityB = cityCodeListB
                                                            .get(i);
                                                    break;
                                                }
                                                // Reset on every non-matching entry, so after the
                                                // loop null means no city matched, which triggers
                                                // the province fallback below. When fact[1] has no
                                                // "市", neither loop runs and cityB keeps its earlier
                                                // value.
                                                cityB = null;
                                            }
                                            // 如果没有找到相应的市，则按省来
                                            if (cityB == null) {
                                                for (int i = 0; i < cityListB
                                                        .size(); i++) {
                                                    String test = fact[0]
                                                            + "省";
                                                    if (test.equals(cityListB
                                                            .get(i))) {
                                                        cityB = cityCodeListB
                                                                .get(i);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (area
                                            .contains("西藏自治区")) {
                                        cityB = "906";
                                    } else if (area
                                            .contains("新疆自治区")) {
                                        cityB = "907";
                                    } else if (area
                                            .contains("宁夏回族自治区")) {
                                        cityB = "908";
                                    } else if (area
                                            .contains("内蒙古自治区")) {
                                        // Within this region, 呼伦贝尔市 has its own code and every
                                        // other city shares one.
                                        if (area
                                                .contains("呼伦贝尔市")) {
                                            cityB = "610";
                                        } else {
                                            cityB = "300";
                                        }
                                    } else {
                                        // Any area that is not a municipality, a province or one
                                        // of the listed regions gets this code.
                                        cityB = "000";
                                    }
                                }
                                // Plain string concatenation, so a null cityB or goodsType appears
                                // as the text "null" inside the code.
                                sss0 = cityB
                                        + cityCode
                                        + goodsType;
                            }
                            if (addre.equals("")
                                    || addre == null) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写收货地址");
                                return;
                            }
                            if (etCount.getText().toString() == null
                                    || etCount.getText()
                                    .toString().equals("")) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写货物件数");
                                return;
                            }
                            if (etNum.getText().toString() == null
                                    || etNum.getText().toString()
                                    .equals("")) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写打印数量");
                                return;
                            }
                            if (ton == null || ton.equals("")) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写货物重量");
                                return;
                            }
                            if (tiji == null || tiji.equals("")) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "请填写货物体积");
                                return;
                            }
                            // Only emptiness was checked above. parseInt throws
                            // NumberFormatException on non-digit text or values beyond int range,
                            // and that ends the handler without a toast.
                            int len = Integer.parseInt(etCount
                                    .getText().toString());
                            int num = Integer.parseInt(etNum
                                    .getText().toString());
                            int receivedCount = 0;
                            // An empty printed-count field means nothing has been printed yet, so
                            // counting starts from 0.
                            if (!tvCount.getText().toString()
                                    .equals("")
                                    && tvCount.getText().toString() != null) {
                                receivedCount = Integer
                                        .parseInt(tvCount
                                                .getText().toString());
                            }
                            if (num == 0) {
                                toast.ToastShow(PrintDataActivity.this,
                                        null, "货物数量不得为0");
                                return;
                            } else {
                                // The print count must exceed the count already printed. For
                                // example, num 5 with 5 already printed is rejected. The printed
                                // field is cleared so the next attempt starts from 0.
                                if (num <= receivedCount) {
                                    toast.ToastShow(
                                            PrintDataActivity.this,
                                            null,
                                            "货物数量要大于已打数量,请修改数据");
                                    tvCount.setText("");
                                    return;
                                }
                            }

                            JSONObject obj = null;
                            try {
                                obj = new JSONObject();
                                // ReceArea takes the raw field text, not the area value that may
                                // have been stripped above. Remark is sent as an empty string
                                // rather than left out when there is no mark.
                                obj.put("BackCode", danhaoTv.getText()
                                        .toString());
                                obj.put("PickNum", sss0);
                                obj.put("ReceArea", etArea.getText()
                                        .toString());
                                obj.put("Recedd", etAddress.getText()
                                        .toString());
                                if (markStr != null&& !markStr.equals("")) {
                                    obj.put("Remark", markStr);
                                } else {
                                    obj.put("Remark", "");
                                }
                                obj.put("ReceLoad", ss);
                                obj.put("GoodsCount", len);
                                obj.put("PrintNum", num);
                                obj.put("YiDa", receivedCount);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The status box is shown before doPrint is called, so it is visible
                            // while the print runs.
                            statusBox.Show("正在打印...");
                            doPrint(mPrinter, obj);
                        } else {
                            Print(SelectedBDAddress);
                        }
                        // Runs for both printer paths, but only when isPrint is not "B" and no
                        // validation step returned early.
                        if(print){
                            submitPrint();
                        }
                    } else {
                        // A bill with no saved row in the user's task table cannot be printed
                        // while IsAble is true.
                        toast.ToastShow(context, null,
                                "请先保存该票任务");
                    }
                } else {
                    toast.ToastShow(context, null,
                            "请先保存该票任务");
                }
            } else {
                // Same validation and pick-code rules as the saved-task path above, without the
                // local table lookup or the isPrint update.
                if (SelectedBDName.equals("L31 BT Printer")) {
                    String ton = etTon.getText().toString();
                    String tiji = etLi.getText().toString();

                    if (!isConnected) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请检查与打印机的连接状态");
                        return;
                    }
                    if (idList.size() == 0) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请扫描单号后再打印");
                        return;
                    } else {
                        if (idList.size() > 1) {
                            toast.ToastShow(PrintDataActivity.this, null,
                                    "系统错误");
                            return;
                        }
                    }
                    if (ss.equals("") || ss == null) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写收货方名称");
                        return;
                    }
                    if (area == null || area.equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写收货区域");
                        return;
                    }
                    // As above, sss0 is only rebuilt when mTRUE is "A".
                    if (mTRUE.equals("A")) {
                        // 对地区进行特殊处理
                        int cityTag = -1;
                        for (int i = 0; i < proCityNameList.size(); i++) {
                            if(area.contains("北京市北京市")||area.contains("上海市上海市")||area.contains("天津市天津市")||area.contains("重庆市重庆市")){
                                area = area.substring(3);
                            }
                            if (area.equals(proCityNameList.get(i))) {
                                cityTag = i;
                                break;
                            }
                        }
                        if (cityTag == -1) {
                            // 表示收到区域填值以外的名称
                            toast.ToastShow(PrintDataActivity.this, null,
                                    "收货区域填写不规范");
                            return;
                        }
                        // 如果校验正确
                        cityCode = proCityCodeList.get(cityTag);
                        // 判断所有的北京 天津 上海 重庆
                        String startStr = area.substring(0, 2);
                        if (startStr.equals("北京") || startStr.equals("天津")
                                || startStr.equals("上海")
                                || startStr.equals("重庆")) {
                            startStr = startStr + "市";
                            for (int i = 0; i < cityListB.size(); i++) {
                                if (startStr.equals(cityListB.get(i))) {
                                    cityB = cityCodeListB.get(i);
                                    break;
                                }
                            }
                        } else {
                            // 判断区域是省份的情况
                            if (area.contains("省")) {
                                // 截取该区域的市名
                                String[] fact = area.split("省");
                                if (fact[1].contains("市")) {
                                    String[] cityParts = fact[1].split("市");
                                    for (int i = 0; i < cityListB.size(); i++) {
                                        String test = cityParts[0] + "市";
                                        if (test.equals(cityListB.get(i))) {
                                            cityB = cityCodeListB.get(i);
                                            break;
                                        } else {
                                            // Reset on each miss so that null after the loop sends
                                            // the lookup to the province fallback.
                                            cityB = null;
                                        }
                                    }
                                    // 如果没有找到相应的市，则按省来
                                    if (cityB == null) {
                                        for (int i = 0; i < cityListB.size(); i++) {
                                            String test = fact[0] + "省";
                                            if (test.equals(cityListB.get(i))) {
                                                cityB = cityCodeListB.get(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (area.contains("西藏自治区")) {
                                cityB = "906";
                            } else if (area.contains("新疆自治区")) {
                                cityB = "907";
                            } else if (area.contains("宁夏回族自治区")) {
                                cityB = "908";
                            } else if (area.contains("内蒙古自治区")) {
                                if (area.contains("呼伦贝尔市")) {
                                    cityB = "610";
                                } else {
                                    cityB = "300";
                                }
                            } else {
                                cityB = "000";
                            }
                        }
                        // Same concatenation as above, so null parts become the text "null".
                        sss0 = cityB + cityCode + goodsType;
                    }
                    if (addre.equals("") || addre == null) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写收货地址");
                        return;
                    }
                    if (etCount.getText().toString() == null
                            || etCount.getText().toString().equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写货物件数");
                        return;
                    }
                    if (etNum.getText().toString() == null
                            || etNum.getText().toString().equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写打印数量");
                        return;
                    }
                    if (ton == null || ton.equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写货物重量");
                        return;
                    }
                    if (tiji == null || tiji.equals("")) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "请填写货物体积");
                        return;
                    }
                    int len = Integer.parseInt(etCount.getText().toString());
                    int num = Integer.parseInt(etNum.getText().toString());
                    int receivedCount = 0;
                    // An empty printed-count field counts as 0 printed.
                    if (!tvCount.getText().toString().equals("")
                            && tvCount.getText().toString() != null) {
                        receivedCount = Integer.parseInt(tvCount.getText()
                                .toString());
                    }
                    if (num == 0) {
                        toast.ToastShow(PrintDataActivity.this, null,
                                "货物数量不得为0");
                        return;
                    } else {
                        // The print count must be greater than the printed count. The printed
                        // field is cleared on rejection.
                        if (num <= receivedCount) {
                            toast.ToastShow(PrintDataActivity.this, null,
                                    "货物数量要大于已打数量,请修改数据");
                            tvCount.setText("");
                            return;
                        }
                    }

                    JSONObject obj = null;
                    try {
                        obj = new JSONObject();
                        obj.put("BackCode", danhaoTv.getText().toString());
                        obj.put("PickNum", sss0);
                        obj.put("ReceArea", etArea.getText().toString());
                        obj.put("Recedd", etAddress.getText().toString());
                        if (markStr != null && !markStr.equals("")) {
                            obj.put("Remark", markStr);
                        } else {
                            obj.put("Remark", "");
                        }
                        obj.put("ReceLoad", ss);
                        obj.put("GoodsCount", len);
                        obj.put("PrintNum", num);
                        obj.put("YiDa", receivedCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    statusBox.Show("正在打印...");
                    doPrint(mPrinter, obj);
                } else {
                    Print(SelectedBDAddress);
                }
                // With IsAble false, this always runs after either printer path, but a validation
                // return above skips it.
                submitPrint();

            }

        }

    };

}
