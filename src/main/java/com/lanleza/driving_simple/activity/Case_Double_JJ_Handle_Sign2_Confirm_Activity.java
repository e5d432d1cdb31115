/*
 * Runs the confirmation screen where the parties to a two- or three-vehicle accident sign and
 * confirm responsibility. Driver names, phones and responsibility come in through intent extras;
 * each driver signs in Case_SignActivity, and the other parties' phones get an SMS or voice code.
 * On submit, checkInputValid fills the phone and code fields, which are copied into car2 and car3
 * and gathered in carLists. postTrafficHandleResp then posts them and opens AgreementActivity with
 * the returned url. Two 60-second timers lock the code buttons, and signature files named after
 * each driver are deleted when the screen is destroyed.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.DoubleSignInfo;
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

public class Case_Double_JJ_Handle_Sign2_Confirm_Activity extends
		BaseActivity implements View.OnClickListener {

	private Button btn_create_book;
	private ImageView iv_return;
	/**
	 * btn_sign, btn_sign1 and btn_sign2 match signature indexes 0, 1 and 2; onActivityResult puts
	 * the signed image on the matching view.
	 */
	private TextView btn_sign, btn_sign1, btn_sign2;
	private LinearLayout  ll_case_double_sin2_voices,
			ll_case_double_sin2_voices1, ll_three_car;
	private TextView tv_varify_code1, tv_varify_code2,tv_case_double_sin2_voicecode,
			tv_case_double_sin2_voicecode1;
	private EditText et_sign1,et_sign2;
	private TextView tv_driver_name;
	private TextView tv_resp;
	private TextView tv_driver_name1;
	private EditText et_phone1;
	private TextView tv_resp1;
	private TextView tv_driver_name2;
	private EditText et_phone2;
	private TextView tv_resp2;
	/**
	 * Countdowns for the SMS code buttons of car2 (time1) and car3 (time2); onDestroy cancels
	 * both.
	 */
	private TimeCount1 time1;
	private TimeCount2 time2;
	private ProgressDialog progressDialog;
	/**
	 * Filled by checkInputValid (and phone1/phone2 also by the voice-code clicks), then copied
	 * into car2 and car3 on submit.
	 */
	private String valicode_sign1,phone1,phone2,valicode_sign2;
	private DoubleSignInfo car1,car2,car3;
	/**
	 * True only when the intent says a third vehicle is involved; it shows the third block and
	 * decides whether car3 is read, validated and sent.
	 */
	private boolean threeCar=false;
	private String url;
	private String accidentdesCode, accidentother;
	/**
	 * The parties sent to the server, in order car1, car2 and optionally car3; it is cleared
	 * before each submit attempt.
	 */
	private List<DoubleSignInfo> carLists=new ArrayList<DoubleSignInfo>();
	/**播放提示音*/
	private MediaPlayer myMediaPlayer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content view is set, a platform rule, so
		// it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_double_jj_handle_sign2_confirm_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// Needs initView to have run already, since it touches ll_three_car and the driver text
		// views found there.
		startPlaying();
		// 60000 ms total with a tick every 1000 ms, so the button counts down from 59 seconds to
		// 0.
		time1 = new TimeCount1(60000, 1000);// 构造CountDownTimer对象
		time2 = new TimeCount2(60000, 1000);// 构造CountDownTimer对象

		Intent intent=getIntent();
		if (intent!=null) {
			threeCar=intent.getBooleanExtra("threeCar", false);
			accidentdesCode=intent.getStringExtra("accidentdesCode");
			accidentother=intent.getStringExtra("accidentother");
			car1=(DoubleSignInfo) intent.getSerializableExtra("car1");
			car2=(DoubleSignInfo) intent.getSerializableExtra("car2");
			if (threeCar) {
				ll_three_car.setVisibility(View.VISIBLE);
				car3=(DoubleSignInfo) intent.getSerializableExtra("car3");
			}else {
				ll_three_car.setVisibility(View.GONE);
			}

			// car1's phone is not shown for editing; it is only used later to check that the other
			// phones differ from it.
			tv_driver_name.setText(car1.driverName);
			tv_resp.setText(car1.response);

			tv_driver_name1.setText(car2.driverName);
			et_phone1.setText(car2.phoneNum);
			tv_resp1.setText(car2.response);
			if (threeCar) {
				tv_driver_name2.setText(car3.driverName);
				et_phone2.setText(car3.phoneNum);
				tv_resp2.setText(car3.response);
			}
		}

	}

	/**
	 * 播放提示音
	 */
	private void startPlaying() {
		// The completion listener releases the player once the sound ends, and onPause releases it
		// sooner if the screen is left while it plays.
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g11);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// Each sign request passes an index (0, 1 or 2) that Case_SignActivity must return, so
		// onActivityResult knows which signature view to update.
		case R.id.btn_sign:

			Intent intent = new Intent(mActivity, Case_SignActivity.class);
			intent.putExtra("title",car1.driverName);
			intent.putExtra("type", 1);
			intent.putExtra("index", 0);
			intent.putExtra("licenseno", car1.driverlicenseno);
			startActivityForResult(intent, Constants.CALL_REQUEST_SIGN);
			break;
		case R.id.tv_varify_code1:
			request_validcode1();

			break;
		case R.id.tv_case_double_sin2_voicecode:
			// The number is read here without trimming, unlike checkInputValid, so only a fully
			// empty field is caught.
			phone1 = et_phone1.getText().toString();
			if (phone1 == null || phone1.equals("")) {
				showToask("请输入手机号码");
				break;
			}else {
				request_double2_verificationvoice(phone1);
			}

			break;
		case R.id.btn_sign1:
			Intent intent1 = new Intent(mActivity, Case_SignActivity.class);
			intent1.putExtra("title",car2.driverName);
			intent1.putExtra("index", 1);
			intent1.putExtra("type", 1);
			intent1.putExtra("licenseno", car2.driverlicenseno);
			startActivityForResult(intent1, Constants.CALL_REQUEST_SIGN);
			break;
		case R.id.tv_varify_code2:
			request_validcode2();
			break;
		case R.id.tv_case_double_sin2_voicecode1:
			phone2 = et_phone2.getText().toString();
			if (phone2 == null || phone2.equals("")) {
				showToask("请输入手机号码");
				break;
			}else {
				request_double2_verificationvoice(phone2);
			}
			break;

		case R.id.btn_sign2:
			Intent intent3 = new Intent(mActivity, Case_SignActivity.class);
			intent3.putExtra("title",car3.driverName);
			intent3.putExtra("index", 2);
			intent3.putExtra("type", 1);
			intent3.putExtra("licenseno", car3.driverlicenseno);
			startActivityForResult(intent3, Constants.CALL_REQUEST_SIGN);
			break;

		case R.id.btn_create_book:

			// Cleared first so that a failed check or a second tap does not leave earlier cars in
			// the list and send them twice.
			carLists.clear();
			if (checkInputValid()) {
				// car1 keeps its phone from the intent; only the other parties get the typed phone
				// and code.
				car2.phoneNum=phone1;
				car2.valicode=valicode_sign1;

				carLists.add(car1);
				carLists.add(car2);
				if (threeCar) {
					car3.phoneNum=phone2;
					car3.valicode=valicode_sign2;
					carLists.add(car3);
				}
				postTrafficHandleResp();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server to deliver a code to the given phone as a voice call instead of an SMS.
	 */
	private void request_double2_verificationvoice(String phone) {

		StringEntity strEntity = null;
		String userid = ConfigManager.getString(mActivity, "userid", "");

		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", phone);
			jo.put("regist", "regist");
			jo.put("userid", userid);
			jo.put("appkey", "YOUR_APP_KEY");
			// sn is the MD5 of the app key, the app secret and the user id joined together, so it
			// changes with the logged-in user.
			jo.put("sn",
					CipherUtil
							.encodeByMD5("YOUR_APP_KEY"
									+ "YOUR_APP_SECRET" + userid));
			// The whole JSON text is URL-encoded and sent as the raw body, the same format as the
			// other requests here.
			String jsonReq = URLEncoder.encode(jo.toString(), "UTF-8");
			strEntity = new StringEntity(jsonReq);
		} catch (Exception e) {

			e.printStackTrace();
		}
		System.out.println("发送验证码请求串：" + (jo.toString()));

		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "verificationvoice",
				strEntity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("rescode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");

						System.out.println("验证码返回串:" + json_str);

						showToask(resdes);
						prodialogdis(progressDialog);

					}

					@Override
					public void onStart() {

						// The dialog is kept in a field so that onSuccess or onFailure can close
						// it.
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
	protected void initView() {
		btn_create_book= (Button) findViewById(R.id.btn_create_book);
		btn_create_book.setOnClickListener(this);
		ll_three_car = (LinearLayout) findViewById(R.id.ll_three_car);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		ll_case_double_sin2_voices = (LinearLayout) findViewById(R.id.ll_case_double_sin2_voices);
		tv_case_double_sin2_voicecode = (TextView) findViewById(R.id.tv_case_double_sin2_voicecode);
		ll_case_double_sin2_voices1 = (LinearLayout) findViewById(R.id.ll_case_double_sin2_voices1);
		tv_case_double_sin2_voicecode1 = (TextView) findViewById(R.id.tv_case_double_sin2_voicecode1);
		tv_case_double_sin2_voicecode.setOnClickListener(this);
		tv_case_double_sin2_voicecode1.setOnClickListener(this);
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

		tv_driver_name=(TextView) findViewById(R.id.tv_driver_name);
		tv_resp=(TextView) findViewById(R.id.tv_resp);
		tv_driver_name1=(TextView) findViewById(R.id.tv_driver_name1);
		tv_resp1=(TextView) findViewById(R.id.tv_resp1);
		et_phone1=(EditText) findViewById(R.id.et_phone1);
		tv_driver_name2=(TextView) findViewById(R.id.tv_driver_name2);
		tv_resp2=(TextView) findViewById(R.id.tv_resp2);
		et_phone2=(EditText) findViewById(R.id.et_phone2);
	}
	/**
	 * 判断输入是否合法
	 *
	 * @return
	 */
	private boolean checkInputValid() {
		// Checks run in a fixed order and stop at the first failure, so only one toast shows:
		// empty phone, empty code, bad phone format, then repeated numbers. For example, with both
		// the phone and the code empty, only the phone prompt appears.
		boolean isValid = false;
		String phone = car1.phoneNum;
		phone1 = et_phone1.getText().toString().trim();
		phone2 = et_phone2.getText().toString().trim();
		valicode_sign1 = et_sign1.getText().toString().trim();
		valicode_sign2 = et_sign2.getText().toString().trim();
		if (threeCar) {
			if (TextUtils.isEmpty(phone1) ||TextUtils.isEmpty(phone2)) {
				showToask("请您输入手机号码");
				return isValid;
			}
			if (TextUtils.isEmpty(valicode_sign1)||TextUtils.isEmpty(valicode_sign2)) {
				showToask("请您输入验证码");
				return isValid;
			}
			if (!InputVerifyUtil.verifyPhoneno(phone1)|| !InputVerifyUtil.verifyPhoneno(phone2)) {
				showToask("手机号输入有误");
				return isValid;
			}
			// All three phones must be different: the two typed ones from each other and each from
			// car1's number.
			if (phone1.equals(phone2) ||phone.equals(phone1)||phone.equals(phone2)) {
				showToask("手机号不能相同");
				return isValid;
			}
		} else {
			if (TextUtils.isEmpty(phone1)) {
				showToask("请您输入手机号码");
				return isValid;
			}
			if (TextUtils.isEmpty(valicode_sign1)) {
				showToask("请您输入验证码");
				return isValid;
			}
			if (!InputVerifyUtil.verifyPhoneno(phone1)) {
				showToask("手机号输入有误");
				return isValid;
			}
			if (phone.equals(phone1)) {
				showToask("手机号不能相同");
				return isValid;
			}
		}


		isValid = true;
		return isValid;
	}
	@Override
	public void onResume() {

		super.onResume();

	}

	public void request_validcode1() {
		if (TextUtils.isEmpty(et_phone1.getText().toString().trim())) {
			showToask("请输入手机号码");
			return;
		}
		// The countdown starts before the request is sent, so the button stays locked for the full
		// minute even if the request fails.
		time1.start();

		StringEntity strEntity = null;

		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", et_phone1.getText().toString().trim());
			String jsonReq = URLEncoder.encode(jo.toString(), "UTF-8");
			strEntity = new StringEntity(jsonReq);
			System.out.println("发送验证码请求串：" + jo.toString());

		} catch (Exception e) {

			e.printStackTrace();
		}

		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "verification",
				strEntity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");

						// On a code of 1 the user sees two toasts in turn: the sent-to notice,
						// then the server's resdes.
						if (resultcode == 1) {
							try {
								showToask("验证码已发送到"+et_phone1.getText().toString().trim());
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
	/**
	 * Same as request_validcode1 but for the third party's phone, timer and button.
	 */
	public void request_validcode2() {
		if (TextUtils.isEmpty(et_phone2.getText().toString().trim())) {
			showToask("请输入手机号码");
			return;
		}
		time2.start();

		StringEntity strEntity = null;

		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", et_phone2.getText().toString().trim());
			String jsonReq = URLEncoder.encode(jo.toString(), "UTF-8");
			strEntity = new StringEntity(jsonReq);
			System.out.println("发送验证码请求串：" + jo.toString());

		} catch (Exception e) {

			e.printStackTrace();
		}

		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "verification",
				strEntity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");

						if (resultcode == 1) {
							try {
								showToask("验证码已发送到"+et_phone2.getText().toString().trim());
								JSONObject jb = new JSONObject(json_str);
								String verication = jb.optString("verification");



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


	/**显示当事人签名*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the signature request is handled; super is still called for every request code.
		switch (requestCode) {
		case Constants.CALL_REQUEST_SIGN:
			try {
				if (data != null && data.getExtras() != null) {
					int index = data.getExtras().getInt("index");
					String photoname = data.getExtras().getString("photoname");
					// The image path is built from the photoname returned by the sign screen plus
					// ".jpg".
					Bitmap bit = BitmapFactory.decodeFile(Constants.SIGNPATH
							+ photoname+ ".jpg");
					if (index == 0) {
						// The signature bitmap becomes the view's background and its text is
						// cleared so the image shows.
						btn_sign.setBackgroundDrawable(new BitmapDrawable(bit));
						btn_sign.setText("");
					} else if (index == 1) {
						btn_sign1.setBackgroundDrawable(new BitmapDrawable(bit));
						btn_sign1.setText("");

					}else if (index == 2) {
						btn_sign2.setBackgroundDrawable(new BitmapDrawable(bit));
						btn_sign2.setText("");

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/* 提交当事人签名及责任信息 */
	private void postTrafficHandleResp() {
		StringEntity strEntity = null;
		final JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");

			// Builds one entry per party in list order; it leaves the whole method at the first
			// party without a signature file, so nothing is posted until all have signed.
			for (int i = 0; i < carLists.size(); i++) {

				JSONObject jo2 = new JSONObject();

				jo2.put("licenseno", carLists.get(i).carNum);
				jo2.put("signtime",  DateUtil.getDateTime());
				// The signature is looked up as SIGNPATH/<driverName>.jpg, the same name clearSign
				// deletes later.
				File signPic = new File(Constants.SIGNPATH, carLists.get(i).driverName+ ".jpg");
				String sigPicStr = MyUtil.getFileStr(mActivity, signPic);
				jo2.put("latx", MyApplication.application.getLongitude());
				jo2.put("lngy", MyApplication.application.getLatitude());
				jo2.put("phoneno", carLists.get(i).phoneNum);
				// Parties flagged local ("1") send an empty valicode; all others send the code
				// they typed.
				if (carLists.get(i).localflag.equals("1")) {
					jo2.put("valicode", "");
					jo2.put("localflag", "1");
				}else {
					jo2.put("valicode", carLists.get(i).valicode);
					jo2.put("localflag", "0");
				}

				if (sigPicStr != null) {
					jo2.put("content", sigPicStr);
				} else {
					showToask("请签名后再提交");
					return;
				}
				ja.put(jo2);
			}


			jo.put("signlist", ja);
			jo.put("userid", userid);
			// The paper number and accident number come from saved settings, not from this
			// screen's intent.
			String now_police_paperno=ConfigManager.getString(mActivity, "now_police_paperno", "");
			jo.put("paperno", now_police_paperno);
			String accidentno = ConfigManager.getString(mActivity, "accidentno",	"");
			jo.put("accidentno", accidentno);
			jo.put("appkey", "YOUR_APP_KEY");
			jo.put("sn",
					CipherUtil
					.encodeByMD5("YOUR_APP_KEY"
							+ "YOUR_APP_SECRET"
							+ userid));
			String jsonReq = URLEncoder.encode(jo.toString(), "UTF-8");
			strEntity = new StringEntity(jsonReq);
			System.out.println("提交交警定责信息请求串：" + jo.toString());

		} catch (Exception e) {

			e.printStackTrace();
			// If building the body fails, nothing is posted.
			return;
		}

		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "signprocesspaper",
				strEntity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");

						System.out.println("提交交警定责信息返回串:" + json_str);

						// Only a code of 1 moves on: the url from the reply goes to
						// AgreementActivity and this screen closes. Any other code just shows
						// resdes so the user can retry.
						if (resultcode == 1) {

							try {
								JSONObject jb = new JSONObject(json_str);
								// optString gives an empty string when "url" is missing; if the
								// JSON fails to parse, url keeps its earlier value.
								url = jb.optString("url");

							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(mActivity, AgreementActivity.class);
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
						progressDialog = showProgress("正在提交当事人责任信息，请稍后");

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
		// Signature files are deleted before the timers are cancelled so that no signature image
		// is left under SIGNPATH.
		clearSign();
		time1.cancel();
		time2.cancel();
		super.onDestroy();
	}

	private void clearSign() {
		// Names are read back from the text views; when there is no third car, tv_driver_name2 is
		// never filled, so its check is skipped.
		String driverName0= tv_driver_name.getText().toString().trim();
		if (!TextUtils.isEmpty(driverName0)) {
			File signPic0 = new File(Constants.SIGNPATH, driverName0+ ".jpg");
			// The exists and isFile check keeps it from deleting a directory or a path that was
			// never created.
			if (signPic0.exists()&&signPic0.isFile())
				signPic0.delete();
		}
		String driverName = tv_driver_name1.getText().toString().trim();
		if (!TextUtils.isEmpty(driverName)) {
			File signPic1 = new File(Constants.SIGNPATH, driverName + ".jpg");
			if (signPic1.exists()&&signPic1.isFile())
				signPic1.delete();
		}
		String driverName2 = tv_driver_name2.getText().toString().trim();
		if (!TextUtils.isEmpty(driverName2)) {
			File signPic2 = new File(Constants.SIGNPATH, driverName2 + ".jpg");
			if (signPic2.exists()&&signPic2.isFile())
				signPic2.delete();
		}
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	class TimeCount1 extends CountDownTimer {

		public TimeCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button can be tapped again and its text changes to a
			// resend prompt.
			tv_varify_code1.setText("再次发送验证码");
			tv_varify_code1.setTextSize(14);
			tv_varify_code1.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_varify_code1.setClickable(false);
			// Integer division turns the remaining milliseconds into whole seconds, e.g. 45999 ms
			// shows as "45秒".
			tv_varify_code1.setText(millisUntilFinished / 1000 + "秒");

			// The voice-code link appears once the countdown reaches 30 seconds; a tick at, say,
			// 30400 ms gives 30 and shows it. It then stays visible.
			if ((millisUntilFinished / 1000) == 30) {
				ll_case_double_sin2_voices.setVisibility(View.VISIBLE);
				tv_case_double_sin2_voicecode.setText(Html.fromHtml("<u>语音验证码</u>"));
			}

		}

	}

	/**
	 * Mirrors TimeCount1 for the third party's code button and voice-code link.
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
			tv_varify_code2.setClickable(false);
			tv_varify_code2.setText(millisUntilFinished / 1000 + "秒");

			// As in TimeCount1, the third party's voice-code option appears at the 30-second mark.
			if ((millisUntilFinished / 1000) == 30) {
				ll_case_double_sin2_voices1.setVisibility(View.VISIBLE);
				tv_case_double_sin2_voicecode1.setText(Html.fromHtml("<u>语音验证码</u>"));
			}

		}

	}

}
