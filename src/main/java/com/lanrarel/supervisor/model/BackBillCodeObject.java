/*
 * Holds one return bill record as plain fields with getters and setters and no logic. It has
 * string codes and receiver details, int counts and print state, double volume and weight, and an
 * int mID kept apart from the string ID.
 */
package com.lanrarel.supervisor.model;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape;
 * adding, removing or retyping a field makes earlier serialized copies unreadable.
 */
public class BackBillCodeObject implements Serializable {
	
	/**
	 * The int mID is separate from the string ID; setting one never changes the other.
	 */
	public int getmID() {
		return mID;
	}

	public void setmID(int mID) {
		this.mID = mID;
	}

	private String ID;
	private String OrderCode;
	/**
	 * TotalCount, PrintNum and IsPrint are plain ints that default to 0, and their setters do no
	 * range checks.
	 */
	private int TotalCount;
	private String Remark;
	private String BackCode;
	private String ReceivingSide;
	private String ReceivingPer;
	private String ReceivingPhone;
	private String ReceivingAddress;
	private String ReceivingRegion;
	private int PrintNum;
	private String PickingNumber;
	private String WayCode;
	private int IsPrint;
	/**
	 * Both doubles default to 0.0; the accessor pair for weight is getTotaWeight and
	 * setTotaWeight, spelled like the field.
	 */
	private double TotalVol;
	private double TotaWeight;

	private String BackBillCode;//箱号ID集合
	private int mID;
	
	
	
	public double getTotaWeight() {
		return TotaWeight;
	}

	public void setTotaWeight(double totaWeight) {
		TotaWeight = totaWeight;
	}

	public double getTotalVol() {
		return TotalVol;
	}

	public void setTotalVol(double totalVol) {
		TotalVol = totalVol;
	}

	/**
	 * Stored as one string; the setter does not split or check it.
	 */
	public String getBackBillCode() {
		return BackBillCode;
	}

	public void setBackBillCode(String backBillCode) {
		BackBillCode = backBillCode;
	}

	public int getIsPrint() {
		return IsPrint;
	}

	public void setIsPrint(int isPrint) {
		IsPrint = isPrint;
	}

	public String getWayCode() {
		return WayCode;
	}

	public void setWayCode(String wayCode) {
		WayCode = wayCode;
	}

	public String getPickingNumber() {
		return PickingNumber;
	}

	public void setPickingNumber(String pickingNumber) {
		PickingNumber = pickingNumber;
	}

	public int getPrintNum() {
		return PrintNum;
	}

	public void setPrintNum(int printNum) {
		PrintNum = printNum;
	}

	public String getReceivingRegion() {
		return ReceivingRegion;
	}

	public void setReceivingRegion(String receivingRegion) {
		ReceivingRegion = receivingRegion;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getBackCode() {
		return BackCode;
	}

	public void setBackCode(String backCode) {
		BackCode = backCode;
	}

	public String getReceivingSide() {
		return ReceivingSide;
	}

	public void setReceivingSide(String receivingSide) {
		ReceivingSide = receivingSide;
	}

	public String getReceivingPer() {
		return ReceivingPer;
	}

	public void setReceivingPer(String receivingPer) {
		ReceivingPer = receivingPer;
	}

	public String getReceivingPhone() {
		return ReceivingPhone;
	}

	public void setReceivingPhone(String receivingPhone) {
		ReceivingPhone = receivingPhone;
	}

	public String getReceivingAddress() {
		return ReceivingAddress;
	}

	public void setReceivingAddress(String receivingAddress) {
		ReceivingAddress = receivingAddress;
	}
	
	

}
