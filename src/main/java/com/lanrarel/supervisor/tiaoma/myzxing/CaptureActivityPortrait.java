/*
 * Shows the camera preview on a portrait surface and tries to decode every preview frame with a
 * ZXing MultiFormatReader set to try harder. onResume clears DataUtil.content, opens the camera
 * and starts the preview. The first frame that decodes stores its text in DataUtil.content, plays
 * a beep and finishes the activity, and onPause releases the camera. A caller reading
 * DataUtil.content after this screen closes finds an empty string if nothing was scanned.
 */
package com.lanrarel.supervisor.tiaoma.myzxing;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.tiaoma.utilt.DataUtil;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描条码：解码相机预览帧，结果放入DataUtil.content后关闭
 */
public class CaptureActivityPortrait extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private Camera camera;
	private SurfaceHolder holder;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataUtil.content = "";
		camera = Camera.open();
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		// This is called directly because on a resume the surface may already exist, and its
		// callback will not fire again; a newly created surface also triggers it through the
		// holder callback.
		surfaceCreated(holder);
	}

	@Override
	protected void onPause() {
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is read as YUV luminance at the preview size with no crop; the 90-degree
		// display rotation does not change these bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			DataUtil.content = result.getText();
			MediaPlayer.create(this, R.raw.beep).start();
			finish();
		} catch (ReaderException e) {
			// 本帧没有条码，等待下一帧
		} finally {
			// Resetting after every attempt, whether it succeeds or fails, clears the reader's
			// state before the next frame, while the hints set in onCreate stay in force.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
