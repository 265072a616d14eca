/*
 * Provides a centred loading dialog. createDialog builds one in the MyProgressDialog style with
 * the toast_xmll layout and records it and its Context in static fields. setMessage and the back
 * key act on that recorded dialog, not on this, so the latest createDialog call decides which
 * dialog they touch. The Context given must be an Activity, because the back key casts it and
 * finishes it.
 */
package com.lanrarel.supervisor.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.supervisor.R;

public class MyProgressDialog extends Dialog {

	private static MyProgressDialog mMyProgressDialog = null;
	/**
	 * Static, so each constructor and each createDialog call overwrites it for every instance.
	 */
	private static Context mContext = null;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public MyProgressDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog.mContext = context;
		mMyProgressDialog = new MyProgressDialog(mContext,
				R.style.MyProgressDialog);

		mMyProgressDialog.setContentView(R.layout.toast_xmll);
		android.view.WindowManager.LayoutParams params =  mMyProgressDialog.getWindow().getAttributes();  
		params.gravity = Gravity.CENTER;

		return mMyProgressDialog;
	}

	public MyProgressDialog setMessage(String strMessage) {
		TextView msgTV = (TextView) mMyProgressDialog
				.findViewById(R.id.textView1);
		msgTV.setVisibility(View.VISIBLE);
		if (msgTV !=null) {
			msgTV.setText(strMessage);
		}

		return mMyProgressDialog;

	}

	/**
	 * Back cancels the recorded dialog and finishes the Activity, then returns false; other keys
	 * get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void exit(){
		if(mMyProgressDialog != null && mMyProgressDialog.isShowing()){
			mMyProgressDialog.cancel();//结束的时候  
		}
		((Activity)mContext).finish();//退出程序时结束Activity  
	}
}
