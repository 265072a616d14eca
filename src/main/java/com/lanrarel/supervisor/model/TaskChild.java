/*
 * Carries one child row of the task list as seven strings set once by the constructor and read
 * back only through getters, since there are no setters. Every parameter is a String, so callers
 * must pass them in the declared order, because a swapped pair still compiles.
 */
package com.lanrarel.supervisor.model;

/**
 * 任务列表的子项：装货地址、车辆、司机、承运商
 */
public class TaskChild {
	private String area;
	private String address;
	private String chePai;
	private String driverName;
	private String phone;
	private String source;
	private String chengyunshang;

	public TaskChild(String area, String address, String chePai, String driverName, String phone, String source,
			String chengyunshang) {
		this.area = area;
		this.address = address;
		this.chePai = chePai;
		this.driverName = driverName;
		this.phone = phone;
		this.source = source;
		this.chengyunshang = chengyunshang;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getChePai() {
		return chePai;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getPhone() {
		return phone;
	}

	public String getSource() {
		return source;
	}

	public String getChengyunshang() {
		return chengyunshang;
	}
}
