/*
 * Drives PrintDataActivity end to end under Robolectric and checks the visible results. Each test
 * opens a task through the AppTestBase helpers, types into the form's fields and clicks save or
 * send. It then checks the toasts, the rows read back from HR100001task, the barcodes and text
 * lines taken from standard output, and what StubServer recorded. fillNewPickup supplies a valid
 * pickup that the save and print tests reuse. Several tests move between screens: the task report,
 * abutment entries and search. They rely on next or awaitNext to pick up the activity the previous
 * click started, so the click must happen before that call.
 */
package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ListFragment;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.sqlite.DBHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue 7: pickup registration (PrintDataActivity): form modes, receivers, save, labels (J10a-e). */
public class PrintDataActivityTest extends AppTestBase {

	/** A new pickup of task YD2024000104 as a supervisor types it in. */
	private static void fillNewPickup(PrintDataActivity form) {
		// This waybill passes every save check. Changing only its last digit (Q123456783) is
		// refused in the save test, so any replacement value must be checked against those rules.
		type(form, R.id.text1d, "Q123456782");
		type(form, R.id.text11, "乌鲁木齐果品批发市场");
		type(form, R.id.textReceiver1, "买买提");
		type(form, R.id.textReceiverTel1, "13912345678");
		type(form, R.id.text44, "新疆维吾尔自治区乌鲁木齐市天山区");
		type(form, R.id.text55, "解放南路66号");
		// text22 is the quantity and text33 the label count. The count becomes the middle part of
		// each printed barcode, as in Q123456782-3-n.
		type(form, R.id.text22, "6");
		type(form, R.id.text33, "3");
		type(form, R.id.text25, "120.5");
		type(form, R.id.text33t, "1.2");
	}

	/** Runs the action with standard output captured; returns what the printer stand-ins drew, "code=…" / "text=…". */
	private static List<String> drawn(Runnable action) {
		List<String> drawn = new ArrayList<>();
		// Multiline mode lets ^ and $ match each output line. A line qualifies if it starts with
		// either printer family's draw call. The lazy .*? skips the call's other arguments up to
		// the first " code=" or " text=", and group 1 keeps from there to the end of the line. For
		// example, "PRINTER drawText x=5 text=abc" yields "text=abc". Accepting both prefixes lets
		// tests that bond different printers share this helper.
		Matcher m = Pattern.compile("(?m)^(?:PRINTER draw(?:BarCode|Text)|ZPSDK zp_draw_(?:barcode|text_ex|text_box)) .*? ((?:code|text)=.*)$")
				.matcher(stdout(action));
		while (m.find()) {
			drawn.add(m.group(1));
		}
		return drawn;
	}

	/** Asserts what the views show: view id, text, view id, text… */
	private static void assertShows(Activity screen, Object... idsAndTexts) {
		// The arguments must come in id/text pairs with boxed Integer ids. An odd count runs past
		// the array end, and a non-Integer id fails the cast.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			assertEquals(idsAndTexts[i + 1], text(screen, (Integer) idsAndTexts[i]));
		}
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling the main looper runs work the click posted, such as toasts and view updates,
		// before the caller asserts. Work done off the main thread still needs waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Leaves the form and returns to it, so its onStart runs again. */
	private static void comeBack(Activity form) {
		// The lifecycle calls go to the same instance, so its fields and views survive and only
		// onRestart, onStart and onResume run again. They are issued in the order Android uses
		// when a user leaves and comes back.
		Instrumentation life = InstrumentationRegistry.getInstrumentation();
		life.callActivityOnPause(form);
		life.callActivityOnStop(form);
		life.callActivityOnRestart(form);
		life.callActivityOnStart(form);
		life.callActivityOnResume(form);
	}

