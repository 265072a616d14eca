package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.adapter.FilterAdapter;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.ToastCommon;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for entering a waybill: consignee details, goods figures and a pre-printed order number,
 * which can be printed or saved. The client lists (clientList, areaList, addList, contectList,
 * telList) are parallel, so one index must refer to the same client in all of them.
 */
public class PrintDataActivity extends Activity implements OnGetGeoCoderResultListener{
	public static boolean isConnected = false;
	private EditText danhaoTv;
	private AutoCompleteTextView etName;
	private AlertDialog dialog1;
	private AutoCompleteTextView etArea;
	private EditText etAddress, etReceiver, etReceTel;
	private EditText clientDanhao;
	private EditText etCount, etNum, etTon, etLi, etRemark;
	private EditText tvCount;
	private String addre;// 收件地址
	private String ss;// 收件方名称
	private String SelectedBDName;// 远程企业蓝牙打印机名称
	private String mTRUE;
	private Button send, save;// 执行打印，保存
	private ToastCommon toast;
	private String markStr;// 获取备注信息
	private String cityCode = null, cityB, sss0 = null;
	private int abuTotalPrintNum = 0;
	private int k;
	private int yiDa;
	private String[] arr;// 用来判断是否有预输入的客户信息

	private String area;// 收货区域
	private String etReceiverJ, etReceTelJ;// 收件方的详细信息，用来数据上传（校验）使用

	private CharSequence[] cs;// 客户名称，用来新建dialog使用

	private FilterAdapter<String> adapter;
	private FilterAdapter<String> adapter1;

	private ArrayList<String> clientTotalList = new ArrayList<String>();// 客户名称的动态数组
	private ArrayList<String> clientList = new ArrayList<String>();// 客户名称的动态数组
	private ArrayList<String> areaList = new ArrayList<String>();// 客户地区的动态数组
	private ArrayList<String> addList = new ArrayList<String>();// 客户地址的动态数组
	private ArrayList<String> contectList = new ArrayList<String>();// 联系人对应的动态数组
	private ArrayList<String> telList = new ArrayList<String>();// 电话号码动态数组
	private ArrayList<String> idList = new ArrayList<String>();// 单号动态数组
	private boolean limit = true;// 判断是否是标准模式
	private String goodsType = null;// 货物类型
	// 城市编码
	ArrayList<String> cityListB = new ArrayList<String>();
	ArrayList<String> cityCodeListB = new ArrayList<String>();

	private JSONObject one;
	private ArrayList<String> proCityNameList = null;
	private ArrayList<String> proCityCodeList = null;
	private String isAbu = "";

