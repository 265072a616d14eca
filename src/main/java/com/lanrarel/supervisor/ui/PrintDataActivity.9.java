package com.lanrarel.supervisor.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.lanrarel.supervisor.util.ToastCommon;
import com.lanrarel.supervisor.util.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen that saves a task entered by the user into a per-user local SQLite table named "HR" +
 * userName + "task". Only the save logic is shown here.
 */
public class PrintDataActivity extends Activity implements OnGetGeoCoderResultListener{
	private AutoCompleteTextView etName,etArea;
	private SQLiteDatabase db;
	private EditText etAddress,etCount,danhaoTv,clientDanhao;
	private ToastCommon toast;
	private String backNumID,userName,shipp,shipperName,mTRUE;
	private EditText etLi,etTon,etReceiver,etReceTel,etNum,etRemark;
	private Button save;
	
	private Context context=null;
	
	private String sss0=null;
	
	/**
	 * Aggregate totals that save() writes unchanged into every row it stores, including each row
	 * of a multi-order save.
	 */
	private int abuTotalCount=0;
	private int abuTotalPrintNum=0;
	private double abuTotalWeight=0;
	private double abuTotalVol=0;
	/**
	 * Selects the save path. "NO" stores one row keyed by the preset code, "YES" with fewer than
	 * two order codes stores one row keyed by the client order code, and anything else stores one
	 * row per order code.
	 */
	private String isAbu="";
	private int abuID=0;
	
	/**
	 * Parallel lists indexed together by save(). Each one must hold at least orderCodeList.size()
	 * entries, or get(i) throws and the save stops partway through.
	 */
	private ArrayList<String> orderCodeList=null;
	private ArrayList<String> receiversideList=null;
	private ArrayList<String> receiverperList=null;
	private ArrayList<String> receiverPhoneList=null;
	private ArrayList<String> receiverRegionList=null;
	private ArrayList<String> receiverAddList=null;
	private ArrayList<Integer> goodsTotalList=null;
	private ArrayList<Double> goodsWeightList=null;
	private ArrayList<Double> goodsVolList=null;
	private ArrayList<String> markList=null;
	private ArrayList<Integer> abuIDList=null;
	
