/*
 * Prints shipping labels: doPrint copies the order's JSON fields into instance fields, then for
 * each copy still to print it sets up a page, draws the table's horizontal rules, its vertical
 * rules, and the barcode and text, and sends the page rotated 90 degrees. The drawing methods
 * share state through fields. drawVerticalSeparator must run before drawRowContent because it sets
 * startX and startX1, and the text boxes are placed from them. The layout mixes sizes derived from
 * MULTIPLE with literal pixel coordinates.
 */
package com.lanrarel.supervisor.print;

import android.util.Log;

import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 标签纸
 */

public class PrintLabel {
    private static int MULTIPLE1 = 10;
    /**
     * Scale for the sizes derived below. They are computed at class load in declaration order
     * after this value is set, so with 11 the page is 440 by 803 and every row is 66 high.
     */
    private static int MULTIPLE = 11;
    private static final int page_width = 40 * MULTIPLE;
    private static final int page_height = 73 * MULTIPLE;
    private static final int line_width_border = 1;

    /**
     * The cast truncates 16.5 to 16, so the box's left edge is x 16, border_width is 440 - 32 =
     * 408 and the right edge is x 424.
     */
    private static final int margin_horizontal = (int) (1.5 * MULTIPLE);
    private static final int top_left_x = margin_horizontal;

    private static final int margin_vertical = 3 * MULTIPLE;
    private static final int top_left_y = margin_vertical;
    private static final int border_width = page_width - margin_horizontal * 2;
    /**
     * 803 - 33 * 8 - 8 = 531, which puts the bottom edge at y 33 + 531 = 564.
     */
    private static final int border_height = page_height - margin_vertical * 8 - 8;

    /**
     * Only element 0 is indexed. Row offsets below are multiples of it; for example, row 7 starts
     * at y 33 + 66 * 7 = 495.
     */
    private static final int[] row_height = {6 * MULTIPLE, 6 * MULTIPLE, 6 * MULTIPLE, 6 * MULTIPLE,
            6 * MULTIPLE, 6 * MULTIPLE, 6 * MULTIPLE, 6 * MULTIPLE};
    private static final int top_right_x = top_left_x + border_width;
    private static final int bottom_left_y = top_left_y + border_height;
    private static final int bottom_right_y = bottom_left_y;
    private static final int bottom_right_x = top_right_x;

    private static final int row36_column1_width = 10 * MULTIPLE;
    private static final int row37_column3_width = 20 * MULTIPLE;
    private static final int row36_sep1_x = top_left_x + row36_column1_width;
    private static final int row37_sep2_x = top_right_x - row37_column3_width;

    private String backCode = "";
    private String pickNum = "";//取货码
    private String area = "";

    private String addre = "";
    private String remark = "";

    private String receLoad = "";
    private String timeDate;//时间
    private int printNum;//每个单的总开打印张数
    private int goodsCount;//件数
    private int yiDa;//当前类型的单子已经打印了多少张
    private int currentCopy;//当前正在打印第几张
    /**
     * Set by drawVerticalSeparator to 96 and 292 and read by drawRowContent for text box edges.
     * They stay 0 until the first separator draw.
     */
    private int startX;
    private int startX1;

