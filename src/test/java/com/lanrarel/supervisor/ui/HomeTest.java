/*
 * Drives the home flow end to end through Robolectric against StubServer: the update check at
 * login, the grid and buttons, the profile and password change, the exit, the task-file import and
 * the profile QR code. Each test builds real activities and services from the intents that earlier
 * steps queued, then checks what they started, broadcast, toasted or wrote. State passes between
 * steps through StubServer's data, the app's SQLite database, its shared preferences and
 * Robolectric's queues of started activities, services and dialogs. StubServer data is edited in
 * place, so an edit must come before the screen that reads it is built.
 */
package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.UpdateService;
import com.lanrarel.supervisor.service.GetJianLiLocationService;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.ui.provecar.UiJianLiSchedulingBillListActivity;
import com.lanrarel.supervisor.util.MySharedPreference;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class HomeTest extends AppTestBase {

	@Test
	public void newerServerVersionBlocksLoginAndDownloadsAndInstallsTheUpdate() throws Exception {
		// Raising Version to "2" before UiLogin is built makes its setup report an update, as the
		// wait for the dialog shows, with no click needed.
		StubServer.data().getJSONObject("version").put("Version", "2");
		UiLogin login = Robolectric.buildActivity(UiLogin.class).setup().get();
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Clearing the recorded dialog makes sure the one read after the login click is a new
		// dialog and not the one from startup.
		ShadowAlertDialog.reset();
		type(login, R.id.cardNumAuto, "100001");
		type(login, R.id.passwordET, "123456");
		login.findViewById(R.id.login).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("login shows the update dialog again instead of going in", dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// A one-slot array lets the lambda keep the intent it pulls. Each pull takes the intent
		// off the queue, so the intent can't be read a second time.
		Intent[] started = new Intent[1];
		waitFor("the update service", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		Intent start = started[0];
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records started services, so the update service is created and started
		// by hand from the captured intent.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create()
				.startCommand(0, 1);
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// A query with no filter returns every enqueued download, and the first row must be the
		// one the service enqueued for UpdateUrl.
		Cursor download = manager.query(new DownloadManager.Query());
		assertTrue(download.moveToFirst());
		String url = StubServer.data().getJSONObject("version").getString("UpdateUrl");
		assertEquals(url, download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
		// COLUMN_LOCAL_URI holds a file: URI, and stripping the scheme gives the path the success
		// step writes the APK to.
		File apk = new File(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
				.replace("file:", ""));
		long id = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID));
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		// Marking the shadow request failed before the completion broadcast sends the service down
		// its failure path: it stops itself and starts no installer.
		shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
		app.sendBroadcast(complete);
		waitFor("the failed download", () -> shadowOf(service.get()).isStoppedBySelf());
		assertNull("a failed download installs nothing", shadowOf(app).getNextStartedActivity());

		// The success path needs the file to exist, so the APK bytes are fetched from UpdateUrl
		// and written where DownloadManager says it saved them, after creating the parent
		// directory.
		apk.getParentFile().mkdirs();
		try (InputStream in = new URL(url).openStream()) {
			Files.write(apk.toPath(), in.readAllBytes());
		}
		shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(complete);
		// Idling the main looper runs the broadcast's receiver before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer gets a content URI under the app's FileProvider authority and the APK MIME
		// type, not a bare file path.
		assertEquals("com.lanrarel.supervisor.fileprovider", install.getData().getAuthority());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void equalServerVersionLetsLoginGoOn() {
		// With StubServer's default version, login goes on: no dialog is recorded and home keeps
		// running.
		UiDriverLocation home = login("100001", "123456");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(home.isFinishing());
	}

	@Test
	public void homeCellsAndButtonsOpenTheirScreens() {
		UiDriverLocation home = login("100001", "123456");
		GridView grid = (GridView) home.findViewById(R.id.driver_gridview);
		// The classes follow grid positions 0 to 4, and clicking cell i must start screens[i].
		Class<?>[] screens = { UiJianLiActivity.class, UiJianLiTaskTableActivity.class, UiJianLiUpCacheActivity.class,
				UiJianLiSchedulingBillListActivity.class, UiSupervisorAssistActivity.class };
		// Drops any activity home started on its own, so each read below returns the activity
		// started by the click just made.
		shadowOf(home).getNextStartedActivity();
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.button1).performClick();
		assertEquals(UiJianLiMessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// All three views open the profile, each with PERSON "A".
		for (int id : new int[] { R.id.button3, R.id.topImage, R.id.topbar_title }) {
			home.findViewById(id).performClick();
			Intent profile = shadowOf(home).getNextStartedActivity();
			assertEquals(UiPersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
			assertEquals("A", profile.getStringExtra("PERSON"));
		}
	}

	@Test
	public void homeOfAnotherKindShowsTheGridAndItsProfileChangesThePasswordWithTheOldOne() throws Exception {
		login("100001", "123456");
		// The intent carries JIAN "B" and the first StubServer user's UserGUID, so home is built
		// directly in its other kind without a second login.
		Intent b = new Intent(app, UiDriverLocation.class).putExtra("JIAN", "B").putExtra("TrueName", "张三")
				.putExtra("UG", StubServer.data().getJSONArray("users").getJSONObject(0).getString("UserGUID"));
		UiDriverLocation home = Robolectric.buildActivity(UiDriverLocation.class, b).setup().get();
		// In this kind the 提货任务 cell only shows a toast.
		tapCell(home, "提货任务");
		assertEquals("暂不提供此项服务", lastToast());
		UiMenuActivity menu = Robolectric.buildActivity(UiMenuActivity.class, b).setup().get();
		// UiMenuActivity built from the same intent shows four cells.
		assertEquals(4, ((GridView) menu.findViewById(R.id.driver_gridview)).getAdapter().getCount());

		home.findViewById(R.id.button3).performClick();
		UiPersonalInfoActivity profile = next(home, UiPersonalInfoActivity.class);
		type(profile, R.id.yuanmima, "123456");
		type(profile, R.id.xianmima, "654321");
		profile.findViewById(R.id.button1).performClick();
		waitFor("the server's answer", () -> "密码修改成功".equals(lastToast()));
		// Reset so the second wait can't pass on the first change's toast.
		ShadowToast.reset();
		// The second change gives the new password as the old one, so it only succeeds if the
		// server kept the first change; the final login with 111111 confirms it.
		type(profile, R.id.yuanmima, "654321");
		type(profile, R.id.xianmima, "111111");
		profile.findViewById(R.id.button1).performClick();
		waitFor("the second change", () -> "密码修改成功".equals(lastToast()));
		login("100001", "111111");
	}

	@Test
	public void backKeyExitBroadcastsAndClosesEveryScreenAndStopsTheLocationService() {
		UiDriverLocation home = login("100001", "123456");
		// Login started GetJianLiLocationService, and its intent is reused to run the service by
		// hand.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(GetJianLiLocationService.class.getName(), start.getComponent().getClassName());
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled on the shadow manager before the service is created, so the simulated fix
		// reaches the GPS provider.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ServiceController<GetJianLiLocationService> service = Robolectric.buildService(GetJianLiLocationService.class, start)
				.create().startCommand(0, 1);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf(locations).simulateLocation(here);
		// The service stores the fix as "latitude,longitude" under "sp", so 31.23 and 121.47
		// appear as "31.23,121.47".
		waitFor("the position", () -> new MySharedPreference(app).find("sp").equals("31.23,121.47"));

		home.findViewById(R.id.button3).performClick();
		// A second screen is opened so the test can check that exiting closes screens other than
		// home.
		UiPersonalInfoActivity profile = next(home, UiPersonalInfoActivity.class);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Pressing b1 on the exit dialog confirms the exit.
		dialog.findViewById(R.id.b1).performClick();
		waitFor("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
		// The exit is sent as an "ACTIONN" broadcast with shi "A". Searching all recorded
		// broadcasts finds it wherever it sits in the list, and the profile finishing shows that
		// other screens close on it.
		assertEquals("A", shadowOf(app).getBroadcastIntents().stream().filter(i -> "ACTIONN".equals(i.getAction()))
				.findFirst().get().getStringExtra("shi"));
		assertTrue(home.isFinishing());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void taskFileIsImportedIntoTheNewTaskTable() throws Exception {
		// One complete task row. Its Remark field is the one removed below.
		JSONArray rows = new JSONArray("[{\"YuDan\":\"Q123456785\",\"ClientDan\":\"KH01\",\"ReceName\":\"收货方\","
				+ "\"GoodsCount\":\"3\",\"GoodsType\":\"T01\",\"Dayin\":\"0\",\"GoodsWeight\":\"12\",\"GoodsVol\":\"0.5\","
				+ "\"ReceArea\":\"上海市\",\"ReceAddress\":\"路1号\",\"Receiver\":\"李\",\"ReceiverTel\":\"139\","
				+ "\"SaveTime\":\"2026-12-17 08\",\"Remark\":\"\",\"BackNumID\":\"YD1\",\"TAG\":false}]");
		// A row without its Remark stops the import and leaves no table (loginWithTaskFile times out on it),
		// so the next login imports the mended file.
		JSONArray noRemark = new JSONArray(rows.toString());
		noRemark.getJSONObject(0).remove("Remark");
		assertThrows(AssertionError.class, () -> loginWithTaskFile(noRemark));
		loginWithTaskFile(rows);
		// The table name includes the card number 100001. The import stores GoodsType T01 in
		// pickingnum and taskstate 0, so the joined result is "T01|0".
		assertEquals("T01|0", DatabaseUtils.stringForQuery(new DBHelper(app).getReadableDatabase(),
				"select pickingnum||'|'||taskstate from HR100001task where backcode = ?", new String[] { "Q123456785" }));
	}

	/**
	 * Native graphics mode gives the bitmap real pixels, so ZXing can decode the QR image.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileShowsTheUserAndItsQrCodeEncodesTheName() throws Exception {
		UiDriverLocation home = login("100001", "123456");
		// Drops the activity home started at startup, so the next read returns the profile.
		shadowOf(home).getNextStartedActivity();
		home.findViewById(R.id.button3).performClick();
		UiPersonalInfoActivity profile = next(home, UiPersonalInfoActivity.class);
		// The profile fields come from the logged-in user's StubServer record, and the password
		// controls start disabled.
		assertEquals("张三", text(profile, R.id.et1));
		assertEquals("13800000001", text(profile, R.id.et2));
		assertEquals("上海分公司", text(profile, R.id.et3));
		assertEquals("2023-03-01 09:00:00", text(profile, R.id.et3t));
		for (int id : new int[] { R.id.yuanmima, R.id.xianmima, R.id.checkBox1, R.id.button1 }) {
			assertFalse(profile.findViewById(id).isEnabled());
		}

		profile.findViewById(R.id.reMima1).performClick();
		MyErweimaActivity qr = next(profile, MyErweimaActivity.class);
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		// getPixels fills one ARGB int per pixel, row by row with a stride equal to the width,
		// which is the layout RGBLuminanceSource takes.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// HybridBinarizer turns the luminance into black and white for MultiFormatReader, and the
		// decoded text must be the card number 100001.
		String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals("100001", text);
	}
}
