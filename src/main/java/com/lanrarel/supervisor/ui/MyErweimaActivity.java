/*
 * Shows the user's details and a QR code built from the user's stored identifier. onCreate binds
 * the views and fills the texts from intent extras. onStart reads USERGUID from
 * MySharedPreference, or NAME if that is empty, and encodes it with ZXing into a 300x300
 * black-and-white bitmap. A Handler message then puts the bitmap into the ImageView. onStart runs
 * each time the activity becomes visible, so the code is rebuilt each time.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.SysApplication;

import java.util.Hashtable;

public class MyErweimaActivity extends Activity{

	/**
	 * These two values set both the matrix size asked of the encoder and the pixel buffer's size
	 * and stride, so the loops stay in step only while both are read from these fields. They are
	 * not final.
	 */
	public static int QR_WIDTH = 300;
	public static int QR_HEIGHT = 300;
	
	/**
	 * createQRImage writes this field and imageHandler reads it; the message carries no data of
	 * its own.
	 */
	private Bitmap bitmap;
	private ImageView erweima;
	
	private MySharedPreference preferences;
	private TextView tvName,tvTel,tvDepar;
	
    private String qrContent;

    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so setImageBitmap runs on the UI thread.
     */
    private Handler imageHandler =new Handler(){
        public void handleMessage(android.os.Message msg) {
            erweima.setImageBitmap(bitmap);
        };
    };
	
	 /**
	  * Must run after setContentView, or every findViewById here returns null. Extras TRUENAME,
	  * TEL and DEPAR go to the top bar title, the phone view and the view with id name.
	  */
	 private void setupView(){
		 preferences =new MySharedPreference(this);
		 tvName =(TextView)findViewById(R.id.topbar_title);
		 tvTel =(TextView) findViewById(R.id.uPhone);
		 tvDepar =(TextView) findViewById(R.id.name);
		 
		 erweima =(ImageView) findViewById(R.id.imageView1);
		 tvName.setText(getIntent().getStringExtra("TRUENAME"));
		 tvTel.setText(getIntent().getStringExtra("TEL"));
		 tvDepar.setText(getIntent().getStringExtra("DEPAR"));
		 
	 } 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.erweima);
		setupView();
		
	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Fallback order: USERGUID first, then the account NAME when the GUID is null or empty.
		qrContent =preferences.find("USERGUID");
		if (qrContent ==null||qrContent.equals("")) {
			qrContent =preferences.find("NAME");
		}
		createQRImage(qrContent);
	}
	
	 /**
	  * Empty or null input returns at once and leaves the image unchanged. The UTF-8 hint lets
	  * non-ASCII text be encoded. A WriterException is only printed, and no message is sent.
	  */
	 public  void createQRImage(String url)
	    {
		        try 
		        {
		            //判断URL合法性
		            if (url == null || "".equals(url) || url.length() < 1) 
		            {
		                return ;
		            }
		            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		            //图像数据转换，使用了矩阵转换
		            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
		            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
		            //下面这里按照二维码的算法，逐个生成二维码的图片，
		            //两个for循环是图片横列扫描的结果
		            for (int y = 0; y < QR_HEIGHT; y++) 
		            {
		                for (int x = 0; x < QR_WIDTH; x++) 
		                {
		                    if (bitMatrix.get(x, y)) 
		                    {
		                        // Set modules become opaque black and the rest opaque white. For
		                        // example, the module at x=5, y=2 lands at index 2*300+5=605.
		                        pixels[y * QR_WIDTH + x] = 0xff000000;
		                    } 
		                    else 
		                    {
		                        pixels[y * QR_WIDTH + x] = 0xffffffff;
		                    }
		                }
		            }
		            //生成二维码图片的格式，使用ARGB_8888
		            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
		            // Offset 0 and stride QR_WIDTH match the row-major layout the loops filled.
		            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		            // createQRImage is called from onStart on the main thread, so the bitmap is
		            // shown only after onStart returns and the queued message is handled.
		            imageHandler.sendEmptyMessage(0);
		            return;
			        } 
			        catch (WriterException e) 
			        {
			            e.printStackTrace();
				        } 
		        }

	

}
