/*
 * Each test logs in with the five task rows openReport builds, opens the report and compares its
 * three tabs with the HR100001task rows that states() reads back. Uploads and deletes pass through
 * a CustomDialog question and StubServer, and the orders StubServer keeps are checked against the
 * table states. The report then hands control back to home, or on to PrintDataActivity, through
 * started intents whose extras are asserted. The tabs' counts show that the first tab lists recent
 * rows not yet uploaded, the second lists today's uploaded rows and the third the month's history.
 */
package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;

import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.sqlite.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * J11 pickup report (UiJianLiTaskTableActivity and its three fragments) from home's 提货上报 cell. The rows of
 * HR100001task come from the task file that home imports into a new table at login.
 */
public class PickupReportTest extends AppTestBase {
	/**
	 * Logs in with a task file of rows HD1..HD5 (HD2 and HD5 unprinted, HD4 uploaded, HD5 saved 40 days ago) and
	 * opens the report.
	 */
	private UiJianLiTaskTableActivity openReport() throws Exception {
		// Hour precision matches the SaveTime form of the task rows. 40 * 86400000L is
		// 3,456,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647), so the L keeps the
		// product from overflowing. Forty days back always lands in an earlier month.
		SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH");
		String now = hour.format(new Date()), old = hour.format(new Date(System.currentTimeMillis() - 40 * 86400000L));
		JSONArray rows = new JSONArray();
		for (int i = 1; i <= 5; i++) {
			// Only HD1 to HD3 qualify for the first tab: HD4 is already uploaded (TAG true) and
			// HD5 is 40 days old. That gives the count of 3 asserted later.
			rows.put(new JSONObject().put("YuDan", "HD" + i).put("ClientDan", "KH" + i).put("ReceName", "杭州百货配送中心")
					.put("GoodsCount", "3").put("Dayin", "3").put("GoodsWeight", "30").put("GoodsVol", "0.5")
					.put("ReceArea", "浙江省杭州市西湖区").put("ReceAddress", "文三路90号").put("Receiver", "周先生")
					.put("ReceiverTel", "13700001111").put("SaveTime", i == 5 ? old : now).put("Remark", "")
					.put("BackNumID", "YD2024000101").put("TAG", i == 4).put("IsPrint", i == 2 || i == 5 ? 0 : 1)
					.put("SHIPP", "SP001").put("SHIPPERNAME", "上海华联日化有限公司"));
		}
		UiDriverLocation home = loginWithTaskFile(rows);
		tapCell(home, "提货上报");
		return next(home, UiJianLiTaskTableActivity.class);
	}

	/** "backcode:taskstate" of every row of HR100001task. */
	private List<String> states() {
		List<String> out = new ArrayList<>();
		// Ordering by id keeps the import order HD1 to HD5, which the List.of comparisons depend
		// on. taskstate is read as an int, giving entries like "HD1:0".
		try (Cursor c = new DBHelper(app).getReadableDatabase()
				.rawQuery("select backcode, taskstate from HR100001task order by id", null)) {
			while (c.moveToNext()) out.add(c.getString(0) + ":" + c.getInt(1));
		}
		return out;
	}

	private static ListFragment tab(UiJianLiTaskTableActivity table, int fragmentId) {
		// The platform ListFragment is found by its layout id through the activity's fragment
		// manager.
		return (ListFragment) table.getFragmentManager().findFragmentById(fragmentId);
	}

	private static View row(ListFragment tab, int position) {
		return row(tab.getListView(), position);
	}

	/** Clicks 确定 of the app's CustomDialog, checking its question. */
	private static void confirm(String question) {
		// View.findViewById returns the view itself when the id matches, so text() can be passed
		// the title view with its own id.
		assertEquals(question, text(ShadowDialog.getLatestDialog().findViewById(R.id.title), R.id.title));
		ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
	}

