/*
 * Shows a points-query web page in a WebView inside a swipe-to-refresh layout. Two header views on
 * the host activity switch between the query page and the points-records page. The host's isShowJL
 * flag records which page is showing. That flag decides whether a swipe reloads the query page and
 * which title onPageFinished writes. A bridge handler named "isLogin" gives the page the stored
 * user id, and page load progress drives the refresh spinner.
 */
package com.lanleza.driving_simple.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works only inside FirstPagerAcitivty, because it casts getActivity() to that class and uses its
 * static views.
 */
public class JiFenFrament extends Fragment implements
		PullToRefreshBase.OnRefreshListener<WebView> {

	private WebView web_view;
	private LoadingProgressDialog loadingProgressDialog;
	private SwipeRefreshLayout swipeLayout;
	private PullToRefreshWebView mPullRefreshWebView;
	private MyWebViewClient webViewClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("JiFenFrament....");
		// Not cancelable, so it stays up until MyWebViewClient.onPageFinished dismisses it.
		loadingProgressDialog = new LoadingProgressDialog(getActivity());
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.setMessageContent("正在加载中...");
		loadingProgressDialog.show();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fg_home_webview, null);
		/** 下拉刷新 **/
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setColorScheme(R.color.Seashell, R.color.LightSkyBlue,
				R.color.Ivory, R.color.SkyBlue);
		// add listener
		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Only the query page refreshes on a swipe. On the records page (isShowJL
						// false) the spinner is stopped at once and nothing loads.
						if (((FirstPagerAcitivty) getActivity()).isShowJL) {
							web_view.loadUrl(Constants.Ip_Port+Constants.jjcx);// 请求积分查询
						} else {
							swipeLayout.setRefreshing(false);
						}
					}
				});
		// 实例化webview
		web_view = (WebView) view.findViewById(R.id.web_view);

		WebSettings wbs = web_view.getSettings();
		wbs.setJavaScriptEnabled(true);
		wbs.setDomStorageEnabled(true);
		wbs.setAllowContentAccess(true); // default
		wbs.setJavaScriptCanOpenWindowsAutomatically(true);
		wbs.setSaveFormData(true);
		wbs.setAllowFileAccess(true);
		wbs.setAppCacheEnabled(true);
		wbs.setDatabaseEnabled(true);
		wbs.setUseWideViewPort(true);
		wbs.setLoadWithOverviewMode(true);
		wbs.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wbs.setLoadsImagesAutomatically(true);
		wbs.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wbs.setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_view.setHorizontalScrollBarEnabled(false);// 水平滚动条
		web_view.setVerticalScrollBarEnabled(false);// 垂直滚动条
		// 处理网页上alert
		web_view.setWebChromeClient(new WebChromeClient());
		// The client owns the JavaScript bridge, so the handlers registered in its constructor are
		// active before the first loadUrl below.
		webViewClient=new MyWebViewClient(web_view);
		webViewClient.enableLogging();
		web_view.setWebViewClient(webViewClient);
		web_view.loadUrl(Constants.Ip_Port+Constants.jjcx);
		FirstPagerAcitivty.tv_webview_right
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击积分记录显示dialog
						loadingProgressDialog.show();
						FirstPagerAcitivty.tv_webview_right
								.setVisibility(View.GONE);
						FirstPagerAcitivty.iv_home_newpager_return
								.setVisibility(View.VISIBLE);
						// Clearing isShowJL makes onPageFinished title the page "积分记录" and
						// disables swipe reloads.
						web_view.loadUrl(Constants.Ip_Port+Constants.jjjl);
						((FirstPagerAcitivty) getActivity()).isShowJL = false;
					}
				});
		FirstPagerAcitivty.iv_home_newpager_return
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击返回积分
						web_view.goBack();
						loadingProgressDialog.show();
						FirstPagerAcitivty.tv_webview_right
								.setVisibility(View.VISIBLE);
						FirstPagerAcitivty.iv_home_newpager_return
								.setVisibility(View.GONE);
						((FirstPagerAcitivty) getActivity()).isShowJL = true;
					}
				});
		// 根据加载进度显示或隐藏下拉刷新圈
		web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Any progress below 100 (for example 30) turns the spinner on if it is not
				// already on, and 100 turns it off. A load started in code therefore also shows
				// the spinner.
				if (progress == 100) {
					swipeLayout.setRefreshing(false);
				} else {
					if (!swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(true);
					}
				}

				super.onProgressChanged(view, progress);
			}
		});
		return view;
	}

	class MyWebViewClient extends WVJBWebViewClient {
		public MyWebViewClient(WebView webView) {
			super(webView);
			this.enableLogging();
			// The page calls "isLogin" through the bridge and gets back {"userid": ...}. The value
			// is empty when no user id is stored.
			this.registerHandler("isLogin", new WVJBHandler() {
				@Override
				public void request(Object data,
						WVJBResponseCallback callback) {
						try {
							JSONObject obj=new JSONObject();
							obj.put("userid", ConfigManager.getString(getActivity(), "userid", ""));
							callback.callback(obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
		    });
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面载入完毕后回调函数
			super.onPageFinished(view, url);
			// The dialog is dismissed before the activity check, so it still closes after the
			// fragment is detached. The title update needs the activity to read isShowJL.
			if (loadingProgressDialog != null) {
				loadingProgressDialog.dismiss();
			}
			if (getActivity() == null) {
				return;
			}
			if (((FirstPagerAcitivty) getActivity()).isShowJL) {  
				FirstPagerAcitivty.tv_home_new_title.setText("积分");
			} else {
				FirstPagerAcitivty.tv_home_new_title.setText("积分记录");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		
	}
	
	/**
	 * The PullToRefresh callback reloads whatever page is currently shown, whichever page that is.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		web_view.reload();
	}
}