	/**
	 * Inserts or updates task rows for the preset code shown in danhaoTv. When mTRUE is "A", an
	 * existing match blocks the save. Any exception is only printed, so the user gets no toast on
	 * failure.
	 */
	protected void save() {
		StringBuffer sb=new StringBuffer() ; 
		// Save time is kept to the hour only, so two saves within the same hour get the same
		// savetime text.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH");
		Date curDate=new Date(System.currentTimeMillis());
		String time  =formatter.format(curDate);
		try{
			// Tables are per user, so a new userName starts with an empty table. An existing table
			// is widened in place, and a missing one is created with the full column set.
			if (isExist("HR"+userName+"task")){ 
				// older task tables may lack the abu* columns
				if(!Utils.checkColumnExists2(db,"HR"+userName+"task", "abuID")){
					db.execSQL("alter table HR"+userName+"task add column abuID integer");
				}
				if(!Utils.checkColumnExists2(db,"HR"+userName+"task", "abucount")){
					db.execSQL("alter table HR"+userName+"task add column abucount integer");
				}
				if(!Utils.checkColumnExists2(db,"HR"+userName+"task", "abuprintnum")){
					db.execSQL("alter table HR"+userName+"task add column abuprintnum integer");
				}
				if(!Utils.checkColumnExists2(db,"HR"+userName+"task", "abuweight")){
					db.execSQL("alter table HR"+userName+"task add column abuweight real");
				}
				if(!Utils.checkColumnExists2(db,"HR"+userName+"task", "abuvol")){
					db.execSQL("alter table HR"+userName+"task add column abuvol real");
				}
			}else{
				// This column list must stay in step with the ALTER TABLE checks above. Otherwise
				// new and upgraded tables end up with different columns.
				db.execSQL("create table if not exists HR"+userName+"task(id integer primary key autoincrement," +
						"backcode varchar,ordercode varchar,backbillcode varchar,pickingnum varchar,printnum varchar,remark varchar," +
						"weightunit varchar,totalweight varchar,volunit varchar,totalvol varchar,totalcount varchar," +
						"receivingregin varchar,receivingaddress varchar,receivingper varchar,receivingside varchar," +
						"receivingphone varchar,shippername varchar,shippid varchar,savetime varchar,taskstate integer,isPrint integer,abuID integer,abucount integer,abuprintnum integer,abuweight real,abuvol real)");
			}
			System.out.println("select * from HR"+userName+"task where backcode='"+danhaoTv.getText().toString()
					+"'");
			Cursor c=null;
			
			// Compared with equals on a literal-free receiver, so isAbu must never be null. Its
			// default is "".
			if(isAbu.equals("NO")){
				// LIKE with % on both sides matches any backcode that contains the typed code. For
				// example, typing "12" also finds "A123".
				c=db.rawQuery("select * from HR"+userName+"task where backcode like ?",
						new String[]{"%"+danhaoTv.getText().toString()+"%"});
				if(c!=null){
					// bc records whether the first row exists. Later decisions use bc rather than
					// calling the cursor again.
					boolean bc=c.moveToNext();
					System.out.println("bc==========="+bc);
					if(bc){
						System.out.println("正常有值0");
					}
					System.out.println("正常的保存："+c.moveToNext());
					if(bc){
						System.out.println("正常有值");
						// Mode "A" refuses to reuse a preset code that already has a row. Any
						// other mode overwrites that row.
						if(mTRUE.equals("A")){
							toast.ToastShow(context, null, "预制单号已被使用，该任务不能保存");
						}else{
							System.out.println("正常的开始修改数据");
							// The update leaves backcode and isPrint untouched, so a row that was
							// already printed keeps its isPrint flag.
							ContentValues cv = new ContentValues();
							cv.put("ordercode", clientDanhao.getText().toString());
							cv.put("backbillcode", backNumID);
							cv.put("pickingnum", sss0);
							cv.put("printnum", etNum.getText().toString());
							cv.put("remark",etRemark.getText().toString());
							cv.put("weightunit","千克");
							cv.put("totalweight", etTon.getText().toString());
							cv.put("volunit", "立方米");
							cv.put("totalvol",etLi.getText().toString());
							cv.put("totalcount",etCount.getText().toString());
							cv.put("receivingregin",etArea.getText().toString());
							// getText().toString() is never null for an EditText. An empty field
							// is therefore stored as "", which is the same as the else branch.
							if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
								cv.put("receivingaddress", etAddress.getText().toString());
							}else{
								cv.put("receivingaddress","");
							}
							if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
								cv.put("receivingper", etReceiver.getText().toString());
							}else{
								cv.put("receivingper","");
							}
							if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
								cv.put("receivingphone",etReceTel.getText().toString());
							}else{
								cv.put("receivingphone","");
							}
							cv.put("receivingside",etName.getText().toString());
							cv.put("shippername",shipperName);
							cv.put("shippid",shipp);
							cv.put("savetime",time);
							cv.put("taskstate", 0);
							System.out.println("abuID:===1==="+abuID);
							cv.put("abuID", abuID);
							cv.put("abucount", abuTotalCount);
							cv.put("abuprintnum", abuTotalPrintNum);
							cv.put("abuweight", abuTotalWeight);
							cv.put("abuvol", abuTotalVol);
							// The lookup matched by substring, but the update needs an exact
							// backcode. A row found only by partial match gives res 0 and the
							// failure toast.
							int res=db.update("HR"+userName+"task", cv, "backcode=?", new String[]{danhaoTv.getText().toString()});
							System.out.println("正常的开始修改数据的结果："+res);
							if(res>0){
								toast.ToastShow(this, null, "该任务保存成功");
							}else{
								toast.ToastShow(this, null, "该任务保存失败，请重试");
							}
						}
					}else{
						// No row contains this preset code, so a new row is inserted with isPrint
						// 0. The insert result is not checked, and the toast always reports
						// success.
						ContentValues cv = new ContentValues();
						cv.put("backcode", danhaoTv.getText().toString());
						cv.put("ordercode", clientDanhao.getText().toString());
						cv.put("backbillcode", backNumID);
						cv.put("pickingnum", sss0);
						cv.put("printnum", etNum.getText().toString());
						cv.put("remark",etRemark.getText().toString());
						cv.put("weightunit","千克");
						cv.put("totalweight", etTon.getText().toString());
						cv.put("volunit", "立方米");
						cv.put("totalvol",etLi.getText().toString());
						cv.put("totalcount",etCount.getText().toString());
						cv.put("receivingregin",etArea.getText().toString());
						if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
							cv.put("receivingaddress", etAddress.getText().toString());
						}else{
							cv.put("receivingaddress","");
						}
						if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
							cv.put("receivingper", etReceiver.getText().toString());
						}else{
							cv.put("receivingper","");
						}
						if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
							cv.put("receivingphone",etReceTel.getText().toString());
						}else{
							cv.put("receivingphone","");
						}
						cv.put("receivingside",etName.getText().toString());
						cv.put("shippername",shipperName);
						cv.put("shippid",shipp);
						cv.put("savetime",time);
						cv.put("taskstate", 0);
						cv.put("isPrint", 0);
						System.out.println("abuID:===2==="+abuID);
						cv.put("abuID", abuID);
						cv.put("abucount", abuTotalCount);
						cv.put("abuprintnum", abuTotalPrintNum);
						cv.put("abuweight", abuTotalWeight);
						cv.put("abuvol", abuTotalVol);
						db.insert("HR"+userName+"task", null, cv);
						toast.ToastShow(this, null, "该任务保存成功");
					}
				}else{
					// Reached only when rawQuery returns null. A new row is inserted, just as when
					// the table has no match.
					ContentValues cv = new ContentValues();
					cv.put("backcode", danhaoTv.getText().toString());
					cv.put("ordercode", clientDanhao.getText().toString());
					cv.put("backbillcode", backNumID);
					cv.put("pickingnum", sss0);
					cv.put("printnum", etNum.getText().toString());
					cv.put("remark",etRemark.getText().toString());
					cv.put("weightunit","千克");
					cv.put("totalweight", etTon.getText().toString());
					cv.put("volunit", "立方米");
					cv.put("totalvol",etLi.getText().toString());
					cv.put("totalcount",etCount.getText().toString());
					cv.put("receivingregin",etArea.getText().toString());
					if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
						cv.put("receivingaddress", etAddress.getText().toString());
					}else{
						cv.put("receivingaddress","");
					}
					if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
						cv.put("receivingper", etReceiver.getText().toString());
					}else{
						cv.put("receivingper","");
					}
					if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
						cv.put("receivingphone",etReceTel.getText().toString());
					}else{
						cv.put("receivingphone","");
					}
					cv.put("receivingside",etName.getText().toString());
					cv.put("shippername",shipperName);
					cv.put("shippid",shipp);
					cv.put("savetime",time);
					cv.put("taskstate", 0);
					cv.put("isPrint", 0);
					System.out.println("abuID:===3==="+abuID);
					cv.put("abuID", abuID);
					cv.put("abucount", abuTotalCount);
					cv.put("abuprintnum", abuTotalPrintNum);
					cv.put("abuweight", abuTotalWeight);
					cv.put("abuvol", abuTotalVol);
					db.insert("HR"+userName+"task", null, cv);
					toast.ToastShow(this, null, "该任务保存成功");
				}
			}else if(!isAbu.equals("YES")||orderCodeList.size()>=2){
				System.out.println("对接的多条明细保存开始");
				int i;
				// refuse to save when any of the order codes is already stored under this preset code
				for(i=0;i<orderCodeList.size();i++){
					// Both filters are substring matches. An order code such as "5" matches every
					// stored ordercode that contains a 5.
					c=db.rawQuery("select * from HR"+userName+"task where backcode like ? and ordercode like ?",
							new String[]{"%"+danhaoTv.getText().toString()+"%","%"+orderCodeList.get(i)+"%"});
					if(c!=null){
						while(c.moveToNext()){
							if(mTRUE.equals("A")){
								toast.ToastShow(context, null, "预制单号已被使用，该任务不能保存");
								// Pushing i past the end also ends the loop, but the return below
								// already leaves the method.
								i=orderCodeList.size()+1;
								return;
							}
						}
					}
				}
				System.out.println("在本地库查询的结果："+c);
				// c here is the cursor from the last order code in the loop, which the while loop
				// above has already stepped through.
				if(c!=null){
					System.out.println("查询到数据库有值:"+c.moveToNext());
					if(c.moveToNext()){
						System.out.println("开始轮询查到的结果");
						if(mTRUE.equals("A")){
							toast.ToastShow(context, null, "预制单号已被使用，该任务不能保存");
							return;
						}
						System.out.println("修改开始");
						ContentValues cv = new ContentValues();
						cv.put("ordercode", clientDanhao.getText().toString());
						cv.put("backbillcode", backNumID);
						cv.put("pickingnum", sss0);
						cv.put("printnum", etNum.getText().toString());
						cv.put("remark",etRemark.getText().toString());
						cv.put("weightunit","千克");
						cv.put("totalweight", etTon.getText().toString());
						cv.put("volunit", "立方米");
						cv.put("totalvol",etLi.getText().toString());
						cv.put("totalcount",etCount.getText().toString());
						cv.put("receivingregin",etArea.getText().toString());
						if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
							cv.put("receivingaddress", etAddress.getText().toString());
						}else{
							cv.put("receivingaddress","");
						}
						if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
							cv.put("receivingper", etReceiver.getText().toString());
						}else{
							cv.put("receivingper","");
						}
						if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
							cv.put("receivingphone",etReceTel.getText().toString());
						}else{
							cv.put("receivingphone","");
						}
						cv.put("receivingside",etName.getText().toString());
						cv.put("shippername",shipperName);
						cv.put("shippid",shipp);
						cv.put("savetime",time);
						cv.put("taskstate", 0);
						System.out.println("abuID:======"+abuID);
						cv.put("abuID", abuID);
						cv.put("abucount", abuTotalCount);
						cv.put("abuprintnum", abuTotalPrintNum);
						cv.put("abuweight", abuTotalWeight);
						cv.put("abuvol", abuTotalVol);
						// Only one row is updated, using the on-screen fields rather than the
						// per-order lists.
						int res=db.update("HR"+userName+"task", cv, "backcode=?", new String[]{danhaoTv.getText().toString()});
						if(res>0){
							toast.ToastShow(this, null, "该任务保存成功");
							return;
						}
						toast.ToastShow(this, null, "该任务保存失败，请重试");
						return;
					}
					System.out.println("数据插入开始01");
					// One row per order code. Remark, weight, volume, count, region and receiving
					// side come from the lists at index i, not from the on-screen fields.
					for(i=0;i<orderCodeList.size();i++){
						ContentValues cv = new ContentValues();
						cv.put("backcode", danhaoTv.getText().toString());
						cv.put("ordercode", orderCodeList.get(i));
						cv.put("backbillcode", backNumID);
						cv.put("pickingnum", sss0);
						cv.put("printnum", etNum.getText().toString());
						// Weights, volumes and counts are stored as text, for example 12.5 becomes
						// "12.5", because the table declares these columns as varchar.
						cv.put("remark",markList.get(i));
						cv.put("weightunit","千克");
						cv.put("totalweight", ""+String.valueOf(goodsWeightList.get(i)));
						cv.put("volunit", "立方米");
						cv.put("totalvol",""+String.valueOf(goodsVolList.get(i)));
						cv.put("totalcount",""+String.valueOf(goodsTotalList.get(i)));
						cv.put("receivingregin",receiverRegionList.get(i));
						// The on-screen field only acts as a switch here. If it is blank, every
						// row gets "" even when receiverAddList has a value. The same rule applies
						// to receiver and phone below.
						if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
							cv.put("receivingaddress", receiverAddList.get(i));
						}else{
							cv.put("receivingaddress","");
						}
						if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
							cv.put("receivingper", receiverperList.get(i));
						}else{
							cv.put("receivingper","");
						}
						if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
							cv.put("receivingphone",receiverPhoneList.get(i));
						}else{
							cv.put("receivingphone","");
						}
						cv.put("receivingside",receiversideList.get(i));
						cv.put("shippername",shipperName);
						cv.put("shippid",shipp);
						cv.put("savetime",time);
						cv.put("taskstate", 0);
						cv.put("isPrint", 0);
						// abuID differs per row, but the abu totals are copied into every row.
						// Summing abucount over these rows counts the total once per order code.
						cv.put("abucount", abuTotalCount);
						cv.put("abuID", abuIDList.get(i));
						cv.put("abuprintnum", abuTotalPrintNum);
						cv.put("abuweight", abuTotalWeight);
						cv.put("abuvol", abuTotalVol);
						db.insert("HR"+userName+"task", null, cv);
					}
					toast.ToastShow(this, null, "该任务保存成功");
					return;
				}
				// Reached only when the cursor is null. The rows inserted here are the same as in
				// the loop above.
				System.out.println("数据插入开始");
				for(i=0;i<orderCodeList.size();i++){
					ContentValues cv = new ContentValues();
					cv.put("backcode", danhaoTv.getText().toString());
					cv.put("ordercode", orderCodeList.get(i));
					cv.put("backbillcode", backNumID);
					cv.put("pickingnum", sss0);
					cv.put("printnum", etNum.getText().toString());
					cv.put("remark",markList.get(i));
					cv.put("weightunit","千克");
					cv.put("totalweight", ""+String.valueOf(goodsWeightList.get(i)));
					cv.put("volunit", "立方米");
					cv.put("totalvol",""+String.valueOf(goodsVolList.get(i)));
					cv.put("totalcount",""+String.valueOf(goodsTotalList.get(i)));
					cv.put("receivingregin",receiverRegionList.get(i));
					if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
						cv.put("receivingaddress", receiverAddList.get(i));
					}else{
						cv.put("receivingaddress","");
					}
					if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
						cv.put("receivingper", receiverperList.get(i));
					}else{
						cv.put("receivingper","");
					}
					if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
						cv.put("receivingphone",receiverPhoneList.get(i));
					}else{
						cv.put("receivingphone","");
					}
					cv.put("receivingside",receiversideList.get(i));
					cv.put("shippername",shipperName);
					cv.put("shippid",shipp);
					cv.put("savetime",time);
					cv.put("taskstate", 0);
					cv.put("isPrint", 0);
					cv.put("abucount", abuTotalCount);
					cv.put("abuprintnum", abuTotalPrintNum);
					cv.put("abuID", abuIDList.get(i));
					cv.put("abuweight", abuTotalWeight);
					cv.put("abuvol", abuTotalVol);
					db.insert("HR"+userName+"task", null, cv);
				}
				toast.ToastShow(this, null, "该任务保存成功");
				return;
			}else{
				// Single-order "YES" path. The lookup is by preset code, but an existing row is
				// updated by client order code.
				c=db.rawQuery("select * from HR"+userName+"task where backcode like ?",
						new String[]{"%"+danhaoTv.getText().toString()+"%"});
				if(c!=null){
					boolean bc=c.moveToNext();
					System.out.println("bc==========="+bc);
					if(bc){
						System.out.println("对接单条数据0");
					}
					System.out.println("对接单条数据的保存："+c.moveToNext());
					if(bc){
						if(mTRUE.equals("A")){
							toast.ToastShow(context, null, "预制单号已被使用，该任务不能保存");
						}else{
							ContentValues cv = new ContentValues();
							cv.put("ordercode", clientDanhao.getText().toString());
							cv.put("backbillcode", backNumID);
							cv.put("pickingnum", sss0);
							cv.put("printnum", etNum.getText().toString());
							cv.put("remark",etRemark.getText().toString());
							cv.put("weightunit","千克");
							cv.put("totalweight", etTon.getText().toString());
							cv.put("volunit", "立方米");
							cv.put("totalvol",etLi.getText().toString());
							cv.put("totalcount",etCount.getText().toString());
							cv.put("receivingregin",etArea.getText().toString());
							if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
								cv.put("receivingaddress", etAddress.getText().toString());
							}else{
								cv.put("receivingaddress","");
							}
							if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
								cv.put("receivingper", etReceiver.getText().toString());
							}else{
								cv.put("receivingper","");
							}
							if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
								cv.put("receivingphone",etReceTel.getText().toString());
							}else{
								cv.put("receivingphone","");
							}
							cv.put("receivingside",etName.getText().toString());
							cv.put("shippername",shipperName);
							cv.put("shippid",shipp);
							cv.put("savetime",time);
							cv.put("taskstate", 0);
							System.out.println("abuID:======"+abuID);
							cv.put("abuID", abuID);
							cv.put("abucount", abuTotalCount);
							cv.put("abuprintnum", abuTotalPrintNum);
							cv.put("abuweight", abuTotalWeight);
							cv.put("abuvol", abuTotalVol);
							// The match is exact on ordercode. If the stored ordercode differs
							// from the on-screen value, res is 0 and the failure toast is shown.
							int res=db.update("HR"+userName+"task", cv, "ordercode=?", new String[]{clientDanhao.getText().toString()});
							if(res>0){
								toast.ToastShow(this, null, "该任务保存成功");
							}else{
								toast.ToastShow(this, null, "该任务保存失败，请重试");
							}
						}
					}else{
						// The preset code is unused, so a single new row is inserted with isPrint
						// 0.
						ContentValues cv = new ContentValues();
						cv.put("backcode", danhaoTv.getText().toString());
						cv.put("ordercode", clientDanhao.getText().toString());
						cv.put("backbillcode", backNumID);
						cv.put("pickingnum", sss0);
						cv.put("printnum", etNum.getText().toString());
						cv.put("remark",etRemark.getText().toString());
						cv.put("weightunit","千克");
						cv.put("totalweight", etTon.getText().toString());
						cv.put("volunit", "立方米");
						cv.put("totalvol",etLi.getText().toString());
						cv.put("totalcount",etCount.getText().toString());
						cv.put("receivingregin",etArea.getText().toString());
						if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
							cv.put("receivingaddress", etAddress.getText().toString());
						}else{
							cv.put("receivingaddress","");
						}
						if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
							cv.put("receivingper", etReceiver.getText().toString());
						}else{
							cv.put("receivingper","");
						}
						if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
							cv.put("receivingphone",etReceTel.getText().toString());
						}else{
							cv.put("receivingphone","");
						}
						cv.put("receivingside",etName.getText().toString());
						cv.put("shippername",shipperName);
						cv.put("shippid",shipp);
						cv.put("savetime",time);
						cv.put("taskstate", 0);
						cv.put("isPrint", 0);
						System.out.println("abuID:======"+abuID);
						cv.put("abuID", abuID);
						cv.put("abucount", abuTotalCount);
						cv.put("abuprintnum", abuTotalPrintNum);
						cv.put("abuweight", abuTotalWeight);
						cv.put("abuvol", abuTotalVol);
						db.insert("HR"+userName+"task", null, cv);
						toast.ToastShow(this, null, "该任务保存成功");
					}
				}else{
					ContentValues cv = new ContentValues();
					cv.put("backcode", danhaoTv.getText().toString());
					cv.put("ordercode", clientDanhao.getText().toString());
					cv.put("backbillcode", backNumID);
					cv.put("pickingnum", sss0);
					cv.put("printnum", etNum.getText().toString());
					cv.put("remark",etRemark.getText().toString());
					cv.put("weightunit","千克");
					cv.put("totalweight", etTon.getText().toString());
					cv.put("volunit", "立方米");
					cv.put("totalvol",etLi.getText().toString());
					cv.put("totalcount",etCount.getText().toString());
					cv.put("receivingregin",etArea.getText().toString());
					if(etAddress.getText().toString()!=null&&!etAddress.getText().toString().equals("")){
						cv.put("receivingaddress", etAddress.getText().toString());
					}else{
						cv.put("receivingaddress","");
					}
					if(etReceiver.getText().toString()!=null&&!etReceiver.getText().toString().equals("")){
						cv.put("receivingper", etReceiver.getText().toString());
					}else{
						cv.put("receivingper","");
					}
					if(etReceTel.getText().toString()!=null&&!etReceTel.getText().toString().equals("")){
						cv.put("receivingphone",etReceTel.getText().toString());
					}else{
						cv.put("receivingphone","");
					}
					cv.put("receivingside",etName.getText().toString());
					cv.put("shippername",shipperName);
					cv.put("shippid",shipp);
					cv.put("savetime",time);
					cv.put("taskstate", 0);
					cv.put("isPrint", 0);
					System.out.println("abuID:======"+abuID);
					cv.put("abuID", abuID);
					cv.put("abucount", abuTotalCount);
					cv.put("abuprintnum", abuTotalPrintNum);
					cv.put("abuweight", abuTotalWeight);
					cv.put("abuvol", abuTotalVol);
					db.insert("HR"+userName+"task", null, cv);
					toast.ToastShow(this, null, "该任务保存成功");
				}
			}
		}
		catch (Exception e) {
			// The failure is only printed, so nothing on screen signals an error. Rows inserted
			// earlier in a multi-order loop stay in the table, because no transaction wraps them.
			e.printStackTrace();
		}
	}
}
