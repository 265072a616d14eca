/*
 * Tests the form's scan buttons, the geocoding button and the place search. scan runs the real
 * capture activity: it paints an NV21 preview frame containing the encoded code and feeds it
 * through the camera shadow's preview callback. It then resumes the form the way Android would,
 * which is when the scanned text appears. Geocoding and place search finish asynchronously, so
 * those tests poll with waitFor.
 */
package com.lanrarel.supervisor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.ListFragment;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.sqlite.DBHelper;
import com.lanrarel.supervisor.tiaoma.myzxing.CaptureActivityPortrait;

import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 8: the registration form's barcode scanner, address geocoding and place search (J10f-h). */
public class PrintDataScanMapTest extends AppTestBase {

	/** Taps a scan button, shows the camera a frame holding the code, and returns to the form. */
	private static void scan(PrintDataActivity form, int button, BarcodeFormat format, String code) throws Exception {
		// The click starts the capture activity. Pause and stop then move the form to the
		// background, as the system would.
		form.findViewById(button).performClick();
		Instrumentation life = InstrumentationRegistry.getInstrumentation();
		life.callActivityOnPause(form);
		life.callActivityOnStop(form);
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(CaptureActivityPortrait.class.getName(), intent.getComponent().getClassName());
		ActivityController<CaptureActivityPortrait> scanner = Robolectric.buildActivity(CaptureActivityPortrait.class, intent).setup();
		// The scanner's private camera field is read by reflection, so it only works while the
		// field is named camera.
		Camera camera = ReflectionHelpers.getField(scanner.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame holds a full-size luma plane followed by interleaved chroma at a quarter
		// of its size. For a 640x480 preview that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Chroma 128 is neutral, and luma 235 is video-range white, giving a plain white frame.
		Arrays.fill(nv21, (byte) 128);
		Arrays.fill(nv21, 0, size.width * size.height, (byte) 235);
		// The code is drawn at half the preview size, leaving a white margin that helps the
		// decoder.
		BitMatrix bars = new MultiFormatWriter().encode(code, format, size.width / 2, size.height / 2);
		// The code is centred: for a 640 wide preview and a 320 wide code, left is 160.
		int left = (size.width - bars.getWidth()) / 2, top = (size.height - bars.getHeight()) / 2;
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					// Dark modules get luma 16, video-range black, in the luma plane only.
					nv21[(top + y) * size.width + left + x] = 16;
				}
			}
		}
		// The frame goes to the scanner's preview callback, which must decode the code and finish
		// the activity.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertTrue("the scanner closes after a read", scanner.get().isFinishing());
		scanner.pause().stop().destroy();
		// Restart, start and resume bring the form back. The assertions read the fields after this
		// point.
		life.callActivityOnRestart(form);
		life.callActivityOnStart(form);
		life.callActivityOnResume(form);
	}

	@Test
	public void scannedCodesGoToWaybillAndClientOrderFields() throws Exception {
		bondPrinter("L31 BT Printer");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the host plays the beep
		PrintDataActivity form = openTask("YD2024000104", PrintDataActivity.class);
		// imageButton1 fills the waybill field, and imageButton4 fills the client order field
		// without touching the waybill.
		scan(form, R.id.imageButton1, BarcodeFormat.CODE_128, "Q123456782");
		assertEquals("Q123456782", text(form, R.id.text1d));
		scan(form, R.id.imageButton4, BarcodeFormat.QR_CODE, "KH990009");
		assertEquals("KH990009", text(form, R.id.text1de));
		assertEquals("Q123456782", text(form, R.id.text1d));
	}

	@Test
	public void savedAbutmentPickupTakesARescannedClientOrderCode() throws Exception {
		bondPrinter("L31 BT Printer");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		UiJianLiAbutmentActivity entries = openTask("YD2024000103", UiJianLiAbutmentActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) entries.findViewById(R.id.lvAbuInfo)).performItemClick(1);
		PrintDataActivity one = next(entries, PrintDataActivity.class);
		// The abutment entry supplies every field except the waybill, so only that one is typed
		// before saving.
		type(one, R.id.text1d, "Q123456782");
		one.findViewById(R.id.save).performClick();
		waitFor("the save", () -> "该任务保存成功".equals(lastToast()));

		tapCell(home, "提货上报");
		UiJianLiTaskTableActivity report = next(home, UiJianLiTaskTableActivity.class);
		((ListFragment) report.getFragmentManager().findFragmentById(R.id.fragment_home)).getListView().performItemClick(null, 0, 0);
		PrintDataActivity saved = next(report, PrintDataActivity.class);
		scan(saved, R.id.imageButton4, BarcodeFormat.QR_CODE, "KH990009");
		// The toast is cleared so that waiting for any toast captures the update's own result.
		ShadowToast.reset();
		saved.findViewById(R.id.save).performClick();
		waitFor("the update", () -> lastToast() != null);
		assertEquals("该任务保存成功", lastToast());
		// group_concat over all rows returning only KH990009 means the single saved row now
		// carries the rescanned code.
		assertEquals("KH990009", DatabaseUtils.stringForQuery(new DBHelper(app).getReadableDatabase(),
				"select group_concat(ordercode) from HR100001task", null));
	}

	@Test
	public void mapButtonGeocodesTheAddressAndFillsTheArea() {
		bondPrinter("L31 BT Printer");
		PrintDataActivity form = openTask("YD2024000102", PrintDataActivity.class);
		type(form, R.id.text55, "莲花池东路118号");
		form.findViewById(R.id.searchBtn).performClick();
		// The address geocodes to an area that is written into text44 asynchronously.
		waitFor("the area of 北京西站", () -> text(form, R.id.text44).equals("北京市北京市丰台区"));

		// the autonomous region's long name is shortened
		type(form, R.id.text55, "解放南路8号");
		form.findViewById(R.id.searchBtn).performClick();
		waitFor("the area of 大巴扎", () -> text(form, R.id.text44).equals("新疆自治区乌鲁木齐市天山区"));

		type(form, R.id.text55, "火星基地1号");
		form.findViewById(R.id.searchBtn).performClick();
		// When nothing is found, the previous area stays in text44.
		waitFor("the not-found toast", () -> "抱歉，未能找到结果".equals(lastToast()));
		assertEquals("新疆自治区乌鲁木齐市天山区", text(form, R.id.text44));
	}

	@Test
	public void placeSearchPickBroadcastsThePositionAndFillsTheArea() {
		bondPrinter("L31 BT Printer");
		PrintDataActivity form = openTask("YD2024000102", PrintDataActivity.class);
		// Without an address, the place search refuses to open and asks for one.
		form.findViewById(R.id.isConfirm).performClick();
		assertEquals("请输入收货地址", lastToast());
		type(form, R.id.text55, "火车站");
		type(form, R.id.text44, "宁夏");
		form.findViewById(R.id.isConfirm).performClick();
		// The address becomes the search key on the place search screen.
		PoiSearchDemo places = next(form, PoiSearchDemo.class);
		assertEquals("火车站", text(places, R.id.searchkey));

		type(places, R.id.city, "西藏");
		places.findViewById(R.id.search).performClick();
		waitFor("the not-found toast", () -> "未找到结果".equals(lastToast()));

		type(places, R.id.city, "银川");
		places.findViewById(R.id.search).performClick();
		ListView list = places.findViewById(R.id.poiList);
		// The adapter is null until results arrive, so the wait checks for it before counting.
		waitFor("the places found", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		// Picking a place finishes the search screen. The form's area is filled afterwards, hence
		// the wait.
		assertTrue(places.isFinishing());
		waitFor("the area of 银川火车站", () -> text(form, R.id.text44).equals("宁夏自治区银川市金凤区"));
	}
}
