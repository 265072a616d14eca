/*
 * Keeps a process-wide registry of activities in three lists so they can be finished together or
 * one group at a time. Callers register activities through the add methods. exit finishes all
 * three lists, while the two finish methods close only their own group. finishAll empties each
 * list after finishing it, so a repeated call finds nothing to close. Null entries are skipped
 * rather than finished.
 */
package com.lanrarel.supervisor.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的界面，退出时统一关闭
 */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> mList = new LinkedList<Activity>();
	private List<Activity> basfTaskLists = new LinkedList<Activity>();
	private List<Activity> abutmentSearchForms = new LinkedList<Activity>();

	public synchronized static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void addBasfTaskList(Activity activity) {
		basfTaskLists.add(activity);
	}

	public void addAbutmentSearchForm(Activity activity) {
		abutmentSearchForms.add(activity);
	}

	public void exit() {
		finishAll(mList);
		finishAll(basfTaskLists);
		finishAll(abutmentSearchForms);
	}

	public void finishBasfTaskLists() {
		finishAll(basfTaskLists);
	}

	public void finishAbutmentSearchForms() {
		finishAll(abutmentSearchForms);
	}

	private void finishAll(List<Activity> list) {
		for (Activity activity : list) {
			if (activity != null) {
				activity.finish();
			}
		}
		list.clear();
	}
}