	/** The user's saved pickups: "backcode ordercode isPrint" per row. */
	private List<String> savedRows() {
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		List<String> rows = new ArrayList<>();
		// Ordering by id lists rows in insertion order, which the abutment test relies on when one
		// save writes two orders.
		try (Cursor c = db.rawQuery("select backcode, ordercode, isPrint from HR100001task order by id", null)) {
			while (c.moveToNext()) {
				// An empty ordercode produces the double space in expectations such as "Q123456782
				// 0". A null ordercode would appear as the word null.
				rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2));
			}
		}
		return rows;
	}

	@Test
	public void newPickupIsSavedThenItsLabelsPrintOnTheL31Printer() {
		bondPrinter("L31 BT Printer");
		PrintDataActivity form = openTask("YD2024000104", PrintDataActivity.class);
		assertEquals("提货登记", text(form, R.id.topbar_title));
		// The count in the search title matches the five entries the search test finds for this
		// task.
		assertEquals("搜索(5)", text(form, R.id.topbar_title1));
		// A waybill of only spaces is treated as empty by send, so the input is trimmed before it
		// is checked.
		type(form, R.id.text1d, "   ");
		click(form, R.id.send);
		assertEquals("a waybill of spaces is empty", "预制单号不能为空", lastToast());
		fillNewPickup(form);
		// text77 is the number of labels already printed. With text33 at 3 and text77 at 1, send
		// draws only labels 2 and 3, as asserted below.
		type(form, R.id.text77, "1");

		click(form, R.id.save);
		// Save finishes asynchronously, so the test polls for its toast instead of asserting right
		// after the click.
		waitFor("the save", () -> "该任务保存成功".equals(lastToast()));
		assertEquals(Arrays.asList("Q123456782  0"), savedRows());

		// The click runs inside drawn so that the print's standard output is captured and parsed.
		List<String> label = drawn(() -> click(form, R.id.send));
		assertEquals(Arrays.asList("code=Q123456782-3-2", "code=Q123456782-3-3"),
				label.stream().filter(s -> s.startsWith("code=")).toList());
		assertTrue(label.contains("text=乌鲁木齐果品批发市场"));
		assertTrue(label.contains("text=解放南路66号"));
		// The region typed into text44 is drawn shortened and joined with dashes, not as typed.
		assertTrue(label.contains("text=新疆维吾尔-乌鲁木齐-天山区"));
		assertEquals("the row is marked printed", Arrays.asList("Q123456782  1"), savedRows());
		// Only pickups that were uploaded or registered by others report their print to the
		// server, as the upload and search tests show.
		assertTrue("a new task's print is not reported", StubServer.printed().isEmpty());

		// menuBtn acts as back: it clears the static isConnected flag and finishes the form.
		click(form, R.id.menuBtn);
		assertFalse("back closes the printer", PrintDataActivity.isConnected);
		assertTrue(form.isFinishing());
		// A finishing activity is not destroyed on its own here, so onDestroy is called directly
		// before checking that the JIANLIMAP receiver was unregistered.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(form);
		assertTrue("the map position receiver is released", shadowOf(app).getRegisteredReceivers().stream()
				.noneMatch(r -> r.getIntentFilter().hasAction("JIANLIMAP")));
	}

	@Test
	public void receiversComeFromTheServerTheCacheFileAndTheReceiverTable() throws Exception {
		// Mounting external storage lets the fetched receivers be written to the cache file.
		// receiversFetchedWithoutStorageAreOfferedAgainOnReturn covers the unmounted case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		bondPrinter("L31 BT Printer");
		PrintDataActivity form = openTask("YD2024000102", PrintDataActivity.class);
		// Task YD2024000102 has no receivers yet, so the form reports this as soon as it opens.
		assertEquals("没有获取到收货方数据，请手动更新缓存数据", lastToast());

		// commandd fetches the receivers from the server. The form sets the textTime label when
		// they arrive, which is what the wait polls for.
		click(form, R.id.commandd);
		waitFor("the receivers", () -> text(form, R.id.textTime).startsWith("收货方更新时间"));
		// The cache file is named after SP002, the same code that names the ReceiverSP002_A table
		// below.
		File cache = new File(Environment.getExternalStorageDirectory(), "logistics/SP002.txt");
		assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("北京西站货运部"));

		AutoCompleteTextView name = form.findViewById(R.id.text11);
		name.setText("西站");
		// Each idle lets the filter results and the drop-down build before the next step, so the
		// list selection has a row to pick.
		shadowOf(Looper.getMainLooper()).idle();
		name.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		name.setListSelection(0);
		name.performCompletion();
		// Picking one receiver fills five fields at once: name, area, address, contact and phone.
		assertShows(form, R.id.text11, "北京西站货运部", R.id.text44, "北京市北京市丰台区", R.id.text55, "莲花池东路118号",
				R.id.textReceiver1, "冯先生", R.id.textReceiverTel1, "13700004444");

		// back on the form (its onStart runs again) each receiver is offered once, and the last one can be picked
		comeBack(form);
		// onStart reloads the receivers, yet the adapter still holds two, so a reload does not
		// duplicate entries.
		assertEquals(2, name.getAdapter().getCount());
		name.performLongClick();
		ShadowAlertDialog receivers = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, receivers.getItems().length);
		// Dialog item 1 is the second receiver, and choosing it fills the same five fields.
		receivers.clickOnItem(1);
		assertShows(form, R.id.text11, "北京南站快运中心", R.id.text44, "北京市北京市东城区", R.id.text55, "永定门外大街12号",
				R.id.textReceiver1, "郑女士", R.id.textReceiverTel1, "13700005555");

		// a receiver typed in is kept in table ReceiverSP002_A when the label is sent
		type(form, R.id.text1d, "Q123456782");
		type(form, R.id.text11, "丰台物流园");
		// Send refuses an unsaved pickup, but the typed receiver name is still stored at this
		// point.
		click(form, R.id.send);
		assertEquals("请先保存该票任务", lastToast());

		// A fresh form built from the same intent shows a differently worded textTime label, one
		// that reports stored receiver data rather than a fresh fetch.
		PrintDataActivity again = Robolectric.buildActivity(PrintDataActivity.class, form.getIntent()).setup().get();
		assertTrue(text(again, R.id.textTime).startsWith("收货方数据更新于"));
		AutoCompleteTextView names = again.findViewById(R.id.text11);
		List<String> offered = new ArrayList<>();
		for (int i = 0; i < names.getAdapter().getCount(); i++) {
			// Each adapter item's text spans several lines, and only the first line, the receiver
			// name, is compared.
			offered.add(names.getAdapter().getItem(i).toString().split("\n")[0]);
		}
		// The typed receiver comes first, ahead of the two fetched from the server.
		assertEquals(Arrays.asList("丰台物流园", "北京西站货运部", "北京南站快运中心"), offered);

		// a long press offers the same receivers in a dialog
		names.performLongClick();
		// Because the typed receiver takes position 0, item 1 is now the first server receiver.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertShows(again, R.id.text11, "北京西站货运部", R.id.text44, "北京市北京市丰台区", R.id.textReceiverTel1, "13700004444");
	}

	@Test
	public void saveChecksTheWaybillTheFieldsAndTheAreaAndRefusesAUsedWaybill() throws Exception {
		// The added branch and the province-level city row, whose City is empty, must exist before
		// the form opens. The final save in this test depends on them.
		StubServer.data().getJSONArray("branches").put(new JSONObject().put("City", "湖北省").put("CityCode", "027"));
		StubServer.data().getJSONArray("cities").put(new JSONObject().put("Province", "湖北省").put("City", "")
				.put("Area", "神农架林区").put("CityCode", "4290").put("AreaCode", "21"));
		bondPrinter("L31 BT Printer");
		PrintDataActivity form = openTask("YD2024000104", PrintDataActivity.class);
		fillNewPickup(form);
		// Each row holds a field id name, a refused value and the expected toast. "--" becomes
		// empty once dashes are stripped. "Q12345678" is one character short. Setting text77 to 3
		// against a label count of 3 fails the rule that the labels to print must exceed those
		// already printed.
		String[][] refused = {
				{ "text1d", "--", "预制单号不能为空" },
				{ "text1d", "Q12345678", "预制单号位数不对" },
				{ "text1d", "Q123456783", "请输入规范的预制条码" },
				{ "text1d", "Q12345A782", "请输入规范的预制条码" },
				{ "text22", "9999999999", "数量填写不规范" },
				{ "textReceiver1", "", "收货人不得为空" },
				{ "textReceiverTel1", "", "收货人电话不得为空" },
				{ "text44", "上海", "收货区域填写不规范" },
				{ "text25", "", "请填写货物重量" },
				{ "text33", "0", "打印数量不得为0" },
				{ "text77", "3", "要打印数量必须大于已打数量,请修改数据" } };
		// Each case puts in one bad value, saves, then restores the previous text, so only one
		// field is wrong at a time. The other fillNewPickup values must stay valid, or an earlier
		// check would raise a different toast.
		for (String[] c : refused) {
			// getIdentifier turns the field name from the table into its R.id value.
			int id = form.getResources().getIdentifier(c[0], "id", form.getPackageName());
			String before = text(form, id);
			type(form, id, c[1]);
			click(form, R.id.save);
			// The bad value is the assertion message, so a failure shows which case broke.
			assertEquals(c[1], c[2], lastToast());
			type(form, id, before);
		}
		assertTrue(savedRows().isEmpty());

		// Spaces and dashes are removed before the checks, so "Q1234 5678-2" is saved as
		// Q123456782.
		type(form, R.id.text1d, "Q1234 5678-2");
		click(form, R.id.save);
		waitFor("the save", () -> "该任务保存成功".equals(lastToast()));
		assertEquals("the waybill is cleaned of spaces and dashes", Arrays.asList("Q123456782  0"), savedRows());
		// Saving the same waybill again is refused and leaves the table unchanged.
		click(form, R.id.save);
		waitFor("the refusal", () -> "预制单号已被使用，该任务不能保存".equals(lastToast()));
		assertEquals(Arrays.asList("Q123456782  0"), savedRows());

		// a waybill inside a used one is free; a province area without a city takes the province's code
		type(form, R.id.text1d, "123456782");
		type(form, R.id.text44, "湖北省神农架林区");
		click(form, R.id.save);
		waitFor("the save", () -> "该任务保存成功".equals(lastToast()));
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		// The second code starts with the added branch's CityCode 027, followed by the city row's
		// 4290 and 21, then the trailing B.
		assertEquals(Arrays.asList("907650102B", "027429021B"), Arrays.asList(
				DatabaseUtils.stringForQuery(db, "select pickingnum from HR100001task where backcode='Q123456782'", null),
				DatabaseUtils.stringForQuery(db, "select pickingnum from HR100001task where backcode='123456782'", null)));
	}

	@Test
	public void receiversFetchedWithoutStorageAreOfferedAgainOnReturn() {
		bondPrinter("L31 BT Printer");
		PrintDataActivity form = openTask("YD2024000102", PrintDataActivity.class);
		click(form, R.id.commandd);
		waitFor("the receivers", () -> text(form, R.id.textTime).startsWith("收货方更新时间"));
		// The toast is cleared so the null check after returning shows that the receivers kept in
		// memory raise no "no receivers" toast.
		ShadowToast.reset();
		comeBack(form);
		assertEquals(null, lastToast());
		assertEquals(2, ((AutoCompleteTextView) form.findViewById(R.id.text11)).getAdapter().getCount());
	}

	@Test
	public void uploadedPickupReprintsOnAnotherPrinterReportsItAndItsWaybillCannotBeUsedAgain() {
		// Bonding a different printer means the label takes the other draw-call format that drawn
		// also accepts.
		bondPrinter("XT423");
		PrintDataActivity form = openTask("YD2024000104", PrintDataActivity.class);
		fillNewPickup(form);
		// A label count of 1 gives the single barcode Q123456782-1-1.
		type(form, R.id.text33, "1");
		click(form, R.id.save);
		waitFor("the save", () -> "该任务保存成功".equals(lastToast()));
		List<String> label = drawn(() -> click(form, R.id.send));
		assertEquals("code=Q123456782-1-1", label.get(0));
		assertTrue(label.contains("text=乌鲁木齐果品批发市场"));
		assertTrue(label.contains("text=新疆维吾尔-乌鲁木齐-天山区"));
		assertEquals(Arrays.asList("Q123456782  1"), savedRows());

		// the report uploads it (InsertGoodsOrderInfo); an uploaded pickup opened again prints and reports ChangePrintStatusType
		tapCell(home, "提货上报");
		UiJianLiTaskTableActivity report = next(home, UiJianLiTaskTableActivity.class);
		View wei = report.getFragmentManager().findFragmentById(R.id.fragment_home).getView();
		// taskselect selects the row and result uploads it. The upload is confirmed through the
		// StubServer order count, not a toast.
		wei.findViewById(R.id.taskselect).performClick();
		wei.findViewById(R.id.result).performClick();
		waitFor("the upload", () -> StubServer.orders().size() == 1);
		// The report is rebuilt so that the uploaded list in fragment_letter reloads with the new
		// order.
		report = Robolectric.buildActivity(UiJianLiTaskTableActivity.class).setup().get();
		ListFragment yi = (ListFragment) report.getFragmentManager().findFragmentById(R.id.fragment_letter);
		yi.getListView().performItemClick(null, 0, 0);
		PrintDataActivity uploaded = next(report, PrintDataActivity.class);
		assertEquals(Arrays.asList("code=Q123456782-1-1"),
				drawn(() -> click(uploaded, R.id.send)).stream().filter(t -> t.startsWith("code=")).toList());
		// Printing an uploaded pickup reports the waybill, which is why printed() now holds
		// Q123456782.
		waitFor("the print status", () -> StubServer.printed().equals(Arrays.asList("Q123456782")));
		assertEquals("1", StubServer.orders().get(0).optString("isPrint"));

		// The back key finishes the form and returns to the report, which next picks up.
		uploaded.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(uploaded.isFinishing());
		next(uploaded, UiJianLiTaskTableActivity.class);

		PrintDataActivity next = Robolectric.buildActivity(PrintDataActivity.class, form.getIntent()).setup().get();
		fillNewPickup(next);
		click(next, R.id.save);
		// The server refuses the waybill with its own message, different from the local
		// used-waybill toast in the save test.
		waitFor("the server's refusal", () -> "该单号已存在".equals(lastToast()));
	}

	@Test
	public void abutmentEntriesFillTheFormOneOrSummedAndSaveOneRowPerOrder() {
		bondPrinter("L31 BT Printer");
		// The entry list fills after the main looper runs, hence the idle before clicking.
		UiJianLiAbutmentActivity entries = openTask("YD2024000103", UiJianLiAbutmentActivity.class);
		ListView list = entries.findViewById(R.id.lvAbuInfo);
		shadowOf(Looper.getMainLooper()).idle();
		// A single tapped entry fills the form with that entry's order, receiver, quantity, weight
		// and remark.
		shadowOf(list).performItemClick(1);
		PrintDataActivity one = next(entries, PrintDataActivity.class);
		assertShows(one, R.id.text1de, "KH880005", R.id.text11, "银川宏达商行", R.id.text44, "宁夏回族自治区银川市金凤区", R.id.text22, "3",
				R.id.text25, "45.8", R.id.remark1, "加急");

		// Rows are selected 1 then 0, and the merged order codes keep that click order, joined
		// with ";".
		row(list, 1).findViewById(R.id.select).performClick();
		row(list, 0).findViewById(R.id.select).performClick();
		click(entries, R.id.sure);
		PrintDataActivity merged = next(entries, PrintDataActivity.class);
		// Entry 1 alone gives 3 and 45.8, so the other entry contributes 20 and 760 to the sums 23
		// and 805.8. The label count text33 takes the summed quantity.
		assertShows(merged, R.id.text1de, "KH880005;KH880004", R.id.text11, "银川宏达商行", R.id.text22, "23", R.id.text33, "23",
				R.id.text25, "805.8", R.id.text33t, "3.5");

		type(merged, R.id.text1d, "Q123456782");
		click(merged, R.id.save);
		assertEquals("该任务保存成功", lastToast());
		// One save writes a row for each order code, each row holding the same waybill.
		assertEquals(Arrays.asList("Q123456782 KH880005 0", "Q123456782 KH880004 0"), savedRows());
	}

	@Test
	public void searchListsEntriesOthersRegisteredAndPrintsThePickedOneWithItsStatus() {
		bondPrinter("L31 BT Printer");
		PrintDataActivity form = openTask("YD2024000104", PrintDataActivity.class);
		click(form, R.id.topbar_title1);
		// The search screen is started asynchronously, so awaitNext waits for it.
		UiJianLiSearchAbutmentActivity found = awaitNext(form, UiJianLiSearchAbutmentActivity.class);
		ListView list = found.findViewById(R.id.lvAbuInfo);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, list.getAdapter().getCount());
		// Entry 2 was registered by someone else. The form opens with save and the waybill field
		// disabled.
		shadowOf(list).performItemClick(2);
		PrintDataActivity picked = next(found, PrintDataActivity.class);
		assertEquals("HD20000003", text(picked, R.id.text1d));
		assertEquals("银川鲜果超市", text(picked, R.id.text11));
		assertFalse("a pickup registered by others is not saved again", picked.findViewById(R.id.save).isEnabled());
		assertFalse(picked.findViewById(R.id.text1d).isEnabled());

		List<String> label = drawn(() -> click(picked, R.id.send));
		// The label count of 6 gives six barcodes with the prefix HD20000003-6-.
		assertEquals(6, label.stream().filter(t -> t.startsWith("code=HD20000003-6-")).count());
		assertTrue(label.contains("text=银川鲜果超市"));
		waitFor("the print status", () -> StubServer.printed().equals(Arrays.asList("HD20000003")));
		// Printing another's pickup reports it to the server but adds no local row.
		assertTrue(savedRows().isEmpty());
	}

	@Test
	public void savedPickupReopensFromTheReportForChangesAndHistoryIsReadOnly() {
		bondPrinter("L31 BT Printer");
		PrintDataActivity form = openTask("YD2024000104", PrintDataActivity.class);
		fillNewPickup(form);
		click(form, R.id.save);
		waitFor("the save", () -> "该任务保存成功".equals(lastToast()));

		tapCell(home, "提货上报");
		UiJianLiTaskTableActivity report = next(home, UiJianLiTaskTableActivity.class);
		// fragment_home lists saved pickups not yet uploaded. Its first row is the pickup just
		// saved.
		ListFragment wei = (ListFragment) report.getFragmentManager().findFragmentById(R.id.fragment_home);
		wei.getListView().performItemClick(null, 0, 0);
		PrintDataActivity saved = next(report, PrintDataActivity.class);
		assertShows(saved, R.id.text1d, "Q123456782", R.id.text11, "乌鲁木齐果品批发市场", R.id.text44, "新疆维吾尔自治区乌鲁木齐市天山区",
				R.id.text22, "6", R.id.text33, "3");
		// A pickup reopened from the report hides the search title.
		assertEquals(View.INVISIBLE, saved.findViewById(R.id.topbar_title1).getVisibility());
		type(saved, R.id.text22, "8");
		click(saved, R.id.save);
		waitFor("the update", () -> "该任务保存成功".equals(lastToast()));
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		// The changed quantity replaces the saved value, so the save acts as an update of the
		// reopened row.
		assertEquals("8", DatabaseUtils.stringForQuery(db, "select totalcount from HR100001task", null));

		saved.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		report = next(saved, UiJianLiTaskTableActivity.class);
		// fragment_letter1 holds the month's history, and position 1 opens the same pickup as a
		// read-only history entry.
		ListFragment month = (ListFragment) report.getFragmentManager().findFragmentById(R.id.fragment_letter1);
		month.getListView().performItemClick(null, 1, 0);
		PrintDataActivity history = next(report, PrintDataActivity.class);
		assertEquals("Q123456782", text(history, R.id.text1d));
		assertEquals("8", text(history, R.id.text22));
		assertEquals(View.INVISIBLE, history.findViewById(R.id.topbar_title1).getVisibility());
		click(history, R.id.save);
		assertEquals("历史任务不能再次保存", lastToast());
		click(history, R.id.send);
		assertEquals("历史任务不能打印", lastToast());
	}
}