    /**
     * A null data throws at the log line, before the try is reached.
     */
    public void doPrint(PrinterInstance iPrinter, JSONObject data) {
        System.out.println("传递过来的参数：" + data.toString());
        // Every field is read on each call: a missing or mistyped key gives "" or 0 for that field
        // alone, so a missing PrintNum prints nothing.
        try {
            backCode = data.optString("BackCode");
            pickNum = data.optString("PickNum");
            area = data.optString("ReceArea");
            addre = data.optString("Recedd");
            remark = data.optString("Remark");
            goodsCount = data.optInt("GoodsCount");
            printNum = data.optInt("PrintNum");
            receLoad = data.optString("ReceLoad");
            yiDa = data.optInt("YiDa");
        } catch (Exception e) {
        }

        // Prints copies yiDa+1 through printNum, so a partly printed order resumes where it
        // stopped. For example, YiDa 2 and PrintNum 5 print copies 3, 4 and 5, and a YiDa at or
        // above PrintNum prints nothing.
        for (int i = yiDa + 1; i <= printNum; i++) {
            currentCopy = i;
            // The time is formatted to the hour and taken again for each copy, so copies printed
            // across an hour boundary show different hours.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
            timeDate = sdf.format(new Date());

            // Each copy gets its own page setup before drawing, using the 440 by 803 size computed
            // above.
            iPrinter.pageSetup(PrinterConstants.LablePaperType.Size_80mm, page_width, page_height);

            drawHorizontalSeparator(iPrinter);

            // Must come before drawRowContent, which positions text from the startX and startX1
            // set here.
            drawVerticalSeparator(iPrinter);

            drawRowContent(iPrinter);
            iPrinter.print(PrinterConstants.PRotate.Rotate_90, 1);
        }
    }

    /**
     * 绘制大框
     *
     * @param iPrinter
     */
    private void drawBigBox(PrinterInstance iPrinter) {
        int startY = top_left_y;
        iPrinter.drawBorder(3, top_left_x - 15, top_left_y - 15, bottom_right_x - 15, bottom_right_y);
        Log.i("fdh", "bottom_right_x0:" + bottom_right_x);
    }

    /**
     * 绘制横线
     *
     * @param iPrinter
     */
    private void drawHorizontalSeparator(PrinterInstance iPrinter) {
        int startTempY = top_left_y;


        System.out.println("竖线的个数:" + row_height.length);

        // end_x is 277: (424 - 16) / 10 is integer division giving 40, times 6.9 is 276, plus 16
        // minus 15. Each rule runs from x 1 to 387.
        int end_x = (int) (top_left_x + ((top_right_x - top_left_x) / 10) * 6.9 - 15);
        // The literal y values bound the bands the text boxes use: 120-170 pickup code, 170-245
        // area, 245-320 name, 320-430 address, 430-495 remark, and 495-560 count and time.
        iPrinter.drawLine(1, top_left_x - 15, 120, end_x + 110, 120, true);
        iPrinter.drawLine(1, top_left_x - 15, 170, end_x + 110, 170, true);
        iPrinter.drawLine(1, top_left_x - 15, 245, end_x + 110, 245, true);
        iPrinter.drawLine(1, top_left_x - 15, 320, end_x + 110, 320, true);
        iPrinter.drawLine(1, top_left_x - 15, 430, end_x + 110, 430, true);
        iPrinter.drawLine(1, top_left_x - 15, 495, end_x + 110, 495, true);
        iPrinter.drawLine(1, top_left_x - 15, 560, end_x + 110, 560, true);


    }

    /**
     * 绘制竖线
     *
     * @param iPrinter
     */
    private void drawVerticalSeparator(PrinterInstance iPrinter) {
        // startX is 16 + 40 * 2 = 96 and startX1 is 16 + 276 = 292, using the same integer
        // division by 10 as end_x.
        startX = top_left_x + ((top_right_x - top_left_x) / 10) * 2;
        startX1 = (int) (top_left_x + ((top_right_x - top_left_x) / 10) * 6.9);
        // startY is 99 and end_y is 561, so the two outer rules drawn next run from y 119 to 561
        // at x 2 and x 385.
        int startY = top_left_y + row_height[0];
        int end_y = top_left_y + row_height[0] * 8;

        iPrinter.drawLine(2, startX1 - 290, startY + 20, startX1 - 290, end_y, true);
        iPrinter.drawLine(2, startX1 + 93, startY + 20, startX1 + 93, end_y, true);

        // Divides labels from values in the name, address and remark rows: x 116, from y 244 to
        // 496.
        iPrinter.drawLine(2, startX1 - 176, startY + 145, startX1 - 176, end_y - 65, true);

        // The rules at x 67, 147 and 212 split the bottom band, y 496 to 561, into cells for the
        // count label, count, time label and time.
        iPrinter.drawLine(2, startX1 - 225, end_y - 65, startX1 - 225, end_y, true);
        iPrinter.drawLine(2, startX1 - 145, end_y - 65, startX1 - 145, end_y, true);
        iPrinter.drawLine(2, startX1 - 80, end_y - 65, startX1 - 80, end_y, true);


    }

