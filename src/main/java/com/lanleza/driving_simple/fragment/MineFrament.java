/*
 * Builds the "mine" tab, which shows the last login phone and app version and links to account
 * screens. Most links require the static FirstPagerAcitivty.hasLogin flag and otherwise open
 * LoginActivity. Logout runs as logout button → dialog() → the dialog's confirming button →
 * request_logout(), which posts a signed request. When resultcode is 1 it sends HANDLER_SUCCESS to
 * MyHandler, which clears stored credentials and restarts the host activity. Cache clearing also
 * goes through MyHandler: it measures five folders, then empties them on a background thread.
 */
package com.lanleza.driving_simple.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.HistoryInsuranceListActivity;
import com.lanleza.driving_simple.activity.MyApplication;
import com.lanleza.driving_simple.activity.LoginActivity;
import com.lanleza.driving_simple.activity.Self_Center_PersonInfoActivity;
import com.lanleza.driving_simple.activity.ShareAppActivity;
import com.lanleza.driving_simple.activity.bjjj.UpdateSoftware;
import com.lanleza.driving_simple.activity.mine.MyCarList;
import com.lanleza.driving_simple.activity.mine.MySuggestActivity;
import com.lanleza.driving_simple.activity.mine.MypushSetting;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DeviceUtil;
import com.lanleza.driving_simple.util.FileUtils;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MineFrament extends Fragment implements View.OnClickListener {

	private RelativeLayout rl_myinfo_baoan, rl_myinfo_chelian, rl_myinfo_ziliao,
			rl_myinfo_fenxiang, rl_myinfo_tucao, rl_myinfo_tuisongdingzhi,
			rl_myinfo_genxin, rl_myinfo_clearhuancun;

	private Dialog dialog;
	private TextView tv_expose_hint_dialog, but_expose_hint_cancel,
			but_expose_hint_confirm;
	private LoadingProgressDialog loadingProgressDialog;
	/**
	 * Public static so other classes can reach it without this fragment. Each onCreateView
	 * overwrites it with the newest view.
	 */
	public static TextView tv_myinfo_telnumber;
	public static Button btn_myinfo_tuichudenglu;
	private TextView tv_myinfo_versionDesc;

	private int versionCode;
	private String versionName;

	/**
	 * DELETE_CACHE (1) and HANDLER_SUCCESS (9042) share one handler and must stay distinct.
	 */
	private static final int DELETE_CACHE = 1;
	/**
	 * Created in initData on the UI thread, so the no-argument Handler runs its messages on the
	 * main looper.
	 */
	private MyHandler handler;
	private static final int DOWNLOAD = 101;
	private static final int DOWNLOAD_FINISH = 102;
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;
	private String mSavePath;
	private int progress;
	private TextView tv_progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loadingProgressDialog = new LoadingProgressDialog(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.ds10_myinfor_layout, null);
		tv_myinfo_telnumber = (TextView) view
				.findViewById(R.id.tv_myinfo_telnumber);
		tv_myinfo_telnumber.setOnClickListener(this);
		String phone_num = ConfigManager.getString(getActivity(),
				"save_login_phone", ""); // 保存的最近一次的登录手机号
		// With no saved phone the label reads "注册登录", and tapping it leads to login.
		if (!TextUtils.isEmpty(phone_num)) {
			tv_myinfo_telnumber.setText(phone_num);
		} else {
			tv_myinfo_telnumber.setText("注册登录");
		}

		rl_myinfo_baoan = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_baoan);
		rl_myinfo_baoan.setOnClickListener(this);
		rl_myinfo_chelian = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_chelian);
		rl_myinfo_chelian.setOnClickListener(this);

		rl_myinfo_ziliao = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_ziliao);
		rl_myinfo_ziliao.setOnClickListener(this);
		rl_myinfo_fenxiang = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_fenxiang);
		rl_myinfo_fenxiang.setOnClickListener(this);
		rl_myinfo_tucao = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_tucao);
		rl_myinfo_tucao.setOnClickListener(this);
		rl_myinfo_tuisongdingzhi = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_tuisongdingzhi);
		rl_myinfo_tuisongdingzhi.setOnClickListener(this);
		rl_myinfo_genxin = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_genxin);
		rl_myinfo_genxin.setOnClickListener(this);
		tv_myinfo_versionDesc = (TextView) view
				.findViewById(R.id.tv_myinfo_versionDesc);

		rl_myinfo_clearhuancun = (RelativeLayout) view
				.findViewById(R.id.rl_myinfo_clearhuancun);
		rl_myinfo_clearhuancun.setOnClickListener(this);
		btn_myinfo_tuichudenglu = (Button) view
				.findViewById(R.id.btn_myinfo_tuichudenglu);
		btn_myinfo_tuichudenglu.setOnClickListener(this);
		// Reads the stored "haslogin" preference, while onClick gates most rows on the static
		// FirstPagerAcitivty.hasLogin.
		if (ConfigManager.getBoolean(getActivity(), "haslogin", false)) {
			btn_myinfo_tuichudenglu.setVisibility(View.VISIBLE);
		} else {
			btn_myinfo_tuichudenglu.setVisibility(View.GONE);
		}
		initData();
		return view;
	}

	private void initData() {
		versionName = getVersionName();
		tv_myinfo_versionDesc.setText("北京交警" + versionName);
		handler = new MyHandler();
	}

	public String getVersionName() {
		// Stays empty if the package lookup throws, so the version label then shows only its
		// prefix.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(),
					0);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onClick(View v) {
		// Update, cache clearing and the phone label are handled before the login check, so they
		// also work when logged out.
		if (v.getId() == R.id.rl_myinfo_genxin) {
			UpdateSoftware.getUpdateSoftwareInstance(getActivity())
					.postUpdate("mineFragment");
		} else if (v.getId() == R.id.rl_myinfo_clearhuancun) {
			handler.sendEmptyMessage(DELETE_CACHE);
		} else if (v.getId() == R.id.tv_myinfo_telnumber) { // 点击用户手机号跳转到登录界面
			// When already logged in, tapping the phone number does nothing.
			if (!ConfigManager.getBoolean(getActivity(), "haslogin", false)) {
				Intent login_intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(login_intent);
			}
		} else {
			if (FirstPagerAcitivty.hasLogin) {
				switch (v.getId()) {
				case R.id.rl_myinfo_baoan:
					Intent lssj_intent = new Intent(getActivity(),
							HistoryInsuranceListActivity.class);
					startActivity(lssj_intent);
					break;
				case R.id.rl_myinfo_chelian:
					startActivity(new Intent(getActivity(), MyCarList.class));
					break;
				case R.id.rl_myinfo_ziliao:
					startActivity(new Intent(getActivity(),
							Self_Center_PersonInfoActivity.class));
					break;
				case R.id.rl_myinfo_fenxiang:
					Intent fx_intent = new Intent(getActivity(),
							ShareAppActivity.class);
					startActivity(fx_intent);
					break;
				case R.id.rl_myinfo_tucao:
					startActivity(new Intent(getActivity(),
							MySuggestActivity.class));
					break;
				case R.id.rl_myinfo_tuisongdingzhi:
					startActivity(new Intent(getActivity(), MypushSetting.class));
					break;
				case R.id.btn_myinfo_tuichudenglu:
					dialog();
					break;
				// In dialog() this button is labelled "确定" (confirm), so it carries out the
				// logout. The one with id but_expose_hint_confirm is labelled "取消" (cancel) and
				// only closes the dialog.
				case R.id.but_expose_hint_cancel:
					dialog.dismiss();
					request_logout();
					break;
				case R.id.but_expose_hint_confirm:
					dialog.dismiss();
					break;
				default:
					break;
				}
			} else {
				// When logged out, the logout button only shows a toast, and every other row opens
				// LoginActivity.
				if (v.getId() == R.id.btn_myinfo_tuichudenglu) {
					Toast.makeText(getActivity(), "您还未登陆", Toast.LENGTH_SHORT).show();
				} else {
					Intent login_intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(login_intent);
				}
			}
		}
	}

	private void dialog() {
		// A new Dialog is built on each call, and the field keeps the latest one for the dismiss
		// calls in onClick.
		dialog = new Dialog(getActivity());
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// Full-screen window with a transparent background, so only the expose_hint_dialog
		// layout's own panel is visible.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.expose_hint_dialog);
		tv_expose_hint_dialog = (TextView) window
				.findViewById(R.id.tv_expose_hint_dialog);

		tv_expose_hint_dialog.setText("您确定要退出吗？");
		but_expose_hint_cancel = (TextView) window
				.findViewById(R.id.but_expose_hint_cancel);
		but_expose_hint_cancel.setText("确定");
		but_expose_hint_confirm = (TextView) window
				.findViewById(R.id.but_expose_hint_confirm);
		but_expose_hint_confirm.setText("取消");

		// Both buttons go back through onClick, where they are handled only while hasLogin is
		// true.
		but_expose_hint_cancel.setOnClickListener(this);
		but_expose_hint_confirm.setOnClickListener(this);
		dialog.show();
	}

	/**
	 * 请求退出登录操作
	 */
	public void request_logout() {
		// If building or encoding throws, entity stays null and the post below still runs with it.
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid",
					ConfigManager.getString(getActivity(), "userid", ""));
			jsonObject.put("deviceid", DeviceUtil.getDeviceUUID(getActivity())
					.toString());

			Log.i("LOGIN", DeviceUtil.getDeviceUUID(getActivity()).toString());
			jsonObject.put("appkey", "YOUR_APP_KEY");
			jsonObject
					.put("sn",
							CipherUtil.encodeByMD5("YOUR_APP_KEY"
									+ "YOUR_APP_SECRET"
									+ ConfigManager.getString(getActivity(),
											"userid", "")));
			// The whole JSON text is URL-encoded as UTF-8 and then sent as the request body.
			entity = new StringEntity(URLEncoder.encode(
					jsonObject.toString(), "UTF-8"));
			System.out.println("发送退出请求串：" + jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpUtil async = new AsyncHttpUtil(getActivity());
		async.post_RequestHttp(Constants.URL + "logout", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("退出返回串:" + json_str);
						// Only resultcode 1 counts as success. Cleanup then runs through handler
						// message HANDLER_SUCCESS, and any other code shows the server's resdes.
						if (resultcode == 1) {
							// Success is handed to the handler so the local sign-out runs in
							// MyHandler's HANDLER_SUCCESS case.
							Message msg = new Message();
							msg.what = Constants.HANDLER_SUCCESS; // 退出登录成功
							handler.sendMessage(msg);
						} else if (getActivity() != null) {
							Toast.makeText(getActivity(), resdes,
									Toast.LENGTH_SHORT).show();
						}

						// The dialog shown in onStart is closed on both the success and the
						// error-code path, and onFailure closes it too.
						loadingProgressDialog.dismiss();
					}

					@Override
					public void onStart() {
						loadingProgressDialog.setMessageContent("正在退出中...");
						loadingProgressDialog.show();
					}

					@Override
					public void onFailure() {
						loadingProgressDialog.dismiss();
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络不给力，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDLER_SUCCESS: // 退出登录成功
				// The sign-out is dropped locally even when the reply comes after the screen is gone.
				Context context = getActivity() != null ? getActivity() : MyApplication.application;
				// Stops the news fragment's pending requests, but only when the host activity and
				// that fragment still exist.
				if (getActivity() != null && ((FirstPagerAcitivty) getActivity()).news_fragment != null) {
					((FirstPagerAcitivty) getActivity()).news_fragment
							.cancelRequestNews();
				}
				// These are static views, so they are updated even when getActivity() is null.
				btn_myinfo_tuichudenglu.setVisibility(View.GONE);
				FirstPagerAcitivty.iv_home_news_redpoint
						.setVisibility(View.GONE);
				tv_myinfo_telnumber.setText("注册登录");
				// Uses the application context, so the upload service is stopped even if the
				// fragment has been detached.
				Intent uploadPicServiceIntent = new Intent(context
						.getApplicationContext(), UploadPicService.class);
				context.getApplicationContext().stopService(uploadPicServiceIntent);
				// Removes the saved password, user id and phones, and clears both the stored and
				// the static login flags. This is why later clicks route to LoginActivity.
				ConfigManager.remove(context, "password");
				ConfigManager.remove(context, "userid");
				ConfigManager.remove(context, "owner_phone");
				ConfigManager.remove(context, "save_login_phone");
				ConfigManager.put(context, "haslogin", false);
				FirstPagerAcitivty.hasLogin = false;
				ConfigManager.put(context, "hasguide", true);
				ConfigManager.put(context, "hashome", false);
				// Without an activity there is nothing to restart, so the local cleanup above is
				// the only effect.
				if (getActivity() == null) {
					break;
				}
				Intent intent = new Intent(getActivity(),
						FirstPagerAcitivty.class);
				// CLEAR_TOP brings an existing FirstPagerAcitivty to the front and finishes any
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case DELETE_CACHE:
				new AsyncTask<Void, Void, Void>() {
					// Written in doInBackground and read in onPostExecute. AsyncTask makes the
					// value visible to the UI thread.
					private String formatSize;

					@Override
					protected void onPreExecute() {
						loadingProgressDialog.setMessageContent("正在清理，请稍后！");
						loadingProgressDialog.show();
						super.onPreExecute();
					}

					@Override
					protected Void doInBackground(Void... params) {
						// Sizes are measured before deleting, so the toast reports what was freed.
						// For example, 2 MB of photos plus 3 MB of APKs gives a formatted total of
						// 5 MB, and empty folders give a total of 0.
						long photoSize = FileUtils.getFolderSize(new File(
								Constants.PHOTOPATH));
						long signSize = FileUtils.getFolderSize(new File(
								Constants.SIGNPATH));
						long infoSize = FileUtils.getFolderSize(new File(
								Constants.MYINFOPATH));
						long apkSize = FileUtils.getFolderSize(new File(
								Constants.APKPATH));
						long mp3Size = FileUtils.getFolderSize(new File(
								Constants.MP3PATH));

						formatSize = FileUtils.getFormatSize(photoSize
								+ signSize + infoSize + apkSize + mp3Size);
						FileUtils.deleteFileofDirctor(new File(
								Constants.PHOTOPATH));
						FileUtils.deleteFileofDirctor(new File(
								Constants.SIGNPATH));
						FileUtils.deleteFileofDirctor(new File(
								Constants.MYINFOPATH));
						FileUtils.deleteFileofDirctor(new File(
								Constants.APKPATH));
						FileUtils.deleteFileofDirctor(new File(
								Constants.MP3PATH));

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						loadingProgressDialog.dismiss();
						// The toast is skipped if the fragment was detached while the deletion
						// ran, but the dialog is still dismissed.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "清理" + formatSize + "缓存",
									Toast.LENGTH_SHORT).show();
						}
						super.onPostExecute(result);
					}
				}.execute();
				break;
			default:
				break;
			}
			// Messages with any other what value fall through to the default case and then reach
			// the base Handler.
			super.handleMessage(msg);
		}

	}

}
