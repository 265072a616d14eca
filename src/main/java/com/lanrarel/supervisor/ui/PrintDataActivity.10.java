package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.printer.sdk.PrinterInstance;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.print.StatusBox;
import com.lanrarel.supervisor.util.ToastCommon;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import zpSDK.zpSDK.zpSDK_2;

// 填写收货信息并打印货物标签的页面
public class PrintDataActivity extends Activity implements OnGetGeoCoderResultListener {

    /**
     * Static, so one printer and one connection flag are shared by all instances of this activity.
     */
    public static PrinterInstance myPrinter;
    public static boolean isConnected = false;

    private CharSequence[] cs;
    private CharSequence[] cs1;
    private ArrayList<String> areaList = new ArrayList<String>();
    private ArrayList<String> addList = new ArrayList<String>();
    private ArrayList<String> contectList = new ArrayList<String>();
    private ArrayList<String> telList = new ArrayList<String>();
    private AutoCompleteTextView etName, etArea; // 客户、省市区
    private EditText etReceiver, etReceTel; // 收件人姓名，联系方式
    private EditText etCount, tvCount; // 件数，已打件数
    private EditText etAddress; // 地址
    private EditText etTon, etLi; // 重量、体积
    private EditText etNum; // 打印数量
    private AlertDialog dialog1;
    private ToastCommon toast;
    private SQLiteDatabase db;

    private String ss;
    private String area;
    private String addre;
    private double lat;
    private double lon;
    private String timeDate;

    private String cityCode = null, cityB;
    private String markStr; // 备注
    private int yiDa; // 包裹已经打印的数量
    private String sss0 = null;

    // 返回的TRUE属性
    private String mTRUE;

    // 作业类型
    private String goodsType = null;

    ArrayList<String> cityListB = new ArrayList<String>();
    ArrayList<String> cityCodeListB = new ArrayList<String>();
    private ArrayList<String> proCityNameList = null;
    private ArrayList<String> proCityCodeList = null;
    ArrayList<String> tableNameList = null;

    // 扫描的id
    private ArrayList<String> idList = new ArrayList<String>();

    private StatusBox statusBox;

