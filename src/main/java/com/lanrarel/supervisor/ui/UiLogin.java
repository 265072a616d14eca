/*
 * Runs the supervisor app's login screen, first checking the app version against the server and
 * then logging the user in. onCreate builds the views, restores the saved user name and password
 * from the "userInfo" preferences, and calls getServiceCode. That method posts to GetVersion, and
 * versionHandler reads the reply into serviceCode for UpdateManager. LoginListener blocks login
 * while the local version code is below serviceCode; otherwise it cleans the input and calls
 * requestLogin. The login handler parses the reply, and for type "Lanrarel" it stores the user
 * data and starts UiDriverLocation.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.BaseApp;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.StringUtil;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;
import com.lanrarel.upgrade.UpdateManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监控版登录类
 */
public class UiLogin extends Activity {
	/**
	 * Supplies the server base address through getOperatorName, which both the GetVersion and
	 * Login URLs are built on.
	 */
	private GlobalConsts gc;
	private MyProgressDialog pDialog = null;
	public ProgressDialog myprogressDialog;
	private Context context;
	private CheckBox savePasswordCB;
	private EditText passwordET;
	private AutoCompleteTextView cardNumAuto;
	private Button login;
	private ToastCommon toast;
	private ImageView ib1, ib2;
	private String UserName;
	private String PassWord;

	private SharedPreferences sp;

	// 获取消息
	private ArrayList<String> listtt = null;
	/**
	 * Reply list for the version request; versionHandler reads only its last entry, so the newest
	 * reply wins.
	 */
	private ArrayList<String> versionResult = new ArrayList<String>();
	/**
	 * A field, so each getServiceCode call appends one more GetVersion URL to it.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	// 定义一个异步任务
	private AsyncTaskLL asyncLoader;
	// 是否是内部用户标记；记录文件中取名
	private String lanrarelA = "A";
	// 是否保存密码；记录文件中取名
	private String isSave = "A";
	// 传入登陆类型
	private String actionType = "AppLogin";
	// 登陆返回信息
	private String result;

	// 公司名称，TextView对象
	private TextView banZong;
	// 手机型号和系统版本
	private String product;
	/**
	 * Built as "Android_" plus the OS release, e.g. "Android_9", and sent as PhoneVersion.
	 */
	private String visionP;
	// 获取手机唯一标识
	private String uuid;
	// 存储内部用户传过来的真实姓名；
	private String trueName;

	// 服务器返回的版本信息
	private int serviceCode;
	// 本地版本信息
	private int localVersionCode;
	// 本地存储
	private MySharedPreference msp;

