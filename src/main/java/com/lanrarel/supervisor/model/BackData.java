package com.lanrarel.supervisor.model;

/**
 * Row model with positional fields yu1 to yu14. Their meaning comes only from the field comments,
 * so keep the constructor argument order in step with them.
 */
public class BackData {

	private int id;
	private String yu1;// 运单号
	private String yu2;// 订单号
	private String yu3;// 品名
	private String yu4;// 备注
	private String yu5;// 取货时间
	private String yu6;// 送货时间
	/**
	 * Box count, volume, weight and size are Strings; no numeric check happens here, so parse them
	 * before any arithmetic.
	 */
	private String yu7;// 箱数
	private String yu8;// 体积
	private String yu9;// 重量
	private String yu10;// 尺寸
	private String yu11;// 取货单位
	private String yu12;// 取货人
	private String yu13;// 取货方电话
	private String yu14;// 取货方地址
	/**
	 * Only the full constructor or setChecked sets this; the no-arg constructor leaves it false.
	 */
	private boolean isChecked;// 默认为true
	private String shippName;// 配送商
	/**
	 * goodsNum is a String while printNum is an int, so they need different handling when counted.
	 */
	private String goodsNum;// 货品数量
	private int printNum;// 打印次数

	/**
	 * Leaves every String null and id and printNum at 0.
	 */
	public BackData() {
	}

	/**
	 * Arguments are assigned in declaration order. Swapping two String arguments still compiles,
	 * so check the order at each call site.
	 */
	public BackData(int id, String yu1, String yu2, String yu3, String yu4,
			String yu5, String yu6, String yu7, String yu8, String yu9,
			String yu10, String yu11, String yu12, String yu13, String yu14,
			boolean isChecked, String shippName, String goodsNum, int printNum) {
		this.id = id;
		this.yu1 = yu1;
		this.yu2 = yu2;
		this.yu3 = yu3;
		this.yu4 = yu4;
		this.yu5 = yu5;
		this.yu6 = yu6;
		this.yu7 = yu7;
		this.yu8 = yu8;
		this.yu9 = yu9;
		this.yu10 = yu10;
		this.yu11 = yu11;
		this.yu12 = yu12;
		this.yu13 = yu13;
		this.yu14 = yu14;
		this.isChecked = isChecked;
		this.shippName = shippName;
		this.goodsNum = goodsNum;
		this.printNum = printNum;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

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

	public String getYu1() {
		return yu1;
	}

	public void setYu1(String yu1) {
		this.yu1 = yu1;
	}

	public String getYu2() {
		return yu2;
	}

	public void setYu2(String yu2) {
		this.yu2 = yu2;
	}

	public String getYu3() {
		return yu3;
	}

	public void setYu3(String yu3) {
		this.yu3 = yu3;
	}

	public String getYu4() {
		return yu4;
	}

	public void setYu4(String yu4) {
		this.yu4 = yu4;
	}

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

	public String getYu14() {
		return yu14;
	}

	public void setYu14(String yu14) {
		this.yu14 = yu14;
	}

}
