/*
 * Shows the home page in a WebView inside a swipe-to-refresh layout, with a blocking loading
 * dialog until the first page finishes. The page talks to the app through two JavaScript bridge
 * handlers. One replies with the device coordinates and a stored city code. The other takes a
 * numeric type and opens the matching screen, sending types 0 to 4 through a login check first.
 * Accident handling also needs GPS and a located city, then shows a city dialog whose buttons come
 * back to this fragment's onClick, which shares the dialog and noOpenCity fields with
 * location_dialog.
 */
package com.lanleza.driving_simple.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CaseHandleActivity;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.LoginActivity;
import com.lanleza.driving_simple.activity.MyApplication;
import com.lanleza.driving_simple.activity.SelectCityActivity;
import com.lanleza.driving_simple.activity.bjjj.CommentWebView;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.lanleza.driving_simple.activity.wfjb.ExposeActivitynew;
import com.lanleza.driving_simple.camera.JudgeIsOpenCamera;
import com.lanleza.driving_simple.util.CommonUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.LoadingProgressDialog;
import com.lanleza.driving_simple.util.ProgressDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFrament extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<WebView>{
	private PullToRefreshWebView mPullRefreshWebView;
	private WebView web_view;
	/**
	 * Codes sent by the page in the "type" field of pushViewController; JJDT through JTGGLB open
	 * without login, while SGECL through YJJD need the stored haslogin flag.
	 */
	private final int SGECL = 0;
	private final int JJZ = 1;
	private final int WZCX = 2; // 违章查询
	private final int WFJB = 3;
	private final int YJJD = 4;
	private final int JJDT = 5;
	private final int JWGK = 6; // 警务公开
	private final int JTGG = 7; // 交通公告
	private final int JTGGLB = 8;

	/**
	 * Re-read from preferences on every pushViewController call, so a login made elsewhere takes
	 * effect on the next tap.
	 */
	private Boolean hasLogin;
	private MyWebViewClient webViewClient;
	private Dialog dialog;
	private Button but_location_selectCity, but_location_confirm;
	/**
	 * Set by location_dialog when the located city is not found in the stored province list;
	 * onClick reads it and clears it, because location_dialog only ever sets it to true.
	 */
	private boolean noOpenCity = false;
	/**
	 * Set by WeiFaJuBao once a network is found; reset to false only when the report screen is
	 * actually started.
	 */
	private boolean isorNet = false;
	/**
	 * Set by WeiFaJuBao when the camera check passes; like isorNet, it is cleared only just before
	 * ExposeActivitynew is launched.
	 */
	private boolean isOpCamera = false;
	private LoadingProgressDialog loadingProgressDialog;
	// 刷新加载
	private SwipeRefreshLayout swipeLayout;
	
	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("HomeFrament.....OnDetach.....");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView creates a new loading dialog each time the view is rebuilt, so the old one
		// is dismissed and dropped here; the null check in onPageFinished relies on this.
		if (loadingProgressDialog != null) {
			loadingProgressDialog.dismiss();
			loadingProgressDialog = null;
		}
		web_view.removeAllViews();
		System.gc();
		System.out.println("HomeFrament......onDestroyView....");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("HomeFrament......onStop.....");
		// Closes the shared progress dialog so it does not stay up over whatever screen was opened
		// from here.
		ProgressDialogUtils.getDialogInstance(getActivity()).dismissDialog();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("HomeFragment....");
		// Non-cancelable, so the user waits until MyWebViewClient.onPageFinished dismisses it;
		// this happens after a successful load or after the error page loads.
		loadingProgressDialog = new LoadingProgressDialog(getActivity());
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.setMessageContent("正在加载中...");
		loadingProgressDialog.show();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fg_home_webview, null);
	
		swipeLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setColorScheme(R.color.Seashell,R.color.LightSkyBlue,R.color.Ivory,R.color.SkyBlue);
		// Pulling down reloads the same home URL; the spinner is stopped by the progress callback
		// installed in initData, not here.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				web_view.loadUrl(Constants.Ip_Port + Constants.home_pager);
			}
		});
		web_view = (WebView) view.findViewById(R.id.web_view);
		WebSettings webSettings = web_view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSaveFormData(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadsImagesAutomatically(true);
		// With LOAD_NO_CACHE, every load and refresh fetches the page again rather than showing a
		// stored copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_view.setHorizontalScrollBarEnabled(false);//不显示水平滚动条
		web_view.setVerticalScrollBarEnabled(false);//不显示垂直滚动条
		// This plain chrome client is replaced by the progress-tracking one in initData, which is
		// the one that stays in effect.
		web_view.setWebChromeClient(new WebChromeClient());
		web_view.loadUrl(Constants.Ip_Port + Constants.home_pager);
		// The bridge handlers are registered in the client's constructor, so the page can use them
		// only once this client is set on the view.
		webViewClient = new MyWebViewClient(web_view);
		webViewClient.enableLogging();
		web_view.setWebViewClient(webViewClient);
		// Must run after swipeLayout and web_view are assigned, because its callback uses both.
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed only here, after onDestroyView has already removed its child
		// views.
		web_view.destroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
	}
	
	private void initData() {	
	web_view.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Drives the spinner from load progress: any value below 100 starts it if it is
				// not already spinning, and 100 stops it, so both the first load and pull
				// refreshes show it.
				if(newProgress==100){
					swipeLayout.setRefreshing(false);
				}else{
					if(!swipeLayout.isRefreshing()){
						swipeLayout.setRefreshing(true);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Bridge client that exposes the native handlers to the page and manages the loading dialog
	 * and error page for the home WebView.
	 */
	public class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {
			super(webView);
			enableLogging();
			// Replies with lat, lon and the stored insurance_citycode, falling back to "1101" when
			// none is stored; on a JSONException the callback is never called.
			this.registerHandler("getLocationCoordinate", new WVJBHandler() {
				@Override
				public void request(Object data,
						WVJBResponseCallback callback) {
					System.out.println("js调用Java方法 回传经纬度城市code成功");
					try {
						JSONObject obj = new JSONObject();
						obj.put("lat",
								MyApplication.application.getLatitude());
						obj.put("lon",
								MyApplication.application.getLongitude());
						obj.put("citycode", ConfigManager
								.getString(getActivity(),
										"insurance_citycode", "1101"));
						callback.callback(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			this.registerHandler("pushViewController", new WVJBHandler() {
				// These are fields of the handler, so their values carry over between calls;
				// optString gives an empty string when "url" is missing.
				private String jtgg_url;
				private int index;

				@Override
				public void request(Object data,
						WVJBResponseCallback callback) {
					try {
						hasLogin = ConfigManager.getBoolean(
								getActivity(), "haslogin", false);
						// The bridge data is parsed from its string form; for example
						// {"type":"7","url":"u"} sets index to 7 and passes "u" to
						// jiaoTongGongGao.
						JSONObject obj = new JSONObject(data.toString());
						if (obj!= null) {
							index = Integer.parseInt(obj.optString("type"));
							jtgg_url= obj.optString("url");
						}
						// Types 5 to 8 are public information pages and skip the login check.
						if (index== JJDT) {
							jiaoJingDongTai();
						} else if (index== JWGK) {
							jingWuGongKai();
						} else if (index== JTGG) {
							jiaoTongGongGao(jtgg_url);
						} else if (index== JTGGLB) {
							jiaoTongGongGaoLieBiao();
						} else {
							// The remaining types need login; a logged-out user is sent to
							// LoginActivity, and a logged-in user with an unknown type gets no
							// action.
							if (hasLogin) {
								switch (index) {
								case SGECL:
									handle_e_accident();
									break;
								case JJZ:
									JinJingZheng();
									break;
								case WZCX:
									WeiZhangChaXun();
									break;
								case WFJB:
									WeiFaJuBao();
									break;
								case YJJD:
									yiJianJianDu();
									break;
								default:
									break;
								}
							} else {
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			System.out.println("description:" + description);
			// Swaps the failed page for a bundled error page; that page finishing still reaches
			// onPageFinished, which closes the loading dialog.
			web_view.loadUrl("file:///android_asset/load_false.html");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The dialog may already have been set to null by onDestroyView by the time a page
			// finishes.
			if (loadingProgressDialog != null) {
				loadingProgressDialog.dismiss();
			}
		}

		/** 加载交通公告列表H5 **/
		private void jiaoTongGongGaoLieBiao() {
			// Each news-style page is opened in CommentWebView, with its full address built as
			// host constant plus path and passed in the "url" extra.
			Intent intent = new Intent(getActivity(), CommentWebView.class);
			intent.putExtra("url", Constants.JTGGLB_IP_PORT
					+ Constants.jtgglb);
			startActivity(intent);
		}

		/** 加载交通公告H5 **/
		private void jiaoTongGongGao(String url) {
			System.out.println("---------交通公告-------->" + url);
			Intent intent = new Intent(getActivity(), CommentWebView.class);
			// The URL comes from the page's bridge call and is passed on unchanged.
			intent.putExtra("url", url);
			startActivity(intent);
		}

		/** 加载警务公开H5 **/
		private void jingWuGongKai() {
			Intent intent = new Intent(getActivity(), CommentWebView.class);
			System.out.println("---------警务公开-------->"
					+ Constants.Ip_Port + Constants.jwgk);
			intent.putExtra("url", Constants.JWGK_IP_PORT
					+ Constants.jwgk);
			startActivity(intent);
		}

		/** 加载交警动态H5界面 **/
		private void jiaoJingDongTai() {
			Intent intent = new Intent(getActivity(), CommentWebView.class);
			intent.putExtra("url", Constants.JGDT_IP_PORT
					+ Constants.jgdt);
			startActivity(intent);
		}

		/** 加载意见监督H5界面 **/
		private void yiJianJianDu() {
			Intent intent = new Intent(getActivity(), CommentWebView.class);
			// This launch is the only one that also adds the intent_index extra.
			intent.putExtra("intent_index", "yjjd");
			intent.putExtra("url", Constants.Ip_Port + Constants.yjjd);
			startActivity(intent);
		}

		/** 加载违章查询H5界面 **/
		private void WeiZhangChaXun() {
			Intent intent = new Intent(getActivity(), CommentWebView.class);
			intent.putExtra("url", Constants.WFCJ_IP_PORT + Constants.wfcx);
			startActivity(intent);
		}

		/** 加载违法举报拍摄界面 **/
		private void WeiFaJuBao() {
			/** 判断相机是否打开 **/
			boolean isCameraOpen = JudgeIsOpenCamera.getCameraInstance();
			/** 判断网络是否可用 **/
			int networkType = CommonUtil.getNetworkType(getActivity());
			// A network type of 0 is treated as no connection: a toast is shown and the report
			// screen is not opened.
			if (networkType != 0) {
				isorNet = true;
			} else {
				Toast.makeText(getActivity(), "无网络可以使用，请检查网络是否打开",
						Toast.LENGTH_SHORT).show();
			}
			// A failed camera check shows the camera prompt; a passing one records that in
			// isOpCamera.
			if (!isCameraOpen) {
				JudgeIsOpenCamera.showOpenCameraDialog(getActivity());
			} else {
				isOpCamera = true;
			}
			// Camera and network must both pass before GPS is checked; with GPS off the user is
			// offered location settings, otherwise both flags are reset and the report screen
			// opens.
			if (isOpCamera && networkType != 0) {
				boolean isPenGPS = FirstPagerAcitivty.isOPen(getActivity());
				if (!isPenGPS) {
					AlertDialog.Builder builer = new AlertDialog.Builder(
							getActivity());
					builer.setTitle("温馨提示");
					builer.setMessage("事故处理需要您的位置信息，请打开GPS定位功能");
					builer.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent gpsOptionsIntent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(gpsOptionsIntent);
								}
							}).show();
				} else {
					isorNet = false;
					isOpCamera = false;
					Intent intent = new Intent(getActivity(),
							ExposeActivitynew.class);
					startActivity(intent);
				}
			}
		}

		/** 进京证H5界面 **/
		private void JinJingZheng() {
			// This page uses NoRefreshWebViewActivity, which takes its address under "load_url"
			// instead of "url".
			Intent intent = new Intent(getActivity(), NoRefreshWebViewActivity.class);
			intent.putExtra("load_url", Constants.JJZ_IP_PORT
					+ Constants.jjz);
			startActivity(intent);
		}

		/**
		 * With GPS off, the user is offered location settings. With GPS on, an empty located city
		 * opens SelectCityActivity, and a known city goes to location_dialog for confirmation.
		 */
		private void handle_e_accident() {
			boolean isPenGPS = FirstPagerAcitivty.isOPen(getActivity());
			if (!isPenGPS) {
				Log.e("TAG", "我是定位过了的");
				AlertDialog.Builder builer = new AlertDialog.Builder(
						getActivity());
				builer.setTitle("温馨提示");
				builer.setMessage("事故处理需要您的位置信息，请打开GPS定位功能");
				builer.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent gpsOptionsIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(gpsOptionsIntent);
							}
						}).show();
			} else {
				if (TextUtils.isEmpty(MyApplication.application.getCity())) {
					/** 跳转到选择服务城市页面 **/
					Intent select_city_intent = new Intent(getActivity(),
							SelectCityActivity.class);
					startActivity(select_city_intent);
				} else {
					location_dialog();
				}
			}
		}
	}

	/**
	 * Builds a full-screen transparent dialog in one of three states. If no city was located, it
	 * shows "not located" with the select button. If the city appears in the stored province_list
	 * text, it shows the name without the button. Any other city sets noOpenCity and shows only
	 * the not-opened message. The match is a plain substring test on the stored string.
	 */
	private void location_dialog() {
		dialog = new Dialog(getActivity());
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.location_select);
		TextView tv_location_select_cityName = (TextView) window
				.findViewById(R.id.tv_location_select_cityName);
		String location_city = MyApplication.application.getCity();
		but_location_selectCity = (Button) window
				.findViewById(R.id.but_location_selectCity);
		TextView tv_location_select_cityDesc = (TextView) window
				.findViewById(R.id.tv_location_select_cityDesc);
		but_location_confirm = (Button) window
				.findViewById(R.id.but_location_confirm);
		String pro_city = ConfigManager.getString(getActivity(),
				"province_list", "");
		if (TextUtils.isEmpty(location_city)) {
			tv_location_select_cityDesc.setText("定位到您的城市在：");
			tv_location_select_cityName.setVisibility(View.VISIBLE);
			tv_location_select_cityName.setText("未定位");
			but_location_selectCity.setVisibility(View.VISIBLE);
		} else {
			if (pro_city.contains(location_city)) {
				tv_location_select_cityDesc.setText("定位到您的城市在：");
				tv_location_select_cityName.setVisibility(View.VISIBLE);
				tv_location_select_cityName.setText(MyApplication.application
						.getCity());
				but_location_selectCity.setVisibility(View.GONE);
			} else {
				noOpenCity = true;
				tv_location_select_cityDesc.setText("您所在的城市未开通，请拨打122");
				tv_location_select_cityName.setVisibility(View.GONE);
				but_location_selectCity.setVisibility(View.GONE);
			}
		}

		// Both buttons report to this fragment's onClick, which relies on the dialog field
		// pointing at the dialog shown here.
		but_location_selectCity.setOnClickListener(this);
		but_location_confirm.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The select button always closes the dialog and opens city selection. The confirm button
		// either just closes the dialog for a city that is not opened, or opens
		// CaseHandleActivity.
		switch (v.getId()) {
		case R.id.but_location_selectCity:
			dialog.dismiss();
			Intent select_city_intent = new Intent(getActivity(),
					SelectCityActivity.class);
			startActivity(select_city_intent);
			break;
		case R.id.but_location_confirm:
			if (noOpenCity) {
				dialog.dismiss();
				// Cleared here so a later dialog for a supported city does not inherit the
				// not-opened state.
				noOpenCity = false;
			} else {
				Intent intent = new Intent(getActivity(),
						CaseHandleActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

}
