/*
 * Drives one photo task of the app from login to upload under Robolectric and checks what reaches
 * the stub server. The test logs in, opens the bill list and checks its two tabs, then walks from
 * the photo menu to the before-loading screen. There takePicture plays the camera: it clicks a
 * button, catches the capture intent, writes a PNG into the file that the intent's output URI
 * names, and answers RESULT_OK. After a refused upload with one picture missing and a preview
 * check, the upload runs and the stored bytes are compared with StubServer.photos. The bill list
 * is then stopped and restarted, so its reload must show the state the upload set on the server.
 */
package com.lanrarel.supervisor.ui.provecar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrarel.supervisor.AppTestBase;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.ui.UiDriverLocation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

public class VehiclePhotoTest extends AppTestBase {

	/** The host's camera: writes a picture to the capture intent's EXTRA_OUTPUT and answers RESULT_OK. */
	private byte[] takePicture(Activity photo, int button, int rgb) throws Exception {
		// The click must start the capture intent; with none started,
		// getNextStartedActivityForResult gives null and the next line fails.
		photo.findViewById(button).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// Each call colours one pixel differently (red, green, blue), so the three PNGs differ and
		// the later assertArrayEquals checks can tell head, body and trail apart.
		BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// The FileProvider URI names the file in the app's pictures folder (the camera writes through it).
		Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("/pictures/" + target.getLastPathSegment(), target.getPath());
		// The file is written before receiveResult so that it already exists when the activity
		// handles the result.
		Files.write(new File(photo.getExternalFilesDir(Environment.DIRECTORY_PICTURES), target.getLastPathSegment())
				.toPath(), png.toByteArray());
		// The result carries no data intent, as with a camera that wrote to EXTRA_OUTPUT, so the
		// activity has to read the picture from the file.
		shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// These are the exact bytes on disk, which the test later compares with what the server
		// stored.
		return png.toByteArray();
	}

	@Test
	public void billPhotosAreTakenUploadedAndTheBillMovesToTheDoneTab() throws Exception {
		UiDriverLocation home = login("100001", "123456");
		tapCell(home, "验车拍照");
		Intent open = shadowOf(home).getNextStartedActivity();
		// The started intent is reused to build the list activity, so it gets the same extras the
		// app gave it.
		assertEquals(UiJianLiSchedulingBillListActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<UiJianLiSchedulingBillListActivity> controller = Robolectric
				.buildActivity(UiJianLiSchedulingBillListActivity.class, open).setup();
		UiJianLiSchedulingBillListActivity list = controller.get();
		ListView undone = (ListView) list.findViewById(R.id.fragment_home);
		ListView done = (ListView) list.findViewById(R.id.fragment_letter);
		// Only the done tab's adapter is waited for; the next lines read both tabs.
		waitFor("the bills", () -> done.getAdapter() != null);
		assertEquals(1, undone.getAdapter().getCount());
		assertEquals("DD2024050001", text(row(undone, 0), R.id.taskNum1));
		// Before the upload, the one undone bill shows its before-loading photos as not uploaded.
		assertEquals("装车前：未上传", text(row(undone, 0), R.id.beforeTV));
		assertEquals(1, done.getAdapter().getCount());
		assertEquals("DD2024050003", text(row(done, 0), R.id.taskNum1));

		undone.performItemClick(null, 0, 0);
		UiJianLiPhotoMenuActivity menu = next(list, UiJianLiPhotoMenuActivity.class);
		// Stopping the list as a real navigation would lets restart().resume() later run its
		// restart path, where the new bill state has to appear.
		controller.pause().stop();
		menu.findViewById(R.id.textView11).performClick();
		UiJianLiBeforePhotoActivity photo = next(menu, UiJianLiBeforePhotoActivity.class);
		byte[] head = takePicture(photo, R.id.headPhoto, 0xff0000);
		assertNotNull(((ImageView) photo.findViewById(R.id.headIV)).getDrawable());
		byte[] body = takePicture(photo, R.id.bodyPhoto, 0x00ff00);
		photo.findViewById(R.id.upLoad).performClick();
		// At this point the head and body pictures exist and only the trail picture is missing, so
		// the upload must be refused with this toast.
		assertEquals("a missing picture is refused", "请先拍摄车尾照片", lastToast());
		byte[] trail = takePicture(photo, R.id.trailPhoto, 0x0000ff);

		photo.findViewById(R.id.headIV).performClick();
		UiJianLiPhotoLoadActivity load = next(photo, UiJianLiPhotoLoadActivity.class);
		// The preview image is checked through waitFor because it may be set after the activity
		// starts.
		waitFor("the preview", () -> ((ImageView) load.findViewById(R.id.imageView1)).getDrawable() != null);

		photo.findViewById(R.id.upLoad).performClick();
		// The activity finishing is the sign that the upload succeeded.
		waitFor("the upload", photo::isFinishing);
		assertEquals("上传成功", lastToast());
		// The keys are "PhotoType:Name", and type 1 is the before-loading set that this screen
		// sends.
		Map<String, byte[]> stored = StubServer.photos("DD2024050001");
		assertArrayEquals(head, stored.get("1:HeadPhoto"));
		assertArrayEquals(body, stored.get("1:BodyPhoto"));
		assertArrayEquals(trail, stored.get("1:TrailPhoto"));

		menu.findViewById(R.id.textView2).performClick();
		// The after-loading and prove-car screens are only checked to open from the menu.
		next(menu, UiJianLiAfterPhotoActivity.class);
		menu.findViewById(R.id.textView3).performClick();
		next(menu, UiJianLiProveCarPhotoActivity.class);
		menu.findViewById(R.id.menuBtn).performClick();
		controller.restart().resume();
		// The server sets State1 to 已上传 on upload, so the reloaded row must show it; afterTV still
		// reads 未上传 because only type 1 was sent.
		waitFor("the new state", () -> "装车前：已上传".equals(text(row(undone, 0), R.id.beforeTV)));
		assertEquals("装车后：未上传", text(row(undone, 0), R.id.afterTV));
	}
}