	/**
	 * Binds the adapters and the click handlers. arr is a copy of clientList taken here, so names
	 * added to clientList later are not in arr.
	 */
	private void initListener() {

		TextView tv = (TextView) findViewById(R.id.device_name);
		TextView state = (TextView) findViewById(R.id.connect_state);
		tvCount = (EditText) findViewById(R.id.text77);

		// AutoCompleteTextView的适配器，用来显示已装载的开单数据
		arr = clientList.toArray(new String[clientList.size()]);
		adapter1 = new FilterAdapter<String>(this,
				R.layout.url_listitem, proCityNameList);

		etArea.setAdapter(adapter1);

		adapter = new FilterAdapter<String>(this,
				R.layout.url_listitem, clientTotalList);

		etName.setAdapter(adapter);

		etName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Object obj = parent.getItemAtPosition(position);
				String da = String.valueOf(obj);
				int ps = -1;
				// The position in clientTotalList is used as an index into the parallel lists, so
				// clientTotalList must stay aligned with them.
				for (int i = 0; i < clientTotalList.size(); i++) {
					if (da.equals(clientTotalList.get(i))) {
						ps = i;
						break;
					}
				}
				if (ps != -1) {
					etName.setText("");
					etName.setText(clientList.get(ps));
					etArea.setText(areaList.get(ps));
					etAddress.setText(addList.get(ps));
					etReceiver.setText(contectList.get(ps));
					etReceTel.setText(telList.get(ps));
				}
			}

		});

		// 弹出dialog,填写相应的模板数据
		etName.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				if (cs == null
						|| cs.length == 0) {
					// 当请求的结果为null或者长度为0的时候
					toast.ToastShow(PrintDataActivity.this, null, "没有获取到收货方数据，请手动更新缓存数据");
				} else {
					initDialog();
					dialog1.show();
				}

				// Returning false leaves the long click unconsumed, so the view's default
				// long-click handling still runs after the dialog opens.
				return false;
			}
		});

		Button command = (Button) findViewById(R.id.commandd);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("点击此处开始打印");
				if (SelectedBDName == null || SelectedBDName.equals("")) {
					toast.ToastShow(PrintDataActivity.this, null, "请选择打印机");
				} else {
					// Only this printer name skips the Bluetooth device listing. Every other name
					// connects first.
					if (!SelectedBDName.equals("L31 BT Printer")) {
						ListBluetoothDevice();// 点击打印，开始连接企业蓝牙
					}

					if (mTRUE.equals("C")) {
						toast.ToastShow(PrintDataActivity.this, null, "历史任务不能打印");
					} else {
						idList.clear();
						String danhao = danhaoTv.getText().toString().replace(
								" +", "");
						if (danhao == null || danhao.equals("")) {
							toast.ToastShow(PrintDataActivity.this, null,
									"预制单号不能为空");
						} else {
							danhaoTv.setText(danhao);
							idList.add(danhao);
							String strName = etName.getText().toString();
							if (strName == null || strName.equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写收货方名称");
							} else {

								// 判断客户输入的客户信息，是否在网点的列表中有完全匹配的存在
								int k = -1;
								for (int i = 0; i < arr.length; i++) {
									if (strName.equals(arr[i])) {
										k = i;
										break;
									}
								}

								// 将扫描的详细信息
								area = etArea.getText().toString();
								addre = etAddress.getText().toString();
								ss = etName.getText().toString();
								etReceiverJ = etReceiver.getText().toString();
								etReceTelJ = etReceTel.getText().toString();
								// The parts are joined in the same order as cur below, so equal
								// strings mean the entry was not edited.
								String reJ = ss + etReceiverJ
										+ etReceTelJ + area + addre;

								// 如果这次的输入没有在网点的常用列表中，则将本次输入数据加入常用
								// 的完全相同的数据存在动态列表中，如果有重复，则不重复添加
								if (k == -1) {
									try {
										reJianCe(); // 添加元素到常用列表中
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									String cur = strName + contectList.get(k)
											+ telList.get(k) + areaList.get(k)
											+ addList.get(k);
									// 如果值不同，说明输入的填写的数据不一样，数据做了修改，删除之前
									// 的那条数据，并将修改后的数据加入动态列表中
									if (!reJ.equals(cur)) {
										// 移除操作，必须保证所有的数组长度一样
										clientList.remove(k);
										contectList.remove(k);
										telList.remove(k);
										areaList.remove(k);
										addList.remove(k);
										try {
											reJianCe(); // 添加元素到常用列表中
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								// The print message is sent only when the network is up.
								if (!NetUtil.isConnected()) {
									toast.ToastShow(PrintDataActivity.this,
											null, "请检查网络连接");
								} else {
									markStr = etRemark.getText().toString();// 获取备注信息
									System.out.println("======打印开始=======");
									sendH.sendEmptyMessage(0);
								}
							}
						}
					}
				}
			}
		});

		// 点击保存按钮
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//输入开单其他必要信息
				if (mTRUE.equals("C")) {
					toast.ToastShow(PrintDataActivity.this, null, "历史任务不能再次保存");
				} else {
					idList.clear();

					String danhao = danhaoTv.getText().toString().replace(
							" +", "");
					if (danhao == null || danhao.equals("")) {
						toast.ToastShow(PrintDataActivity.this, null, "预制单号不能为空");
					} else {
						// Removes every run of punctuation or whitespace, so "Q1234 5678-2"
						// becomes "Q123456782".
						danhao = danhao.replaceAll("[\\p{Punct}\\p{Space}]+",
								"");
						danhaoTv.setText(danhao);
						String one = danhao.substring(0, 1);
						if (one.equals("Q") || one.equals("q")) {
							if (danhao.length() != 10) {
								toast.ToastShow(PrintDataActivity.this, null,
										"预制单号位数不对");
								return;
							}
							// Digits 2 to 9 must be numeric, or parseInt throws
							// NumberFormatException, which is not caught here.
							int par = Integer.parseInt(danhao
									.substring(1, 9));
							int finalPar = Integer
									.parseInt(danhao.substring(9));
							// The tenth digit is a check digit. For example, 12345678 % 7 = 2, so
							// "Q123456782" passes and "Q123456783" is rejected.
							int residue = par % 7;
							if (residue != finalPar) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请输入规范的预制条码");
								return;
							}
						}
						idList.add(danhao);

						String strName = etName.getText().toString();
						if (strName == null || strName.equals("")) {
							toast.ToastShow(PrintDataActivity.this, null,
									"请填写收货方名称");
							return;
						}
						strName = strName.replace("'", "");
						etName.setText(strName);

						String area = etArea.getText().toString();
						area = area.replace("'", "");
						etArea.setText(area);

						String addre = "";
						if (etAddress.getText().toString() != null
								&& !etAddress.getText().toString().equals("")) {
							addre = etAddress.getText().toString().replace("'",
									"");
							etAddress.setText(addre);
						}

						String ss = etName.getText().toString();
						String ton = etTon.getText().toString();
						String tiji = etLi.getText().toString();
						if (idList.size() == 0) {
							toast.ToastShow(PrintDataActivity.this, null,
									"请扫描单号后再打印");
						} else if (idList.size() > 1) {
							toast.ToastShow(PrintDataActivity.this, null,
									"系统错误");
						} else if (ss.equals("") || ss == null) {
							toast.ToastShow(PrintDataActivity.this, null,
									"请填写收货方名称");
						} else if (area == null || area.equals("")) {
							toast.ToastShow(PrintDataActivity.this, null,
									"请填写收货区域");
						} else {

							// Only mode "A" resolves the area into region codes and builds sss0.
							if (mTRUE.equals("A")) {
								int cityTag = -1;// 默认没有找到
								// If proCityNameList is empty, the loop never runs and cityTag
								// stays -1. A doubled municipality prefix is cut once: "北京市北京市朝阳区"
								// becomes "北京市朝阳区", which no longer matches the check.
								for (int i = 0; i < proCityNameList.size(); i++) {
									// area = 北京市北京市 ， 上海市上海市
									if (area.contains("北京市北京市")
											|| area.contains("上海市上海市")
											|| area.contains("天津市天津市")
											|| area.contains("重庆市重庆市")) {
										// 仅限于北京市||上海市||天津市||重庆市
										area = area.substring(3);
									}

									// The area must equal a list entry exactly. cityCode is then
									// read from the parallel proCityCodeList.
									if (area.equals(proCityNameList.get(i))) {
										cityTag = i;
										break;
									}
								}
								if (cityTag == -1) {
									toast.ToastShow(PrintDataActivity.this,
											null, "收货区域填写不规范");
									return;
								} else {
									cityCode = proCityCodeList.get(cityTag);
								}

								// For a municipality, its first two characters plus "市" are looked
								// up, e.g. "上海" becomes "上海市".
								String str0 = area.substring(0, 2);
								if (str0.equals("北京") || str0.equals("天津")
										|| str0.equals("上海")
										|| str0.equals("重庆")) {
									str0 = str0 + "市";
									for (int i = 0; i < cityListB.size(); i++) {
										if (str0.equals(cityListB.get(i))) {
											cityB = cityCodeListB.get(i);
											break;
										}
									}
								} else if (area.contains("省")) {
									// For example, "广东省广州市天河区" splits into "广东" and "广州市天河区".
									// "广州市" is tried first, then "广东省" as a fallback.
									String[] str1 = area.split("省");
									if (str1[1].contains("市")) {
										String[] str2 = str1[1].split("市");
										for (int i = 0; i < cityListB.size(); i++) {
											String kk = str2[0] + "市";
											if (kk.equals(cityListB.get(i))) {
												cityB = cityCodeListB.get(i);
												break;
											} else {
												// cityB is reset on each mismatch, so a null here
												// means the city was not found and the province
												// lookup runs.
												cityB = null;
											}
										}
										if (cityB == null) {
											for (int i = 0; i < cityListB
													.size(); i++) {
												String ff = str1[0] + "省";
												if (ff.equals(cityListB.get(i))) {
													cityB = cityCodeListB
															.get(i);
													break;
												}
											}
										}
									}
								} else if (area.contains("西藏自治区")) {
									// These regions get fixed codes instead of a list lookup. Any
									// area matching no rule gets "000".
									cityB = "906";
								} else if (area.contains("新疆自治区")) {
									cityB = "907";
								} else if (area.contains("宁夏回族自治区")) {
									cityB = "908";
								} else if (area.contains("内蒙古自治区")) {
									if (area.contains("呼伦贝尔市")) {
										cityB = "610";
									} else {
										cityB = "300";
									}
								} else {
									cityB = "000";
								}

								// The codes are joined as strings in this order: cityB, then
								// cityCode, then goodsType.
								sss0 = cityB + cityCode + goodsType;// 区域编号

							}

							// Only standard mode requires receiver, phone and address.
							if (limit) {

								if (etReceiver.getText().toString() == null
										|| etReceiver.getText().toString()
												.equals("")) {
									toast.ToastShow(PrintDataActivity.this,
											null, "收货人不得为空");
									return;
								}

								if (etReceTel.getText().toString() == null
										|| etReceTel.getText().toString()
												.equals("")) {
									toast.ToastShow(PrintDataActivity.this,
											null, "收货人电话不得为空");
									return;
								}

								// 检验几个特定需要填写的数据
								if (addre.equals("") || addre == null) {
									toast.ToastShow(PrintDataActivity.this,
											null, "请填写收货地址");
									return;
								}
							}

							// 防止字符串中有单引号改在前台输入抛除单引号
							etReceiver.setText(etReceiver.getText().toString()
									.replace("'", ""));
							etReceTel.setText(etReceTel.getText().toString()
									.replace("'", ""));
							etRemark.setText(etRemark.getText().toString()
									.replace("'", ""));
							clientDanhao.setText(clientDanhao.getText()
									.toString().replace("'", ""));

							if (etCount.getText().toString() == null
									|| etCount.getText().toString().equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写货物件数");
							} else if (etNum.getText().toString() == null
									|| etNum.getText().toString().equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写打印数量");
							} else if (ton == null || ton.equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写货物重量");
							} else if (tiji == null || tiji.equals("")) {
								toast.ToastShow(PrintDataActivity.this, null,
										"请填写货物体积");
							}

							else {

								// 校验货物件数是否为数字
								Integer.parseInt(etCount.getText().toString());
								int num = Integer.parseInt(etNum.getText().toString());
								
								// This local yiDa shadows the field yiDa. An empty printed-count
								// field counts as 0.
								int yiDa = 0;
								if(tvCount.getText().toString().equals("") || tvCount.getText().toString() == null){
									yiDa = 0 ;
								}else{
									yiDa = Integer.parseInt(tvCount
											.getText().toString());// 已经打印的数量
								}
								
								
								if(num == 0){
									toast.ToastShow(PrintDataActivity.this, null,
											"打印数量不得为0");
									return;
								}else if (num <= yiDa) {// 此处增加判断数量不能相等判断
									toast.ToastShow(PrintDataActivity.this,
											null,
											"要打印数量必须大于已打数量,请修改数据");
									tvCount.setText("");
									return;
								}
								
								abuTotalPrintNum = num;

								// 查询预制单号是否重复
								if (isAbu.equals("NO")) {
									checkQOrderRepeat();
								} else {
									save();
								}
							}
						}
					}
				}
			}

		});

		command.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}

}