	@Test
	public void uploadsTheSelectedRowsThenDeletesOneUploadedRow() throws Exception {
		UiJianLiTaskTableActivity table = openReport();
		ListFragment wei = tab(table, R.id.fragment_home);
		// The first tab has three rows: HD1, HD2 and HD3.
		assertEquals(3, wei.getListView().getAdapter().getCount());
		assertEquals("HD2", text(row(wei, 1), R.id.yuzhi1));
		// The biaozhi marker shows only on HD2, which is unprinted (IsPrint 0); the printed HD1
		// keeps it invisible.
		assertEquals(View.VISIBLE, row(wei, 1).findViewById(R.id.biaozhi).getVisibility());
		assertEquals(View.INVISIBLE, row(wei, 0).findViewById(R.id.biaozhi).getVisibility());
		Button upload = table.findViewById(R.id.result);
		upload.performClick();
		// With nothing ticked, upload only shows a toast and sends nothing.
		assertEquals("请选择要上传的信息", lastToast());

		// Ticked against the list order; HD2 is unprinted, so the upload asks first.
		row(wei, 2).findViewById(R.id.select).performClick();
		row(wei, 1).findViewById(R.id.select).performClick();
		upload.performClick();
		// Of the two ticked rows only HD2 is unprinted, so the question counts 1.
		confirm("亲，你所选的有1条没有打印，要继续上传吗？");
		waitFor("InsertGoodsOrderInfo", () -> "上传成功".equals(lastToast()));
		// The upload sets taskstate 1 on HD2 and HD3. HD4 was already 1 from TAG true, and HD1 and
		// HD5 stay 0.
		assertEquals(List.of("HD1:0", "HD2:1", "HD3:1", "HD4:1", "HD5:0"), states());
		List<String> sent = new ArrayList<>();
		for (JSONObject o : StubServer.orders()) {
			sent.add(o.getString("backCode"));
			assertEquals("张三", o.getString("OperationPerson"));
		}
		// Orders reach the server in the order the rows were ticked, HD3 then HD2, not in list
		// order.
		assertEquals(List.of("HD3", "HD2"), sent);
		assertEquals(1, wei.getListView().getAdapter().getCount());
		assertEquals("HD1", text(row(wei, 0), R.id.yuzhi1));
		// After uploading, the report starts home with TI "B" and JIAN "A".
		Intent back = shadowOf(table).getNextStartedActivity();
		assertEquals("B", back.getStringExtra("TI"));
		assertEquals("A", back.getStringExtra("JIAN"));

		// Home with TI "B" opens the report again; its second tab lists today's uploaded rows.
		UiDriverLocation home = Robolectric.buildActivity(UiDriverLocation.class, back).setup().get();
		UiJianLiTaskTableActivity again = next(home, UiJianLiTaskTableActivity.class);
		again.findViewById(R.id.radio_letter).performClick();
		assertEquals("letter", ((TabHost) again.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		ListFragment yi = tab(again, R.id.fragment_letter);
		// Today's uploaded rows are HD2, HD3 and HD4.
		assertEquals(3, yi.getListView().getAdapter().getCount());
		assertEquals("已上传", text(row(yi, 0), R.id.biaozhi));
		// The first row is HD2: deleting it removes HD2 from the table, and StubServer keeps only
		// HD3's order.
		row(yi, 0).findViewById(R.id.deleteYi).performClick();
		confirm("亲，你确定要删除这条已提报的信息吗？");
		waitFor("DeleteSupervisorGoodsType", () -> "删除成功".equals(lastToast()));
		assertEquals(List.of("HD1:0", "HD3:1", "HD4:1", "HD5:0"), states());
		assertEquals(1, StubServer.orders().size());
		assertEquals("HD3", StubServer.orders().get(0).getString("backCode"));
		// After the delete the report returns to home.
		assertEquals(UiDriverLocation.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selectAllAndCancelAllKeepTheSelectionExact() throws Exception {
		UiJianLiTaskTableActivity table = openReport();
		ListFragment wei = tab(table, R.id.fragment_home);
		Button all = table.findViewById(R.id.taskselect);
		// Every row ticked by hand turns the button into 取消全选, which then clears them all.
		for (int i = 0; i < 3; i++) row(wei, i).findViewById(R.id.select).performClick();
		// The button label is read only after the main looper has run its pending work.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("取消全选", all.getText().toString());
		all.performClick();
		assertEquals("全选", all.getText().toString());
		// After 取消全选 nothing is ticked, so upload only shows a toast.
		table.findViewById(R.id.result).performClick();
		assertEquals("请选择要上传的信息", lastToast());

		// A row ticked, 全选, 取消全选, 全选, then two rows unticked: only the third row is uploaded, and
		// the two rows left stay unticked.
		row(wei, 0).findViewById(R.id.select).performClick();
		all.performClick();
		all.performClick();
		all.performClick();
		row(wei, 0).findViewById(R.id.select).performClick();
		row(wei, 1).findViewById(R.id.select).performClick();
		table.findViewById(R.id.result).performClick();
		waitFor("InsertGoodsOrderInfo", () -> "上传成功".equals(lastToast()));
		// Only HD3 changes to 1; HD1 and HD2 stay 0.
		assertEquals(List.of("HD1:0", "HD2:0", "HD3:1", "HD4:1", "HD5:0"), states());
		assertEquals(2, wei.getListView().getAdapter().getCount());
		// After the upload rebuilds the list, the remaining rows HD1 and HD2 show unticked boxes.
		assertFalse(((CheckBox) row(wei, 0).findViewById(R.id.select)).isChecked());
	}

	@Test
	public void rowsOpenTheFormInModeBAndHistoryInModeC() throws Exception {
		UiJianLiTaskTableActivity table = openReport();
		// radio_letter1 switches to the history tab.
		table.findViewById(R.id.radio_letter1).performClick();
		ListFragment hist = tab(table, R.id.fragment_letter1);
		// The month count is 4 (HD1 to HD4), since HD5's SaveTime is in an earlier month.
		assertEquals("到当前时间，本月共有4条任务", text(hist.getView(), R.id.result));
		ListView lv = hist.getListView();
		assertEquals(8, lv.getAdapter().getCount());
		assertEquals("未上传", text(row(hist, 3), R.id.biaozhi));
		// History position 3 is HD2. Opening it starts the form with TRUE "C" and finishes the
		// report.
		lv.performItemClick(null, 3, 3);
		Intent form = shadowOf(table).getNextStartedActivity();
		assertEquals(PrintDataActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("C", form.getStringExtra("TRUE"));
		assertEquals("HD2", form.getStringExtra("yu1"));
		assertEquals("YD2024000101", form.getStringExtra("yu14"));
		assertTrue(table.isFinishing());

		// A new login is needed because the report has finished.
		UiDriverLocation home = login("100001", "123456");
		tapCell(home, "提货上报");
		UiJianLiTaskTableActivity second = next(home, UiJianLiTaskTableActivity.class);
		// First-tab position 1 is HD2, which is unprinted. The form gets TRUE "B", Yin "B" and ABU
		// "NO", plus the row's fields as the yuN extras.
		tab(second, R.id.fragment_home).getListView().performItemClick(null, 1, 1);
		form = shadowOf(second).getNextStartedActivity();
		assertEquals("B", form.getStringExtra("TRUE"));
		assertEquals("B", form.getStringExtra("Yin"));
		assertEquals("NO", form.getStringExtra("ABU"));
		assertEquals("SP001", form.getStringExtra("ShippID"));
		assertEquals("HD2", form.getStringExtra("yu1"));
		assertEquals("KH2", form.getStringExtra("yu2"));
		assertEquals("文三路90号", form.getStringExtra("yu9"));
		assertEquals("YD2024000101", form.getStringExtra("yu14"));
		assertTrue(second.isFinishing());

		tapCell(home, "提货上报");
		UiJianLiTaskTableActivity third = next(home, UiJianLiTaskTableActivity.class);
		third.findViewById(R.id.radio_letter).performClick();
		// With nothing uploaded in this test, the only row in the second tab is HD4, the TAG row.
		// As a printed row it gets Yin "C" where the unprinted HD2 got "B".
		tab(third, R.id.fragment_letter).getListView().performItemClick(null, 0, 0);
		form = shadowOf(third).getNextStartedActivity();
		assertEquals("B", form.getStringExtra("TRUE"));
		assertEquals("C", form.getStringExtra("Yin"));
		assertEquals("HD4", form.getStringExtra("yu1"));
		assertEquals("上海华联日化有限公司", form.getStringExtra("ShippName"));
	}
}
