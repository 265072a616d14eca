/*
 * Shows the user's name, phone, department and a date taken from the launching Intent, and lets
 * the user change their password. The PERSON extra chooses the mode: "A" disables the password
 * form and takes the QR target from the stored NAME, while any other value keeps the form and uses
 * the stored USERGUID. onClick checks the two password fields, shows a progress dialog and runs
 * upMima on a new thread. upMima posts an UpdatePwd request whose reply ends up in list, and
 * handler reads it and on success updates the saved password.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.custom.MyProgressDialog;
import com.lanrarel.supervisor.util.AsyncTaskLL;
import com.lanrarel.supervisor.util.GlobalConsts;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.NetUtil;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONObject;

public class UiPersonalInfoActivity extends Activity implements
		OnClickListener {
	private Button backBtn;
	private EditText etName;
	private String trueName;
	private String telephone;
	private String depar;
	private String workTime;
 
	/**
	 * Sent as UserGUID in the password request. It comes from the userGUID extra, not from the
	 * stored USERGUID used for the QR link.
	 */
	private String userGUID;


	private Context context;
	private GlobalConsts consts;
	/**
	 * Old and new password text. Both are captured in onClick before the request thread starts and
	 * are read later by upMima and handler.
	 */
	private String yuanMima;
	private Button upBtn;
	private EditText etTel;
	private EditText etYuan;
	private EditText etDepar;
	private EditText etTime;
	private String xianMima;
	private TextView title;
	private EditText etXian;
	private MyProgressDialog pDialog;
	private AsyncTaskLL loader;
	private ToastCommon toast;
	/**
	 * Password saved at login under PWD. An empty value switches off both the local old-password
	 * check in onClick and the password update after success.
	 */
	private String pwd;
	private MySharedPreference sharedPref;
	/**
	 * Value of the PERSON extra. "A" selects the read-only mode; it is dereferenced without a null
	 * check, so the launching Intent must carry it.
	 */
	private String mark;
	private TextView myErweimaView;
	private ImageView qrImage;
	private CheckBox checkBox;
	private SharedPreferences prefs;
	private TextView workTimeLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		mark = this.getIntent().getStringExtra("PERSON");
		setContentView(R.layout.driver_info);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setupView();
		
		// Toggling the box shows both password fields as plain text or masks them again.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					etYuan.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					etXian.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					etYuan.setTransformationMethod(PasswordTransformationMethod.getInstance());
					etXian.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
			}
		});

	}

	private void setupView() {
		myErweimaView=(TextView) findViewById(R.id.reMima1);
		qrImage=(ImageView)findViewById(R.id.im2);
		context = this.getApplicationContext();
		consts = new GlobalConsts(context);
		checkBox=(CheckBox)findViewById(R.id.checkBox1);
		prefs=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		toast = ToastCommon.createToastConfig();
		sharedPref = new MySharedPreference(context);
		loader = new AsyncTaskLL(context);
		pwd = sharedPref.find("PWD");
		etName = (EditText) findViewById(R.id.et1);
		etTel = (EditText) findViewById(R.id.et2);
		etDepar = (EditText) findViewById(R.id.et3);
		etTime = (EditText) findViewById(R.id.et3t);
		
		// Every value displayed on this screen comes from an Intent extra; none is fetched from a
		// server.
		trueName = this.getIntent().getStringExtra("TrueName");
		 
		userGUID = this.getIntent().getStringExtra("userGUID");

		upBtn = (Button) findViewById(R.id.button1);
		etYuan = (EditText) findViewById(R.id.yuanmima);
		etXian = (EditText) findViewById(R.id.xianmima);
		telephone = this.getIntent().getStringExtra("TP");
		depar = this.getIntent().getStringExtra("DP");
		workTime = this.getIntent().getStringExtra("Time");
		backBtn = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);
		workTimeLabel= (TextView) findViewById(R.id.textWT);
		upBtn.setOnClickListener(this);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UiPersonalInfoActivity.this.finish();
			}
		});
		// In mode "A" both password fields, the checkbox and the submit button are disabled and
		// the button is greyed, so onClick cannot be reached from the UI.
		if (mark.equals("A")) {
			workTimeLabel.setText("入职时间");
			etYuan.setEnabled(false);
			etXian.setEnabled(false);
			upBtn.setEnabled(false);
			upBtn.setBackgroundColor(Color.GRAY);
			checkBox.setEnabled(false);
		} else {
			workTimeLabel.setText("注册时间");
		}
		title.setText("系统设置");

		etName.setText(trueName);
		etTel.setText(telephone);
		etDepar.setText(depar);
		etTime.setText(workTime);

		// Both password fields start masked; only the checkbox listener changes this afterwards.
		etYuan.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		etXian.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		
		// The text link opens MyErweimaActivity with name, phone and department only; unlike the
		// image below it, it sends no URL extra.
		myErweimaView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent info = new Intent(UiPersonalInfoActivity.this,
						MyErweimaActivity.class);
				info.putExtra("TRUENAME", trueName);
				info.putExtra("TEL", telephone);
				info.putExtra("DEPAR", depar);
				startActivity(info);
				
			}
		});
		qrImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent info = new Intent(UiPersonalInfoActivity.this,
						MyErweimaActivity.class);
				info.putExtra("TRUENAME", trueName);
				info.putExtra("TEL", telephone);
				info.putExtra("DEPAR", depar);
				// The URL extra is the stored NAME in mode "A" and the stored USERGUID otherwise.
				if(mark.equals("A")){
					info.putExtra("URL", sharedPref.find("NAME"));
					
				}else{
					info.putExtra("URL", sharedPref.find("USERGUID"));
				}
				startActivity(info);
				
			}
		});
 
	}

	/**
	 * Runs on the worker thread started by onClick. It builds the UpdatePwd JSON from the user
	 * GUID and the new and old passwords, posts it to the operator's /Login endpoint, and leaves
	 * the reply for handler through list. Any exception is only printed.
	 */
	private Runnable upMima = new Runnable() {
		public void run() {
			try {
				JSONObject params = new JSONObject();
				ArrayList<String> urlList = new ArrayList<String>();
				params.put("UserGUID", userGUID);
				params.put("PassWord", xianMima);
				params.put("OldPassWord", yuanMima);
				params.put("ActionType", "UpdatePwd");

				String url = consts.getOperatorName() + "/Login";
				urlList.add(url);
				loader.postJson(urlList, list, handler, params);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Result list passed to postJson. handler treats an empty list as a server failure and
	 * otherwise parses its last entry.
	 */
	ArrayList<String> list = new ArrayList<String>();

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Connectivity is checked first, so a reply that arrived while offline is still
			// reported as a network error. Every branch dismisses the dialog that onClick showed.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (list.size() == 0) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "服务器异常，请重试");
			} else {
				pDialog.dismiss();
				// Only the newest entry is parsed. An unparsable body, or one without a boolean
				// Success, falls into the empty catch and shows nothing.
				String backData = list.get(list.size() - 1);
				try {
					JSONObject reply = new JSONObject(backData);
					if (reply.getBoolean("Success")) {
						String markStr = reply.getString("Remark");
						toast.ToastShow(context, null, markStr);
						// 登录时保存了密码才记下新密码
						if (!pwd.equals("")) {
							// pwd is updated as well, so a second change on this screen is checked
							// against the new password. The new value goes to both PWD and the
							// PASSWORD key of userInfo.
							pwd = xianMima;
							sharedPref.save("PWD", xianMima);
							SharedPreferences.Editor editor=prefs.edit();
							editor.putString("PASSWORD", xianMima);
							editor.commit();
						}
					} else {
						toast.ToastShow(context, null, "密码修改失败");
					}
				} catch (Exception e) {

				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		yuanMima = etYuan.getText().toString();
		xianMima = etXian.getText().toString();
		// Checks run in order: old password empty, new password empty, then, only when a password
		// was saved at login, the old password must equal it. For example, saved "abc" and typed
		// "abd" stops here with no network call.
		if (yuanMima.equals("") || yuanMima == null) {
			toast.ToastShow(context, null, "请输入原始密码");
		} else if (xianMima.equals("") || xianMima == null) {
			toast.ToastShow(context, null, "请输入新密码");
		} else if (!pwd.equals("") && !yuanMima.equals(pwd)) {
			toast.ToastShow(context, null, "原始密码输入错误");
		} else {
			// When offline a dialog from an earlier submit may still exist, hence the null check
			// before dismiss.
			if (!NetUtil.isConnected()) {
				if (pDialog != null) {
					pDialog.dismiss();
				}
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// A new dialog is created for each submit; handler dismisses it when the reply
				// arrives.
				pDialog = MyProgressDialog.createDialog(this);
				pDialog.setMessage("  正在修改中，请稍候...  ");
				pDialog.show();
				new Thread(upMima).start();
				
			}
		}

	}
}
