/*
 * A list row that is not clickable and shows only a title string, inflated from the group layout.
 */
package com.lanrarel.supervisor.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.supervisor.R;

import java.util.ArrayList;

public class LabelItem implements ListItems {

	private String mLabel;

	public LabelItem(String label) {
		mLabel = label;
	}

	@Override
	public int getLayout() {
		return R.layout.group;
		
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public View getView(Context context, int position, View convertView,
			LayoutInflater inflater, ArrayList<String> idList) {
		// Each call inflates a fresh view and ignores convertView.
		View view = inflater.inflate(getLayout(), null);
		TextView title = (TextView)view.findViewById(R.id.textView1);
		title.setText(mLabel);
		return view;
	}

}
