/*
 * Holds one pickup record as plain fields, with no logic beyond getters and setters. Apart from
 * id, isChecked and printNum, every value is a String, counts and measures included, so parsing
 * and formatting fall to the caller. The full constructor sets all fields at once; the empty one
 * leaves strings null, id and printNum 0 and isChecked false.
 */
package com.lanrarel.supervisor.model;

/**
 * Row model of a stored pickup: the named fields and the spare fields yu5 to yu13. Keep the constructor
 * argument order in step with the field order.
 */
public class BackData {

	private int id;
	private String backCode;// 运单号
	private String orderCode;// 客户单号
	private String receivingSide;// 收货方
	private String receivingRegion;// 收货地区
	private String yu5;// 取货时间
	private String yu6;// 送货时间
	private String yu7;// 箱数
	private String yu8;// 体积
	private String yu9;// 重量
	private String yu10;// 尺寸
	private String yu11;// 取货单位
	private String yu12;// 取货人
	private String yu13;// 取货方电话
	private String backBillCode;// 预订单号
	private boolean isChecked;// 默认为true
	private String shippName;// 配送商
	private String goodsNum;// 货品数量
	private int printNum;// 打印次数

	/**
	 * Leaves every field at its Java default; callers fill it through the setters.
	 */
	public BackData() {
	}

	/**
	 * Takes 19 values in the same order as the field declarations and assigns each one unchanged.
	 * Most are Strings, so swapping two neighbours, such as yu7 and yu8, still compiles and only
	 * shows up as wrong data.
	 */
	public BackData(int id, String backCode, String orderCode, String receivingSide, String receivingRegion,
			String yu5, String yu6, String yu7, String yu8, String yu9,
			String yu10, String yu11, String yu12, String yu13, String backBillCode,
			boolean isChecked, String shippName, String goodsNum, int printNum) {
		this.id = id;
		this.backCode = backCode;
		this.orderCode = orderCode;
		this.receivingSide = receivingSide;
		this.receivingRegion = receivingRegion;
		this.yu5 = yu5;
		this.yu6 = yu6;
		this.yu7 = yu7;
		this.yu8 = yu8;
		this.yu9 = yu9;
		this.yu10 = yu10;
		this.yu11 = yu11;
		this.yu12 = yu12;
		this.yu13 = yu13;
		this.backBillCode = backBillCode;
		this.isChecked = isChecked;
		this.shippName = shippName;
		this.goodsNum = goodsNum;
		this.printNum = printNum;
	}

	/**
	 * goodsNum is kept as text; a caller needing a number must parse it and handle a null or
	 * non-numeric value.
	 */
	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	/**
	 * printNum is an int starting at 0; nothing here increments it or rejects negatives.
	 */
	public int getPrintNum() {
		return printNum;
	}

	public void setPrintNum(int printNum) {
		this.printNum = printNum;
	}

	public String getShippName() {
		return shippName;
	}

	public void setShippName(String shippName) {
		this.shippName = shippName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBackCode() {
		return backCode;
	}

	public void setBackCode(String backCode) {
		this.backCode = backCode;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getReceivingSide() {
		return receivingSide;
	}

	public void setReceivingSide(String receivingSide) {
		this.receivingSide = receivingSide;
	}

	public String getReceivingRegion() {
		return receivingRegion;
	}

	public void setReceivingRegion(String receivingRegion) {
		this.receivingRegion = receivingRegion;
	}

	/**
	 * The accessor pair for isChecked follows the is/set pattern for booleans rather than get/set.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getYu5() {
		return yu5;
	}

	public void setYu5(String yu5) {
		this.yu5 = yu5;
	}

	public String getYu6() {
		return yu6;
	}

	public void setYu6(String yu6) {
		this.yu6 = yu6;
	}

	public String getYu7() {
		return yu7;
	}

	public void setYu7(String yu7) {
		this.yu7 = yu7;
	}

	public String getYu8() {
		return yu8;
	}

	public void setYu8(String yu8) {
		this.yu8 = yu8;
	}

	public String getYu9() {
		return yu9;
	}

	public void setYu9(String yu9) {
		this.yu9 = yu9;
	}

	public String getYu10() {
		return yu10;
	}

	public void setYu10(String yu10) {
		this.yu10 = yu10;
	}

	public String getYu11() {
		return yu11;
	}

	public void setYu11(String yu11) {
		this.yu11 = yu11;
	}

	public String getYu12() {
		return yu12;
	}

	public void setYu12(String yu12) {
		this.yu12 = yu12;
	}

	public String getYu13() {
		return yu13;
	}

	public void setYu13(String yu13) {
		this.yu13 = yu13;
	}

	public String getBackBillCode() {
		return backBillCode;
	}

	public void setBackBillCode(String backBillCode) {
		this.backBillCode = backBillCode;
	}

}
