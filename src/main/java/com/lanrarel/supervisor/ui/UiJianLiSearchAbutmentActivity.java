/*
 * Lists waybill records handed over as a JSON array string in the "ARRAY" extra and passes the
 * chosen one on to PrintDataActivity. setupView reads the extras, turns each array element into a
 * BackBillCodeObject and, when at least one was parsed, posts a message whose handler attaches the
 * adapter. A row click forwards the incoming ShippID, ShippName, GoodsType and TotalCount values
 * together with fixed flag extras and the clicked record, then finishes this screen.
 */
package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.model.BackBillCodeObject;
import com.lanrarel.supervisor.util.MySharedPreference;
import com.lanrarel.supervisor.util.SysApplication;
import com.lanrarel.supervisor.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiJianLiSearchAbutmentActivity extends Activity {

	private Context context;
	private ListView lvInfo;
	private String data = "";
	private Button back;
	private MySharedPreference msp;
	/**
	 * TotalCount extra from the launching intent; -1 when it is absent.
	 */
	private int count;
	
	private String shippID = "";
	private String shippName = "";
	private String goodsType = "";
	
	/**
	 * Filled in JSON array order, so a row position indexes the matching record directly.
	 */
	private ArrayList<BackBillCodeObject> backBillCodeList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.abu);
		setupView();
		System.out.println("传递过来的数据："+data);
		
		// Set after setupView, which assigns lvInfo.
		lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				System.out.println("选中的ID："+position);
				//返回到打印界面
				
				
				Intent abu = new Intent(UiJianLiSearchAbutmentActivity.this,PrintDataActivity.class);
				abu.putExtra("ShippID", shippID);
				abu.putExtra("ShippName", shippName);
				abu.putExtra("TRUE", "A");
				abu.putExtra("Yin", "B");
				abu.putExtra("ABU", "YES");
				abu.putExtra("YCount", count);
				abu.putExtra("GoodsType", goodsType);
				abu.putExtra("IsAble", false);
				abu.putExtra("AbuCount", "one");
				// The record at the clicked position; adapter positions and list indexes coincide
				// because the adapter draws backBillCodeList in order.
				abu.putExtra("GoodsData", backBillCodeList.get(position));
				
				startActivity(abu);
				// Finishing means Back from the print screen does not return to this list.
				finish();
			}
			
			
		});
		
	}

	private void setupView() {

		lvInfo = (ListView) this.findViewById(R.id.lvAbuInfo);
		context = UiJianLiSearchAbutmentActivity.this.getApplicationContext();
		data = this.getIntent().getStringExtra("ARRAY");
		count = this.getIntent().getIntExtra("TotalCount",-1);
		
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		msp = new MySharedPreference(context);
		
		
		shippID = getIntent().getStringExtra("ShippID");
		shippName = getIntent().getStringExtra("ShippName");
		goodsType = getIntent().getStringExtra("GoodsType");
		
		backBillCodeList = new ArrayList<BackBillCodeObject>();
		
		// Any failure while parsing, such as a missing key or a wrong type, shows the toast below;
		// the adapter is then never set, so the list stays empty even when earlier elements were
		// parsed.
		try {
			JSONArray arrData = new JSONArray(data);
			
			for (int i = 0; i < arrData.length(); i++) {
				JSONObject obj = arrData.getJSONObject(i);
				BackBillCodeObject bBco = new BackBillCodeObject();
				bBco.setID(obj.getString("ID"));
				System.out.println(i+"===backBillCode==="+obj.getString("backBillCode"));
				bBco.setBackBillCode(obj.getString("backBillCode"));
				bBco.setOrderCode(obj.getString("orderCode"));
				bBco.setTotalCount(obj.getInt("totalCount"));
				bBco.setTotalVol(obj.getDouble("totalVol"));
				bBco.setTotaWeight(obj.getDouble("totaWeight"));
				bBco.setRemark(obj.getString("remark"));
				bBco.setBackCode(obj.getString("backCode"));
				bBco.setReceivingSide(obj.getString("receivingSide"));
				bBco.setReceivingPer(obj.getString("receivingPer"));
				bBco.setReceivingPhone(obj.getString("receivingPhone"));
				bBco.setReceivingRegion(obj.getString("receivingRegion"));
				bBco.setReceivingAddress(obj.getString("receivingAddress"));
				bBco.setPrintNum(obj.getInt("printNum"));
				bBco.setPickingNumber(obj.getString("pickingNumber"));
				bBco.setIsPrint(obj.getInt("isPrint"));
				bBco.setWayCode(obj.getString("wayCode"));
				backBillCodeList.add(bBco);
			}
			
			// An empty array sets no adapter and shows no message, leaving a blank list.
			if(backBillCodeList.size()>0){
				
				adapterHandler.sendEmptyMessage(0);
			}
			
			
			
		} catch (Exception e) {
			ToastCommon.createToastConfig().ToastShow(context, null, "服务器异常，请重试");
		}
	}
	 /**
	  * The queued message is handled after onCreate returns, and only then is the adapter
	  * attached.
	  */
	 private Handler adapterHandler = new Handler(){
		 public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Uses the activity as context, unlike the application context used elsewhere in this
			// screen.
			AbuAdapter adapter = new AbuAdapter(UiJianLiSearchAbutmentActivity.this);
			lvInfo.setAdapter(adapter);
		 };
	 };
	class AbuAdapter extends BaseAdapter {

		Context c;
		LayoutInflater in;

		public AbuAdapter(Context c) {
			this.c = c;
			in = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return backBillCodeList.size();
		}

		@Override
		public Object getItem(int position) {
			return backBillCodeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {

			ViewHolder h;
			if (cView == null) {
				cView = in.inflate(R.layout.abu_main_item, null);
				h = new ViewHolder();
				
				h.backBillCode = (TextView)cView.findViewById(R.id.transNum);// 运单号
				h.backCode = (TextView)cView.findViewById(R.id.taskNum);// t任务单号
				h.clientCode = (TextView)cView.findViewById(R.id.taskNumType);// 客户订单号
				h.receSide = (TextView)cView.findViewById(R.id.loader);// 收货方
				h.receiver = (TextView)cView.findViewById(R.id.loadTel);// 收货人
				h.recePhone = (TextView)cView.findViewById(R.id.loadAddress);// 联系电话
				h.receAddress = (TextView)cView.findViewById(R.id.arriveTime);// 收货地址
				h.receRegin = (TextView)cView.findViewById(R.id.loadTime);// 收货地区
				h.goodsCount = (TextView)cView.findViewById(R.id.receivTV);// 货物数量
				h.printCount = (TextView)cView.findViewById(R.id.receivTV1);//已打印
				h.goodsWeight = (TextView)cView.findViewById(R.id.goodsWeightTV);// 货物重量
				h.goodsVol = (TextView)cView.findViewById(R.id.goodsVolTV1);// 货物体积
				h.remark	= (TextView)cView.findViewById(R.id.supervisorRemark);// 备注
				h.select = (CheckBox)cView.findViewById(R.id.select);// 选择
				
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}

			// The checkbox in the row layout is always hidden here; a record is chosen by clicking
			// its row.
			h.select.setVisibility(View.INVISIBLE);
			
			h.backBillCode.setText(backBillCodeList.get(position).getBackBillCode());// 运单号
			h.backCode.setText(backBillCodeList.get(position).getBackCode());// t任务单号
			h.clientCode.setText(backBillCodeList.get(position).getOrderCode());// 客户订单号
			h.receSide.setText(backBillCodeList.get(position).getReceivingSide());// 收货方
			h.receiver.setText(backBillCodeList.get(position).getReceivingPer());// 收货人
			h.recePhone.setText(backBillCodeList.get(position).getReceivingPhone());// 联系电话
			h.receRegin.setText(backBillCodeList.get(position).getReceivingRegion());// 收货地区
			h.receAddress.setText(backBillCodeList.get(position).getReceivingAddress());// 收货地址
			// Numbers are turned into strings first, because setText(int) would treat the value as
			// a string resource id.
			h.goodsCount.setText(backBillCodeList.get(position).getTotalCount()+"");// 货物数量
			h.printCount.setText(backBillCodeList.get(position).getPrintNum()+"");// 已打印
			h.goodsWeight.setText(backBillCodeList.get(position).getTotaWeight()+"");// 货物重量
			h.goodsVol.setText(backBillCodeList.get(position).getTotalVol()+"");// 货物体积
			h.remark.setText(backBillCodeList.get(position).getRemark());// 备注
			
			return cView;
		}

	}

	class ViewHolder {
		TextView backBillCode;// 运单号
		TextView backCode;// t任务单号
		TextView clientCode;// 客户订单号
		TextView receSide;// 收货方
		TextView receiver;// 收货人
		TextView recePhone;// 联系电话
		TextView receRegin;// 收货地区
		TextView receAddress;// 收货地址
		TextView goodsCount;// 货物数量
		TextView printCount;//已打印
		TextView goodsWeight;// 货物重量
		TextView goodsVol;// 货物体积
		TextView remark;// 备注
		CheckBox select;
	}
}