    /**
     * Checks run in a fixed order, and the first failing one shows a toast and prints nothing.
     * BDAddress is used only to open the printer connection.
     */
    protected void Print(String BDAddress) {

        String ton = etTon.getText().toString();
        String tiji = etLi.getText().toString();
        if(idList.size() == 0){
            toast.ToastShow(this, null, "请扫描单号后再打印");
        }else if(idList.size() > 1){
            toast.ToastShow(this, null, "系统错误");
        }else if(ss.equals("") || ss == null){
            toast.ToastShow(this, null, "请填写收货方名称");
        } else if (area == null || area.equals("")) {
            toast.ToastShow(this, null, "请填写收货区域");

        } else {
            if (mTRUE.equals("A")) {
                int cityTag = -1;
                int i;
                // proCityNameList and proCityCodeList are parallel lists; the index of the exact
                // name match selects the code.
                for (i = 0; i < proCityNameList.size(); i++) {
                    if(area.contains("北京市北京市") || area.contains("上海市上海市")
                            || area.contains("天津市天津市")  || area.contains("重庆市重庆市")) {
                        // Drops a doubled municipality prefix before matching, e.g. "北京市北京市朝阳区"
                        // becomes "北京市朝阳区". The field itself is changed, so later steps see the
                        // shortened text.
                        area = area.substring(3);
                    }
                    if (area.equals(proCityNameList.get(i))) {
                        cityTag = i;
                        break;
                    }
                }
                if (cityTag == -1 ) {
                    toast.ToastShow(this, null, "收货区域填写不规范");
                    return;
                } else {
                    cityCode = proCityCodeList.get(cityTag);
                    String str = area.substring(0, 2);
                    if(str.equals("北京") || str.equals("天津") || str.equals("上海") || str.equals("重庆")) {
                        str = str + "市";
                        for(i = 0; i < cityListB.size(); i++) {

                            if(str.equals(cityListB.get(i))) {
                                cityB = cityCodeListB.get(i);
                                break;
                            }
                        }
                    } else if (area.contains("省")) {
                        String[] str1 = area.split("省");
                        if(str1[1].contains("市")) {
                            String[] str2 = str1[1].split("市");

                            for(i = 0; i < cityListB.size(); i++) {

                                // Tries the city first ("省" split, then the part before "市" plus
                                // "市"). Each mismatch resets cityB to null so the province lookup
                                // below runs when no city matches.
                                if((str2[0] + "市").equals(cityListB.get(i))) {
                                    cityB = cityCodeListB.get(i);
                                    break;
                                }else{
                                    cityB= null;
                                }
                            }
                            // Falls back to the province entry, e.g. "广东省" for an area that starts
                            // with "广东省".
                            if (cityB == null) {
                                for(i = 0; i < cityListB.size(); i++) {
                                    if((str1[0] + "省").equals(cityListB.get(i))) {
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
                        if(area.contains("呼伦贝尔市")) {
                            cityB = "610";
                        }else{
                            cityB = "300";
                        }
                    }else{
                        cityB = "000";
                    }

                    // Joins three codes into the text printed at x=50, e.g. cityB "000", cityCode
                    // "12" and goodsType "A" give "00012A". It is only rebuilt when mTRUE is "A";
                    // otherwise the earlier value is kept.
                    sss0 = cityB + cityCode +goodsType;


                }
            }
            if (addre.equals("") || addre == null) {
                toast.ToastShow(this, null, "请填写收货地址");
            } else if (etCount.getText().toString() == null || etCount.getText().toString().equals("")) {
                toast.ToastShow(this, null, "请填写货物件数");

            } else if (etNum.getText().toString() == null || etNum.getText().toString().equals("")) {
                toast.ToastShow(this, null, "请填写打印数量");

            } else if (ton == null || ton.equals("")) {
                toast.ToastShow(this, null, "请填写货物重量");
            } else if (tiji == null || tiji.equals("")) {
                toast.ToastShow(this, null, "请填写货物体积");

            } else {
                // Only emptiness is checked above, so the text must be a decimal integer or
                // parseInt throws NumberFormatException.
                int len = Integer.parseInt(etCount.getText().toString());
                int num = Integer.parseInt(etNum.getText().toString());
                // This local shadows the yiDa field, so the field is not read or updated here.
                int yiDa;
                if (!tvCount.getText().toString().equals("") && tvCount.getText().toString() != null) {
                    yiDa = Integer.parseInt(tvCount.getText().toString());
                } else {
                    yiDa = 0;
                }
                // num is the total label count and yiDa the count already printed. Only sequence
                // numbers yiDa+1..num are printed, e.g. yiDa 3 and num 5 print labels 4 and 5.
                if (num == 0) {
                    toast.ToastShow(this, null, "货物数量不得为0");
                } else if (num <= yiDa) {
                    toast.ToastShow(this, null, "货物数量要大于已打数量,请修改数据");
                    tvCount.setText("");
                } else {
                    statusBox.Show("正在打印...");
                    // The status box must be closed on every early return, or it stays on screen.
                    if(!OpenPrinter(BDAddress)){
                        statusBox.Close();
                        return ;
                    }
                    // 循环打印
                    for (int i = yiDa + 1; i <= num; i++) {
                        // Each label is drawn on its own page. A failed create aborts the loop,
                        // and the remaining labels are not printed.
                        if (!zpSDK_2.zp_page_create(100.0, 55.0)) {
                            toast.ToastShow(this, null, "创建打印页面失败");
                            statusBox.Close();
                            return;
                        } else {
                            int cLen = i;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
                            timeDate = sdf.format(new Date());
                            zpSDK_2.TextPosWinStyle = false;
                            /* 画线 参数解释：起点x,起点y,终点x,终点y,线宽*/
                            zpSDK_2.zp_draw_line(1.5,15.5,1.5,51,3);
                            zpSDK_2.zp_draw_line(71.8,15.5,71.8,51,3);
                            zpSDK_2.zp_draw_line(14.2,28,14.2,51,3);
                            zpSDK_2.zp_draw_line(39,46,39,51,3);
                            zpSDK_2.zp_draw_line(28.5,46,28.5,51,3);
                            /* 画条码：单号-数量-序号 */
                            zpSDK_2.zp_draw_barcode(8.0,1.5, idList.get(0)+"-"+num+"-"+cLen,zpSDK_2.BARCODE_TYPE.BARCODE_CODE128,10.0,2, 0);
                            zpSDK_2.zp_draw_text_ex(8.0,14.0,idList.get(0)+"-"+num+"-"+cLen,"黑体",3,0, false,false,false);
                            zpSDK_2.zp_draw_text_ex(41.0,14.0,"AZ","黑体",3,0, false,false,false);
                            zpSDK_2.zp_draw_text_ex(50,14.0,sss0,"黑体",3,0, false,false,false);
                            zpSDK_2.zp_draw_line(1.5,15.5,100.0,15.5,2);
                            // Rewrites the area for display: 省, 市, 自治区, 自治州 and 自治县 each become
                            // "-", e.g. "广东省广州市天河区" becomes "广东-广州-天河区". area is the field, so the
                            // rewritten form carries over to later labels and later calls.
                            if (area.length() <=18) {
                                if(area.contains("北京市北京市") || area.contains("上海市上海市")
                                        || area.contains("天津市天津市")  || area.contains("重庆市重庆市")) {
                                    // Same doubled-municipality strip as above. It only matches if
                                    // the text was not already shortened.
                                    area = area.substring(3);
                                    if(area.contains("省")) {
                                        area = area.replace("省", "-");
                                    }
                                    if(area.contains("市")) {
                                        area = area.replace("市", "-");
                                    }
                                    if(area.contains("自治区")) {
                                        area = area.replace("自治区", "-");
                                    }
                                    if (area.contains("自治州")) {
                                        area = area.replace("自治州", "-");
                                    }
                                    if (area.contains("自治县")) {
                                        area = area.replace("自治县", "-");
                                    }
                                    zpSDK_2.zp_draw_text_box(3, 23.0, 68.0, 11.0, area, "黑体", 5, 0, true, false, false);
                                } else {
                                    if(area.contains("省")) {
                                        area = area.replace("省", "-");
                                    }
                                    if(area.contains("市")) {
                                        area = area.replace("市", "-");
                                    }
                                    if(area.contains("自治区")) {
                                        area = area.replace("自治区", "-");
                                    }
                                    if (area.contains("自治州")) {
                                        area = area.replace("自治州", "-");
                                    }
                                    if (area.contains("自治县")) {
                                        area = area.replace("自治县", "-");
                                    }
                                    zpSDK_2.zp_draw_text_box(3, 23.0, 68.0, 11.0, area, "黑体", 5, 0, true, false, false);
                                }
                            }  else if (area.length() > 18) {
                                if(area.contains("省")) {
                                    area = area.replace("省", "-");
                                }
                                if(area.contains("市")) {
                                    area = area.replace("市", "-");
                                }
                                if(area.contains("自治区")) {
                                    area = area.replace("自治区", "-");
                                }
                                if (area.contains("自治州")) {
                                    area = area.replace("自治州", "-");
                                }
                                if (area.contains("自治县")) {
                                    area = area.replace("自治县", "-");
                                }
                                zpSDK_2.zp_draw_text_box(3, 23.0, 68.0, 11.0, area, "黑体", 5, 0, true, false, false);
                            }
                            zpSDK_2.zp_draw_line(1.5,28,100.0,28,2);
                            zpSDK_2.zp_draw_text_ex(2,32.0,"收货名称：","黑体",2.6,0,false,false,false);
                            // Longer names start higher (30.5 instead of 32) so wrapped lines stay
                            // above the divider at y=35.
                            if (ss.length() <=22) {
                                zpSDK_2.zp_draw_text_box(16,32.0,56,11,ss,"黑体",2.6,0,false,false,false);
                            } else {
                                zpSDK_2.zp_draw_text_box(16,30.5,56,11,ss,"黑体",2.6,0,false,false,false);
                            }
                            zpSDK_2.zp_draw_line(1.5,35,100.0,35,2);
                            zpSDK_2.zp_draw_text_ex(2,40.5,"收货地址：","黑体",2.6,0,false,false,false);
                            // Addresses start higher the longer they are (38, 39 or 40.5) so
                            // wrapped text fits between the dividers at y=35 and y=46.
                            if (addre.length() > 44) {
                                zpSDK_2.zp_draw_text_box(16,38.0,56.0,11.0,addre,"黑体",2.6,0,false,false,false);
                            } else if (addre.length() <=44 && addre.length() > 22) {
                                zpSDK_2.zp_draw_text_box(16,39.0,56.0,11.0,addre,"黑体",2.6,0,false,false,false);
                            } else {
                                zpSDK_2.zp_draw_text_box(16,40.5,56.0,11.0,addre,"黑体",2.6,0,false,false,false);
                            }
                            zpSDK_2.zp_draw_line(1.5,46,100.0,46,2);
                            zpSDK_2.zp_draw_line(1.5,51,100.0,51,2);
                            zpSDK_2.zp_draw_text_ex(2,49,"件数：","黑体",2.6,0,false,false,false);
                            zpSDK_2.zp_draw_text_box(15,49.5,12,15,""+len,"黑体",3.5,0,true,false,false);
                            zpSDK_2.zp_draw_text_ex(30.0,49.0,"备   注：","黑体",2.6,0,false,false,false);
                            zpSDK_2.zp_draw_text_box(40,49,33.0,11,markStr,"黑体",2.6,0,false,false,false);
                            // Blocks the calling thread for 2 s per label, so 5 labels take at
                            // least 10 s.
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The page is freed after printing so the next iteration can create a
                            // fresh one.
                            zpSDK_2.zp_page_print(false);
                            zpSDK_2.zp_page_free();
                            zpSDK_2.zp_goto_mark_label(60);

                        }
                    }

                    // 关闭连接
                    zpSDK_2.zp_close();
                    statusBox.Close();
                }

            }
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initDialog() {
        DialogInterface.OnClickListener singleListener = new DialogInterface.OnClickListener() {
            private int item;

            public void onClick(DialogInterface dialog, int which) {
                // cs, cs1, areaList, addList, contectList and telList are indexed by the same
                // position. The dialog shows cs1 but fills the name from cs, so all must stay
                // parallel and of equal length.
                this.item = which;
                etName.setText("");
                etArea.setText("");
                etAddress.setText("");
                etReceiver.setText("");
                etReceTel.setText("");
                etName.setText(cs[item]);
                etArea.setText(areaList.get(item));
                etAddress.setText(addList.get(item));
                etReceiver.setText(contectList.get(item));
                etReceTel.setText(telList.get(item));
            }
        };
        Drawable DialogIcon = null;
        // A checked item of -1 means no entry is preselected.
        dialog1 = new AlertDialog.Builder(PrintDataActivity.this)
                .setIcon(DialogIcon).setTitle("收货方选择如下：")

                .setSingleChoiceItems(cs1, -1, singleListener).setPositiveButton(R.string.pos,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null or failed result leaves lat and lon unchanged and loads nothing.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            toast.ToastShow(this, null, "抱歉，未能找到结果");
            return;
        }
        String strInfo = String.format("纬度：%f 经度：%f",
                result.getLocation().latitude, result.getLocation().longitude);
        System.out.println("===========" + strInfo);
        lat = result.getLocation().latitude;
        lon = result.getLocation().longitude;
        // lat and lon are written before start(), so the new thread sees these values.
        new Thread(jiaZai).start();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    public class InnerReceiver1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "JIANLIMAP" action is handled, and both extras must be present. parseDouble
            // throws NumberFormatException on text that is not a number.
            if ("JIANLIMAP".equals(action)) {
                String l1 = intent.getStringExtra("lat");
                String l2 = intent.getStringExtra("lon");
                if(l1 != null && l2 != null) {
                        lat = Double.parseDouble(l1);
                        lon = Double.parseDouble(l2);
                        new Thread(jiaZai).start();
                }
            }
        }
    }

    // 在线程中打开打印机连接
    private class connectThread extends Thread{
        @Override
        public void run(){
            // Runs off the main thread. When myPrinter is null, isConnected keeps its previous
            // value.
            if(myPrinter != null){
                isConnected = myPrinter.openConnection();
            }
        }
    }

    //判断数据表是否存在
    public boolean isExist(String tableName) {


        // sqlite_master lists every table in the database. tableNameList is rebuilt on each call.
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null);

        tableNameList = new ArrayList<String>();
        String name;

        while (null != cursor && cursor.moveToNext()) {
            name = cursor.getString(0);
            tableNameList.add(name);
        }

        boolean isExist = false;
        if (tableNameList.size() != 0) {
            for (int i = 0; i < tableNameList.size(); i++) {
                // The comparison is exact and case-sensitive. An empty database or no match
                // returns false.
                if (tableName.equals(tableNameList.get(i))) {
                    isExist = true;
                    break;
                }
                isExist = false;
            }
            if(isExist){
                return true;
            }else{
                return false;
            }

        }else{
            return false;
        }
    }

}
