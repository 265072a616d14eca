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
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.supervisor.model.TaskGroup;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.ui.UiDriverLocation;
import com.lanrarel.supervisor.ui.UiJianLiActivity;
import com.lanrarel.supervisor.ui.UiLogin;
import com.lanrarel.supervisor.ui.UiSplash;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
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
		Intent started = awaitStarted(from, type.getSimpleName());
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Waits until {@code from} starts an activity and returns its intent. */
	protected static Intent awaitStarted(Activity from, String what) {
		Intent[] started = new Intent[1];
		waitFor(what, () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The text of the last toast the app's ToastCommon showed. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString();
	}

	/** Logs the seed staff user in and returns home. */
	protected UiDriverLocation login(String user, String password) {
		UiLogin login = Robolectric.buildActivity(UiLogin.class).setup().get();
		type(login, R.id.cardNumAuto, user);
		type(login, R.id.passwordET, password);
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
		tapCell(home, "提货任务");
		UiJianLiActivity tasks = next(home, UiJianLiActivity.class);
		ExpandableListView list = tasks.findViewById(R.id.expandable_list_view);
		waitFor("the task list", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > 0);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			if (((TaskGroup) list.getExpandableListAdapter().getGroup(g)).getYuDingdanhao().equals(reservationCode)) {
				tapTask(list, g);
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

	/** Taps the grid cell with the given label of a screen with a driver_gridview (home, assist). */
	protected static void tapCell(Activity screen, String label) {
		GridView grid = screen.findViewById(R.id.driver_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (label.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("itemText"))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		fail("no cell " + label);
	}

	/** The text a TextView of the screen shows. */
	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text a TextView inside a row or dialog shows. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Types text into a TextView of the screen. */
	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The view of a list's row at position, as its adapter makes it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the one child row of a group of the pickup task list. */
	protected static void tapTask(ExpandableListView list, int group) {
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
	}

	/**
	 * Writes {"Info": rows} to the task file home imports at login (/sdcard/lanrarel/100001.txt), logs in as 100001,
	 * waits until HR100001task holds the rows, deletes the file and the folders it made, and returns home.
	 */
	protected UiDriverLocation loginWithTaskFile(JSONArray rows) throws Exception {
		File file = new File("/sdcard/lanrarel/100001.txt");
		List<File> made = new ArrayList<>();
		for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
			made.add(dir);
		}
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new JSONObject().put("Info", rows) + "\n");
		try {
			UiDriverLocation start = login("100001", "123456");
			// Read through a connection of its own: home's stays free for its import thread.
			android.database.sqlite.SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
			waitFor("the task file import", () -> DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'HR100001task'") == 1
					&& DatabaseUtils.queryNumEntries(db, "HR100001task") == rows.length());
			return start;
		} finally {
			file.delete();
			made.forEach(File::delete);
		}
	}
}
