/*
 * Backs an auto-complete list whose filter keeps each item whose toString() contains the typed
 * text anywhere, case-sensitively. The adapter displays a copy of the list, while allList keeps
 * the caller's list itself. Filtering therefore always starts from the full set and never from the
 * last result.
 */
package com.lanrarel.supervisor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动完成的适配器：输入的文字出现在条目中任意位置即可匹配
 */
public class FilterAdapter<T> extends ArrayAdapter<T> {
	private List<T> allList;
	private Filter filter;

	public FilterAdapter(Context context, int resource, ArrayList<T> objects) {
		super(context, resource, new ArrayList<T>(objects));
		allList = objects;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					ArrayList<T> values = new ArrayList<T>();
					for (T item : allList) {
						// A null constraint, as when the text is cleared, keeps every item.
						if (constraint == null || item.toString().contains(constraint)) {
							values.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = values;
					results.count = values.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// With auto-notify off, clear and addAll do not each refresh the list, and the
					// single notify below redraws it once.
					setNotifyOnChange(false);
					clear();
					addAll((List<T>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
