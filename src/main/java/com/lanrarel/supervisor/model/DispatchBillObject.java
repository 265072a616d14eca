/*
 * Holds one dispatch record as plain fields with getters and setters and no logic. It has string
 * codes, carrier, vehicle, driver and company details, origin province, city and area, three state
 * strings and an operate time, plus two int flags. Unlike BackBillCodeObject it does not implement
 * Serializable, so it cannot go through Java serialization as it stands.
 */
package com.lanrarel.supervisor.model;

public class DispatchBillObject {

	private String ID;
	private String SchedulingBillCode;
	/**
	 * IsHomeCar and IsExpenses are ints, not booleans; they default to 0 and their setters pass
	 * any value through unchanged.
	 */
	private int IsHomeCar;
	private String CarriersCode;
	private String CarriersName;
	private String HeadLicense;
	private String Driver;
	private String DriverMobile;
	private String OperateCompanyID;
	private String OperateCompanyName;
	private String InitialProvinces;
	private String InitialCity;
	private String InitialArea;
	private int IsExpenses;
	private String PowerTypeID;
	private String TypeName;
	private String WriteUser;
	/**
	 * State1 to State3 are free strings; nothing here limits their values or ties them together.
	 */
	private String State1;
	private String State2;
	private String State3;
	/**
	 * OperateTime stays a string; no date parsing or format check happens here, so comparing or
	 * sorting by time needs the caller to parse it.
	 */
	private String OperateTime;
	/**
	 * The field names start with capitals, so each accessor name is the field name after get or
	 * set, such as getID for ID.
	 */
	public String getID() {
		return ID;
	}
	/**
	 * The parameter is named iD, so the bare name ID in the body refers to the field.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getSchedulingBillCode() {
		return SchedulingBillCode;
	}
	public void setSchedulingBillCode(String schedulingBillCode) {
		SchedulingBillCode = schedulingBillCode;
	}
	public int getIsHomeCar() {
		return IsHomeCar;
	}
	public void setIsHomeCar(int isHomeCar) {
		IsHomeCar = isHomeCar;
	}
	public String getCarriersCode() {
		return CarriersCode;
	}
	public void setCarriersCode(String carriersCode) {
		CarriersCode = carriersCode;
	}
	public String getCarriersName() {
		return CarriersName;
	}
	public void setCarriersName(String carriersName) {
		CarriersName = carriersName;
	}
	public String getHeadLicense() {
		return HeadLicense;
	}
	public void setHeadLicense(String headLicense) {
		HeadLicense = headLicense;
	}
	public String getDriver() {
		return Driver;
	}
	public void setDriver(String driver) {
		Driver = driver;
	}
	public String getDriverMobile() {
		return DriverMobile;
	}
	public void setDriverMobile(String driverMobile) {
		DriverMobile = driverMobile;
	}
	public String getOperateCompanyID() {
		return OperateCompanyID;
	}
	public void setOperateCompanyID(String operateCompanyID) {
		OperateCompanyID = operateCompanyID;
	}
	public String getOperateCompanyName() {
		return OperateCompanyName;
	}
	public void setOperateCompanyName(String operateCompanyName) {
		OperateCompanyName = operateCompanyName;
	}
	public String getInitialProvinces() {
		return InitialProvinces;
	}
	public void setInitialProvinces(String initialProvinces) {
		InitialProvinces = initialProvinces;
	}
	public String getInitialCity() {
		return InitialCity;
	}
	public void setInitialCity(String initialCity) {
		InitialCity = initialCity;
	}
	public String getInitialArea() {
		return InitialArea;
	}
	public void setInitialArea(String initialArea) {
		InitialArea = initialArea;
	}
	public int getIsExpenses() {
		return IsExpenses;
	}
	public void setIsExpenses(int isExpenses) {
		IsExpenses = isExpenses;
	}
	public String getPowerTypeID() {
		return PowerTypeID;
	}
	public void setPowerTypeID(String powerTypeID) {
		PowerTypeID = powerTypeID;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getWriteUser() {
		return WriteUser;
	}
	public void setWriteUser(String writeUser) {
		WriteUser = writeUser;
	}
	public String getState1() {
		return State1;
	}
	public void setState1(String state1) {
		State1 = state1;
	}
	public String getState2() {
		return State2;
	}
	public void setState2(String state2) {
		State2 = state2;
	}
	public String getState3() {
		return State3;
	}
	public void setState3(String state3) {
		State3 = state3;
	}
	public String getOperateTime() {
		return OperateTime;
	}
	public void setOperateTime(String operateTime) {
		OperateTime = operateTime;
	}
	
}
