package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.adapter.FilterAdapter;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.ToastCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintDataActivity extends Activity implements
		OnGetGeoCoderResultListener {
	private Context context = null;
	private GlobalConsts gc;
	private int is = -1;

	private String shipp;
	private String area;

	private MyProgressDialog pDialog;
	private ArrayList<String> urlList;
	private ArrayList<String> listtt;
	private TextView upTime;
	private String tvTime;
	private AutoCompleteTextView etName;
	private CharSequence[] cs;
	private CharSequence[] cs1;
	private String[] arr;
	private ArrayList<String> clientTotalList = new ArrayList<String>();
	private ArrayList<String> clientListZ = new ArrayList<String>();
	private ArrayList<String> clientList = new ArrayList<String>();
	private ArrayList<String> areaList = new ArrayList<String>();
	private ArrayList<String> addList = new ArrayList<String>();
	private ArrayList<String> contectList = new ArrayList<String>();
	private ArrayList<String> telList = new ArrayList<String>();
	private AsyncTaskLL aak;
	private ToastCommon toast;
	private FilterAdapter<String> adapter;

	private ArrayList<String> clientList1 = new ArrayList<String>();

	private void jianCe() {
		System.out.println("001");
		String sb3 = null;
		File file = new File("/sdcard/logistics/" + shipp + ".txt");
		System.out.println("002");
		// Only the parent directory is tested. If the directory exists but the file does not,
		// FileNotFoundException is caught, sb3 stays null and the empty-cache branch runs.
		if (!file.getParentFile().exists()) {
			System.out.println("003");
			if (clientList1.size() != 0) {
				cs = clientList
						.toArray(new CharSequence[clientList.size()]);
				arr = clientList.toArray(new String[clientList.size()]);
				cs = clientList
						.toArray(new String[clientList.size()]);
				// contectList, telList and addList are read with the same index, so each must be
				// at least as long as clientList or this throws. Each entry becomes name, then
				// "<contact>  tel", then address on a third line.
				for (int i = 0; i < clientList.size(); i++) {
					clientTotalList.add(clientList.get(i)
							+ "\n"
							+ "<"
							+ contectList.get(i) + ">  " + telList.get(i)
							+ "\n" + addList.get(i));
				}
				cs1 = clientTotalList
						.toArray(new String[clientTotalList.size()]);
				adapter = new FilterAdapter<String>(this,
						R.layout.url_listitem, clientTotalList);
				etName.setAdapter(adapter);
				upTime.setText("收货方数据更新于" + tvTime);
			} else {
				toast.ToastShow(this, null, "没有获取到收货方数据，请手动更新缓存数据");
			}
		} else {
			try {
				System.out.println("004");
				InputStream is = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				// Only the first line is read, so the cached JSON must sit on one line.
				sb3 = reader.readLine();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			System.out.println("sb3:" + sb3);
			System.out.println("005");

			if (sb3 == null || sb3.equals("")) {
				System.out.println("0010:");
				if (clientList1.size() != 0) {
					cs = clientList
							.toArray(new CharSequence[clientList.size()]);
					arr = clientList.toArray(new String[clientList.size()]);
					cs = clientList
							.toArray(new String[clientList.size()]);
					for (int i = 0; i < clientList.size(); i++) {
						clientTotalList.add(clientList.get(i)
								+ "\n"
								+ "<"
								+ contectList.get(i) + ">  " + telList.get(i)
								+ "\n" + addList.get(i));
					}
					cs1 = clientTotalList
							.toArray(new String[clientTotalList.size()]);
					adapter = new FilterAdapter<String>(this,
							R.layout.url_listitem, clientTotalList);
					etName.setAdapter(adapter);
					upTime.setText("收货方数据更新于" + tvTime);
				} else {
					toast.ToastShow(this, null, "没有获取到收货方数据，请手动更新缓存数据");
				}
			} else {
				System.out.println("006");
				try {
					JSONObject j1 = new JSONObject(sb3);
					// A missing key throws JSONException and skips the rest of the parse. If that
					// happens inside the loop, lists already filled keep their partial entries.
					tvTime = j1.getString("UpDateTime");
					JSONArray j2 = j1.getJSONArray("Info");
					System.out.println("007");
					if (j2.length() != 0) { // 返回收货方个数不为0
						System.out.println("009");
						System.out.println("收货方个数：" + j2.length());
						// "A" means clientList was empty, so every entry is taken. "B" means merge
						// mode, where entries whose decoded name is already in clientList are
						// skipped.
						String isAdd = "B";
						String existClient = "A";
						if (clientList.size() == 0) {
							isAdd = "A";
						}
						String clientName;
						String area;
						String address;
						String contacter;
						String telephone;
						for (int i = 0; i < j2.length(); i++) {
							JSONObject j3 = j2.getJSONObject(i);
							clientName = j3.getString("LoadcargoName");
							area = j3.getString("AreaName");
							address = j3.getString("Address");
							contacter = j3.getString("Contacter");
							telephone = j3.getString("Telephone");
							// UTF-8 is always supported by Java, so this catch is not reached in
							// practice.
							try {
								if (isAdd.equals("A")) {
									clientList.add(URLDecoder.decode(
											clientName, "utf-8"));
									areaList.add(URLDecoder
											.decode(area, "utf-8"));
									addList.add(URLDecoder.decode(address,
											"utf-8"));
									contectList.add(URLDecoder.decode(contacter,
											"utf-8"));
									// The telephone is kept as received, without URL-decoding.
									telList.add(telephone);
								} else {
									// Matching is only against clientList, which does not grow
									// inside this loop. A name repeated within one response
									// therefore lands in clientListZ twice.
									for (int ik = 0; ik < clientList.size(); ik++) {
										if (clientList.get(ik).equals(
												URLDecoder.decode(clientName,
														"utf-8"))) {
											// 若当次查询的收货方出现与前面查询的收货方相同的，则不添加在队列之后
											System.out.println(clientList
													.get(ik)
													+ "====="
													+ ik
													+ "相同收货方的下标："
													+ clientName);
											existClient = "B";
											break;
										}
									}
									// New names go to clientListZ, but their details go straight
									// into areaList, addList, contectList and telList. Because
									// clientListZ is appended to clientList in the same order
									// afterwards, index i still lines up across all lists.
									if (existClient.equals("A")) {
										clientListZ.add(URLDecoder.decode(
												clientName, "utf-8"));
										areaList.add(URLDecoder.decode(area,
												"utf-8"));
										addList.add(URLDecoder.decode(address,
												"utf-8"));
										contectList.add(URLDecoder.decode(
												contacter, "utf-8"));
										telList.add(telephone);
									}
									// Reset for the next entry, otherwise one match would suppress
									// every later entry.
									existClient = "A";
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						upTime.setText("收货方数据更新于" + tvTime);

						if (clientListZ.size() > 0) {
							for (int hi = 0; hi < clientListZ.size(); hi++) {
								clientList.add(clientListZ.get(hi));
							}
						}
						System.out.println("收货方======个数：" + clientList.size());
						cs = clientList
								.toArray(new CharSequence[clientList.size()]);
						arr = clientList.toArray(new String[clientList.size()]);
						cs = clientList
								.toArray(new String[clientList.size()]);
						// clientTotalList is not cleared here, so every call appends another full
						// set of entries.
						for (int i = 0; i < clientList.size(); i++) {
							clientTotalList.add(clientList.get(i)
									+ "\n"
									+ "<"
									+ contectList.get(i) + ">  "
									+ telList.get(i) + "\n" + addList.get(i));
						}
						cs1 = clientTotalList
								.toArray(new String[clientTotalList.size()]);
						adapter = new FilterAdapter<String>(this,
								R.layout.url_listitem, clientTotalList);
						etName.setAdapter(adapter);
					} else {
						System.out.println("008");
						toast.ToastShow(this, null, "没有获取到收货方数据，请手动更新缓存数据");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void requestData() {
		pDialog = MyProgressDialog.createDialog(context);
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		// The dialog is shown before the connectivity check. It is dismissed here only on the
		// offline path.
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(this, null, "请检查网络连接");
		} else {

			try {
				// The request posts ActionType SearchReceiveInfo for this shipper to the
				// operator's TuneService endpoint.
				String path = gc.getOperatorName() + "/TuneService";
				JSONObject obj = new JSONObject();
				obj.put("ActionType", "SearchReceiveInfo");
				obj.put("ShipperID", shipp);

				// Fresh lists are created for each request.
				urlList = new ArrayList<String>();
				listtt = new ArrayList<String>();
				urlList.add(path);

				aak.loaad(urlList, listtt, handler, obj);
			} catch (Exception e) {

			}
		}
	}
}
