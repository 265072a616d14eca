/*
 * Covers app start and login. The splash screen loads the branch and city lists from StubServer
 * into the netpoint and cityarea tables, then starts login. A server answer missing a key is
 * reported and dismisses the loading dialog. The later tests check the login form's refusals, the
 * profile shown on home and how a remembered password is stored and cleared.
 */
package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.util.MySharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class StartLoginTest extends AppTestBase {

	@Test
	public void firstStartLoadsBranchesAndCitiesThenLaterStartsGoStraightToLogin() throws Exception {
		UiSplash splash = Robolectric.buildActivity(UiSplash.class).setup().get();
		awaitNext(splash, UiLogin.class);
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		// Each table holds exactly one row per element of the server array.
		assertEquals(StubServer.data().getJSONArray("branches").length(), DatabaseUtils.queryNumEntries(db, "netpoint"));
		assertEquals(StubServer.data().getJSONArray("cities").length(), DatabaseUtils.queryNumEntries(db, "cityarea"));

		UiSplash again = Robolectric.buildActivity(UiSplash.class).setup().get();
		// With the tables filled, a second start launches the next screen at once, without
		// waiting.
		assertNotNull("second start goes straight to login", shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aBranchOrCityAnswerWithoutAKeyIsReportedAndTheNextStartLoadsEachTableOnce() throws Exception {
		JSONObject branch = StubServer.data().getJSONArray("branches").getJSONObject(0);
		// Removing CityCode from one branch makes the branch answer unusable, so the splash screen
		// toasts an error and closes its dialog.
		Object code = branch.remove("CityCode");
		Robolectric.buildActivity(UiSplash.class).setup();
		waitFor("the branch error", () -> "服务器异常，请重试".equals(lastToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The key is restored before the next start, and the city answer is then broken the same
		// way.
		branch.put("CityCode", code);
		JSONObject city = StubServer.data().getJSONArray("cities").getJSONObject(0);
		Object area = city.remove("AreaCode");
		ShadowToast.reset();
		Robolectric.buildActivity(UiSplash.class).setup();
		waitFor("the city error", () -> "服务器异常，请重试".equals(lastToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		city.put("AreaCode", area);
		awaitNext(Robolectric.buildActivity(UiSplash.class).setup().get(), UiLogin.class);
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		// After the two failed starts, the counts still equal the array lengths, so each table is
		// loaded once with no duplicates.
		assertEquals(StubServer.data().getJSONArray("branches").length(), DatabaseUtils.queryNumEntries(db, "netpoint"));
		assertEquals(StubServer.data().getJSONArray("cities").length(), DatabaseUtils.queryNumEntries(db, "cityarea"));
	}

	@Test
	public void staffLoginReachesHomeWithProfile() {
		UiDriverLocation home = login("100001", "123456");
		assertEquals("Hi，张三", text(home, R.id.topbar_title));
		assertEquals("上海分公司", text(home, R.id.name));
		assertEquals("13800000001", text(home, R.id.uPhone));

		// A phone that gives no device id (newer systems, or the permission denied) logs in as well.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		login("100001", "123456");
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		UiLogin login = Robolectric.buildActivity(UiLogin.class).setup().get();
		type(login, R.id.cardNumAuto, "100001");
		type(login, R.id.passwordET, "");
		login.findViewById(R.id.login).performClick();
		// Empty fields are refused locally, so the toast is checked right after the click.
		assertEquals("用户名或密码不能为空", lastToast());

		type(login, R.id.passwordET, "wrong");
		login.findViewById(R.id.login).performClick();
		// A wrong password goes to the server, and its Remark arrives asynchronously as the toast.
		waitFor("the server's Remark", () -> "用户名或密码错误".equals(lastToast()));
	}

	@Test
	public void rememberedPasswordIsFilledInNextTime() {
		login("100001", "123456");
		UiLogin next = Robolectric.buildActivity(UiLogin.class).setup().get();
		assertEquals("100001", text(next, R.id.cardNumAuto));
		assertEquals("123456", text(next, R.id.passwordET));
		AutoCompleteTextView name = next.findViewById(R.id.cardNumAuto);
		type(next, R.id.cardNumAuto, "100001");
		// Typing the saved user name makes the adapter offer exactly that one name.
		assertEquals("the saved user name is offered", 1, name.getAdapter().getCount());
		assertEquals("100001", name.getAdapter().getItem(0));

		((CheckBox) next.findViewById(R.id.savePasswordCB)).setChecked(false);
		type(next, R.id.passwordET, "123456");
		next.findViewById(R.id.login).performClick();
		awaitNext(next, UiDriverLocation.class);
		UiLogin third = Robolectric.buildActivity(UiLogin.class).setup().get();
		// With the box unchecked, the next login form starts with an empty password.
		assertEquals("", text(third, R.id.passwordET));
		// The concatenation "" + "|" + "null" shows that PWD holds an empty string and PASSWORD is
		// gone from userInfo.
		assertEquals("no password is kept", "|null", new MySharedPreference(app).find("PWD") + "|"
				+ app.getSharedPreferences("userInfo", 0).getString("PASSWORD", null));
	}
}