    /**
     * 绘制行内容
     *
     * @param iPrinter
     */
    private void drawRowContent(PrinterInstance iPrinter) {


        // 顶部内容
        // 条形码
        iPrinter.drawBarCode(top_left_x, top_left_y - 60, top_left_x + 115, top_left_y + row_height[0] + 35,
                PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER, 0, 0,
                backCode + "-" + printNum + "-" + currentCopy, PrinterConstants.PBarcodeType.CODE128, 1, 70,
                PrinterConstants.PRotate.Rotate_0);// 绘制条形码
        // Prints the same string the barcode encodes, backCode-printNum-currentCopy, so each copy
        // carries a distinct code; for example, ABC-5-3 for copy 3 of 5. The box spans y 44 to
        // 165.
        iPrinter.drawText(top_left_x + 5, top_left_y + row_height[0] + 5 - 60, bottom_right_x, top_left_y + row_height[0] * 2,
                PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER, backCode + "-" + printNum + "-" + currentCopy, PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);// 绘制文字

        // 取货码
        iPrinter.drawText(top_left_x - 20, 120, top_right_x, 170, PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER,
                pickNum, PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        // 派件地

        iPrinter.drawText(top_left_x, 180, top_right_x - 35, 240, PrinterConstants.PAlign.START, PrinterConstants.PAlign.END,
                area, PrinterConstants.LableFontSize.Size_32,
                1, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);

        // 收货名称

        iPrinter.drawText(top_left_x - 35, 250, startX + 50, 290, PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.END,
                "收货名称:", PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        // The value box starts at startX + 25 = 121, just right of the divider at x 116, and runs
        // to x 404.
        iPrinter.drawText(startX + 25, 255, top_right_x - 20, 290, PrinterConstants.PAlign.START, PrinterConstants.PAlign.CENTER,
                receLoad, PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);

        // 收货地址
        iPrinter.drawText(top_left_x - 35, 325, startX + 50, 400, PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.END,
                "收货地址:", PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        // The tallest text box, y 325 to 430, fills the address band between the rules at 320 and
        // 430, leaving room for a long address.
        iPrinter.drawText(startX + 20, 325, top_right_x - 35, 430, PrinterConstants.PAlign.START, PrinterConstants.PAlign.CENTER,
                addre, PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);

        // 备注：
        iPrinter.drawText(top_left_x - 20, top_left_y + row_height[0] * 6, startX, top_left_y + row_height[0] * 6 + row_height[0] / 2 + 15, PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.END,
                "备注:", PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        // 备注
        iPrinter.drawText(startX + 25, top_left_y + row_height[0] * 6, top_right_x - 35, top_left_y + row_height[0] * 7, PrinterConstants.PAlign.START, PrinterConstants.PAlign.CENTER,
                remark, PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);

        // 件数
        iPrinter.drawText(top_left_x - 35, top_left_y + row_height[0] * 7, startX, top_left_y + row_height[0] * 7 + row_height[0] / 2 + 15, PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.END,
                "件数:", PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        // 数量
        iPrinter.drawText(top_left_x + 37, top_left_y + row_height[0] * 7, startX + 75, top_left_y + row_height[0] * 8, PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER,
                goodsCount + "", PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);
        // 时间：
        iPrinter.drawText(top_left_x + 101, top_left_y + row_height[0] * 7, startX + 155, top_left_y + row_height[0] * 8, PrinterConstants.PAlign.CENTER, PrinterConstants.PAlign.CENTER,
                "时间:", PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);

        //时间
        iPrinter.drawText(top_left_x + 200, 510, startX + 290, 550, PrinterConstants.PAlign.START, PrinterConstants.PAlign.CENTER,
                timeDate, PrinterConstants.LableFontSize.Size_24,
                0, 0, 0, 0, PrinterConstants.PRotate.Rotate_0);


    }
}
