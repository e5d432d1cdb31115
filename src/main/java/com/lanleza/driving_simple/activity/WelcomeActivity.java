/*
 * Acts as the splash screen. It starts LocationService, then chooses after a short delay whether
 * to open GuideActivity or LoadingActivity by posting a delayed message to MyHandler. If the
 * stored version_code is below the installed versionCode, the guide opens after 2000 ms. Otherwise
 * the stored provincecode and the hasguide, haslogin and hashome flags decide. A stored province
 * code also points the shared Constants.URL at Constants.BJURL. onDestroy clears pending messages
 * so no page opens after this one is gone.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.LocationService;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

/**
 * 欢迎页：根据版本号和本地状态跳转到引导页或加载页
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * GOTO_HOME opens LoadingActivity and GOTO_GUIDE opens GuideActivity; MyHandler ignores other
	 * values.
	 */
	private static final int GOTO_HOME = 300;
	private static final int GOTO_GUIDE = 100;
	private static final int GOTO_LOGIN = 200;
	private MyHandler handler;
	private boolean haslogin = false;
	private boolean hasguide = false;
	private boolean hashome = false;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.welcome_activity_layout);
		 super.onCreate(savedInstanceState);
	 }
	
	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		// Created before any delayed message is sent below; the no-argument Handler constructor
		// binds it to the current thread's Looper, here the main thread.
		handler = new MyHandler();

		// 启动定位服务
		initService();

		PackageManager pm = mActivity.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo("com.lanleza.bjjj_driving", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int local_versioncode = packageInfo.versionCode;

		// Defaults to 0, so with nothing stored, for example installed versionCode 5 gives 0 < 5
		// and the guide opens after 2000 ms.
		int version_code = ConfigManager.getInt(mActivity, "version_code", 0);
		if (version_code < local_versioncode) {
			handler.sendEmptyMessageDelayed(GOTO_GUIDE, 2000);
		} else {
			//非第一次加载
			
			//是否有省份编码
			String province_code = ConfigManager.getString(mActivity, "provincecode", "");
			
			hasguide = ConfigManager.getBoolean(getApplicationContext(), "hasguide", false);
			haslogin = ConfigManager.getBoolean(getApplicationContext(), "haslogin", false);
			hashome = ConfigManager.getBoolean(getApplicationContext(), "hashome", false);

			// Without a province code only hasguide matters, and the delay is shorter, at 500 ms.
			if (TextUtils.isEmpty(province_code)) {
				if(hasguide){
					handler.sendEmptyMessageDelayed(GOTO_HOME, 500);
				}else{
					handler.sendEmptyMessageDelayed(GOTO_GUIDE, 500);
				}
			} else {
				// Constants.URL is shared static state, so later requests built from it, such as
				// the feedback posts, use this base.
				Constants.URL = Constants.BJURL;
				// If any of hashome, haslogin or hasguide is true, the home path opens after 1000
				// ms; only when all three are false does the guide open.
				if (hashome) {
					handler.sendEmptyMessageDelayed(GOTO_HOME, 1000);
					System.out.println("WelcomeActivity--------hasLogin");
				}else if(haslogin){
					System.out.println("非首次进去Welcome页面");
					handler.sendEmptyMessageDelayed(GOTO_HOME, 1000);// 非首次进去Welcome页面
				}  else {
					if(hasguide){
						System.out.println("WelcomeActivity--------hasguide");
						handler.sendEmptyMessageDelayed(GOTO_HOME, 1000);
					}else {
						System.out.println("-------WelcomeActivity--------");
						handler.sendEmptyMessageDelayed(GOTO_GUIDE, 1000);
					}
				} 
			}
		}
	}

	private void initService() {
		startService(new Intent(getApplicationContext(), LocationService.class));

	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Passing null drops every pending message and callback, so a delayed navigation
			// cannot fire after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Declared as an inner class so that handleMessage can call the enclosing activity's
	 * startActivity, overridePendingTransition and finish.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GOTO_HOME:
				try {
					Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
					startActivity(intent);
					// Must follow startActivity directly so the fade animations apply to this
					// transition.
					overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GOTO_GUIDE:
				try {
					Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
					startActivity(intent);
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
