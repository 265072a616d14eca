/*
 * Drives the assist flow end to end. A task file is imported at login, and the BASF task list
 * splits today's rows into unprinted and printed tabs. Tapping an unprinted row opens the label
 * screen, and send prints through whichever printer calls the bonded device's name selects, then
 * returns to the assist screen. Printed labels are read from the printer output lines on standard
 * output, and uploads from the stub server's printed list. The helpers at the end build task rows,
 * open screens and parse that output.
 */
package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TabHost;

import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.print.PrintLabel;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.GlobalConstants;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.PrefUtils;
import com.printer.sdk.PrinterInstance;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** J14: assist grid → BASF task list (unprinted / printed) → customer label print → back to assist. */
public class AssistPrintTest extends AppTestBase {
	@Test
	public void assistListsTodaysTasksAndPrintsTheMissingLabelsOnTheL31() throws Exception {
		bondPrinter("L31 BT Printer");
		// B1 is one hour old and unprinted, B2 is printed, and B3 is 30 hours old, so it falls on
		// an earlier day. Only B1 appears in the unprinted tab.
		UiBasfTaskListActivity list = taskList(row("B1", 1, 0), row("B2", 2, 1), row("B3", 30, 0));
		ListView unprinted = rows(list, R.id.fragment_home);
		assertEquals("今天的未打印任务", 1, unprinted.getCount());
		assertEquals("B1", text(row(unprinted, 0), R.id.yuzhi1));

		// The letter tab lists printed rows. Tapping B2 starts an activity carrying T-B2, which
		// comes from the row's BackNumID.
		list.findViewById(R.id.radio_letter).performClick();
		assertEquals("letter", ((TabHost) list.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		ListView printed = rows(list, R.id.fragment_letter);
		assertEquals(1, printed.getCount());
		printed.performItemClick(null, 0, 0);
		assertEquals("T-B2", shadowOf(list).getNextStartedActivity().getStringExtra("BackBillCode"));

		// Tapping B1 opens the label screen filled from B1's imported row, with the customer name
		// field locked.
		unprinted.performItemClick(null, 0, 0);
		UiLablePrintActivity label = next(list, UiLablePrintActivity.class);
		assertEquals("C-B1", text(label, R.id.text1de));
		assertEquals("收货B1", text(label, R.id.text11));
		assertFalse(label.findViewById(R.id.text11).isEnabled());
		assertEquals("上海市浦东新区", text(label, R.id.text44));
		assertEquals("张江路1号", text(label, R.id.text55));
		// The expected text joins the row's GoodsCount, Dayin, GoodsWeight, GoodsVol and Remark in
		// that order.
		assertEquals("the imported row's counts, weight, volume and remark", "5|3|120|1.5|易碎", text(label, R.id.text22) + "|"
				+ text(label, R.id.text33) + "|" + text(label, R.id.text25) + "|" + text(label, R.id.text33t) + "|" + text(label, R.id.remark1));
		// With 1 of 3 labels already printed, send prints only labels 2 and 3. Each barcode reads
		// back code, total and index, for example B1-3-2.
		type(label, R.id.text77, "1");
		String out = stdout(() -> label.findViewById(R.id.send).performClick());

		assertEquals("labels 2 and 3 of 3", Arrays.asList("B1-3-2", "B1-3-3"), lines(out, "PRINTER drawBarCode", "code="));
		assertTrue(lines(out, "PRINTER drawText", "text=").containsAll(Arrays.asList("ACME", "收货B1", "张江路1号", "5件")));
		// Printing returns to assist with ISTRACH B, reports B1 to the server, sets the local
		// row's isPrint to 1, and finishes both the list and the label screens.
		UiSupervisorAssistActivity assist = awaitNext(label, UiSupervisorAssistActivity.class);
		assertEquals("B", assist.getIntent().getStringExtra("ISTRACH"));
		assertEquals(Arrays.asList("B1"), StubServer.printed());
		assertEquals(1, DatabaseUtils.longForQuery(new DBHelper(app).getReadableDatabase(),
				"select isPrint from HR100001task where backcode='B1'", null));
		assertTrue("the task list is closed", list.isFinishing() && label.isFinishing());
	}

	@Test
	public void anotherBondedPrinterPrintsThroughZpsdk() throws Exception {
		// A device named XT4131A is printed through zp_* calls instead of the PRINTER ones. Goods
		// 5, print 2 and done 1 leave only label B1-2-2, and the connection is closed afterwards.
		bondPrinter("XT4131A");
		UiLablePrintActivity label = label(taskList(row("B1", 1, 0)));
		type(label, "5", "2", "1");
		String out = stdout(() -> label.findViewById(R.id.send).performClick());
		assertEquals(Arrays.asList("B1-2-2"), lines(out, "ZPSDK zp_draw_barcode", "code="));
		assertTrue(lines(out, "ZPSDK zp_draw_text_box", "text=").containsAll(Arrays.asList("收货B1", "张江路1号", "5件")));
		assertTrue(out.contains("ZPSDK zp_close"));
		awaitNext(label, UiSupervisorAssistActivity.class);
		assertEquals(Arrays.asList("B1"), StubServer.printed());
	}

	@Test
	public void aTaskWithoutALocalRowIsReportedAfterPrinting() throws Exception {
		bondPrinter("L31 BT Printer");
		taskList(row("B1", 1, 0));
		// B9 has no row in HR100001task, so the screen is built straight from the intent and its
		// fields are typed by hand. Printing still reports B9 to the server.
		Intent b9 = new Intent(app, UiLablePrintActivity.class).putExtra("BackCode", "B9").putExtra("OrderCode", "C-B9")
				.putExtra("BackBillCode", "T-B9");
		UiLablePrintActivity label = Robolectric.buildActivity(UiLablePrintActivity.class, b9).setup().get();
		type(label, R.id.text11, "收货B9");
		type(label, R.id.text55, "张江路1号");
		type(label, "5", "1", "");
		label.findViewById(R.id.send).performClick();
		awaitNext(label, UiSupervisorAssistActivity.class);
		assertEquals(Arrays.asList("B9"), StubServer.printed());
	}

	@Test
	public void printLabelPrintsAnOrderWithoutARemark() throws Exception {
		// The order has no Remark key. PrintNum 2 with YiDa 0 prints both labels, numbered 1 and
		// 2.
		JSONObject order = new JSONObject().put("BackCode", "B1").put("PickNum", "P1").put("ReceArea", "上海市")
				.put("Recedd", "张江路1号").put("GoodsCount", 5).put("PrintNum", 2).put("ReceLoad", "收货B1").put("YiDa", 0);
		String out = stdout(() -> new PrintLabel().doPrint(PrinterInstance.getPrinterInstance(null, null), order));
		assertEquals(Arrays.asList("B1-2-1", "B1-2-2"), lines(out, "PRINTER drawBarCode", "code="));
	}

	@Test
	public void labelFieldsFollowTheRowAndChecksRefuseInTheCodesOrder() throws Exception {
		UiLablePrintActivity label = label(taskList(row("B1", 1, 0), row("B2", 1, 0)));
		// No printer is bonded yet, so send stops at the printer check.
		label.findViewById(R.id.send).performClick();
		assertEquals("请选择打印机", lastToast());

		// The label screen has added the abu* columns; a positive abucount wins over the totals.
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		db.execSQL("update HR100001task set abucount=2, abuprintnum=1, abuweight=40, abuvol=0.5 where backcode='B1'");
		bondPrinter("L31 BT Printer");
		// Rebuilding from the same intent makes the screen reread B1's updated row.
		label = Robolectric.buildActivity(UiLablePrintActivity.class, label.getIntent()).setup().get();
		assertEquals("2|1|40|0.5", text(label, R.id.text22) + "|" + text(label, R.id.text33) + "|" + text(label, R.id.text25)
				+ "|" + text(label, R.id.text33t));
		Intent b2 = new Intent(app, UiLablePrintActivity.class).putExtra("BackCode", "B2").putExtra("OrderCode", "C-B2")
				.putExtra("BackBillCode", "T-B2");
		label = Robolectric.buildActivity(UiLablePrintActivity.class, b2).setup().get();
		assertEquals("5|3|120|1.5", text(label, R.id.text22) + "|" + text(label, R.id.text33) + "|" + text(label, R.id.text25)
				+ "|" + text(label, R.id.text33t));
		// B2 was not updated, so it shows the row totals, and its goods count field is disabled.
		assertFalse(label.findViewById(R.id.text22).isEnabled());

		// Each case gives customer, destination, goods, print and done, followed by the expected
		// toast. Every case breaks exactly one check. For example, goods 5 with done 5 is refused
		// because goods must exceed the number already printed.
		String[][] cases = { { "", "张江路1号", "5", "3", "", "请填写客户名称" }, { "收货B2", "", "5", "3", "", "请填写目的地" },
				{ "收货B2", "张江路1号", "", "3", "", "请填写货物数量" }, { "收货B2", "张江路1号", "5", "", "", "请填写打印数量" },
				{ "收货B2", "张江路1号", "0", "3", "", "货物数量不得为0" }, { "收货B2", "张江路1号", "5", "0", "", "打印数量要大于0" },
				{ "收货B2", "张江路1号", "5", "3", "5", "货物数量要大于已打数量,请修改数据" } };
		for (String[] c : cases) {
			type(label, R.id.text11, c[0]);
			type(label, R.id.text55, c[1]);
			type(label, c[2], c[3], c[4]);
			label.findViewById(R.id.send).performClick();
			assertEquals(c[5], lastToast());
		}
		// None of the refused sends reached the server.
		assertTrue(StubServer.printed().isEmpty());

		// With the saved user switched to 100002, for which nothing was imported, the task list
		// finds no tasks.
		new MySharedPreference(app).save("NAME", "100002");
		Robolectric.buildActivity(UiBasfTaskListActivity.class).setup();
		assertEquals("暂时没有上传任务，请返回", lastToast());
	}

	@Test
	public void printerStatusCodesDriveTheHandler() throws Exception {
		bondPrinter("L31 BT Printer");
		UiLablePrintActivity label = label(taskList(row("B1", 1, 0)));
		// Building the label screen with an L31 bonded opens a connection that sets ISCONNECTED.
		assertTrue("101 from openConnection", GlobalConstants.ISCONNECTED);
		// Every media source is reported as a 100 ms clip with no preparation delay, so any
		// MediaPlayer use by the handler can complete.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// mHandler is read by reflection so that raw status codes can be posted to it directly.
		Handler h = ReflectionHelpers.getField(label, "mHandler");
		Object[][] codes = { { 102, "连接失败!" }, { 104, "没发现打印机" }, { 0, "打印机通信正常!" }, { -1, "打印机通信异常常，请检查蓝牙连接!" },
				{ -2, "打印机缺纸!" }, { -3, "打印机开盖!" }, { 103, "连接关闭!" } };
		for (Object[] c : codes) {
			// Each code is posted and the handler's looper is idled before the toast is checked,
			// so the toast belongs to this code.
			h.obtainMessage((Integer) c[0]).sendToTarget();
			shadowOf(h.getLooper()).idle();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse("103 publishes the closed state", GlobalConstants.ISCONNECTED);
		// Across the seven codes, the saved count3 ends at 3.
		assertEquals("each fault counted", 3, PrefUtils.getInt(app, "count3", 0));
	}

	// ---------------------------------------------------------------- helpers

	/** A task row as the app's task file holds it, saved hoursAgo hours ago. */
	private static JSONObject row(String code, int hoursAgo, int isPrint) throws Exception {
		// The format matches the SaveTime text in the task file. hoursAgo 30 always lands on an
		// earlier calendar day.
		String saved = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
		// Each field derives from code, so screen values can be traced back. For example, B1 gives
		// ClientDan C-B1, BackNumID T-B1 and ReceName 收货B1.
		return new JSONObject().put("YuDan", code).put("ClientDan", "C-" + code).put("BackNumID", "T-" + code)
				.put("ReceName", "收货" + code).put("ReceArea", "上海市浦东新区").put("ReceAddress", "张江路1号")
				.put("Receiver", "李四").put("ReceiverTel", "13900000002").put("GoodsCount", "5").put("Dayin", "3")
				.put("GoodsWeight", "120").put("GoodsVol", "1.5").put("Remark", "易碎").put("SaveTime", saved)
				.put("TAG", true).put("IsPrint", isPrint).put("SHIPPERNAME", "巴斯夫");
	}

	/** Logs in with the rows in the task file home imports and opens 辅助功能 → 巴斯夫任务. */
	private UiBasfTaskListActivity taskList(JSONObject... rows) throws Exception {
		// Home imports the rows at login, and the assist screen is expected to open with ISTRACH
		// A.
		UiDriverLocation home = loginWithTaskFile(new JSONArray(Arrays.asList(rows)));
		tapCell(home, "辅助功能");
		UiSupervisorAssistActivity assist = next(home, UiSupervisorAssistActivity.class);
		assertEquals("A", assist.getIntent().getStringExtra("ISTRACH"));
		tapCell(assist, "巴斯夫任务");
		return next(assist, UiBasfTaskListActivity.class);
	}

	private static UiLablePrintActivity label(UiBasfTaskListActivity list) {
		// Taps the first unprinted row, then checks that the intent maps YuDan, ClientDan and
		// BackNumID to BackCode, OrderCode and BackBillCode.
		rows(list, R.id.fragment_home).performItemClick(null, 0, 0);
		UiLablePrintActivity label = next(list, UiLablePrintActivity.class);
		Intent i = label.getIntent();
		assertEquals(Arrays.asList("B1", "C-B1", "T-B1"),
				Arrays.asList(i.getStringExtra("BackCode"), i.getStringExtra("OrderCode"), i.getStringExtra("BackBillCode")));
		return label;
	}

	private static ListView rows(Activity list, int fragment) {
		// The list is looked up inside the given tab's fragment, because each tab has its own
		// list_view.
		return list.findViewById(fragment).findViewById(R.id.list_view);
	}

	/** Types goods count, print count and already printed count. */
	private static void type(Activity label, String goods, String print, String done) {
		type(label, R.id.text22, goods);
		type(label, R.id.text33, print);
		type(label, R.id.text77, done);
	}

	/** The values after key of the stand-in's output lines that start with prefix. */
	private static List<String> lines(String out, String prefix, String key) {
		// Keeps only the lines that start with prefix and takes the text after key. For example,
		// "PRINTER drawBarCode ... code=B1-3-2" yields B1-3-2.
		return out.lines().filter(l -> l.startsWith(prefix)).map(l -> l.substring(l.indexOf(key) + key.length()))
				.collect(Collectors.toList());
	}
}
