/*
 * Shows the toast_xmll layout as a centered dialog in the MyProgressDialog style, created through
 * createDialog, with setMessage filling its textView1. The context and the dialog are held in
 * static fields, so setMessage and the back-key exit act on the dialog most recently created, not
 * necessarily on the instance they are called on.
 */
package com.lanrarel.supervisor.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.supervisor.R;

public class MyProgressDialog extends Dialog {
	private static Context mContext;
	private static MyProgressDialog mMyProgressDialog;
	public MyProgressDialog(Context context) {
		super(context);
		mContext=context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}

	public static MyProgressDialog createDialog(Context context) {
		mContext=context;
		mMyProgressDialog = new MyProgressDialog(context, R.style.MyProgressDialog);
		mMyProgressDialog.setContentView(R.layout.toast_xmll);
		mMyProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mMyProgressDialog;
	}

	public MyProgressDialog setMessage(String message) {
		TextView tv = mMyProgressDialog.findViewById(R.id.textView1);
		tv.setVisibility(View.VISIBLE);
		if (tv != null) {
			tv.setText(message);
		}
		return mMyProgressDialog;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
		   // Back cancels the showing dialog and finishes the host Activity; mContext must be an
		   // Activity, or the cast in exit throws ClassCastException.
		   exit();
		   return false;
	   }
	   return super.onKeyDown(keyCode, event);
	}
	
	private void exit(){
	  if(mMyProgressDialog!=null&&mMyProgressDialog.isShowing()){
		  mMyProgressDialog.cancel();
	  }
	  ((Activity)mContext).finish();
	}
}
