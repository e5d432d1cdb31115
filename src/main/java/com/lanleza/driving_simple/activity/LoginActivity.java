/*
 * Runs phone-number login: the user enters a phone number, asks for an SMS or voice verification
 * code, then submits the phone and code to the login endpoint. onClick validates the input and
 * dispatches to one of three POST requests. Each request shows the shared loading dialog from
 * onStart until success or failure. A successful login reply is handed to MyHandler, which stores
 * the user data, switches the base URL and finishes with a result. initData must run before any
 * click, since it creates the handler and the 60-second countdown that requestcode starts.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.UpdateSoftware;
import com.lanleza.driving_simple.fragment.MineFrament;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DeviceUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created in initData; it receives the success message so the login reply is processed in its
	 * handleMessage rather than inside the HTTP callback.
	 */
	private MyHandler       handler;
	private LinearLayout    ll_login_voices;
	private TextView        tv_login_voicecode;
	private Button          btn_loginactivity_login;
	/**
	 * Countdown started by requestcode; it locks the code button and reveals the voice-code option
	 * partway through the wait.
	 */
	private TimeCount       time;
	private EditText        edit_login_phone;
	private EditText        edit_login_code;
	private Button          bt_login_getcode;
	/**
	 * Refreshed from the input on every click and read again by MyHandler, so the stored phone is
	 * the one typed when login was pressed.
	 */
	private String          phone;
	private String          logincode;
	private LoadingProgressDialog loadingProgressDialog;
	private ProgressDialog  progressDialog;
	private ImageView       iv_return;
	
	private ProgressBar     progressBar;
	private TextView        tv_progress;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private String           mSavePath;
	private int				 progress;
	private AlertDialog		 mDownloadDialog;
	private TextView         tv_login_xieyi;
	private TextView         tv_login_find_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, and the layout is set
		// before super.onCreate so the views already exist when the base class's creation code
		// runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity_layout_new);
		super.onCreate(savedInstanceState);
		loadingProgressDialog = new LoadingProgressDialog(this);
		// Not cancelable, so the user can't dismiss it while a request is running; the request
		// callbacks dismiss it themselves.
		loadingProgressDialog.setCancelable(false);
	}
	
	public void request_login(){
	}
	
	@Override
	public void onClick(View v) {
		// Both inputs are read before the switch, so every branch, and later the login handler,
		// sees the current trimmed text; an empty field gives an empty string.
		phone = edit_login_phone.getText().toString().trim();
		logincode = edit_login_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_return://返回键
			finish();
			break;
		case R.id.tv_login_find_pwd://找回密码
			Intent intent = new Intent(LoginActivity.this,FindPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_login_getcode://获取验证码
			// An empty phone and a phone rejected by InputVerifyUtil get different toasts; only a
			// valid number triggers the SMS request.
			if (TextUtils.isEmpty(phone)) {
				showToask("请您输入手机号");
				return;
			} else {
				if (InputVerifyUtil.verifyPhoneno(phone)) {
					requestcode(phone);
				} else {
					showToask("手机号输入有误，请重新输入");
					return;
				}
			}
			break;
			
		case R.id.tv_login_voicecode://请求语音验证码
			if (TextUtils.isEmpty(phone)) {
				showToask("请您输入手机号");
				return;
			} else {
				if (InputVerifyUtil.verifyPhoneno(phone)) {
					requestvoicecode(phone);
				} else {
					showToask("手机号输入有误，请重新输入");
					return;
				}
			}
			break;
		case R.id.btn_loginactivity_login://登录App请求接口
			// Login checks the phone first, then only that some code was entered; the code's
			// format is not checked here.
			if (TextUtils.isEmpty(phone)) {
				showToask("请您输入手机号");
				return;
			} else {
				if (!InputVerifyUtil.verifyPhoneno(phone)) {
					showToask("手机号输入有误，请重新输入");
					return;
				}
			}
			if (TextUtils.isEmpty(logincode)) {
				showToask("请输入验证码");
				return;
			}
			loginactivity_login();
			break;
		case R.id.tv_login_xieyi:
			Intent intent2 = new Intent(mActivity, WebViewActivity.class);
			// Opens the bundled rules page from the app's assets in WebViewActivity, passing the
			// page title as an extra.
			intent2.putExtra("url", "file:///android_asset/rule.html");
			intent2.putExtra("title", "用户须知");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	/**
	 * 登录请求接口
	 */
	private void loginactivity_login(){
		// The saved registration id is sent as the token field; an empty string is sent when none
		// was saved.
		String jpush_regisration_id = ConfigManager.getString(this, "jpush_regisration_id", "");
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("valicode", logincode);
			jsonObject.put("token", jpush_regisration_id);
			jsonObject.put("devicetype", "1");
			jsonObject.put("vertype", "1");
			jsonObject.put("deviceid", DeviceUtil.getDeviceUUID(mActivity));//这里，将获取的手机设备的唯一标识传给服务器
			jsonObject.put("source", "0");
			Log.e("LOGIN", DeviceUtil.getDeviceUUID(mActivity).toString());
			// The whole JSON text is URL-encoded before being wrapped as the request body, so for
			// example an opening brace is sent as %7B.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
			System.out.println("发送登录请求串："+jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "login", entity, new AsyncHttpUtil.AsynyHttpInterface() {
					
						@Override
						public void onSuccess(Bundle bundle) {
							int resultcode = bundle.getInt("resultcode");
							String resdes = bundle.getString("resdes");
							String json_str = bundle.getString("json_str");
							System.out.println("登录返回串:"+json_str);
							try {
							JSONObject  json = new JSONObject(json_str);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Only resultcode 1 counts as success: the raw reply is posted to
							// MyHandler so saving data and finishing happen in handleMessage,
							// while any other code shows the server's resdes text.
							if (resultcode==1) {
								Message msg = new Message();
								msg.obj = json_str;
								msg.what = Constants.HANDLER_SUCCESS;//登录成功
								handler.sendMessage(msg);
							} else {
								showToask(resdes);
							}
							// Dismissed on both outcomes, after the success message has been
							// posted.
							loadingProgressDialog.dismiss();
						}

					@Override
					public void onStart() {
						loadingProgressDialog.setMessageContent("正在登陆中，请稍后...");
						loadingProgressDialog.show();
					}

					@Override
					public void onFailure() {
						loadingProgressDialog.dismiss();
						showToask("网络不给力，请稍后重试");
					}
				});
	}
	/**
	 * 请求语音验证码
	 */
	private void requestvoicecode(String phone){
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			// The voice request adds a regist field beside the phone; the reply's resdes is shown
			// whatever the code.
			jsonObject.put("regist", "regist");
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("发送验证码请求串："+jsonObject.toString());
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "verificationvoice", entity, new AsyncHttpUtil.AsynyHttpInterface() {
					@Override
					public void onSuccess(Bundle bundle) {
						@SuppressWarnings("unused")
						int rescode = bundle.getInt("rescode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("验证码返回串:"+json_str);
						showToask(resdes);
						loadingProgressDialog.dismiss();
					}

					@Override
					public void onStart() {
						loadingProgressDialog.setMessageContent("验证码请求中...");
						loadingProgressDialog.show();
					}

					@Override
					public void onFailure() {
						loadingProgressDialog.dismiss();
						showToask("网络不给力，请稍后重试");
					}
				});
	}
	/**
	 * 请求短信验证码
	 */
	private void requestcode(String phone) {
		// The countdown starts before the request is sent, so the button stays locked for the full
		// 60 seconds even if the request then fails.
		time.start();
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
			System.out.println("发送验证码请求串："+jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL + "verification", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {
					
					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("验证码返回串:"+json_str);
						// The server's message is shown for any resultcode; there is no separate
						// success path for the SMS request.
						showToask(resdes);
						loadingProgressDialog.dismiss();
					}

					@Override
					public void onStart() {
						loadingProgressDialog.setMessageContent("正在提交验证码请求...");
						loadingProgressDialog.show();
					}

					@Override
					public void onFailure() {
						loadingProgressDialog.dismiss();
						showToask("网络不给力，请稍后重试");
					}
				});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bool = false;
		// The back key is consumed on both down and up; finish runs only on the first down event,
		// so a held key or the matching up event does not act again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			bool = true;
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				this.finish();
			}
		} else {
			bool = super.dispatchKeyEvent(event);
		}
		return bool;
	}

	public void exit() {
		new AlertDialog.Builder(this)
				.setTitle("退出")
				.setMessage("确定退出吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setAction("ExitApp");
								// Only broadcasts the ExitApp action; what happens next depends on
								// whichever receiver registered for that action.
								sendBroadcast(intent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls that would touch the button after the
		// activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initData() {
		handler = new MyHandler();
		// 60000 ms total with a 1000 ms step gives about one tick per second, counting from 60
		// down.
		time = new TimeCount(60000,1000);//构造CountDownTimer对象
		//自动升级请求接口
		UpdateSoftware.getUpdateSoftwareInstance(this).postUpdate("loginActivity");
		
	}
	

	@Override
	protected void initView() {
		ll_login_voices = (LinearLayout) findViewById(R.id.ll_login_voices);
		tv_login_voicecode = (TextView) findViewById(R.id.tv_login_voicecode);
		btn_loginactivity_login = (Button) findViewById(R.id.btn_loginactivity_login);
		edit_login_phone = (EditText) findViewById(R.id.edit_login_phone);
		edit_login_code = (EditText) findViewById(R.id.edit_login_code);
		bt_login_getcode = (Button) findViewById(R.id.bt_login_getcode);
		tv_login_xieyi = (TextView) findViewById(R.id.tv_login_xieyi);
		tv_login_xieyi.setOnClickListener(this);
		// The agreement link text is rendered as HTML so the title part shows in blue.
		tv_login_xieyi.setText(Html.fromHtml("登录代表您完全同意和遵守<font color=blue>"+"《北京交警用户注册须知》"+"</font>"));
		iv_return = (ImageView) findViewById(R.id.iv_return);
		bt_login_getcode.setOnClickListener(this);
		btn_loginactivity_login.setOnClickListener(this);
		tv_login_voicecode.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		tv_login_find_pwd = (TextView) findViewById(R.id.tv_login_find_pwd);
		tv_login_find_pwd.setOnClickListener(this);
	}

	/**
	 * Drives the code button: each tick disables it and shows the whole seconds left, and the
	 * finish re-enables it with retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_login_getcode.setText("再次获取验证码");
			bt_login_getcode.setTextSize(14);
			bt_login_getcode.setClickable(true);

		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_login_getcode.setClickable(false);
			bt_login_getcode.setText(millisUntilFinished / 1000 + "秒");
			// Integer division turns milliseconds into whole seconds; for example, 30400 ms gives
			// 30, which reveals the voice-code row with underlined text halfway through the
			// 60-second wait.
			if ((millisUntilFinished / 1000) == 30) {// 显示语音验证码;
				ll_login_voices.setVisibility(View.VISIBLE);
				tv_login_voicecode
						.setText(Html.fromHtml("<u>" + "语音验证码" + "</u>"));
			}
		}
	}

	public class MyFinishBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction().equals("com.lanleza.action.finish.broadcast");
		}
	}

	/**
	 * Created without a looper argument, so it handles messages on the thread that built it, the
	 * one running initData.
	 */
	public class MyHandler extends Handler {
		private String userid;
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HANDLER_SUCCESS://登录成功
				try {
					// The login flags are written before the JSON is parsed; if parsing throws,
					// the catch below prints the error and the activity is not finished.
					ConfigManager.put(mActivity, "haslogin", true);
					FirstPagerAcitivty.hasLogin = true;
					String json_str = (String) msg.obj;
					JSONObject obj = new JSONObject(json_str);
					System.out.println("-----"+json_str);
					userid = obj.optString("userid");
					String provincecode = obj.optString("provincecode");
					String provincetiny = obj.optString("provincetiny");
					ConfigManager.put(mActivity, "userid", userid);
					ConfigManager.put(mActivity, "owner_phone", phone);
					ConfigManager.put(mActivity, "provincecode", provincecode);
					// The province short name is stored as a fixed value rather than taken from
					// the reply. Right after, the shared base URL is switched to Constants.BJURL,
					// so every later request built from Constants.URL goes there.
					ConfigManager.put(mActivity, "provincetiny", "京");
					// 切换到北京服务器
					Constants.URL = Constants.BJURL;
					//本地处理登录账号的保存
					ConfigManager.put(LoginActivity.this, "save_login_phone", phone);
					// MineFrament's static views are updated only when they exist, so a login
					// before that fragment was built skips this step.
					if(MineFrament.tv_myinfo_telnumber != null){
						MineFrament.tv_myinfo_telnumber.setText(phone);
					}
					if(MineFrament.btn_myinfo_tuichudenglu != null){
						MineFrament.btn_myinfo_tuichudenglu.setVisibility(View.VISIBLE);
					}
					// The caller's tab_index extra picks the result code: "1" and "2" return 1 or
					// 2, while a missing or other value sets no result.
					String tab_index=getIntent().getStringExtra("tab_index");
					Intent resultIntent=new Intent();
					if(!TextUtils.isEmpty(tab_index)){
						if(tab_index.equals("1")){
							setResult(1,resultIntent);
						}else if(tab_index.equals("2")){
							setResult(2, resultIntent);
						}
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
