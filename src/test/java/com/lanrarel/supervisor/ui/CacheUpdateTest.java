package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.sqlite.DBHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J12 cache update (UiJianLiUpCacheActivity) from home's 缓存更新 cell, after the first start filled both tables. */
public class CacheUpdateTest extends AppTestBase {

	/** Presses 更新 and waits for 更新成功. */
	private static void update(UiJianLiUpCacheActivity cache) {
		ShadowToast.reset();
		cache.findViewById(R.id.button1).performClick();
		waitFor("更新成功", () -> "更新成功".equals(lastToast()));
	}

	@Test
	public void tickedBoxesReloadTheirTablesFromTheServer() throws Exception {
		awaitNext(Robolectric.buildActivity(UiSplash.class).setup().get(), UiLogin.class);
		UiDriverLocation home = login("100001", "123456");
		tapCell(home, "缓存更新");
		UiJianLiUpCacheActivity cache = next(home, UiJianLiUpCacheActivity.class);
		assertTrue(text(cache, R.id.textView1).startsWith("该数据更新于20"));
		assertTrue(text(cache, R.id.textView2).startsWith("该数据更新于20"));
		cache.findViewById(R.id.button1).performClick();
		assertEquals("请至少选择一项更新", lastToast());

		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		CheckBox netPoint = cache.findViewById(R.id.upNetPoint), cityArea = cache.findViewById(R.id.upCityArea);
		// Both boxes: both tables follow the server.
		StubServer.data().getJSONArray("branches").put(new JSONObject().put("City", "杭州").put("CityCode", "0571"));
		StubServer.data().getJSONArray("cities").remove(0);
		netPoint.setChecked(true);
		cityArea.setChecked(true);
		update(cache);
		assertEquals(5, DatabaseUtils.queryNumEntries(db, "netpoint"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "netpoint", "pointname='杭州' and pointcode='0571'"));
		assertEquals(5, DatabaseUtils.queryNumEntries(db, "cityarea"));

		// Then one box at a time: only its table is reloaded.
		StubServer.data().getJSONArray("branches").remove(0);
		StubServer.data().getJSONArray("cities").remove(0);
		cityArea.setChecked(false);
		update(cache);
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "netpoint"));
		assertEquals(5, DatabaseUtils.queryNumEntries(db, "cityarea"));
		netPoint.setChecked(false);
		cityArea.setChecked(true);
		update(cache);
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "cityarea"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "cityarea", "cityname='北京市丰台区' and citycode='110106'"));

		// A reply with an entry lacking its code: 服务器异常, the dialog closes, the table keeps its rows, and the
		// next update is committed.
		JSONObject city = StubServer.data().getJSONArray("cities").getJSONObject(0);
		Object areaCode = city.remove("AreaCode");
		failedUpdate(cache);
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "cityarea"));
		city.put("AreaCode", areaCode);
		StubServer.data().getJSONArray("cities").remove(1);
		update(cache);
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "cityarea"));
		netPoint.setChecked(true);
		cityArea.setChecked(false);
		JSONObject branch = new JSONObject().put("City", "南京市");
		StubServer.data().getJSONArray("branches").put(branch);
		failedUpdate(cache);
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "netpoint"));
		branch.put("CityCode", "025");
		update(cache);
		assertEquals(5, DatabaseUtils.queryNumEntries(db, "netpoint"));
	}

	/** Presses 更新 and waits for the server error message; the progress dialog is gone. */
	private static void failedUpdate(UiJianLiUpCacheActivity cache) {
		ShadowToast.reset();
		cache.findViewById(R.id.button1).performClick();
		waitFor("服务器异常", () -> "服务器异常，请重试".equals(lastToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
