/*
 * Lets the user look up traffic violations either by vehicle (plate, engine number, plate type) or
 * by driver (name, licence number). initView wires the inputs, the input watchers and the mode
 * switch. initData refills the inputs from preferences that an earlier submit saved while the
 * remember toggles were on. The submit button calls postVehicleillegalInfo or
 * postDriverillegalInfo; each first saves or clears the remembered entry and then posts a JSON
 * request carrying an sn hash. A vehicle result opens a list screen, while a driver result fills
 * the score text; a bound-car picker and a plate-prefix popup both write into the same plate head
 * and tail fields.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.customeview.MyDialog;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakRuleSearch  extends BaseActivity{
	private TextView wfcx_jf,break_flapper;
	private ImageView iv_return;
	private Button app_btn_submit;
	private LinearLayout wfcx_ll_arcx,wfcx_ll_accx,app_ll_select_car,app_ll_carnum,ll_break_flapper;//按条件-按车/按人
	private RadioButton app_rb_accx,app_rb_ancx;
	private EditText et_carnum_end,et_carengine_num;/**车辆*/
	private EditText et_driver_num,et_driver_name,et_date;/**人*/
	private ImageView app_iv_dialog,app_iv_dialog1;
	private ImageView app_iv_remeber_car,app_iv_remeber_persion;
	/**
	 * The remember toggles change only these flags until a submit; the post methods then persist
	 * them together with the entered values, and initData reads them back on the next start.
	 */
	private boolean remeberCarInfo = false,remeberPersionInfo = false;
	private TextView tv_carnum_head;
	private PopupWindow popupWindow;
	/**
	 * Plate type code sent to the server, "01" or "02", set on submit from the dialog label; it
	 * stays "" until a submit carries one of the two labels.
	 */
	private String platetype="";
	/**
	 * The no-title feature is requested before setContentView, as Android requires; wfcx_jf is
	 * looked up here, after super.onCreate, and only the driver query writes to it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题
		setContentView(R.layout.breakrule_activity_layout);
		super.onCreate(savedInstanceState);
		wfcx_jf=(TextView)findViewById(R.id.wfcx_jf);
	}

	/**
	 * Restores remembered entries into the views that initView finds, so those fields must already
	 * be set; the saved JSON uses the keys written by the two post methods.
	 */
	@Override
	protected void initData() {
		try {
			/**初始化车辆和驾驶员数据*/
			remeberCarInfo = ConfigManager.getBoolean(mActivity,"info_remeber_car_info_flag", false);
			if(remeberCarInfo)
				{
				app_iv_remeber_car.setImageResource(R.drawable.wfcx_on_icon);
				String carInfoJsonStr = ConfigManager.getString(mActivity, "info_remeber_car_info", "");
				JSONObject jsonObject = new JSONObject(carInfoJsonStr);
				// The saved plate is split into its first character for the head label and the
				// rest for the edit text, so a seven-character plate puts one character in the
				// head and six in the field. An empty saved plate makes substring throw, and the
				// catch at the end then skips everything after it, driver fields included.
				tv_carnum_head.setText(jsonObject.optString("licenseno").substring(0,1));
				et_carnum_end.setText(jsonObject.optString("licenseno").substring(1));
				et_carnum_end.setSelection(jsonObject.optString("licenseno").substring(1).length());
				et_carengine_num.setText(jsonObject.optString("engineno"));
				et_carengine_num.setSelection(jsonObject.optString("engineno").length());
				
				/**车辆车牌类型*/
				String platetype = jsonObject.optString("platetype");
				if(platetype.equals("01"))
					{
					break_flapper.setText("大型汽车");
					}
				else if(platetype.equals("02"))
					{
					break_flapper.setText("小型汽车");
					}
				}
			else
				{
				app_iv_remeber_car.setImageResource(R.drawable.wfcx_off_icon);
				}
			
			remeberPersionInfo = ConfigManager.getBoolean(mActivity,"info_remeber_persion_info_flag", false);
			if(remeberPersionInfo){
				app_iv_remeber_persion.setImageResource(R.drawable.wfcx_on_icon);
				String persionInfoJsonStr = ConfigManager.getString(mActivity, "info_remeber_persion_info", "");
				JSONObject jsonObject = new JSONObject(persionInfoJsonStr);
				et_driver_name.setText(jsonObject.optString("drivername"));
				et_driver_name.setSelection(jsonObject.optString("drivername").length());
				et_driver_num.setText(jsonObject.optString("driverlicenseno"));
				et_driver_num.setSelection(jsonObject.optString("driverlicenseno").length());
				// postDriverillegalInfo stores no firstdate key, so optString returns "" and the
				// date field is filled empty.
				et_date.setText(jsonObject.optString("firstdate"));
				et_date.setSelection(jsonObject.optString("firstdate").length());
			}else{
				app_iv_remeber_persion.setImageResource(R.drawable.wfcx_off_icon);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initView() {
		
		break_flapper=(TextView)findViewById(R.id.break_flapper);
		iv_return=(ImageView) findViewById(R.id.iv_return);
		app_btn_submit=(Button) findViewById(R.id.app_btn_submit);
		
		wfcx_ll_arcx=(LinearLayout) findViewById(R.id.wfcx_ll_arcx);
		wfcx_ll_accx=(LinearLayout) findViewById(R.id.wfcx_ll_accx);
		
		app_rb_accx=(RadioButton) findViewById(R.id.app_rb_accx);
		app_rb_ancx=(RadioButton) findViewById(R.id.app_rb_ancx);
		
		app_iv_dialog=(ImageView) findViewById(R.id.app_iv_dialog);
		app_iv_dialog1=(ImageView) findViewById(R.id.app_iv_dialog1);
		app_iv_remeber_persion=(ImageView) findViewById(R.id.app_iv_remeber_persion);
		app_iv_remeber_car=(ImageView) findViewById(R.id.app_iv_remeber_car);
		
		/**车辆*/
		app_ll_carnum=(LinearLayout) findViewById(R.id.app_ll_carnum);
		tv_carnum_head=(TextView) findViewById(R.id.tv_carnum_head);
		et_carnum_end=(EditText) findViewById(R.id.et_carnum_end);	
		ll_break_flapper=(LinearLayout) findViewById(R.id.ll_break_flapper);
		
		//车辆信息
		    et_carnum_end.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {					
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Uppercases the plate tail when the last character is a lowercase ASCII
					// letter (codes 97 to 122): typing "12a" becomes "12A" after 300 ms, with the
					// cursor at the end. The setText call re-fires this watcher, but the last
					// character is then uppercase, so it stops. Empty text makes substring(-1, 0)
					// throw, and the catch ignores it.
					try{
						final String temp=s.toString().trim();
						String tem=temp.substring(temp.length()-1, temp.length());
						char[] mid=tem.toCharArray();
						int c=(int)mid[0];
						if(c>=97&&c<=122)
						{
							new Handler().postDelayed(new Runnable() {
								@SuppressLint("DefaultLocale")
								@Override
								public void run() {
									String cur=et_carnum_end.getText().toString().trim();
									et_carnum_end.setText(cur.toUpperCase());
									et_carnum_end.setSelection(cur.length());
								}
							}, 300);
						}
					}catch(Exception e){
						
					}
				}
			});
			
			et_carengine_num=(EditText) findViewById(R.id.et_carengine_num);
			et_carengine_num.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {					
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Same uppercase rule as the plate tail, applied to the engine number, with
					// the same 300 ms delay and the same handling of empty text.
					try{
						final String temp=s.toString().trim();
						String tem=temp.substring(temp.length()-1, temp.length());
						char[] mid=tem.toCharArray();
						int c=(int)mid[0];
						if(c>=97&&c<=122)
						{
							new Handler().postDelayed(new Runnable() {
								@SuppressLint("DefaultLocale")
								@Override
								public void run() {
									String cur=et_carengine_num.getText().toString().trim();
									et_carengine_num.setText(cur.toUpperCase());
									et_carengine_num.setSelection(cur.length());
								}
							}, 300);
						}
					}catch(Exception e){
				
					}
				}
			});			
			/* 驾驶证号码 */
			et_driver_num=(EditText) findViewById(R.id.et_driver_num);
			et_driver_name=(EditText) findViewById(R.id.et_driver_name);
			et_date =(EditText) findViewById(R.id.et_date);
			// The dialog only changes the label; submit turns "大型汽车" into "01" and "小型汽车" into
			// "02".
			break_flapper.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(BreakRuleSearch.this);
					builder.setTitle("请选择车辆类型");
					final String[] plateTypes = {"大型汽车","小型汽车"};
					builder.setItems(plateTypes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							break_flapper.setText(plateTypes[which]);
						}
					});
					builder.show();
				}
			});	
			
		et_date.addTextChangedListener(new TextWatcher() {
			// Length after the previous edit, starting at 0, so a dash is added only while the
			// text is growing.
			private int lastLength;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {					
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing "1234" gives len 4, which is greater than 3, so "-" is appended; the
				// nested call from setText sees len 5, which is neither 4 nor 7, and stops.
				// Deleting from "1234-" back to "1234" gives len 4, which is less than 5, so no
				// dash is re-added and the user can erase it. Reaching "1234-56" (len 7) adds the
				// second dash.
				int len=et_date.getText().toString().trim().length();
				boolean grew=len>lastLength;
				lastLength=len;
				if(grew&&(len==4||len==7)){
					et_date.setText(et_date.getText().toString().trim()+"-");
				et_date.setSelection(et_date.getText().toString().trim().length());
				}
			}
		});
		
		app_ll_select_car=(LinearLayout) findViewById(R.id.app_ll_select_car);
		// Picking a bound car goes through getCarList, whose result arrives in onActivityResult.
		app_ll_select_car.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getCarList();
			}
		});
			
		iv_return.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		app_btn_submit.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				// Only the checked mode is validated and queried; if neither button is checked,
				// the click does nothing.
				if (app_rb_accx.isChecked()) {
					String carnum_head=tv_carnum_head.getText().toString().trim();
					String carnum_end=et_carnum_end.getText().toString().trim();
					String carnum=carnum_head+carnum_end;
					String carengine_num=et_carengine_num.getText().toString().trim();
					
					String cartype = break_flapper.getText().toString().trim();

					// A non-empty label other than the two options passes this check and leaves
					// platetype at its earlier value, which is "" before any match.
					if(TextUtils.isEmpty(carnum_head)||TextUtils.isEmpty(carnum_end)||TextUtils.isEmpty(carengine_num) || TextUtils.isEmpty(cartype)){
						Toast.makeText(mActivity, "请输入完成信息后提交", Toast.LENGTH_SHORT).show();
					}else{
						if (cartype.equals("大型汽车")) {
							platetype = "01";
						} else if (cartype.equals("小型汽车")) {
							platetype = "02";
						}
						postVehicleillegalInfo(carnum,carengine_num, platetype);
					}
				} 
				else if (app_rb_ancx.isChecked())
				{
					// Inner spaces are removed as well as outer ones, so "A B" is sent as "AB".
					String drivername=et_driver_name.getText().toString().trim().replaceAll(" ", "");
					String driverlicenseno=et_driver_num.getText().toString().trim().replaceAll(" ", "");
					if(TextUtils.isEmpty(drivername)||TextUtils.isEmpty(driverlicenseno)){
						Toast.makeText(mActivity, "请输入完成信息后提交", Toast.LENGTH_SHORT).show();
					}else{
						postDriverillegalInfo(drivername, driverlicenseno);
					}
				}
			}
		});
		
		app_rb_accx.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Unchecking the other button by hand keeps a single mode active; the plate-type
				// row is shown only in vehicle mode.
				app_rb_ancx.setChecked(false);
				wfcx_ll_accx.setVisibility(View.VISIBLE);
				wfcx_ll_arcx.setVisibility(View.GONE);
				ll_break_flapper.setVisibility(View.VISIBLE);
			}
		});
		

		app_rb_ancx.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				app_rb_accx.setChecked(false);
				wfcx_ll_arcx.setVisibility(View.VISIBLE);
				wfcx_ll_accx.setVisibility(View.GONE);
				ll_break_flapper.setVisibility(View.GONE);
			}
		});
		
		app_iv_dialog.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {	
				MyDialog.creatImageDialog(mActivity, R.drawable.prompt_engine);
			}
		});
		
		app_iv_dialog1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {	
				MyDialog.creatImageDialog(mActivity, R.drawable.image_jsz);
			}
		});
		
		// Toggling changes only the flag and the icon; nothing is written to preferences until the
		// next submit.
		app_iv_remeber_car.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**车辆 记住信息*/
				remeberCarInfo=!remeberCarInfo;
				if(remeberCarInfo)
					{
					app_iv_remeber_car.setImageResource(R.drawable.wfcx_on_icon);
					}
				else
					{
					app_iv_remeber_car.setImageResource(R.drawable.wfcx_off_icon);
					}
			}
		});
		
		app_iv_remeber_persion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**人 记住信息*/
				remeberPersionInfo = !remeberPersionInfo;
				if(remeberPersionInfo)
					{
					app_iv_remeber_persion.setImageResource(R.drawable.wfcx_on_icon);
					}
				else
					{
					app_iv_remeber_persion.setImageResource(R.drawable.wfcx_off_icon);
					}
			}
		});
		/* 车牌号 */
		app_ll_carnum.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Type 2 is passed here, but showSelectPopup writes the choice into the plate head
			// label for each of types 1, 2 and 3.
			showSelectPopup(v,Constants.carno_list,2);
			}
		});
	}
	
    /**
     * 获取车辆列表
     */
    private void getCarList() {
		// Requests the user's bound vehicles with a GET; sn is the MD5 of the app key, app secret
		// and userid concatenated, the same hash the post methods send. An empty userid is still
		// sent.
		String userid= ConfigManager.getString(mActivity, "userid", "");
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		String request_url = Constants.URL+"getusercarlist"+"?appkey="+"YOUR_APP_KEY"+"&sn="+CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET" + userid)+"&userid="+userid;
		asyncHttpUtil.get_RequestHttp(request_url, new AsyncHttpUtil.AsynyHttpInterface() {
			// Set in onStart and dismissed in onSuccess or onFailure, so dismissal relies on
			// onStart having run first.
			private ProgressDialog progressDialog;
			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");//返回的json串
				System.out.println("获取绑定车辆信息"+json_str.toString());
				// resultcode 1 with a non-empty list opens the picker for SELECT_CAR. resultcode 1
				// with an empty or missing list shows nothing but still closes the progress
				// dialog. Any other code asks the user to bind a vehicle first.
				if(resultcode == 1) {
					try {
						JSONObject jsonObject = new JSONObject(json_str);
						JSONArray array = jsonObject.optJSONArray("list");
						// The list is passed on as raw JSON text for the picker to parse.
						String list_jsonstr = jsonObject.optString("list");
						if (array != null && array.length() > 0) {
							Intent intent = new Intent(mActivity, Case_CarnoListActivity.class);
							intent.putExtra("list_jsonstr", list_jsonstr);
							intent.putExtra("type", "SELECT_CAR");
							startActivityForResult(intent, SELECT_CAR);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
	    			new android.app.AlertDialog.Builder(BreakRuleSearch.this).setTitle("提示信息").setMessage("请先绑定车辆").setPositiveButton("确定", null).create().show();
		        }
				prodialogdis(progressDialog);
			}
			
			@Override
			public void onStart() {
				progressDialog = showProgress("正在获取车辆，请稍后！");
			}
			
			@Override
			public void onFailure() {
				Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
				prodialogdis(progressDialog);
			}
		});
	}
    
	/**
	 * Request code that links the picker launched in getCarList to the switch in onActivityResult.
	 */
	protected static final int SELECT_CAR = 601;
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_CAR:
			 if (resultCode == RESULT_OK) {
				 // The picked plate is split as in initData, first character to the head and the
				 // rest to the tail. The setText call re-fires the tail watcher, which uppercases
				 // a lowercase last letter. The plate type label is left unchanged.
				 CarInfo carInfo = (CarInfo)data.getSerializableExtra("carInfo");
				 tv_carnum_head.setText(carInfo.carno.substring(0, 1));
				 et_carnum_end.setText(carInfo.carno.substring(1));
				 et_carengine_num.setText(carInfo.engineno);
			 }
			 break;
		default:
			break;
		}
	}
	
    /**
     * 获取车辆违章信息列表
     * @param carnum
     * @param enginenum
     * @param platetype 01：大型汽车 02：小型汽车
     */
    public void postVehicleillegalInfo(final String carnum,String enginenum,String platetype) {
    	try {
    		// The flag is saved on every submit, so turning remember off also stops the restore on
    		// the next start, and the stored entry is removed below.
    		ConfigManager.put(mActivity, "info_remeber_car_info_flag",remeberCarInfo);
			if (remeberCarInfo) {
				JSONObject jsonObject = new JSONObject();
				// These keys are the ones initData reads back, so renaming one here breaks the
				// restore.
				jsonObject.put("licenseno", carnum);
				jsonObject.put("engineno", enginenum);
				jsonObject.put("platetype", platetype);
				ConfigManager.put(mActivity, "info_remeber_car_info", jsonObject.toString());
			} else {
				ConfigManager.remove(mActivity, "info_remeber_car_info");
			}
			
			JSONObject object = new JSONObject();
	    	object.put("licenseno", carnum);
	    	object.put("engineno",enginenum);
	    	object.put("userid", ConfigManager.getString(mActivity, "userid", ""));
	    	object.put("appkey", "YOUR_APP_KEY");
	    	object.put("platetype", platetype);//01-大型汽车，02-小型汽车
	    	// The same MD5 hash as in getCarList, built from the userid read from preferences.
	    	object.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET" +  ConfigManager.getString(mActivity, "userid", "")));
			
			// The whole JSON text is URL-encoded as UTF-8 and sent as the body, so "{" travels as
			// "%7B". An exception here or in any put lands in the catch, and no request is sent.
			StringEntity entity = new StringEntity(URLEncoder.encode(object.toString(),"UTF-8"));
			System.out.println("获取车辆违章信息列表请求串="+object.toString());
			AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
			asyncHttpUtil.post_RequestHttp(Constants.URL+"vehicleillegalinfo", entity,
					new AsyncHttpUtil.AsynyHttpInterface() {
						private ProgressDialog progressDialog;
						@Override
						public void onSuccess(Bundle bundle) {
							int resultcode = bundle.getInt("resultcode");
							String resdes = bundle.getString("resdes");
							String json_str = bundle.getString("json_str");
							System.out.println("获取车辆违章信息列表返回串:"+json_str);
							// On resultcode 1 the raw response goes to BreakRuleListActivity with
							// the plate as its title; otherwise the server's resdes text is shown.
							if(resultcode == 1) {
								Intent intent = new Intent(mActivity, BreakRuleListActivity.class);
								intent.putExtra("jsonStr", json_str);
								intent.putExtra("title", carnum);
								startActivity(intent);
							}else{
								showToask(resdes);
							}
							prodialogdis(progressDialog);
						}
						
						@Override
						public void onStart() {
							progressDialog = showProgress("正在获取车辆违章信息...");
						}
						
						@Override
						public void onFailure() {
							prodialogdis(progressDialog);
							showToask("网络连接失败，请检查网络连接");
						}
					});	
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
   
		/**
	     * 获取驾驶人违章信息列表
		 * @param drivername
		 * @param driverlicenseno
	     */
		public void postDriverillegalInfo(final String drivername,final String driverlicenseno) {
			// Saved outside the try, so the flag is stored even if building the request fails.
			ConfigManager.put(mActivity, "info_remeber_persion_info_flag", remeberPersionInfo);
			try {
				if (remeberPersionInfo) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("drivername", drivername);
					jsonObject.put("driverlicenseno", driverlicenseno);
					// Only the name and licence number are remembered; initData reads these two
					// keys.
					ConfigManager.put(mActivity, "info_remeber_persion_info", jsonObject.toString());
				} else {
					ConfigManager.remove(mActivity, "info_remeber_persion_info");
				}
				
				
				JSONObject object = new JSONObject();
				object.put("drivername", drivername);
				object.put("driverlicenseno", driverlicenseno);
				object.put("userid", ConfigManager.getString(mActivity, "userid", ""));
				object.put("appkey", "YOUR_APP_KEY");
				object.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET" +  ConfigManager.getString(mActivity, "userid", "")));
				// Encoded and sent in the same way as the vehicle query, but to the driverjf
				// endpoint.
				StringEntity entity = new StringEntity(URLEncoder.encode(object.toString(),"UTF-8"));
				System.out.println("获取驾驶人违章信息列表请求串="+object.toString());
				AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
				asyncHttpUtil.post_RequestHttp(Constants.URL+"driverjf", entity,
						new AsyncHttpUtil.AsynyHttpInterface() {
							private ProgressDialog progressDialog;
							@Override
							public void onSuccess(Bundle bundle) {
								String json_str = bundle.getString("json_str");
								// An unparsable body, or resultcode 1 without a jf key, throws
								// JSONException, which leaves wfcx_jf as it was; the progress
								// dialog still closes, because the dismissal comes after the
								// catch.
								try {
									JSONObject object=new JSONObject(json_str);
									int resultcode = bundle.getInt("resultcode");
									String resdes = bundle.getString("resdes");
									if(resultcode == 1){	
										String jf=object.getString("jf");//总分
										wfcx_jf.setText(jf);
									}else{
										Toast.makeText(mActivity, resdes+"", Toast.LENGTH_LONG).show();
										wfcx_jf.setText("");
									}	
								} catch (JSONException e) {
									e.printStackTrace();
								}	
								System.out.println("获取驾驶人违章信息列表返回串:"+json_str);
								prodialogdis(progressDialog);
							}
							
							@Override
							public void onStart() {
								progressDialog = showProgress("正在获取驾驶人违章信息...");
							}
							
							@Override
							public void onFailure() {
								prodialogdis(progressDialog);
								showToask("网络连接失败，请检查网络连接");
								// A failed request clears any score left over from an earlier
								// query.
								wfcx_jf.setText("");
							}
						});	
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		/**
		  * 车牌号弹出框
		  * @param v 车牌号隐藏控件
		  * @param ObjectS 车牌号list
		  * @param type 标识
		  * 1:省份 2:首位字母 3:车牌号
		  */
		 @SuppressWarnings({ "deprecation" })
		 public void showSelectPopup(final View v, List<String> ObjectS, final int type) {
			 // Shows the given strings in a drop-down under v, as wide as v. Picking an item
			 // writes it into the plate head label for types 1, 2 and 3, writes nothing for any
			 // other type, and closes the popup. Each call replaces the popupWindow field, and the
			 // item listener dismisses whichever popup the field holds when the click happens.
			 View pv = View.inflate(mActivity, R.layout.popup_car_num, null);
			 ListView lv_car_num = (ListView) pv.findViewById(R.id.lv_car_num);
			 final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, android.R.id.text1,ObjectS);
			 lv_car_num.setAdapter(adapter);
			 lv_car_num.setOnItemClickListener(new OnItemClickListener() {
				 @Override
				 public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					 String selectCarNum = adapter.getItem(position);
					 if (type == 1) {
						tv_carnum_head.setText(selectCarNum);
					} else if (type == 2) {
						tv_carnum_head.setText(selectCarNum);
					} else if (type == 3) {
						tv_carnum_head.setText(selectCarNum);
					}
					popupWindow.dismiss();
				 }
			});
			popupWindow = new PopupWindow(pv, v.getWidth(),
					LayoutParams.WRAP_CONTENT);
			// A background drawable together with focusable lets a touch outside the popup, or the
			// back key, close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(v);
		}  	
}
