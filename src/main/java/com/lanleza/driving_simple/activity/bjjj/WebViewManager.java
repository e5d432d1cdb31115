/*
 * Shows an H5 page in a WebView with a loading dialog, and swaps between the page and a failure
 * image when the load ends. CommonWebViewClient and CommonWebChromClient are inner classes that
 * share the outer object's state. The chrome client stores the page title and may flag an error
 * from it. The view client opens the dialog when a page starts, then reads the title and error
 * flag in onPageFinished to pick which views to show. onDestory resets that shared state.
 */
package com.lanleza.driving_simple.activity.bjjj;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.base.BaseWebViewClient;
import com.lanleza.driving_simple.customeview.CustomLoadingDialogManager;
import com.lanleza.driving_simple.util.MyLogUtils;

import java.util.List;

/**
 * 管理WebView
 */
public class WebViewManager<T extends View> implements IOnDestoryLifeCycle{
	/**
	 * Latest title from CommonWebChromClient.onReceivedTitle; onPageFinished checks it for error
	 * text, shows it and records it in title_list.
	 */
	private String mHtmlTitle;

	private ImageView loadFailImage;			
	private WebView mWebView;			
	private T wrapperView;			
	private TextView mTextView ;		

	private List<String> title_list;	
	/**
	 * Raised by onReceivedError or by an error-like title. onPageFinished reads it and clears it
	 * when it shows the failure view.
	 */
	private boolean loadError; 			
	/**
	 * While true, onPageFinished skips all title and visibility changes. It is set back to false
	 * at the end of every onPageFinished.
	 */
	private boolean isComedTimerTask;	
	private CustomLoadingDialogManager loading_dialog;

	public WebViewManager(ImageView loadFailImage, WebView mWebView , T wrapperView , TextView mTextView , List<String> title_list) {
		this.loadFailImage = loadFailImage;
		this.mWebView = mWebView;
		this.wrapperView = wrapperView;
		this.mTextView = mTextView;
		this.title_list = title_list;
	}


	@Override
	public void onDestory() {
		loadError = false;
		isComedTimerTask = false;
		if (title_list != null) {
			title_list.clear();
			title_list = null;
		}
		if (loading_dialog != null) {
			loading_dialog.resetDialog();
		}
	}


	/**
	 * 加载H5的页面
	 */
	public class CommonWebViewClient extends BaseWebViewClient {
		private Context mContext;
		public CommonWebViewClient(WebView webView, Context context) {
			super(webView, context);
			this.mContext = context ;
		}
		// 调用拍照
		@Override
		protected void open_Camera() {

		}

		@Override
		protected void open_Gallery() {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadError = true ;
			if (loading_dialog != null) {
				loading_dialog.dismissDialog();
			}

		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			MyLogUtils.i("HttpUtils" , "----------------onPageStarted----------------->"+url);
			// The dialog is built lazily on the first page start, using the client's context, and
			// later starts reuse it.
			if (loading_dialog == null) {
				loading_dialog = new CustomLoadingDialogManager(mContext).initDialog().showDialog();
			}
			if (loading_dialog != null && ! loading_dialog.isShowing()) {
				loading_dialog.showDialog();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MyLogUtils.i("HttpUtils" , "----------------onPageFinished----------------->"+url);
			if (loading_dialog != null) {
				loading_dialog.dismissDialog();
			}
			if(!TextUtils.isEmpty(mHtmlTitle)){//网页无法打开
				// The title is checked again at finish because it may have come in before this
				// point. For example, "Server Error" lowercases to contain "error", so the failure
				// view is shown.
				if(mHtmlTitle.contains("Error report") || mHtmlTitle.toLowerCase().contains("error") || mHtmlTitle.contains("about:blank")|| mHtmlTitle.contains("404 Not Found")){
					loadError = true ;
				}
			}
			if(isComedTimerTask == false){
				if(loadError){//加载错误了
					if (mTextView != null) {
						mTextView.setText("加载失败");
					}
					// Cleared here so the next load starts without an error.
					loadError = false ;
					// When wrapperView is given, it is hidden instead of the WebView
					// itself.
					if(wrapperView != null){
						wrapperView.setVisibility(View.GONE);
					}else{
						mWebView.setVisibility(View.GONE);
					}
					loadFailImage.setVisibility(View.VISIBLE);
				}else{
					if (mTextView != null) {
						mTextView.setText(mHtmlTitle);
					}
					if (title_list != null) {
						title_list.add(mHtmlTitle);
					}
					loadFailImage.setVisibility(View.GONE);
					if(wrapperView != null){
						wrapperView.setVisibility(View.VISIBLE);
					}else{
						mWebView.setVisibility(View.VISIBLE);
					}
				}
			}
			
			isComedTimerTask = false ;
		}
	}

	public class CommonWebChromClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Stored so onPageFinished can show it and add it to title_list.
			mHtmlTitle = title;
			MyLogUtils.i("HttpUtils" ,"--WebViewManager---onReceivedTitle------>"+title);
			if(!TextUtils.isEmpty(title)){//网页无法打开
				if(title.contains("找不到网页") || title.contains("网页无法被打开")|| title.contains("Error report") || title.toLowerCase().contains("error") || title.contains("about:blank")|| title.contains("404 Not Found")){
					loadError = true ;
				}
			}
		}
	}
	


}
