/*
 * Builds a SelectDialog-styled dialog from the dialog layout, puts the constructor's text in its
 * title and exposes click handlers for the b1 and b2 buttons. All views are found in the
 * constructor, so both listener setters can be called right after construction, before or after
 * show().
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

public class CustomDialog extends Dialog {
	
	private TextView title;
	private EditText content;
	private Button neg;
	private Button pos;
	String str;
	
	public CustomDialog(Context context,String str) {
		super(context, R.style.SelectDialog);
		this.str=str;
		createCustomDialog( str);
	}
	private void createCustomDialog(String str ) {
		
		View v= LayoutInflater.from(getContext()).inflate(R.layout.dialog,null);
		title = v.findViewById(R.id.title);
		// The title is filled before the view becomes the dialog's content, so the text is there
		// from the first show.
		title.setText(str);
		pos = v.findViewById(R.id.b1);
		neg = v.findViewById(R.id.b2);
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
	
	public void setOnPositiveListener(View.OnClickListener listener) {
		pos.setOnClickListener(listener);
	}
	
	/**
	 * Attaches to b2, found at construction; as with b1, a later call replaces the earlier
	 * handler.
	 */
	public void setOnNegativeListener(View.OnClickListener lister){
		neg.setOnClickListener(lister);
	}
	
}
