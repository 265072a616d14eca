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
	private List<Activity> mList1 = new LinkedList<Activity>();
	private List<Activity> mList2 = new LinkedList<Activity>();

	public synchronized static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void addActivity1(Activity activity) {
		mList1.add(activity);
	}

	public void addActivity2(Activity activity) {
		mList2.add(activity);
	}

	public void exit() {
		finishAll(mList);
		finishAll(mList1);
		finishAll(mList2);
	}

	public void delete() {
		finishAll(mList1);
	}

	public void delete2() {
		finishAll(mList2);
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
