/*
 * Builds a two-button dialog with the SelectDialog style: the constructor inflates
 * R.layout.dialog, writes the given string into its title view and keeps the b1 and b2 buttons.
 * Callers wire b1 and b2 through setOnPositiveListener and setOnNegativeListener after
 * construction, and the overridden setContentView methods only delegate to Dialog.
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
 * 自定义Dialog
 *
 */
public class CustomDialog extends Dialog{
	private EditText content;
	private Button pos, neg;
	private TextView title;
	String message;
	public CustomDialog(Context context, String select) {
		super(context, R.style.SelectDialog);
		// The same string is kept in message and shown as the title text.
		message=select;
		createCustomDialog(select);	//创建用户定义的对话框的方法
	}
	
	private void createCustomDialog(String select) {
		//View.inflate can do the same
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog, null);
		title = (TextView) v.findViewById(R.id.title);
		title.setText(select);
		pos = (Button) v.findViewById(R.id.b1);
		neg = (Button) v.findViewById(R.id.b2);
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
	
	/**
	 * Replaces any earlier handler on b2, since View.setOnClickListener keeps one listener per
	 * view.
	 */
	public void setOnNegativeListener(View.OnClickListener onClickListener){
		neg.setOnClickListener(onClickListener);
	}
}
