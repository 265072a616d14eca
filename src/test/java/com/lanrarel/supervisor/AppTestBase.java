package com.lanrarel.supervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.supervisor.model.One;
import com.lanrarel.supervisor.ui.UiDriverLocation;
import com.lanrarel.supervisor.ui.UiJianLiActivity;
import com.lanrarel.supervisor.ui.UiLogin;
import com.lanrarel.supervisor.ui.UiSplash;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the stub server, grants the manifest's permissions and drives screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		// FileProvider keeps its folders across tests, but each Robolectric test has its own external folder.
		java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((java.util.Map<?, ?>) cache.get(null)).clear();
	}

	/** Runs the main looper until the condition holds; the app's HTTP answers arrive from other threads. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the activity that {@code from} started last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("no activity started from " + from.getClass().getSimpleName());
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until {@code from} starts an activity of the given class, then opens it. */
	protected static <T extends Activity> T awaitNext(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** The text of the last toast the app's ToastCommon showed. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString();
	}

	/** Logs the seed staff user in and returns home. */
	protected UiDriverLocation login(String user, String password) {
		UiLogin login = Robolectric.buildActivity(UiLogin.class).setup().get();
		((TextView) login.findViewById(R.id.cardNumAuto)).setText(user);
		((TextView) login.findViewById(R.id.passwordET)).setText(password);
		login.findViewById(R.id.login).performClick();
		return awaitNext(login, UiDriverLocation.class);
	}

	/** Bonds one Bluetooth device with the given name (the form takes the first bonded device as its printer). */
	protected static void bondPrinter(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName(name);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
	}

	/** The home screen openTask went through. */
	protected UiDriverLocation home;

	/** First start, login as 100001, home's 提货任务 cell, then a tap on the task's row; returns the screen it opens. */
	protected <T extends Activity> T openTask(String reservationCode, Class<T> type) {
		awaitNext(Robolectric.buildActivity(UiSplash.class).setup().get(), UiLogin.class);
		home = login("100001", "123456");
		shadowOf((GridView) home.findViewById(R.id.driver_gridview)).performItemClick(0);
		UiJianLiActivity tasks = next(home, UiJianLiActivity.class);
		ExpandableListView list = tasks.findViewById(R.id.expandable_list_view);
		waitFor("the task list", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > 0);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			if (((One) list.getExpandableListAdapter().getGroup(g)).getYuDingdanhao().equals(reservationCode)) {
				list.expandGroup(g);
				list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
				return awaitNext(tasks, type);
			}
		}
		throw new AssertionError("no task " + reservationCode);
	}

	/** What the app (and the printer and push stand-ins) wrote to standard output while action ran, main looper idled. */
	protected static String stdout(Runnable action) {
		java.io.PrintStream old = System.out;
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(buf, true, java.nio.charset.StandardCharsets.UTF_8));
		try {
			action.run();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(old);
		}
		return buf.toString(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Taps home's grid cell with the given label. */
	protected static void tapCell(UiDriverLocation home, String label) {
		GridView grid = home.findViewById(R.id.driver_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (label.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("itemText"))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		fail("no home cell " + label);
	}
}
