/*
 * Screen where the parties to a traffic accident review liability, verify the other drivers'
 * phones with an SMS or voice code, sign, and submit. initData picks the mode. With no "json_str"
 * extra, the self-negotiated cars arrive as car1..car3 extras. Otherwise handleResult parses a
 * remotely assigned duty list and loadView puts the local car first. Case_SignActivity saves each
 * signature as an image named after the driver; onActivityResult shows it, and the post methods
 * later read it from disk. Before submitting, checkInputValid captures the edited phones and
 * codes, which onClick copies onto car2 and car3 while rebuilding carLists.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.DoubleSignInfo;
import com.lanleza.driving_simple.util.AsynStateChange;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;
import com.lanleza.driving_simple.util.MyUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自行协商处理定责单，签名提交界面
 * 
 */
public class Case_Double_Self_Handle_Sign_Confirm_Activity extends
		BaseActivity implements View.OnClickListener {
	/**
	 * Layouts for the third signature row and for the remote-assignment and self-handling
	 * sections; initData shows one of the two sections.
	 */
	private LinearLayout ll_sign2, ll_yuancheng_dingze, ll_zixing_dingze;
	private Button btn_brk, btn_rk, btn_create_book;
	private LinearLayout ll_three_car; // 第三方车辆布局
	private ImageView iv_return;
	private EditText et_sign1, et_sign2;
	private TextView btn_sign, btn_sign1, btn_sign2, tv_varify_code1,
			tv_varify_code2;
	private TextView tv_driver_name, tv_car_num, tv_phone, tv_license_num,
			tv_company, tv_resp;
	private TextView tv_driver_name1, tv_car_num1, tv_license_num1,
			tv_company1, tv_resp1;
	private TextView tv_driver_name2, tv_car_num2, tv_license_num2,
			tv_company2, tv_resp2;
	private EditText et_phone1,et_phone2;
	/**
	 * Resend countdowns for the second and third car's codes; each also reveals a voice-code link
	 * halfway through.
	 */
	private TimeCount1 time1;
	private TimeCount2 time2;
	/**
	 * Comes from the intent in self-handling mode, or from the list size in loadView; decides
	 * whether car3 and the second phone and code fields take part in validation, code requests and
	 * submission.
	 */
	private boolean threeCar = false; // 是否有第三辆车
	/**
	 * Filled by checkInputValid from the edit fields and then copied onto car2 and car3 before a
	 * submission.
	 */
	private String phone1, phone2, valicode_sign1, valicode_sign2;
	private TextView ll_case_double_voicescode,ll_case_double_voicescode1;
	private LinearLayout ll_case_double_voices,ll_case_double_voices1;
	private String intent_json_str; // 远程定责接收传递过来的json字符串
	/**
	 * In remote mode holds the parsed duty list; onClick empties it and refills it as car1, car2
	 * and the optional car3 before either post method iterates it.
	 */
	private List<DoubleSignInfo> carLists = new ArrayList<DoubleSignInfo>(); // 车辆信息集合，无论定责和无责都用这一个即可
	private ProgressDialog progressDialog;
	private String url; // 提交成功后返回的地址
	/**
	 * car1 fills the first block, whose phone is a read-only display; car2 and car3 fill the
	 * blocks whose phones are editable.
	 */
	private DoubleSignInfo car1, car2, car3; // 定责单车辆对象
	private String traffic_team_phone_num; // 交警大队电话
	/**
	 * Request code for the communication-choice screen; onActivityResult handles its result codes.
	 */
	private static final int GOUTONG = 101;
	private String accidentdesCode,accidentother; //自行处理 双方原因描述代码和 双方原因描述代码其他
	/**
	 * Kept in a field so onPause can release it.
	 */
	private MediaPlayer myMediaPlayer; // 语音播放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 一定要在setcontentview之前，否则会闪退
		setContentView(R.layout.case_double_self_handle_sign_confirm_layout);
		super.onCreate(savedInstanceState);
	}
	
	private void startPlaying() {
		// Plays the bundled prompt once; the completion listener frees the player as soon as the
		// clip ends.
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g8);
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		myMediaPlayer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	/**
	 * Plays the prompt, reads the traffic team number used by the call option, and creates both
	 * countdowns: 60000 ms in total, ticking every 1000 ms.
	 */
	@Override
	protected void initData() {
		startPlaying();
		traffic_team_phone_num = ConfigManager.getString(mActivity,"now_traffic_teamno", "");
		time1 = new TimeCount1(60000, 1000); // 构造CountDownTimer对象
		time2 = new TimeCount2(60000, 1000);
		Intent intent = getIntent();
		if (intent != null) {
			// 为空则为自行处理，否则为远程定责
			intent_json_str = intent.getStringExtra("json_str");
			// In self-handling mode the second car's countdown starts at once, so its voice-code
			// link appears after 30 seconds even before the send link is tapped.
			if (TextUtils.isEmpty(intent_json_str)) {
				ll_yuancheng_dingze.setVisibility(View.GONE);
				ll_zixing_dingze.setVisibility(View.VISIBLE);
				threeCar = intent.getBooleanExtra("threeCar", false);
				accidentdesCode=intent.getStringExtra("accidentdesCode");
				accidentother=intent.getStringExtra("accidentother");
				car1 = (DoubleSignInfo) intent.getSerializableExtra("car1");
				car2 = (DoubleSignInfo) intent.getSerializableExtra("car2");
				time1.start();
				// With a third car, its code field, signature row and details block are shown and
				// its countdown starts too; otherwise all three are hidden.
				if (threeCar) {
					et_sign2.setVisibility(View.VISIBLE);
					ll_sign2.setVisibility(View.VISIBLE);
					ll_three_car.setVisibility(View.VISIBLE);
					car3 = (DoubleSignInfo) intent.getSerializableExtra("car3");
					time2.start();
				} else {
					et_sign2.setVisibility(View.GONE);
					ll_sign2.setVisibility(View.GONE);
					ll_three_car.setVisibility(View.GONE);
				}
				tv_driver_name.setText(car1.driverName);
				tv_car_num.setText(car1.carNum);
				tv_phone.setText(car1.phoneNum);
				tv_license_num.setText(car1.driverlicenseno);
				tv_company.setText(car1.insuranceName);
				tv_resp.setText(car1.response);

				tv_driver_name1.setText(car2.driverName);
				tv_car_num1.setText(car2.carNum);
				// The other parties' phones go into editable fields, so the number later validated
				// and sent is whatever the user leaves there.
				et_phone1.setText(car2.phoneNum);
				tv_license_num1.setText(car2.driverlicenseno);
				tv_company1.setText(car2.insuranceName);
				tv_resp1.setText(car2.response);

				if (threeCar) {
					tv_driver_name2.setText(car3.driverName);
					tv_car_num2.setText(car3.carNum);
					et_phone2.setText(car3.phoneNum);
					tv_license_num2.setText(car3.driverlicenseno);
					tv_company2.setText(car3.insuranceName);
					tv_resp2.setText(car3.response);
				}
			} else {
				// Remote mode hides the return icon, and onKeyDown also swallows the back key, so
				// neither closes the screen in this mode.
				ll_yuancheng_dingze.setVisibility(View.VISIBLE);
				ll_zixing_dingze.setVisibility(View.GONE);
				iv_return.setVisibility(View.GONE);
				handleResult(intent_json_str);
			}
		}
	}

	/**
	 * 监听物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press whenever remote data was passed in; in self-handling mode the
		// default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(intent_json_str)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 远程定责解析json数据
	 */
	public void handleResult(String json) {
		// A JSONException, including a missing "dutylist", is only logged and leaves the screen
		// unfilled; an empty list skips loadView.
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("dutylist");
			// The list is emptied only after "dutylist" is read, so a payload without it keeps any
			// earlier entries.
			carLists.clear();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					DoubleSignInfo doubleSignInfo = new DoubleSignInfo();
					doubleSignInfo.driverName = object.optString("carname"); // 车主姓名
					doubleSignInfo.carNum = object.optString("carno"); // 车牌号码
					doubleSignInfo.phoneNum = object.optString("carphone"); // 电话号码
					// 车责任信息
					if (object.optString("dutytype").equals("0")) {
						doubleSignInfo.response = "全责";
					} else if (object.optString("dutytype").equals("1")) {
						doubleSignInfo.response = "无责";
					} else if (object.optString("dutytype").equals("2")) {
						doubleSignInfo.response = "同责";
					}
					doubleSignInfo.insuranceCode = object
							.optString("insurecode"); // 保险公司代码
					doubleSignInfo.insuranceName = object
							.optString("insurename"); // 保险公司名称
					// localflag "1" marks the user's own car, which loadView moves into the first
					// block.
					doubleSignInfo.localflag = object.optString("localflag"); // 值为1表示本方车辆
					doubleSignInfo.driverlicenseno = object
							.optString("driverlicenseno");
					carLists.add(doubleSignInfo);
				}
				loadView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析完json数据后为界面添加数据显示
	 */
	private void loadView() {
		// Three or more entries switch on three-car mode and show the third block; fewer hide it.
		if (carLists.size() >= 3) {
			ll_three_car.setVisibility(View.VISIBLE);
			threeCar = true;
		} else {
			ll_three_car.setVisibility(View.GONE);
			threeCar = false;
		}
		
		// Lists of two, or three or more, entries fill the views (the first three are shown).
		if (carLists.size() == 2) {
			et_sign2.setVisibility(View.GONE);
			ll_sign2.setVisibility(View.GONE);
			DoubleSignInfo carInfo1 = carLists.get(0);
			DoubleSignInfo carInfo2 = carLists.get(1);
			// With two entries, the fields are filled only when one entry is the local one; it becomes car1.
			if (carInfo1.localflag.equals("1") || carInfo2.localflag.equals("1")) {
				// Example: entries [B with flag "0", A with flag "1"] give car1 = A and car2 = B,
				// so the local party lands in the block with the read-only phone.
				car1 = carInfo1.localflag.equals("1") ? carInfo1 : carInfo2;
				car2 = car1 == carInfo1 ? carInfo2 : carInfo1;
				
				tv_driver_name.setText(car1.driverName);
				tv_car_num.setText(car1.carNum);
				tv_phone.setText(car1.phoneNum);
				tv_license_num.setText(car1.driverlicenseno);
				tv_company.setText(car1.insuranceName);
				tv_resp.setText(car1.response);

				tv_driver_name1.setText(car2.driverName);
				tv_car_num1.setText(car2.carNum);
				et_phone1.setText(car2.phoneNum);
				tv_license_num1.setText(car2.driverlicenseno);
				tv_company1.setText(car2.insuranceName);
				tv_resp1.setText(car2.response);
			}
		} else if (carLists.size() >= 3) {
			et_sign2.setVisibility(View.VISIBLE);
			ll_sign2.setVisibility(View.VISIBLE);
			DoubleSignInfo carInfo1 = carLists.get(0);
			DoubleSignInfo carInfo2 = carLists.get(1);
			DoubleSignInfo carInfo3 = carLists.get(2);
			// The local entry moves to car1 and the others keep their list order. With flags "0",
			// "0", "1" on [A, B, C], car1 = C, car2 = A, car3 = B. With no local entry the list
			// order is kept.
			if (carInfo1.localflag.equals("1")) {
				car1 = carInfo1;
				car2 = carInfo2;
				car3 = carInfo3;
			} else if (carInfo2.localflag.equals("1")) {
				car1 = carInfo2;
				car2 = carInfo1;
				car3 = carInfo3;
			} else if (carInfo3.localflag.equals("1")) {
				car1 = carInfo3;
				car2 = carInfo1;
				car3 = carInfo2;
			} else {
				car1 = carInfo1;
				car2 = carInfo2;
				car3 = carInfo3;
			}
			
			tv_driver_name.setText(car1.driverName);
			tv_car_num.setText(car1.carNum);
			tv_phone.setText(car1.phoneNum);
			tv_license_num.setText(car1.driverlicenseno);
			tv_company.setText(car1.insuranceName);
			tv_resp.setText(car1.response);

			tv_driver_name1.setText(car2.driverName);
			tv_car_num1.setText(car2.carNum);
			et_phone1.setText(car2.phoneNum);
			tv_license_num1.setText(car2.driverlicenseno);
			tv_company1.setText(car2.insuranceName);
			tv_resp1.setText(car2.response);

			tv_driver_name2.setText(car3.driverName);
			tv_car_num2.setText(car3.carNum);
			et_phone2.setText(car3.phoneNum);
			tv_license_num2.setText(car3.driverlicenseno);
			tv_company2.setText(car3.insuranceName);
			tv_resp2.setText(car3.response);
		}
		// Removes any leftover signature images named after the drivers now shown, before anyone
		// signs.
		clearSign();
	}
	

	/**
	 * 提交交警定责信息
	 */
	private void postTrafficHandleResp() {
		// Builds the signature list for the police-assigned case from carLists and posts it to
		// "signprocesspaper"; it relies on onClick having refilled carLists just before.
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		JSONArray signlistArray = new JSONArray();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			for (int i = 0; i < carLists.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("licenseno", carLists.get(i).carNum);
				// Each entry is stamped with the current time from DateUtil and the location held
				// by MyApplication.
				object.put("signtime", DateUtil.getDateTime());
				// Signature images are looked up as SIGNPATH/<driverName>.jpg.
				File fileImage = new File(Constants.SIGNPATH,carLists.get(i).driverName + ".jpg");
				String fileStr = MyUtil.getFileStr(mActivity, fileImage);
				object.put("latx", MyApplication.application.getLongitude());
				object.put("lngy", MyApplication.application.getLatitude());
				object.put("phoneno", carLists.get(i).phoneNum);
				// The local entry is sent with an empty code; the others carry the code typed for
				// them.
				if (carLists.get(i).localflag.equals("1")) {
					object.put("valicode", "");
					object.put("localflag", "1");
				} else {
					object.put("valicode", carLists.get(i).valicode);
					object.put("localflag", "0");
				}

				// The first car without a signature string ends the method with a toast, so no
				// partial list is posted.
				if (fileStr == null) {
					showToask("请签名后再点击认可");
					return;
				}
				object.put("content", fileStr);
				signlistArray.put(object);
			}
			jsonObject.put("signlist", signlistArray);

			jsonObject.put("userid", userid);
			String paperno = ConfigManager.getString(mActivity,"now_police_paperno", "");
			jsonObject.put("paperno", paperno);
			jsonObject.put("accidentno",ConfigManager.getString(mActivity, "accidentno", ""));
			// The appkey is sent with an MD5 signature over the key, the secret and the user id,
			// concatenated. The whole JSON is URL-encoded as UTF-8 and used as the body.
			jsonObject.put("appkey", "YOUR_APP_KEY");
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
			System.out.println("提交交警定责信息请求串：" + jsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "signprocesspaper",entity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle data) {
						int resultcode = data.getInt("resultcode");
						String resdes = data.getString("resdes");
						String json_str = data.getString("json_str");
						System.out.println("提交交警定责信息返回串:" + json_str);
						if (resultcode == 1) {
							try {
								JSONObject jsonObject = new JSONObject(json_str);
								url = jsonObject.optString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(mActivity,AgreementActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
							finish();
						} else {
							showToask(resdes);
						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						// The dialog is kept in a field so that onSuccess and onFailure can
						// dismiss it.
						progressDialog = showProgress("正在提交当事人责任信息，请稍后");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}
	
	
	/**
	 * Posts the self-negotiated liability list to "dutyinfo". Unlike the police path, it maps the
	 * labels back to codes under "dutytpe", uses lon/lat keys, and adds the accident description
	 * code and free text from the intent.
	 */
	private void postSelfHandleResp() {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		JSONArray dutylistArray = new JSONArray();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			for (int i = 0; i < carLists.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("carno", carLists.get(i).carNum);
				// The labels turn back into "0", "1" or "2"; an unrecognised label adds no duty
				// key.
				if(carLists.get(i).response.equals("全责")){
					object.put("dutytpe", "0");
				}else if(carLists.get(i).response.equals("无责")){
					object.put("dutytpe", "1");
				}else if(carLists.get(i).response.equals("同责")){
					object.put("dutytpe", "2");
				}
				object.put("date", DateUtil.getDateTime());
				File fileImage = new File(Constants.SIGNPATH,carLists.get(i).driverName + ".jpg");
				String fileStr = MyUtil.getFileStr(mActivity, fileImage);
				object.put("lon", MyApplication.application.getLongitude());
				object.put("lat", MyApplication.application.getLatitude());
				object.put("phoneno", carLists.get(i).phoneNum);
				if (carLists.get(i).localflag.equals("1")) {
					object.put("valicode", "");
					object.put("localflag", "1");
				} else {
					object.put("valicode", carLists.get(i).valicode);
					object.put("localflag", "0");
				}

				// The first car without a signature image stops the method, and nothing is posted.
				if (fileStr == null) {
					showToask("请您签名后再提交");
					return;
				}
				object.put("content", fileStr);
				dutylistArray.put(object);
			}
			jsonObject.put("dutylist", dutylistArray);
			jsonObject.put("userid", userid);
			jsonObject.put("accidentdes", accidentdesCode);
			jsonObject.put("accidentother", accidentother);
			jsonObject.put("accidentno",ConfigManager.getString(mActivity, "accidentno", ""));
			jsonObject.put("appkey", "YOUR_APP_KEY");
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
			System.out.println("提交自处责任信息请求串："+jsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "dutyinfo",
				entity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle data) {
						int resultcode = data.getInt("resultcode");
						String resdes = data.getString("resdes");
						String json_str = data.getString("json_str");
						System.out.println("提交自处责任信息返回串:"+json_str);
						if (resultcode == 1) {
							try {
								JSONObject jsonObject = new JSONObject(json_str);
								url = jsonObject.optString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(mActivity,
									AgreementActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
							finish();
						} else {
							showToask(resdes);
						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在提交定责信息，请稍后...");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The sign buttons pass an index of 0, 1 or 2, which Case_SignActivity returns so that
		// onActivityResult knows which button shows the image.
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.btn_brk: // 选择沟通方式
				startActivityForResult(new Intent(mActivity, GouTongChooseActivity.class),GOUTONG);
				break;
			case R.id.btn_rk: // 认可，交警定责
				// The list is emptied before validation, so it stays empty after a failed check
				// until a later press passes.
				carLists.clear();
				if (checkInputValid()) {
					// car2 and car3 are the same objects placed into carLists, so the edited
					// phones and codes written here are the ones the post method sends.
					car2.phoneNum = phone1;
					car2.valicode = valicode_sign1;
					carLists.add(car1);
					carLists.add(car2);
					if (threeCar) {
						car3.phoneNum = phone2;
						car3.valicode = valicode_sign2;
						carLists.add(car3);
					}
					postTrafficHandleResp();
				}
				break;
			case R.id.btn_sign: // 本方车主签名
				intent = new Intent(mActivity, Case_SignActivity.class);
				intent.putExtra("title", car1.driverName);
				intent.putExtra("type", 1);
				intent.putExtra("index", 0);
				intent.putExtra("licenseno", car1.driverlicenseno);
				startActivityForResult(intent, Constants.CALL_REQUEST_SIGN);
				break;
			// "2" and "3" choose which countdown restarts and which entry request_validcode flags
			// for sending.
			case R.id.tv_varify_code1: // 发送第二辆车主验证码
				request_validcode("2");
				break;
			case R.id.btn_sign1: // 为第二辆车主签名
				intent = new Intent(mActivity, Case_SignActivity.class);
				intent.putExtra("title", car2.driverName);
				intent.putExtra("index", 1);  //传值1时表示第二辆车
				intent.putExtra("type", 1);
				intent.putExtra("licenseno", car2.driverlicenseno);
				startActivityForResult(intent, Constants.CALL_REQUEST_SIGN);
				break;
			case R.id.tv_varify_code2: // 第三辆车发送验证码
				request_validcode("3");
				break;
			case R.id.btn_sign2: // 为第三辆车车主签名
				intent = new Intent(mActivity, Case_SignActivity.class);
				intent.putExtra("title", car3.driverName);
				intent.putExtra("index", 2);
				intent.putExtra("type", 1);
				intent.putExtra("licenseno", car3.driverlicenseno);
				startActivityForResult(intent, Constants.CALL_REQUEST_SIGN);
				break;
			// Same list assembly as the approve button, but submits through the self-handling
			// endpoint.
			case R.id.btn_create_book: // 生成定责单
				carLists.clear();
				if (checkInputValid()) {
					car2.phoneNum = phone1;
					car2.valicode = valicode_sign1;
					carLists.add(car1);
					carLists.add(car2);
					if (threeCar) {
						car3.phoneNum = phone2;
						car3.valicode = valicode_sign2;
						carLists.add(car3);
					}
					postSelfHandleResp();
				}
				break;
			// Requests a voice code for whatever number is typed in the second car's phone field;
			// no format check is made here.
			case R.id.ll_case_double_voicescode:
				String phone_num1 = et_phone1.getText().toString().trim();
				request_verificationvoice(phone_num1);
				break;
			case R.id.ll_case_double_voicescode1:
				String phone_num2 = et_phone2.getText().toString().trim();
				request_verificationvoice(phone_num2);
				break;
		}
	}

	/**
	 * 发送语音验证码 
	 */
	private void request_verificationvoice(String phone) {
		// Asks the "verificationvoice" endpoint to deliver a code to the given number; the
		// response message is shown whatever result code comes back.
		StringEntity entity = null;
		String userid = ConfigManager.getString(mActivity, "userid", "");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("regist", "regist");
			jsonObject.put("userid", userid);
			jsonObject.put("appkey", "YOUR_APP_KEY");
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("发送验证码请求串：" + jsonObject.toString());
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "verificationvoice",
				entity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle data) {
						@SuppressWarnings("unused")
						int rescode = data.getInt("rescode");
						String resdes = data.getString("resdes");
						String json_str = data.getString("json_str");
						System.out.println("验证码返回串:" + json_str);
						showToask(resdes);
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在提交验证码请求...");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}


	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		switch (requestCode) {
		// Communication choices: online opens the police chat screen, and telephone dials the
		// traffic team number read in initData. On-site asks AsynStateChange to change the case
		// state; on success it returns to the first page with CLEAR_TOP and closes this screen.
		case GOUTONG:
			if(resultCode==Constants.GOUTONG_ONLINE){
				intent = new Intent(mActivity,Police_IMActivity.class);
				startActivity(intent);
			}else if(resultCode==Constants.GOUTONG_TEL){
				intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// ACTION_CALL dials immediately rather than opening the dialer, which requires the
				// CALL_PHONE permission.
				intent.setData(Uri.parse("tel:" + traffic_team_phone_num));
				startActivity(intent);
			}else if(resultCode==Constants.GOUTONG_XIANCHANG){
				new AsynStateChange(mActivity).post_ChangeState(0, 1, new AsynStateChange.StateChangeInterface() {
					@Override
					public void onSuccess(Bundle data) {
						Intent intent = new Intent(mActivity, FirstPagerAcitivty.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent); // 案件转现场后返回首页
						finish();
					}
					@Override
					public void onFailure() {
						showToask("案件转现场处理失败，请稍后再试");
					} 
				});
			}
			break;
		case Constants.CALL_REQUEST_SIGN: {  //接收到签名界面返回值
			// The returned index picks which car's button gets the signature image as its
			// background and loses its label; any exception here is only logged.
			try {
				if (data != null) {
					if (data.getExtras() != null) {
						int index = data.getExtras().getInt("index"); // 第几辆车的签名
						String photoname = data.getExtras().getString("photoname"); // 图片的名字
						Bitmap bitmap = BitmapFactory
								.decodeFile(Constants.SIGNPATH + photoname
										+ ".jpg");
						if (index == 0) {
							btn_sign.setBackgroundDrawable(new BitmapDrawable(
									bitmap));
							btn_sign.setText("");

						} else if (index == 1) {
							btn_sign1.setBackgroundDrawable(new BitmapDrawable(
									bitmap));
							btn_sign1.setText("");
						} else if (index == 2) {
							btn_sign2.setBackgroundDrawable(new BitmapDrawable(
									bitmap));
							btn_sign2.setText("");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
		// Every result is passed on to the base class after local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initView() {
		// Looks up every view and registers this activity as the click listener; initData
		// dereferences these fields, so this must have run before it.
		ll_sign2 = (LinearLayout) findViewById(R.id.ll_sign2);
		ll_yuancheng_dingze = (LinearLayout) findViewById(R.id.ll_yuancheng_dingze);
		ll_zixing_dingze = (LinearLayout) findViewById(R.id.ll_zixing_dingze);
		btn_brk = (Button) findViewById(R.id.btn_brk);
		btn_rk = (Button) findViewById(R.id.btn_rk);
		btn_create_book = (Button) findViewById(R.id.btn_create_book);
		btn_brk.setOnClickListener(this);
		btn_rk.setOnClickListener(this);
		btn_create_book.setOnClickListener(this);

		ll_three_car = (LinearLayout) findViewById(R.id.ll_three_car);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		et_sign1 = (EditText) findViewById(R.id.et_sign1);
		et_sign2 = (EditText) findViewById(R.id.et_sign2);

		btn_sign = (TextView) findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(this);
		btn_sign1 = (TextView) findViewById(R.id.btn_sign1);
		btn_sign1.setOnClickListener(this);
		btn_sign2 = (TextView) findViewById(R.id.btn_sign2);
		btn_sign2.setOnClickListener(this);
		tv_varify_code1 = (TextView) findViewById(R.id.tv_varify_code1);
		tv_varify_code1.setOnClickListener(this);
		tv_varify_code2 = (TextView) findViewById(R.id.tv_varify_code2);
		tv_varify_code2.setOnClickListener(this);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_license_num = (TextView) findViewById(R.id.tv_license_num);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_resp = (TextView) findViewById(R.id.tv_resp);

		tv_driver_name1 = (TextView) findViewById(R.id.tv_driver_name1);
		tv_car_num1 = (TextView) findViewById(R.id.tv_car_num1);
		tv_license_num1 = (TextView) findViewById(R.id.tv_license_num1);
		tv_company1 = (TextView) findViewById(R.id.tv_company1);
		tv_resp1 = (TextView) findViewById(R.id.tv_resp1);
		et_phone1 = (EditText) findViewById(R.id.et_phone1);
		ll_case_double_voices = (LinearLayout)findViewById(R.id.ll_case_double_voices);
		ll_case_double_voicescode = (TextView)findViewById(R.id.ll_case_double_voicescode);
		ll_case_double_voicescode.setOnClickListener(this);
		
		ll_case_double_voices1 = (LinearLayout)findViewById(R.id.ll_case_double_voices1);
		ll_case_double_voicescode1 = (TextView)findViewById(R.id.ll_case_double_voicescode1);
		ll_case_double_voicescode1.setOnClickListener(this);

		tv_driver_name2 = (TextView) findViewById(R.id.tv_driver_name2);
		tv_car_num2 = (TextView) findViewById(R.id.tv_car_num2);
		tv_license_num2 = (TextView) findViewById(R.id.tv_license_num2);
		tv_company2 = (TextView) findViewById(R.id.tv_company2);
		tv_resp2 = (TextView) findViewById(R.id.tv_resp2);
		et_phone2 = (EditText) findViewById(R.id.et_phone2);
	}

	/**
	 * 输入校验
	 */
	private boolean checkInputValid() {
		// The local phone is read from its display and the rest go into fields for onClick. Checks
		// stop at the first failure, which shows a toast. With three cars: both phones, then both
		// codes, then InputVerifyUtil format, then all three numbers distinct; for example phone1
		// equal to the local number gets the duplicate message. With two cars only presence and
		// difference from the local number are checked.
		String phone = tv_phone.getText().toString().trim();
		phone1 = et_phone1.getText().toString().trim();
		phone2 = et_phone2.getText().toString().trim();
		valicode_sign1 = et_sign1.getText().toString().trim();
		valicode_sign2 = et_sign2.getText().toString().trim();
		if (threeCar) {
			if (TextUtils.isEmpty(phone1) || TextUtils.isEmpty(phone2)) {
				showToask("请您输入手机号码");
				return false;
			}
			if (TextUtils.isEmpty(valicode_sign1)
					|| TextUtils.isEmpty(valicode_sign2)) {
				showToask("请您输入验证码");
				return false;
			}
			if (!InputVerifyUtil.verifyPhoneno(phone1)
					|| !InputVerifyUtil.verifyPhoneno(phone2)) {
				showToask("手机号输入有误");
				return false;
			}
			if (phone1.equals(phone2) || phone.equals(phone1)
					|| phone.equals(phone2)) {
				showToask("手机号不能相同");
				return false;
			}
		} else {
			if (TextUtils.isEmpty(phone1)) {
				showToask("请您输入手机号码");
				return false;
			}
			if (TextUtils.isEmpty(valicode_sign1)) {
				showToask("请您输入验证码");
				return false;
			}
			if (phone.equals(phone1)) {
				showToask("手机号不能相同");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 请求验证码
	 * 
	 * @param num
	 */
	public void request_validcode(final String num) {
		// The countdown starts before the request is built, so the link is disabled from its first
		// tick even if the request then fails.
		if ("2".equals(num)) {  // 为第二辆车获取验证码
			time1.start();
		} else if ("3".equals(num)) {
			time2.start();
		}
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid",ConfigManager.getString(mActivity, "userid", ""));
			jsonObject.put("accidentno",ConfigManager.getString(mActivity, "accidentno", ""));
			JSONArray jsonArray = new JSONArray();
			
			// The local car is described from the displayed fields with localflag "1" and is never
			// flagged for sending; labels are mapped back to "0" to "2", and any other text is
			// sent unchanged.
			JSONObject jsonObjectItme1 = new JSONObject();
			jsonObjectItme1.put("casecarno", tv_car_num.getText().toString().trim());
			String type1 = tv_resp.getText().toString().trim();
			if("全责".equals(type1)){
				type1 = "0";
			}else if("无责".equals(type1)){
				type1 = "1";
			}else if("同责".equals(type1)){
				type1 = "2";
			}
			jsonObjectItme1.put("dutytpe",type1);
			jsonObjectItme1.put("casephone", tv_phone.getText().toString().trim());
			jsonObjectItme1.put("localflag", "1");
			jsonObjectItme1.put("sendflag", "0");
			
			JSONObject jsonObjectItme2 = new JSONObject();
			jsonObjectItme2.put("casecarno", tv_car_num1.getText().toString().trim());
			String type2 = tv_resp1.getText().toString().trim();
			if("全责".equals(type2)){
				type2 = "0";
			}else if("无责".equals(type2)){
				type2 = "1";
			}else if("同责".equals(type2)){
				type2 = "2";
			}
			jsonObjectItme2.put("dutytpe",type2);
			jsonObjectItme2.put("casephone", et_phone1.getText().toString().trim());
			jsonObjectItme2.put("localflag", "0");
			// sendflag "1" marks the one car whose phone should receive this code: the second car
			// for "2", the third for "3".
			if("2".equals(num)){
				jsonObjectItme2.put("sendflag", "1");
			}else{
				jsonObjectItme2.put("sendflag", "0");
			}
			if (threeCar) {
				JSONObject jsonObjectItme3 = new JSONObject();
				jsonObjectItme3.put("casecarno", tv_car_num2.getText().toString().trim());
				String type3 = tv_resp2.getText().toString().trim();
				if("全责".equals(type3)){
					type3 = "0";
				}else if("无责".equals(type3)){
					type3 = "1";
				}else if("同责".equals(type3)){
					type3 = "2";
				}
				jsonObjectItme3.put("dutytpe",type3);
				jsonObjectItme3.put("casephone",et_phone2.getText().toString().trim());
				jsonObjectItme3.put("localflag", "0");
				if("3".equals(num)){
					jsonObjectItme3.put("sendflag", "1");
				}else{
					jsonObjectItme3.put("sendflag", "0");
				}
				// The third car is added first, so the array order is car3, car1, car2 when it is
				// present.
				jsonArray.put(jsonObjectItme3);
			}
			jsonArray.put(jsonObjectItme1);
			jsonArray.put(jsonObjectItme2);
			jsonObject.put("dutylist", jsonArray);
			
			jsonObject.put("appkey", "YOUR_APP_KEY");
			// Same appkey and MD5 signature as the other requests, with the user id read again
			// from ConfigManager.
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", "")));
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
			System.out.println("发送验证码请求串："+jsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "selfvalicode",entity, new AsyncHttpUtil.AsynyHttpInterface() {

			@Override
			public void onSuccess(Bundle data) {
				int resultcode = data.getInt("resultcode");
				String resdes = data.getString("resdes");
				String json_str = data.getString("json_str");
				// Result 1 adds a fixed confirmation toast; the server message is shown in every
				// case.
				if(resultcode==1){
					try {
						showToask("验证码已发送到对方手机");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				System.out.println("验证码返回串:" + json_str);
				showToask(resdes);
				prodialogdis(progressDialog);
			}

			@Override
			public void onStart() {
				progressDialog = showProgress("正在发送验证码，请稍后！");
			}

			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				showToask("网络不给力，请稍后重试");
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Signature images are deleted and both countdowns cancelled, so their callbacks stop
		// updating views after destruction.
		clearSign();
		if (time1 != null) {
			time1.cancel();
		}
		if (time2 != null) {
			time2.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 删除签名照片 不管如何退出，在销毁之前都进行一次签名的删除。
	 */
	private void clearSign() {
		// Deletes SIGNPATH/<name>.jpg for each of the three displayed driver names, skipping empty
		// names and paths that are not existing files.
		String name = tv_driver_name.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			File file = new File(Constants.SIGNPATH, name + ".jpg");
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
		String name1 = tv_driver_name1.getText().toString().trim();
		if (!TextUtils.isEmpty(name1)) {
			File file = new File(Constants.SIGNPATH, name1 + ".jpg");
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
		String name2 = tv_driver_name2.getText().toString().trim();
		if (!TextUtils.isEmpty(name2)) {
			File file = new File(Constants.SIGNPATH, name2 + ".jpg");
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * 第二辆车验证码倒计时
	 */
	class TimeCount1 extends CountDownTimer {
		public TimeCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// At the end of the 60 seconds the link is re-enabled with a resend label.
			tv_varify_code1.setText("再次发送验证码");
			tv_varify_code1.setTextSize(14);
			tv_varify_code1.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// While counting, the link cannot be clicked and shows the whole seconds left; for
			// example 45500 ms shows "45秒".
			tv_varify_code1.setClickable(false);
			tv_varify_code1.setText(millisUntilFinished / 1000 + "秒");
			// Integer division makes a tick anywhere from 30000 to 30999 ms reveal the voice-code
			// link for the second car's phone.
			if(millisUntilFinished/1000==30){
				ll_case_double_voices.setVisibility(View.VISIBLE);
				ll_case_double_voicescode.setText(Html.fromHtml("<u>语音验证码</u>"));
			}
		}
	}

	/**
	 * 第三辆车验证码倒计时
	 */
	class TimeCount2 extends CountDownTimer {
		public TimeCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_varify_code2.setText("再次发送验证码");
			tv_varify_code2.setTextSize(14);
			tv_varify_code2.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Same countdown for the third car's link; its voice option appears with 30 seconds
			// left.
			tv_varify_code2.setClickable(false);
			tv_varify_code2.setText(millisUntilFinished / 1000 + "秒");
			if(millisUntilFinished/1000==30){
				ll_case_double_voices1.setVisibility(View.VISIBLE);
				ll_case_double_voicescode1.setText(Html.fromHtml("<u>语音验证码</u>"));
			}
		}
	}
}
