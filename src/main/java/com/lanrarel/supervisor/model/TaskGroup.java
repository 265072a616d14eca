/*
 * Carries one group header of the task list as ten strings fixed at construction and read back
 * only through getters. Some getters keep the field's lowercase first letter, as in getfName,
 * getpTime and getrTime, so callers must use those exact spellings.
 */
package com.lanrarel.supervisor.model;

/**
 * 任务列表的一组：货主、业务类型、装货人等
 */
public class TaskGroup {
	private String fName;
	private String type;
	private String name;
	private String tel;
	private String pTime;
	private String rTime;
	private String pDanhao;
	private String pName;
	private String phone;
	private String yuDingdanhao;

	/**
	 * All ten parameters are Strings, so a call that swaps two of them, such as pTime and rTime,
	 * compiles and quietly stores the wrong values.
	 */
	public TaskGroup(String fName, String type, String name, String tel, String pTime, String rTime, String pDanhao,
			String pName, String phone, String yuDingdanhao) {
		this.fName = fName;
		this.type = type;
		this.name = name;
		this.tel = tel;
		this.pTime = pTime;
		this.rTime = rTime;
		this.pDanhao = pDanhao;
		this.pName = pName;
		this.phone = phone;
		this.yuDingdanhao = yuDingdanhao;
	}

	public String getfName() {
		return fName;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getpTime() {
		return pTime;
	}

	public String getrTime() {
		return rTime;
	}

	public String getpDanhao() {
		return pDanhao;
	}

	public String getpName() {
		return pName;
	}

	public String getPhone() {
		return phone;
	}

	public String getYuDingdanhao() {
		return yuDingdanhao;
	}
}
