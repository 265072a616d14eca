/*
 * Wraps one focusable PopupWindow holding a single TextView, built once in the constructor from
 * the statusbox layout. Show sets the text and centres the popup in the anchor's window, and Close
 * dismisses it.
 */
package com.lanrarel.supervisor.print;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrarel.supervisor.R;

/**
 * 打印时显示的等待框
 */
public class StatusBox {
	private View anchor;
	private PopupWindow popup;
	private TextView message;

	public StatusBox(Activity context, View anchor) {
		this.anchor = anchor;
		View view = context.getLayoutInflater().inflate(R.layout.statusbox, null);
		message = view.findViewById(R.id.textView1);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void Show(String text) {
		message.setText(text);
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public void Close() {
		popup.dismiss();
	}
}
