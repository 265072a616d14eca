/*
 * Checks the pickup task list and its abutment entries against StubServer's tasks data. openTasks
 * logs in, taps the cell and waits until GetTask has set the expandable list's adapter. update
 * presses 更新 and waits for a different adapter instance, so the assertions after it read the list
 * built from the latest reply. StubServer data is edited in place between updates to produce
 * failing and empty replies. The BackBillCodeList and AbuData tables are read back to see what the
 * screens cached.
 */
package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.model.BackBillCodeObject;
import com.lanrarel.supervisor.sqlite.DBHelper;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J8 pickup tasks (UiJianLiActivity) and J9 abutment entries, from home's 提货任务 cell. */
public class PickupTasksTest extends AppTestBase {

	private UiJianLiActivity openTasks(String user, String password) {
		UiDriverLocation home = login(user, password);
		tapCell(home, "提货任务");
		UiJianLiActivity tasks = next(home, UiJianLiActivity.class);
		// The adapter stays null until GetTask answers, so a non-null adapter marks the end of the
		// first load.
		waitFor("GetTask", () -> list(tasks).getExpandableListAdapter() != null);
		return tasks;
	}

	private static ExpandableListView list(UiJianLiActivity tasks) {
		return tasks.findViewById(R.id.expandable_list_view);
	}

	private static String groupText(UiJianLiActivity tasks, int group, int id) {
		ExpandableListView lv = list(tasks);
		// Builds the group view afresh from the adapter, with no convertView, so no layout pass is
		// needed.
		return text(lv.getExpandableListAdapter().getGroupView(group, false, null, lv), id);
	}

	/** Presses 更新 and waits for the list the reply rebuilds. */
	private static void update(UiJianLiActivity tasks) {
		// The check compares adapter identity: the wait only ends once the reply installs a new
		// adapter object.
		ExpandableListAdapter old = list(tasks).getExpandableListAdapter();
		tasks.findViewById(R.id.upData).performClick();
		waitFor("GetTask after 更新", () -> list(tasks).getExpandableListAdapter() != old);
	}

	/** Taps the one child of a group, which asks GetBackBillCodeListType, and returns what it opens. */
	private static Intent openTask(UiJianLiActivity tasks, int group) {
		tapTask(list(tasks), group);
		return awaitStarted(tasks, "GetBackBillCodeListType");
	}

	/**
	 * Counts the rows in a cache table.
	 */
	private static long rows(SQLiteDatabase db, String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}