	/**
	 * Set by the login handler from the reply's Success, Type, Remark and LogIn fields.
	 */
	private Boolean response;
	private String type;
	private String message;
	private String telePhone;
	private String department;
	private JSONObject jsonObj;
	private JSONObject jsonObjs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which runs further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 当APP在后台是点击图标又重新进入APP界面
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			SysApplication.getInstance().addActivity(this);
			setContentView(R.layout.ui_login);
			banZong = (TextView) findViewById(R.id.company);
			// 上下文对象
			context = this.getApplicationContext();
			gc = new GlobalConsts(context);
			// 获取当前APP版本名称
			TextView view = (TextView) findViewById(R.id.textBan);
			String banName;
			// If the package lookup fails, localVersionCode stays 0 and the company label keeps
			// its layout text.
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						"com.lanrarel.supervisor", 0);
				banName = info.versionName;
				localVersionCode = context.getPackageManager().getPackageInfo(
						"com.lanrarel.supervisor", 0).versionCode;
				banZong.setText("示例企业" + "V" + banName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			toast = ToastCommon.createToastConfig();
			ib1 = (ImageView) findViewById(R.id.ib1);
			ib2 = (ImageView) findViewById(R.id.ib2);
			msp = new MySharedPreference(this);
			cardNumAuto = (AutoCompleteTextView) findViewById(R.id.cardNumAuto);
			passwordET = (EditText) findViewById(R.id.passwordET);
			asyncLoader = new AsyncTaskLL(this);
			// 删除对应的用户名
			ib1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cardNumAuto.setText("");
					cardNumAuto.setFocusable(true);
					cardNumAuto.setFocusableInTouchMode(true);
					cardNumAuto.requestFocus();
					cardNumAuto.findFocus();
				}
			});
			// 删除对应的密码
			ib2.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					passwordET.setText("");
					passwordET.setFocusable(true);
					passwordET.setFocusableInTouchMode(true);
					passwordET.requestFocus();
					passwordET.findFocus();
				}

			});
			// getServiceCode uses toast, gc and asyncLoader, so it must run after they are created
			// above. Until a reply arrives, serviceCode is 0, so login is not blocked.
			getServiceCode();
			login = (Button) findViewById(R.id.login);
			login.setOnClickListener(new LoginListener());
			savePasswordCB = (CheckBox) findViewById(R.id.savePasswordCB);
			sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the field
			// shows masked text.
			passwordET.setInputType(129);

			// 将传过去的用户名显示并判断是否是内部用户
			cardNumAuto.setText(sp.getString("USER_NAME", ""));
			lanrarelA = sp.getString("NEIBU", "");
			// 将用户密码显示并判断是否保存过密码
			isSave = sp.getString("SAVEPASS", "");

			// "A" means the password was not saved, and "B" is written when it was. On a first
			// launch the key is absent and "" is returned, which takes the else branch: the box is
			// checked and the field is filled with "".
			if (isSave.equals("A")) {
				savePasswordCB.setChecked(false);
			} else {
				savePasswordCB.setChecked(true);
				passwordET.setText(sp.getString("PASSWORD", ""));
			}
			this.cardNumAuto.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Rebuilds the suggestion adapter on every keystroke, offering the one saved user
				// name as the only entry.
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String[] strings = { sp.getString("USER_NAME", "") };//保存的用户名
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							UiLogin.this,
							android.R.layout.simple_dropdown_item_1line,
							strings);
					cardNumAuto.setAdapter(adapter);
				}
			});
		}
	}

	// 获取服务器版本号
	public void getServiceCode() {
		// Without a network only a toast is shown, and serviceCode stays at its current value.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			try {
				String url = gc.getOperatorName() + "/GetVersion";
				JSONObject jSON = new JSONObject();
			      jSON.put("AppType", "2");
			      jSON.put("AppName", "com.lanrarel.supervisor");
				urlList.add(url);
				// postJson is given the URL list, the result list and versionHandler;
				// versionHandler later reads versionResult.
				asyncLoader.postJson(urlList, versionResult, versionHandler,jSON);// 参数
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Handler versionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(UiLogin.this.context, null, "请检查网络连接");
			} else if (versionResult.size() == 0) {
				toast.ToastShow(UiLogin.this.context, null, "服务器异常，请稍后重试");
			} else {
				// 在这里调用更新函数
				String reply = versionResult.get(versionResult.size() - 1);
				System.out.println("返回值：resu============" + reply);
				try {
					JSONObject versionJson = new JSONObject(reply);
					String version = versionJson.getString("Version");
					String upUrl = versionJson.getString("UpdateUrl");
					// A non-numeric Version throws and is caught, leaving serviceCode unchanged,
					// yet UpdateManager below still runs with that value.
					serviceCode = Integer.parseInt(version);
					// Stores the update address under "url" in MySharedPreference.
					msp.save("url",upUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UpdateManager manager = new UpdateManager(UiLogin.this,
						serviceCode);
				manager.checkUpdate(serviceCode);
			}
		};
	};

	class LoginListener implements View.OnClickListener {
		public void onClick(View v) {
			// For example, with local code 3 and server code 5 the update check is shown instead
			// of logging in. If the version reply never arrived, serviceCode is 0 and login
			// proceeds.
			if (localVersionCode < serviceCode) {
				UpdateManager manager = new UpdateManager(UiLogin.this,
						serviceCode);
				manager.checkUpdate(serviceCode);
			} else {
				UserName = cardNumAuto.getText().toString();

				PassWord = passwordET.getText().toString();
				// 首先判断用户名和密码，如果二者其中的一或者二者都为空，则提示不能为空

				if ((UserName != null) && (PassWord != null)) {
					// First emptiness check, on the raw field text before spaces are removed.
					if (UserName.equals("") || PassWord.equals("")) {
						toast.ToastShow(UiLogin.this.context, null, "用户名或密码不能为空");
						return;
					}
				} else {
					toast.ToastShow(UiLogin.this.context, null, "用户名或密码不能为空");
					return;
				}
				int len = UserName.length();
				StringBuffer sb = new StringBuffer();

				// Drops only ' ' characters; tabs and other whitespace are kept. For example, "
				// 123 456" becomes "123456".
				for (int i = 0; i < len; i++) {
					String u = UserName.substring(i, i + 1);
					if ((u != null) && !u.equals(" ")) {
						sb.append(u);
					}
				}
				String noSpaceName = sb.toString();// 去除所有空格之后的用户名

				// A six-character name selects LanrarelLogin, e.g. "123456". Any other length,
				// such as an 11-digit phone number, selects AppLogin.
				if (noSpaceName.length() == 6) {
					actionType = "LanrarelLogin";
				} else {
					actionType = "AppLogin";
				}
				// 吧二次处理之后的数据给到UserName，使其进行判断
				UserName = noSpaceName;

				// 首先判断用户名和密码，如果二者其中的一或者二者都为空，则提示不能为空
				if ((UserName != null) && (PassWord != null)) {
					if (UserName.equals("") || PassWord.equals("")) {
						toast.ToastShow(UiLogin.this.context, null, "用户名或密码不能为空");
						return;
					}
				} else {
					toast.ToastShow(UiLogin.this.context, null, "用户名或密码不能为空");
					return;
				}
				// Shown before the request; requestLogin and the handler dismiss it on their
				// failure and success paths.
				pDialog = MyProgressDialog.createDialog(UiLogin.this);
				pDialog.setMessage("  正在登陆中，请稍候...  ");
				pDialog.show();
				requestLogin();
			}
		}
	}

	private void requestLogin() {
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			try {
				product = android.os.Build.MODEL;
				visionP = "Android" + "_" + Build.VERSION.RELEASE;
				// 获取UUID唯一标识符（手机IMEI号）
				TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				// 给uuid赋值
				try {
					// getDeviceId can throw SecurityException. With uuid null, org.json's put
					// removes the key, so the request carries no Uuid.
					uuid = telephonyMgr.getDeviceId();
				} catch (SecurityException e) {
					// 新系统上普通应用读不到IMEI，不带Uuid登录
					uuid = null;
				}
				JSONObject paramL = new JSONObject();
				ArrayList<String> urlListL = new ArrayList<String>();
				paramL.put("UserName", UserName);
				paramL.put("PassWord", PassWord);
				paramL.put("ActionType", actionType);
				paramL.put("AppPackageName", "com.lanrarel.supervisor");
				// 登陆类型
				paramL.put("LoginType", "1");
				// 版本
				paramL.put("PhoneVersion", visionP);
				// 手机型号
				paramL.put("PhoneProduct", product);
				// UUID
				paramL.put("Uuid", uuid);
				// Token
				paramL.put("Token", "");
				// GETUI
				paramL.put("ClientID", msp.find("GETUI"));
				String url = gc.getOperatorName() + "/Login";
				// 输出一下接口地址
				System.out.println("登录地址：" + url);
				// 输出参数时不带密码
				JSONObject logParam = new JSONObject(paramL.toString());
				logParam.remove("PassWord");
				System.out.println("登陆时的参数：" + logParam.toString());
				urlListL.add(url);
				// The reply lands in list, which the handler below reads when it is messaged.
				asyncLoader.postJson(urlListL, list, handler, paramL);// 参数
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 返回登陆的相关信息
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Handles the login reply. Its fields hold the LogIn values between parsing and building the
	 * intent.
	 */
	private Handler handler = new Handler() {
		// 写入时间
		private String writeTime;
		private String userGuid;

		// 公司编码
		private String cropId;
		// 省份
		private String cProvince;
		// 城市
		private String cCity;
		// 县/区域
		private String cCountry;
		// 地址
		private String cAddress;
		// 客户显示的地址
		private String cstr;

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiLogin.this.context, null, "请检查网络连接");
			} else if (list.size() == 0) {
				pDialog.dismiss();
				toast.ToastShow(UiLogin.this.context, null, "服务器异常，请稍候重试");
			} else {
				pDialog.dismiss();
				try {
					// Takes the last entry, so replies from earlier attempts in the same list are
					// ignored.
					result = list.get(list.size() - 1);
					if (result != null && !result.equals("")) {
						System.out.println("ss==" + result);
					} else {
						toast.ToastShow(UiLogin.this.context, null, "服务器异常，请稍候重试");
						return;
					}
					if (!StringUtil.isEmpty(result)) {
						response = new JSONObject(result)
								.getBoolean("Success");
						type = new JSONObject(result).getString("Type");
						// When Success is false, the server's Remark text is shown and nothing is
						// stored.
						if (!response) {
							message = new JSONObject(result)
									.getString("Remark");
							toast.ToastShow(UiLogin.this.context, null, message);
							return;
						}
						// optJSONObject returns null when LogIn is missing or is not an object,
						// which ends the flow with a toast.
						jsonObjs = new JSONObject(result)
								.optJSONObject("LogIn");
						if (jsonObjs == null) {
							toast.ToastShow(UiLogin.this.context, null, "没有获取到用户信息");
							return;
						}
						// getString throws when a field is missing. The catch below then lets
						// execution continue with whatever values these fields already hold.
						trueName = jsonObjs.getString("PersonName");
						telePhone = jsonObjs.getString("TransPhone");
						department = jsonObjs.getString("CorpName");
						writeTime = jsonObjs.getString("WriteTime");
						userGuid = jsonObjs.getString("UserGUID");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// type is null only if no reply has ever set it, e.g. when the first reply was not
				// valid JSON.
				if (type == null) {
					pDialog.dismiss();
					toast.ToastShow(UiLogin.this.context, null,
							"系统故障，请检查网络之后重新登录");
					return;
				} else {
					// An empty real name is replaced by a message built from the user name, so
					// TRUENAME is never blank.
					if (trueName == null || trueName.equals("")) {
						pDialog.dismiss();
						trueName = "登录成功后返回获取到的真实姓名为空,手机号为" + UserName;
					}
					// 当类型为内部人员时读取公司信息
					if (type.equals("Lanrarel")) {
						try {
							cropId = jsonObjs.getString("CorpID");
							cProvince = jsonObjs.getString("ProvinceName");
							cCity = jsonObjs.getString("CityName");
							cCountry = jsonObjs.getString("AreaName");
							cAddress = jsonObjs.getString("AddressName");

							// For example, a province, city and area of "A省", "B市" and "C区" give
							// "A省B市C区", which is passed as "cus".
							cstr = cProvince + cCity + cCountry;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 如果认证类型为内部人员，并且选择的是要保存密码的话，则给保存密码使用
					if (type.equals("Lanrarel") & savePasswordCB.isChecked()) {
						// 对用户数据进行更新操作

						SharedPreferences.Editor editor = sp.edit();
						editor.putString("USER_NAME", UserName);
						editor.putString("PASSWORD", PassWord);
						// "B" makes onCreate check the box and refill the password on the next
						// launch.
						editor.putString("SAVEPASS", "B");
						editor.commit();
						pDialog.dismiss();
						// Static fields on BaseApp make the phone and name available to other
						// screens.
						BaseApp.DriverPhone = UserName;
						BaseApp.TRUENAME = trueName;
						// 保存用户信息
						msp.save("NAME", UserName);
						msp.save("PWD", PassWord);
						msp.save("TRUENAME", trueName);
						Intent i = new Intent(UiLogin.this,
								UiDriverLocation.class);
						i.putExtra("JIAN", "A");
						// UserName
						i.putExtra("DUserName", UserName);
						// 真实姓名
						i.putExtra("TrueName", trueName);
						// 手机号
						i.putExtra("TP", telePhone);
						// 部门
						i.putExtra("DP", department);
						// 写入时间
						i.putExtra("WT", writeTime);
						// UserGUID
						i.putExtra("UG", userGuid);
						// 公司编码
						i.putExtra("cropId", cropId);
						i.putExtra("TI", "A");
						// 存入公司编码和部门
						msp.save("DDDDCROP", cropId);
						msp.save("DP", department);
						i.putExtra("cus", cstr);
						i.putExtra("cadd", cAddress);

						startActivity(i);

					} else if (type.equals("Lanrarel")
							& !savePasswordCB.isChecked()) {

						// 将用户名信息改变
						pDialog.dismiss();
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("USER_NAME", UserName);
						// Writing "A" and removing PASSWORD makes the next launch show an
						// unchecked box and an empty password field.
						editor.putString("SAVEPASS", "A");
						editor.remove("PASSWORD");
						editor.commit();
						BaseApp.DriverPhone = UserName;
						BaseApp.TRUENAME = trueName;
						msp.save("NAME", UserName);
						// 不保存密码时清除记录的密码
						msp.save("PWD", "");
						msp.save("TRUENAME", trueName);
						Intent i = new Intent(UiLogin.this,
								UiDriverLocation.class);
						i.putExtra("JIAN", "A");
						// 真实姓名
						i.putExtra("TrueName", trueName);
						// 手机号
						i.putExtra("TP", telePhone);
						// 部门
						i.putExtra("DP", department);
						// UserName
						i.putExtra("DUserName", UserName);
						// 写入时间
						i.putExtra("WT", writeTime);
						// UserGUID
						i.putExtra("UG", userGuid);
						// 公司编码
						i.putExtra("cropId", cropId);
						i.putExtra("TI", "A");

						i.putExtra("cus", cstr);

						msp.save("DDDDCROP", cropId);
						msp.save("DP", department);
						i.putExtra("cadd", cAddress);
						startActivity(i);
					}
				}
			}
		}

	};

}
