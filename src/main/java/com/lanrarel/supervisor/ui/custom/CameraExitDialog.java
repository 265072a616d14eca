/*
 * Builds a dialog with the SelectDialog style whose content is inflated from R.layout.dialog as
 * soon as it is constructed, keeping the title view and the b1 button. Callers then attach a click
 * handler to b1 through setOnPositiveListener.
 */
package com.lanrarel.supervisor.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.supervisor.R;

/**
 * 退出对话框
 *
 */
public class CameraExitDialog extends Dialog{
	private EditText content;
	private Button pos, neg;
	private TextView title;
	public CameraExitDialog(Context context) {
		super(context, R.style.SelectDialog);
		// Inflation happens here, so pos has already been looked up before any caller can reach
		// setOnPositiveListener.
		createCustomDialog();	//创建用户定义的对话框的方法
	}
	
	private void createCustomDialog() {
		//View.inflate can do the same
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog, null);
		title = (TextView) v.findViewById(R.id.title);
		pos = (Button) v.findViewById(R.id.b1);
		super.setContentView(v);
	}
	
	public View getEditText(){
		return content;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	public void setOnPositiveListener(View.OnClickListener onClickListener){
		pos.setOnClickListener(onClickListener);
	}
}