	@Test
	public void taskListUpdatesBySpinnerSearchesByShipperCallsAndOpensTasks() throws Exception {
		UiJianLiActivity tasks = openTasks("100001", "123456");
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		// The first load sends no OverHours: all four of the supervisor's tasks.
		assertEquals(4, list(tasks).getExpandableListAdapter().getGroupCount());
		// The cache holds the same four tasks the list shows.
		assertEquals(4, rows(db, "BackBillCodeList"));
		assertEquals("上海华联日化有限公司", groupText(tasks, 0, R.id.text11));
		assertEquals("YD2024000101", groupText(tasks, 0, R.id.text107));
		assertEquals("13722223333", groupText(tasks, 0, R.id.text108));
		ExpandableListView lv = list(tasks);
		// Builds the one child of the fourth group.
		View child = lv.getExpandableListAdapter().getChildView(3, 0, true, null, lv);
		assertEquals("周师傅", text(child, R.id.text444));
		assertEquals("乌鲁木齐丝路运输", text(child, R.id.text777));

		// Search by shipper: the suggestions are the distinct names, the list is the cached rows that match.
		tasks.findViewById(R.id.textView1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		AutoCompleteTextView name = dialog.findViewById(R.id.shippname);
		name.setText("华联");
		// Suggestions are filtered asynchronously, hence the wait. 华联 matches one distinct name,
		// although two cached tasks carry that name.
		waitFor("suggestions", () -> name.getAdapter().getCount() == 1);
		assertEquals("上海华联日化有限公司", name.getAdapter().getItem(0));
		dialog.findViewById(R.id.sure).performClick();
		assertFalse(dialog.isShowing());
		// The search filters the cached rows and sends no request, leaving the two tasks of that
		// shipper.
		assertEquals(2, list(tasks).getExpandableListAdapter().getGroupCount());
		assertEquals("YD2024000103", groupText(tasks, 1, R.id.text107));

		// Tapping the loading phone and the driver phone calls them.
		lv = list(tasks);
		View group = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
		group.findViewById(R.id.text33).performClick();
		Intent call = shadowOf(tasks).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent uses ACTION_CALL with a tel: URI built from the group's number.
		assertEquals("tel:13611112222", call.getDataString());
		group.findViewById(R.id.text108).performClick();
		assertEquals("tel:13722223333", shadowOf(tasks).getNextStartedActivity().getDataString());

		// 4小时内 then 更新: only the tasks of the last four hours, and the cache holds just them.
		((Spinner) tasks.findViewById(R.id.sp)).setSelection(1);
		update(tasks);
		assertEquals(2, list(tasks).getExpandableListAdapter().getGroupCount());
		// The cache is replaced, not added to, so it drops from four rows to two.
		assertEquals(2, rows(db, "BackBillCodeList"));
		assertEquals("YD2024000102", groupText(tasks, 1, R.id.text107));

		// A task without entries opens the form directly.
		Intent form = openTask(tasks, 1);
		assertEquals(PrintDataActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("SP002", form.getStringExtra("ShippID"));
		assertEquals("北京康宁医疗器械有限公司", form.getStringExtra("ShippName"));
		assertEquals("A", form.getStringExtra("TRUE"));
		assertEquals("B", form.getStringExtra("Yin"));
		assertEquals("NO", form.getStringExtra("ABU"));
		// A task without entries passes a YCount of 0.
		assertEquals(0, form.getIntExtra("YCount", -1));
		assertEquals("冷链普货", form.getStringExtra("GoodsType"));

		// A task with entries opens them for abutment.
		Intent abu = openTask(tasks, 0);
		assertEquals(UiJianLiAbutmentActivity.class.getName(), abu.getComponent().getClassName());
		assertEquals("SP001", abu.getStringExtra("ShippID"));
		// ARRAY carries the task's entries as JSON.
		assertTrue(abu.getStringExtra("ARRAY").contains("KH880003"));

		// A task lacking a field: 服务器异常 and an empty list; the next update lists and caches the tasks again.
		Object driver = StubServer.data().getJSONArray("tasks").getJSONObject(1).remove("Driver");
		update(tasks);
		assertEquals("服务器异常，请重试", lastToast());
		assertEquals(0, list(tasks).getExpandableListAdapter().getGroupCount());
		StubServer.data().getJSONArray("tasks").getJSONObject(1).put("Driver", driver);
		update(tasks);
		assertEquals(2, list(tasks).getExpandableListAdapter().getGroupCount());
		// The spinner still selects four hours, so the restored reply lists and caches two tasks
		// again.
		assertEquals(2, rows(db, "BackBillCodeList"));

		// An empty answer says so and empties the list.
		StubServer.data().remove("tasks");
		update(tasks);
		assertEquals("没有查询到任务", lastToast());
		assertEquals(0, list(tasks).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void supervisor900001SeesTheTasksOf900002() {
		// This supervisor's list is the single task that belongs to 900002.
		UiJianLiActivity tasks = openTasks("900001", "888888");
		assertEquals(1, list(tasks).getExpandableListAdapter().getGroupCount());
		assertEquals("YD2024000201", groupText(tasks, 0, R.id.text107));
	}

	@Test
	public void abutmentEntriesOpenTheFormOneByOneOrSeveralThroughAbuData() throws Exception {
		UiJianLiActivity tasks = openTasks("100001", "123456");
		Intent opened = openTask(tasks, 0);
		UiJianLiAbutmentActivity abu = Robolectric.buildActivity(UiJianLiAbutmentActivity.class, opened).setup().get();
		// Idling lets the entry list finish loading before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView entries = abu.findViewById(R.id.lvAbuInfo);
		assertEquals(3, entries.getAdapter().getCount());
		TextView sure = abu.findViewById(R.id.sure);
		// The label counts ticked entries against the total, starting at 0 of 3.
		assertEquals("确定(0/3)", sure.getText().toString());
		sure.performClick();
		assertEquals("请选择任务", lastToast());

		// Tapping a row itself opens that single entry at once, passed as a serialized
		// BackBillCodeObject: ID "102", total 5.
		entries.performItemClick(null, 1, 1);
		Intent one = shadowOf(abu).getNextStartedActivity();
		assertEquals(PrintDataActivity.class.getName(), one.getComponent().getClassName());
		assertEquals("one", one.getStringExtra("AbuCount"));
		assertEquals("YES", one.getStringExtra("ABU"));
		BackBillCodeObject entry = (BackBillCodeObject) one.getSerializableExtra("GoodsData");
		assertEquals("KH880002", entry.getOrderCode());
		assertEquals("102", entry.getID());
		assertEquals(5, entry.getTotalCount());

		// Rows are ticked 2 then 0, and AbuData stores them in that order: KH880003 with abuID
		// 103, then KH880001 with goodstotal 12.
		row(entries, 2).findViewById(R.id.select).performClick();
		row(entries, 0).findViewById(R.id.select).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("确定(2/3)", sure.getText().toString());
		sure.performClick();
		Intent more = shadowOf(abu).getNextStartedActivity();
		assertEquals("more", more.getStringExtra("AbuCount"));
		// With several entries no GoodsData is passed; the selection is kept in AbuData instead.
		assertNull(more.getSerializableExtra("GoodsData"));
		try (Cursor c = new DBHelper(app).getReadableDatabase()
				.rawQuery("select ordercode, abuID, goodstotal from AbuData order by id", null)) {
			assertEquals(2, c.getCount());
			c.moveToNext();
			assertEquals("KH880003", c.getString(0));
			assertEquals(103, c.getInt(1));
			c.moveToNext();
			assertEquals("KH880001", c.getString(0));
			assertEquals(12, c.getInt(2));
		}

		// An entry whose ID is not a number opens nothing and leaves no transaction open: the next 确定 is stored.
		JSONArray array = new JSONArray(opened.getStringExtra("ARRAY"));
		// The first entry gets the ID "A101", which is not a number.
		array.getJSONObject(0).put("ID", "A101");
		abu = Robolectric.buildActivity(UiJianLiAbutmentActivity.class, new Intent(opened).putExtra("ARRAY", array.toString()))
				.setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		entries = abu.findViewById(R.id.lvAbuInfo);
		row(entries, 0).findViewById(R.id.select).performClick();
		row(entries, 1).findViewById(R.id.select).performClick();
		abu.findViewById(R.id.sure).performClick();
		// With the non-numeric entry ticked alongside row 1, nothing opens.
		assertNull(shadowOf(abu).getNextStartedActivity());
		// Unticking row 0 leaves only row 1 ticked. AbuData then holds KH880002 alone, without the
		// earlier KH880003 and KH880001 rows.
		row(entries, 0).findViewById(R.id.select).performClick();
		abu.findViewById(R.id.sure).performClick();
		assertEquals("more", shadowOf(abu).getNextStartedActivity().getStringExtra("AbuCount"));
		assertEquals("KH880002", DatabaseUtils.stringForQuery(new DBHelper(app).getReadableDatabase(),
				"select group_concat(ordercode) from AbuData", null));

		// An entry lacking a field is reported on both entry screens.
		array.getJSONObject(1).remove("wayCode");
		// Both screens parse ARRAY when they are created, and each reports the missing wayCode
		// with the same toast.
		for (Class<? extends Activity> screen : Arrays.asList(UiJianLiAbutmentActivity.class, UiJianLiSearchAbutmentActivity.class)) {
			// Reset so each screen's toast is checked on its own.
			ShadowToast.reset();
			Robolectric.buildActivity(screen, new Intent().putExtra("ARRAY", array.toString())).setup();
			assertEquals("服务器异常，请重试", lastToast());
		}
	}
}
