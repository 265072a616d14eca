/*
 * Shows a dialog in the SelectDialog style whose content is the inflated dialog layout. It keeps
 * the title view and the b1 button so a caller can attach a click handler. Inflation runs in the
 * constructor, so the button is ready before setOnPositiveListener is called.
 */
package com.lanrarel.supervisor.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.supervisor.R;

public class CameraExitDialog extends Dialog {
	
	private TextView title;
	private EditText content;
	private Button pos;
	private Button neg;
	
	public CameraExitDialog(Context context) {
		super(context, R.style.SelectDialog);
		createCustomDialog();
	}
	
	
	private void createCustomDialog() {
		
		// A null parent means the root LayoutParams of the layout file are not applied when it is
		// inflated.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog,null);
		title = v.findViewById(R.id.title);
		pos = v.findViewById(R.id.b1);
		super.setContentView(v);
	}
	
	
	public View getEditText() {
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
	
	/**
	 * Sets the click handler on the b1 button found at construction; a second call replaces the
	 * first, since a view keeps one click listener.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		pos.setOnClickListener(listener);
	}
	
}
