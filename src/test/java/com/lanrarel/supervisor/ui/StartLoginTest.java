package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.sqlite.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class StartLoginTest extends AppTestBase {

	@Test
	public void firstStartLoadsBranchesAndCitiesThenLaterStartsGoStraightToLogin() throws Exception {
		UiSplash splash = Robolectric.buildActivity(UiSplash.class).setup().get();
		awaitNext(splash, UiLogin.class);
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		assertEquals(StubServer.data().getJSONArray("branches").length(), DatabaseUtils.queryNumEntries(db, "netpoint"));
		assertEquals(StubServer.data().getJSONArray("cities").length(), DatabaseUtils.queryNumEntries(db, "cityarea"));

		UiSplash again = Robolectric.buildActivity(UiSplash.class).setup().get();
		assertNotNull("second start goes straight to login", shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void staffLoginReachesHomeWithProfile() {
		UiDriverLocation home = login("100001", "123456");
		assertEquals("Hi，张三", ((TextView) home.findViewById(R.id.topbar_title)).getText().toString());
		assertEquals("上海分公司", ((TextView) home.findViewById(R.id.name)).getText().toString());
		assertEquals("13800000001", ((TextView) home.findViewById(R.id.uPhone)).getText().toString());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		UiLogin login = Robolectric.buildActivity(UiLogin.class).setup().get();
		((TextView) login.findViewById(R.id.cardNumAuto)).setText("100001");
		((TextView) login.findViewById(R.id.passwordET)).setText("");
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名或密码不能为空", lastToast());

		((TextView) login.findViewById(R.id.passwordET)).setText("wrong");
		login.findViewById(R.id.login).performClick();
		waitFor("the server's Remark", () -> "用户名或密码错误".equals(lastToast()));
	}

	@Test
	public void rememberedPasswordIsFilledInNextTime() {
		login("100001", "123456");
		UiLogin next = Robolectric.buildActivity(UiLogin.class).setup().get();
		assertEquals("100001", ((TextView) next.findViewById(R.id.cardNumAuto)).getText().toString());
		assertEquals("123456", ((TextView) next.findViewById(R.id.passwordET)).getText().toString());

		((CheckBox) next.findViewById(R.id.savePasswordCB)).setChecked(false);
		((TextView) next.findViewById(R.id.passwordET)).setText("123456");
		next.findViewById(R.id.login).performClick();
		awaitNext(next, UiDriverLocation.class);
		UiLogin third = Robolectric.buildActivity(UiLogin.class).setup().get();
		assertEquals("", ((TextView) third.findViewById(R.id.passwordET)).getText().toString());
	}
}
