package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.widget.EditText;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.LablePaperType;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;
import com.printer.sdk.PrinterInstance;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.print.StatusBox;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.PrefUtils;
import com.lanrarel.supervisor.util.ToastCommon;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prints receiver labels as table layouts and keeps the local receiver table up to date.
 */
public class PrintDataActivity extends Activity
        implements
        OnGetGeoCoderResultListener {


    // ==========================打印机配置=====================================//
    // 标签纸张的宽度和高度，根据实际来确定修改
    private static int MULTIPLE = 8; //表格的放大倍数
    /**
     * 75 mm x 8 = 600 dots wide and 53 x 8 = 424 dots high. All coordinates below are in these
     * dots.
     */
    private static final int page_width = 75 * MULTIPLE;//标签纸张的宽度
    private static final int page_height = 53 * MULTIPLE;//标签纸张的高度
    private Context context = null;
    /**
     * With MULTIPLE 8, the first row is 128 dots and the others are 80. The separator and text
     * offsets are tuned to these values.
     */
    private static final int[] row_height = {16 * MULTIPLE, 10 * MULTIPLE,
            10 * MULTIPLE, 10 * MULTIPLE, 10 * MULTIPLE, 10 * MULTIPLE};//表格的高度

    private static final int top_left_x = margin_horizontal;//表格左上角x坐标
    private static final int top_left_y = margin_vertical;//表格左上角y坐标
    /**
     * The table's right edge, also used as bottom_right_x. Full-width rules end here.
     */
    private static final int top_right_x = top_left_x + border_width;//表格的右边x坐标
    private static final int bottom_right_y = bottom_left_y;// 表格右下角y高度
    private static final int bottom_right_x = top_right_x; // 右下角x
    // ===========================================================//

    //以下是客户单位所对应的收货方信息“A”
    private ArrayList<String> clientList1 = new ArrayList<String>();
    private ArrayList<String> areaList1 = new ArrayList<String>();
    private ArrayList<String> addList1 = new ArrayList<String>();
    private ArrayList<String> contectList1 = new ArrayList<String>();
    private ArrayList<String> telList1 = new ArrayList<String>();
    ArrayList<Integer> spareIdList = new ArrayList<Integer>();


    private GlobalConsts gc;
    private SQLiteDatabase db;
    private ToastCommon toast;

    private EditText danhaoTv, clientDanhao;
    private AsyncTaskLL aak;
    private ArrayList<String> textPathList = null;// 网络请求url集合
    private ArrayList<String> textDataList = null;// 网络请求返回数据集合
    private String shipp;

    // 接口传递过来的参数
    private String backNumID, backCode = "", pickNum = "", area, addre, remark = "", receLoad = "",
            ss, etReceiverJ, etReceTelJ;
    private String area1 = "", addre1 = "";
    private String timeDate;
    private int interfaceType = 0;
    int count = 0;
    private StatusBox statusBox;
    private int printNum, k, goodsCount, yiDa;

    private void checkQOrderRepeat() {
        if (!NetUtil.isConnected()) {
            // When offline, only the message is shown and no check is sent.
            toast.ToastShow(this, null, "请检查网络连接");
        } else {
            try {
                String path = gc.getOperatorName() + "/TuneService";
                JSONObject param = new JSONObject();
                param.put("ActionType", "CheckQOrderRepeat");
                param.put("BackBillCode", backNumID);
                param.put("BackCode", danhaoTv.getText().toString());
                // New lists for each check, so this request's path and result stay apart from
                // earlier calls.
                textPathList = new ArrayList<String>();
                textDataList = new ArrayList<String>();
                textPathList.add(path);
                System.out.println("检测的参数：" + param.toString());
                aak.loaad(textPathList, textDataList, textHandler, param);
            } catch (Exception e) {
            }
        }
    }

    public void doPrint(PrinterInstance iPrinter, JSONObject dataList1) {
        System.out.println("传递过来的参数：" + dataList1.toString());
        // Values are read in order, and a missing key ends the block. Fields before it take the
        // new values, and the rest keep what they held from the last call.
        try {
            backCode = dataList1.getString("BackCode");//原单号
            pickNum = dataList1.getString("PickNum");//提货单号
            area1 = dataList1.getString("ReceArea");//收货区域
            addre1 = dataList1.getString("Recedd");//收货地址
            remark = dataList1.getString("Remark");//备注
            goodsCount = dataList1.getInt("GoodsCount");//件数
            printNum = dataList1.getInt("PrintNum");//打印几联
            receLoad = dataList1.getString("ReceLoad");//收货方
            yiDa = dataList1.getInt("YiDa");//已打印联数
        } catch (Exception e) {
        }

        int i;
        // Only copies not yet printed are sent. For example, YiDa 2 and PrintNum 5 print copies 3,
        // 4 and 5. If YiDa >= PrintNum, nothing prints but the status box still closes.
        for (i = yiDa + 1; i <= printNum; i++) {
            // k is read by drawRowContent as the copy number. It becomes the last part of the
            // barcode text, e.g. backCode "X1", PrintNum 5, copy 3 gives "X1-5-3".
            k = i;//第几联

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");

            timeDate = sdf.format(new Date());//获取当前时间
            // Page setup runs for every copy, because each print call outputs one full label of
            // 600 x 424 dots.
            iPrinter.pageSetup(LablePaperType.Size_80mm, page_width, page_height);
            drawHorizontalSeparator(iPrinter, top_left_x, bottom_right_x);// 绘制横线
            drawVerticalSeparator(iPrinter);// 绘制垂直线
            drawRowContent(iPrinter);// 绘制表格内容
            iPrinter.print(PRotate.Rotate_0, 1);// 打印
        }
        statusBox.Close();

    }

    // 打印横线函数
    private void drawHorizontalSeparator(PrinterInstance iPrinter,
                                         int start_x, int end_x) {

        int temp = top_left_y;
        // Index 4 draws at this fixed y instead of temp. With row_height 128/80, it sits at
        // top_left_y + 128 + 320 - 60 = top_left_y + 388, the bottom rule of the table.
        int end_y = top_left_y + row_height[0] + row_height[1] * 4 - 60;
        int line_count = 5;// 横线的条数，根据实际情况进行修改

        for (int index = 0; index < line_count; ++index) {
            // temp grows before each draw, so each line sits at top_left_y plus the row heights so
            // far, minus that index's offset. The lines fall at top_left_y + 88, 188, 248 and 338.
            // row_height has 6 entries, so line_count above 6 runs past the array.
            temp += row_height[index];
            int _end_x;
            // line_count is 5, so index stays 0..4 and every line reaches bottom_right_x. The 3/4
            // width only takes effect if line_count grows to 6.
            if (index == 5)
                _end_x = top_left_x + ((top_right_x - top_left_x) * 3 / 4);// 最后一条线的宽度占全长的3/4
            else
                _end_x = bottom_right_x;// 否则，线的宽度占全长
            if (index > 3 && index < 5) {

                System.out.println("只想on个");
                iPrinter.drawLine(2, start_x - 10, end_y,
                        _end_x, end_y, true);
            } else if (index == 1) {
                iPrinter.drawLine(2, start_x - 10, temp - 20,
                        _end_x, temp - 20, true);
            } else if (index == 2) {
                iPrinter.drawLine(2, start_x - 10, temp - 40,
                        _end_x, temp - 40, true);
            } else if (index == 3) {
                iPrinter.drawLine(2, start_x - 10, temp - 30,
                        _end_x, temp - 30, true);

            } else if (index == 0) {
                iPrinter.drawLine(2, start_x - 10, temp - 40,
                        _end_x, temp - 40, true);
            } else {
                System.out.println("执行倒下");
            }
        }

    }

    // 打印4边框
    private void drawBox(PrinterInstance iPrinter) {
        int border_top_left_y = top_left_y;

        // The -10 offsets match the -10 start used by the separators, so the rules meet the
        // border.
        iPrinter.drawBorder(2, top_left_x - 10,
                border_top_left_y - 10, bottom_right_x, bottom_right_y);
        drawHorizontalSeparator(iPrinter, top_left_x, bottom_right_x);

    }

    // 竖线打印函数
    private void drawVerticalSeparator(PrinterInstance iPrinter) {
        // start_x = top_left_x + 80 + 64 = top_left_x + 144. The offsets below are tied to the
        // horizontal rules: y from +188 to +388 runs between lines 1 and 4, and x at +104 matches
        // the value column used in drawRowContent.
        int start_x = top_left_x + row_height[1] + 8 * MULTIPLE;
        int start_y = top_left_y + row_height[0];
        int end_x = start_x;
        int end_y = top_left_y + row_height[0] + row_height[1] * (5 - 1);
        iPrinter.drawLine(2, start_x - 40, start_y + 60, end_x - 40,
                end_y - 60, true);
        // The -153 and +410 lines give x = top_left_x - 9 and top_left_x + 554. They act as the
        // left and right borders from the first rule (+88) down to the bottom rule (+388).
        iPrinter.drawLine(2, start_x - 153, start_y - 40, end_x - 153,
                end_y - 60, true);
        iPrinter.drawLine(2, start_x + 410, start_y - 40, end_x + 410,
                end_y - 60, true);
        // These two short lines span only +338 to +388, the last row. They split it into the count
        // and remark cells.
        iPrinter.drawLine(2, start_x + 40, end_y - 110, end_x + 40,
                end_y - 60, true);
        iPrinter.drawLine(2, start_x + 120, end_y - 110, end_x + 120,
                end_y - 60, true);
    }

    // 打印表格内容
    private void drawRowContent(PrinterInstance iPrinter) {
        // 绘制条形码
        iPrinter.drawBarCode(top_left_x + 40, top_left_y - 350, 476,
                bottom_right_y, PAlign.CENTER, PAlign.CENTER, 0, 0, backCode + "-" + printNum + "-" + k,//原单号

                PBarcodeType.CODE128, 1, 70, PRotate.Rotate_0);
        iPrinter.drawText(top_left_x + 40, top_left_y - 240, 476,
                bottom_right_y, PAlign.START, PAlign.CENTER, backCode + "-" + printNum + "-" + k,//原单号

                LableFontSize.Size_24, 0, 0, 0, 0, PRotate.Rotate_0);

        iPrinter.drawText(top_left_x + 280, top_left_y - 240, 476,
                bottom_right_y, PAlign.START, PAlign.CENTER, "AS",

                LableFontSize.Size_24, 0, 0, 0, 0, PRotate.Rotate_0);
        iPrinter.drawText(top_left_x + 330, top_left_y - 240, 476,
                bottom_right_y, PAlign.START, PAlign.CENTER, pickNum,

                LableFontSize.Size_24, 0, 0, 0, 0, PRotate.Rotate_0);
        //前四个直辖市需要截取
        if (area.length() <= 18) {
            if ((area.contains("北京市北京市"))
                    || (area.contains("上海市上海市"))
                    || (area.contains("天津市天津市")) || (area.contains("重庆市重庆市"))) {


                // This drops the first three characters, so the doubled city name must begin the
                // string. "北京市北京市朝阳区" becomes "北京市朝阳区", and the 市 step below turns it into
                // "北京-朝阳区".
                area = area.substring(3);
                //判断是省/市/自治区
                if ((area.contains("省"))) {
                    // Each suffix becomes "-" in this fixed order, e.g. "广西壮族自治区南宁市" gives
                    // "广西壮族-南宁-". 市 is replaced before the 自治 forms are checked.
                    area = area.replace("省", "-");
                }
                if ((area.contains("市"))) {
                    area = area.replace("市", "-");
                }
                if ((area.contains("自治区"))) {
                    area = area.replace("自治区", "-");
                }
                if ((area.contains("自治州"))) {
                    area = area.replace("自治州", "-");
                }
                if ((area.contains("自治县"))) {
                    area = area.replace("自治县", "-");
                }
                iPrinter.drawText(top_left_x, 10 + 80, top_right_x - 35, 240, PAlign.CENTER,
                        PAlign.CENTER, area, LableFontSize.Size_48, 1, 0, 0, 0, PRotate.Rotate_0);//首页省市城市名
            } else {
                if ((area.contains("省"))) {
                    area = area.replace("省", "-");
                }
                if ((area.contains("市"))) {
                    area = area.replace("市", "-");
                }
                if ((area.contains("自治区"))) {
                    area = area.replace("自治区", "-");
                }
                if ((area.contains("自治州"))) {
                    area = area.replace("自治州", "-");
                }
                if ((area.contains("自治县"))) {
                    area = area.replace("自治县", "-");
                }
                iPrinter.drawText(top_left_x, 10 + 80, top_right_x - 35, 240, PAlign.CENTER,
                        PAlign.CENTER, area, LableFontSize.Size_48, 1, 0, 0, 0, PRotate.Rotate_0);//首页省市城市名
            }
        } else if (area.length() > 18) {
            if ((area.contains("省"))) {
                area = area.replace("省", "-");
            }
            if ((area.contains("市"))) {
                area = area.replace("市", "-");
            }
            if ((area.contains("自治区"))) {
                area = area.replace("自治区", "-");
            }
            if ((area.contains("自治州"))) {
                area = area.replace("自治州", "-");
            }
            if ((area.contains("自治县"))) {
                area = area.replace("自治县", "-");
            }
            iPrinter.drawText(top_left_x, 10 + 80, top_right_x - 35, 240, PAlign.CENTER,
                    PAlign.CENTER, area, LableFontSize.Size_48, 1, 0, 0, 0, PRotate.Rotate_0);

        }

        iPrinter.drawText(top_left_x - 30, top_left_y + row_height[0]
                + row_height[1] - 50, top_left_x + row_height[1]
                + 8 * MULTIPLE, top_left_y + row_height[0] + row_height[1] * 2,
                PAlign.CENTER, PAlign.CENTER, "收货名称：", LableFontSize.Size_24, 1, 0,
                0, 0, PRotate.Rotate_0);//收货名称：

        // Value cells start at top_left_x + 104, on the vertical rule drawn at start_x - 40.
        iPrinter.drawText(top_left_x + row_height[1] + 8 * MULTIPLE - 40,
                top_left_y + row_height[0] + row_height[1] - 60, bottom_right_x
                        - 10, top_left_y + row_height[0] + row_height[1] * 2,
                PAlign.CENTER, PAlign.CENTER, receLoad, LableFontSize.Size_24, 1, 0,
                0, 0, PRotate.Rotate_0);//收货名称

        iPrinter.drawText(top_left_x - 30, top_left_y + row_height[0]
                + row_height[1] + 80, top_left_x + row_height[1] + 8 * MULTIPLE,
                top_left_y + row_height[0] + row_height[1] * 2, PAlign.CENTER,
                PAlign.CENTER, "收货地址：", LableFontSize.Size_24, 1, 0, 0, 0,
                PRotate.Rotate_0);//收货地址

        iPrinter.drawText(top_left_x + row_height[1] + 8 * MULTIPLE - 40,
                top_left_y + row_height[0] + row_height[1] + 90, bottom_right_x
                        - 10, top_left_y + row_height[0] + row_height[1] * 2,
                PAlign.CENTER, PAlign.CENTER, addre, LableFontSize.Size_24, 1, 0, 0,
                0, PRotate.Rotate_0);//收货地址

        iPrinter.drawText(top_left_x - 30, top_left_y + row_height[0]
                + row_height[1] + 230, top_left_x + row_height[1] + 8 * MULTIPLE,
                top_left_y + row_height[0] + row_height[1] * 2, PAlign.CENTER,
                PAlign.CENTER, "件数：", LableFontSize.Size_24, 1, 0, 0, 0,
                PRotate.Rotate_0);

        iPrinter.drawText(top_left_x + row_height[1] + 8 * MULTIPLE - 40,
                top_left_y + row_height[0] + row_height[1] + 230, bottom_right_x
                        - 380, top_left_y + row_height[0] + row_height[1] * 2,
                PAlign.CENTER, PAlign.CENTER, goodsCount + "", LableFontSize.Size_24,
                1, 0, 0, 0, PRotate.Rotate_0);

        iPrinter.drawText(bottom_right_x - 385, top_left_y + row_height[0]
                + row_height[1] + 230, bottom_right_x - 300, top_left_y
                + row_height[0] + row_height[1] * 2, PAlign.CENTER,
                PAlign.CENTER, "备注：", LableFontSize.Size_24, 1, 0, 0, 0,
                PRotate.Rotate_0);//备注

        iPrinter.drawText(bottom_right_x - 300, top_left_y + row_height[0]
                + row_height[1] + 230, bottom_right_x - 10, top_left_y
                + row_height[0] + row_height[1] * 2, PAlign.START,
                PAlign.CENTER, remark, LableFontSize.Size_24, 1, 0, 0, 0,
                PRotate.Rotate_0);//备注文字描述
    }

    public void vibrator() {
        // The running count is saved under "count3" on every call.
        count = count + 1;
        PrefUtils.setInt(context, "count3", count);
        new MediaPlayer();
        // MediaPlayer.create returns null if creation fails. Both players start together, so the
        // two sounds overlap.
        MediaPlayer player = MediaPlayer.create(context, R.raw.test);
        new MediaPlayer();
        MediaPlayer player2 = MediaPlayer.create(context, R.raw.beep00);
        player.start();
        player2.start();
    }

    private void reJianCe() throws JSONException {
        // Stored as text to the second, in the UpDateTime column.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date());
        // 检测并存储收发货方 A类
        String sp;
        int c = -1;
        if (clientList1.size() != 0) {
            sp = "A";
            for (int i = 0; i < clientList1.size(); i++) {
                // Only the first entry equal to ss counts. Its index c is also used to pick the
                // row id from spareIdList, so the two lists must stay aligned index for index.
                if (clientList1.get(i).equals(ss)) {
                    sp = "B";
                    c = i;
                    break;
                }
            }
            // No stored receiver matches ss, so a new row is added.
            if (sp.equals("A")) { //不存在备用文件，添加数据到数据表中
                ContentValues cv = new ContentValues();
                cv.put("LoadcargoName", ss);// 客户单位
                cv.put("Contacter", etReceiverJ);// 收货人
                cv.put("Telephone", etReceTelJ);// 收货人电话
                cv.put("AreaName", area);// 收货区域
                cv.put("Address", addre);// 收货地址
                cv.put("UpDateTime", time);// 更新时间

                // shipp must be set, because it forms part of the table name.
                db.insert("Receiver" + shipp + "_A", null, cv); // 插入数据

                // jianCe2 runs after the write in all three paths.
                jianCe2();

            } else {//存在备用文件，则更新
                clientList1.set(c, ss);
                contectList1.set(c, etReceiverJ);
                telList1.set(c, etReceTelJ);
                areaList1.set(c, area);
                addList1.set(c, addre);
                int id = spareIdList.get(c);
                System.out.println("======存在备用文件，并且实际的收货方名称和备用文件夹中的数据相同"
                        + clientList1.size());
                ContentValues cv = new ContentValues();
                cv.put("LoadcargoName", ss);// 客户单位
                cv.put("Contacter", etReceiverJ);// 收货人
                cv.put("Telephone", etReceTelJ);// 收货人电话
                cv.put("AreaName", area);// 收货区域
                cv.put("Address", addre);// 收货地址
                cv.put("UpDateTime", time);// 更新时间
                // The row is found by the id taken from spareIdList, not by name, so the name
                // itself is rewritten as well.
                db.update("Receiver" + shipp + "_A", cv, "id=?",
                        new String[]{id + ""}); // 更新数据

                jianCe2();

            }


        } else {
            // An empty clientList1 is taken to mean the table may not exist yet. It is created if
            // absent before the first row is inserted.
            System.out.println("======备用的收货方资料表不存在======");
            db
                    .execSQL("create table if not exists Receiver"
                            + shipp
                            + "_A(id integer primary key autoincrement,LoadcargoName varchar,"
                            + "Contacter varchar," +
                            "Telephone varchar,AreaName varchar,Address varchar,UpDateTime varchar)");//不存在收货方数据表则新建一个空表
            ContentValues cv = new ContentValues();
            cv.put("LoadcargoName", ss);// 客户单位
            cv.put("Contacter", etReceiverJ);// 收货人
            cv.put("Telephone", etReceTelJ);// 收货人电话
            cv.put("AreaName", area);// 收货区域
            cv.put("Address", addre);// 收货地址
            cv.put("UpDateTime", time);// 更新时间

            db.insert("Receiver" + shipp + "_A", null, cv); // 插入数据

            jianCe2();
        }
    }

    protected void submitPrint() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ActionType", "ChangePrintStatusType");
            obj.put("BackBillCode", backNumID);
            // Empty fields are still sent as "", so BackCode and OrderCode are always present in
            // the request.
            if (danhaoTv.getText().toString() != null
                    && !danhaoTv.getText().toString().equals("")) {
                obj.put("BackCode", danhaoTv.getText().toString());
            } else {
                obj.put("BackCode", "");
            }
            if (clientDanhao.getText().toString() != null
                    && !clientDanhao.getText().toString().equals("")) {
                obj.put("OrderCode", clientDanhao.getText().toString());
            } else {
                obj.put("OrderCode", "");
            }
            // This local list is used instead of the field urlList.
            ArrayList<String> urlList = new ArrayList<String>();
            String changeurl = gc.getOperatorName() + "/TuneService";
            urlList.add(changeurl);
            // A new list for each request, so replies from an earlier call are not mixed into this
            // one.
            changeInfoList = new ArrayList<String>();
            // 异步请求
            System.out.println("请求的参数：" + obj.toString());
            aak.loaad(urlList, changeInfoList, changeHandler, obj);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ArrayList<String> urlList;
    private ArrayList<String> changeInfoList = null;


}
