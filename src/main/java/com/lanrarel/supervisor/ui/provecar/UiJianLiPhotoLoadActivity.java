/*
 * Shows one image file full screen. The path arrives as the "PURI" intent extra, a background
 * thread decodes it downsampled so its longer side ends up near 1024 pixels, and a main-thread
 * Handler puts the result into the ImageView. The worker thread writes the decoded bitmap into the
 * field bit, and the handler reads it only after the worker's message arrives. onDestroy recycles
 * that bitmap, and tapping the image closes the screen.
 */
package com.lanrarel.supervisor.ui.provecar;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.util.SysApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UiJianLiPhotoLoadActivity extends Activity{
	private ImageView iv;
	private Bitmap bit;
	private ContentResolver mContentResolver;
	private String path="";
	final int IMAGE_MAX_SIZE = 1024;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.load_photo);
		mContentResolver = getContentResolver();
		// A missing extra leaves path null; new File(null) then throws a NullPointerException
		// inside the worker, which catches it, so the view gets a null bitmap.
		path = getIntent().getStringExtra("PURI");
		System.out.println("加载到的图片路径："+path);
		iv = (ImageView)findViewById(R.id.imageView1);
	    loadPhoto();	
	    iv.setOnClickListener(new View.OnClickListener() {//「ImageView」增加「停止操作」
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Decoding runs on a new thread, off the main thread; the result comes back through handler.
	 */
	private void loadPhoto()
	{
		new Thread(load).start();
	}
	
	//子線程執行加載圖片
	private Runnable load = new Runnable()
	{
		public void run() 
		{
			
			try{
			bit = getBitmapFromPath(path);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Sent even after a failure, so the handler runs once per load; bit then stays null.
			handler.sendEmptyMessage(0);
		}
	};
	
	public Bitmap getBitmapFromPath(String path)
	{
		// 由檔案路徑取得Uri
		Uri uri = getImageUri(path);
		
		try {
		        // 根據圖片Uri開啟輸入流
		        InputStream in = mContentResolver.openInputStream(uri);
		        // 計算這張圖片需要的縮小比率
		        int scale = 1;
		        BitmapFactory.Options options = new BitmapFactory.Options();
		        // This first pass reads only the dimensions into outWidth and outHeight and
		        // consumes the stream, so the stream is closed and reopened for the real decode.
		        options.inJustDecodeBounds = true;
		        BitmapFactory.decodeStream(in,null, options);
		        in.close();
		        if (options.outHeight > IMAGE_MAX_SIZE || options.outWidth > IMAGE_MAX_SIZE)
		        {
		            // The sample size is the power of two nearest to longSide/1024, not a ceiling.
		            // A 4000 px side gives log2(3.9)≈1.97, which rounds to 2, so scale is 4 (1000
		            // px). A 1400 px side rounds to 0, so scale is 1 and the image stays 1400 px.
		            scale = (int) Math.pow( 2.0, (int) Math.round( Math.log(IMAGE_MAX_SIZE/ (double) Math.max(options.outHeight, options.outWidth))/Math.log( 0.5)));
		        }
		        // 按照縮放比率壓縮圖片
		        BitmapFactory.Options options1 = new BitmapFactory.Options();
		        options1.inSampleSize = scale;
		        in = mContentResolver.openInputStream(uri);
		        Bitmap bitmap = BitmapFactory.decodeStream(in,null, options1);
		        in.close();
		        return bitmap;
		  }
		  catch (FileNotFoundException e)
		  {
		  }
		  catch (IOException ex)
		  {
		  }
		   
		  // Reached when the file cannot be opened or read, so the caller gets null.
		  return null;
	}
	
	private Uri getImageUri(String path)
	{
	    return Uri.fromFile(new File(path));
	}
	
	// 用Handler控制画面
	private Handler handler = new Handler()
	{//handleMessage(Message msg)為當Handler物件收到Message時的處理方式
		// handler is created with the activity on the main thread, so this runs there and may touch iv.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		    //執行完畢時進行的動作
			iv.setImageBitmap(bit);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because bit is still null if decoding failed or had not finished.
		if (bit != null) {
			bit.recycle();
		}
	}
	
}
