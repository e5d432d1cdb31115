/*
 * Shows one remote page chosen by ExposeActivity inside a pull-to-refresh WebView, with the title
 * picked from the "index" extra. The chrome client's progress callback drives a single progress
 * dialog: it opens on the first callback and closes once progress reaches 50, after which
 * loadProgress is reset to 0. The pull-to-refresh handler reads that value to decide whether a
 * reload needs the dialog again. Links open inside the same view, and the return button walks back
 * through page history before finishing.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lanleza.bjjj_driving.R;

public class ExposeFirstActivity extends Activity implements View.OnClickListener {
	private WebView wv_expose;
	private ImageView iv_exposeWebView_return;
	private TextView tv_expose_webview;
	private PullToRefreshWebView exppse_pull_scrollview;
	private String index;
	private ProgressDialog progDialog;
	private WebView mWebView;
	private int loadProgress;
	private boolean isFirst = true;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_expose_webview);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the page view after the activity is torn down; mWebView is null when no url was
		// given.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	// 初始化视图
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		Intent intent = getIntent();
		index = intent.getStringExtra("index");
		final String url = intent.getStringExtra("url");
		iv_exposeWebView_return = (ImageView) findViewById(R.id.iv_exposeWebView_return);
		iv_exposeWebView_return.setOnClickListener(this);
		// With a null or empty url nothing below runs, mWebView stays null, and only the return
		// button responds.
		if (url != null && !url.equals("")) {
			tv_expose_webview = (TextView) findViewById(R.id.tv_expose_webview);
			if (index.equals("history")) {
				tv_expose_webview.setText("历史举报");
			} else if (index.equals("jifen")) {
				tv_expose_webview.setText("我的积分");
			} else if (index.equals("helper")) {
				tv_expose_webview.setText("机动车违法举报使用帮助");
			}
			exppse_pull_scrollview = (PullToRefreshWebView) findViewById(R.id.wv_expose);
			mWebView = exppse_pull_scrollview.getRefreshableView();
			exppse_pull_scrollview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

						@Override
						public void onRefresh(PullToRefreshBase<WebView> refreshView) {
							System.out.println("你刷新了。。。。。。。。。。");
							// The help page is not reloaded on pull; the refresh indicator is just
							// closed.
							if("helper".equals(index)){
								refreshView.onRefreshComplete();
							}else{
								mWebView.loadUrl(url);
								refreshView.onRefreshComplete();
								// loadProgress is 0 before any progress report or after a load
								// passed 50, so a reload started then gets a fresh dialog.
								if(loadProgress == 0){
									showProgressDialog("正在加载中，请稍后...");
								}
							}
							
						}
					});
			
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new SampleWebViewClient());
			mWebView.loadUrl(url);
			mWebView.setWebChromeClient(new WebChromeClient() {
				private ProgressDialog showProgress;

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					loadProgress = newProgress;
					System.out.println(loadProgress +":.................................");
					// The dialog is shown only by the very first progress callback; after that
					// progDialog is non-null and isFirst is false.
					if (progDialog == null) {
						if (isFirst) {
							showProgressDialog("正在加载中，请稍后...");
							isFirst = false;
						}
					}
					// The dialog closes at half progress, not completion: a report of 10 keeps it
					// open, then 60 dismisses it and resets loadProgress to 0.
					if (newProgress >= 50) {
						dissmissProgressDialog();
						loadProgress=0;
					}

				}
			});

		}
	}

	// 加载网页
	private void requestLoad(String url) {
		wv_expose.loadUrl(url);
		wv_expose.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置不用系统浏览器打开，直接显示在当前Webview
		wv_expose.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			private ProgressDialog showProgress;

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress == 50) {
					dissmissProgressDialog();
				} else {
					if (!index.equals("history")) {
						showProgressDialog("正在加载中，请稍后...");
					}
				}
			}
		});
	}

	/**
	 * Static so it holds no reference to the activity; loading the url itself and returning true
	 * keeps every followed link inside this WebView.
	 */
	private static class SampleWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.iv_exposeWebView_return:
			// Back steps through the page history first and closes the screen only when there is
			// nothing left to go back to.
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void showProgressDialog(String string) {
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setMessage(string);
		// Unlike ExposeActivity's version, the back key can cancel this dialog.
		progDialog.setCancelable(true);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

}
