/*
 * A row type for a mixed list: each item supplies its own layout, whether it can be clicked, and
 * its own built view.
 */
package com.lanrarel.supervisor.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public interface ListItems {
	
	public int getLayout();
	
	public boolean isClickable();
	
	/**
	 * Each implementation builds and returns the complete view for its row.
	 */
	public View getView(Context context, int position, View convertView, LayoutInflater inflater, ArrayList<String> idList);

}
