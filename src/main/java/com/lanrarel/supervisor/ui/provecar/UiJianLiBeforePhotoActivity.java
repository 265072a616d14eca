/*
 * Collects three photos (head, body, trail) for one scheduling bill and uploads them together.
 * Each photo is either taken by the camera straight into a fixed file or copied from the gallery
 * into that file. Subclasses change only getLayout and getPhotoType, and the type appears in both
 * the file names and the request. onActivityResult shows a downsampled preview, and tapping a
 * preview opens UiJianLiPhotoLoadActivity. upLoad refuses to send until all three files exist,
 * then posts them Base64-encoded in JSON, and upHandler reports the reply, closing the page on
 * success.
 */
package com.lanrarel.supervisor.ui.provecar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * 验车拍照（装车前）：车头、车身、车尾三张照片，拍照或从相册选择后上传
 * 装车后、车辆验证两个界面只换布局（标题在布局中）和照片类型
 */
public class UiJianLiBeforePhotoActivity extends Activity implements View.OnClickListener {
	/**
	 * These arrays are indexed together by part: index i names the same part in PARTS, NAMES,
	 * PHOTO, SELECT and IV, and request codes are built from i.
	 */
	private static final String[] PARTS = { "head", "body", "trail" };
	private static final String[] NAMES = { "车头", "车身", "车尾" };
	private static final int[] PHOTO = { R.id.headPhoto, R.id.bodyPhoto, R.id.trailPhoto };
	private static final int[] SELECT = { R.id.headPhotoSelect, R.id.bodyPhotoSelect, R.id.trailPhotoSelect };
	private static final int[] IV = { R.id.headIV, R.id.bodyIV, R.id.trailIV };

	/**
	 * files[i] is the only place part i's photo is kept, and whether it exists is what upLoad and
	 * the preview tap check.
	 */
	private File[] files = new File[3];
	private ImageView[] ivs = new ImageView[3];
	private String billCode;
	private MyProgressDialog pDialog;
	private ToastCommon toast;
	private ArrayList<String> resultList = new ArrayList<String>();

	protected int getLayout() {
		return R.layout.photo_goods_before;
	}

	/** 1 装车前，2 装车后，3 车辆验证 */
	protected String getPhotoType() {
		return "1";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(getLayout());
		toast = ToastCommon.createToastConfig();
		pDialog = MyProgressDialog.createDialog(this);
		billCode = new MySharedPreference(this).find("SchedulingBillCode");
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(R.id.upLoad).setOnClickListener(this);
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		for (int i = 0; i < 3; i++) {
			files[i] = new File(dir, billCode + "_" + getPhotoType() + "_" + PARTS[i] + ".jpg");
			// Deleting files left from an earlier visit means every photo must be taken again each
			// time the page opens, so an old photo of the same bill and type cannot be uploaded.
			files[i].delete();
			ivs[i] = (ImageView) findViewById(IV[i]);
			ivs[i].setOnClickListener(this);
			findViewById(PHOTO[i]).setOnClickListener(this);
			findViewById(SELECT[i]).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menuBtn) {
			finish();
		} else if (id == R.id.upLoad) {
			upLoad();
		}
		// This loop runs for every click, including menuBtn and upLoad, whose ids match no part,
		// so nothing more happens for them.
		for (int i = 0; i < 3; i++) {
			if (id == PHOTO[i]) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(this, "com.lanrarel.supervisor.fileprovider", files[i]));
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// Request code i (0 to 2) marks a camera shot of part i; the camera writes the
				// full image into files[i] through the provider URI.
				startActivityForResult(intent, i);
			} else if (id == SELECT[i]) {
				// Gallery picks use request code 3 + i (3 to 5) so onActivityResult can tell them
				// apart from camera shots.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						3 + i);
			} else if (id == IV[i] && files[i].exists()) {
				Intent load = new Intent(this, UiJianLiPhotoLoadActivity.class);
				load.putExtra("PURI", files[i].getAbsolutePath());
				startActivity(load);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Example: code 4 is a gallery pick for part 1 (body), since 4 % 3 = 1 and 4 >= 3, while
		// code 1 is a camera shot of the same part that is already in its file.
		int i = requestCode % 3;
		if (requestCode >= 3) {
			try {
				// If the copy fails, the toast shows and the previous preview stays in place.
				copy(data.getData(), files[i]);
			} catch (Exception e) {
				toast.ToastShow(this, null, "读取照片失败");
				return;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, one sixteenth of the
		// pixels, which is enough for the thumbnail.
		options.inSampleSize = 4;
		ivs[i].setImageBitmap(BitmapFactory.decodeFile(files[i].getAbsolutePath(), options));
	}

	/**
	 * Overwrites the part's file with the picked image's bytes, and any read or write error is
	 * passed to the caller.
	 */
	private void copy(Uri uri, File file) throws Exception {
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
	}

	private void upLoad() {
		// Parts are checked in order, so the message names the first missing photo.
		for (int i = 0; i < 3; i++) {
			if (!files[i].exists()) {
				toast.ToastShow(this, null, "请先拍摄" + NAMES[i] + "照片");
				return;
			}
		}
		if (!NetUtil.isConnected()) {
			toast.ToastShow(this, null, "请检查网络连接");
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("ActionType", "UpLoadDispatchBillPhoto");
			obj.put("SchedulingBillCode", billCode);
			obj.put("PhotoType", getPhotoType());
			// NO_WRAP keeps each Base64 string on one line, without the line breaks that the
			// DEFAULT flag would insert.
			obj.put("HeadPhoto", Base64.encodeToString(Files.readAllBytes(files[0].toPath()), Base64.NO_WRAP));
			obj.put("BodyPhoto", Base64.encodeToString(Files.readAllBytes(files[1].toPath()), Base64.NO_WRAP));
			obj.put("TrailPhoto", Base64.encodeToString(Files.readAllBytes(files[2].toPath()), Base64.NO_WRAP));
			ArrayList<String> urlList = new ArrayList<String>();
			urlList.add(new GlobalConsts(this).getOperatorName() + "/TuneService");
			pDialog.setMessage("正在上传照片，请等待");
			pDialog.show();
			new AsyncTaskLL(this).postJson(urlList, resultList, upHandler, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler upHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pDialog.dismiss();
			// An empty resultList means no reply was stored, which is reported as a server error.
			if (resultList.size() == 0) {
				toast.ToastShow(UiJianLiBeforePhotoActivity.this, null, "服务器异常，请重试");
				return;
			}
			try {
				// The last entry is taken as the reply, and it must carry Message and Success; a
				// missing key or text that is not JSON falls into the catch below.
				JSONObject obj = new JSONObject(resultList.get(resultList.size() - 1));
				toast.ToastShow(UiJianLiBeforePhotoActivity.this, null, obj.getString("Message"));
				// Only a successful upload closes the page; on failure the photos stay so the user
				// can retry.
				if (obj.getBoolean("Success")) {
					finish();
				}
			} catch (Exception e) {
				toast.ToastShow(UiJianLiBeforePhotoActivity.this, null, "上传失败，请重试");
			}
		}
	};
}
