/*
 * Shows a public-information web page whose address and title come from a server request, falling
 * back to the address last saved in shared preferences and then to a built-in default page.
 * initView sets up the WebView and its progress bar and sends the request, then onSuccess or
 * onFailed picks an address and loads it. currentUrl keeps the last loaded address so onRefresh
 * can load it again.
 */
package com.lanleza.home.fragment;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.common.ui.BaseFragment;
import com.common.util.AppUtils;
import com.common.util.SharedPreferencesUtil;
import com.lanleza.bjjj_driving.R;

import org.json.JSONObject;

/**
 *
 *  消息公开
 */
public class MessageOpenFragment extends BaseFragment {
	private WebView webView;
	/**
	 * Stays null until a response or showCache sets it, and onRefresh does nothing while it is
	 * null.
	 */
	private String currentUrl;
	private String defUrl = "http://jtgl.beijing.gov.cn/jgj/jgxx/95495/index.html";//默认新闻
	private ProgressBar mProgressBar;
	@Override
	public void initView(View contentView) {
		iniTextView(R.id.tv_title,"信息公开");
		webView = (WebView) getView(R.id.webView);
		webView.setNetworkAvailable(true);//设置网络可用。
		mProgressBar = (ProgressBar) getView(R.id.my_profile_tracker);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);

		AppUtils.initWebView(webView);
		webView.setWebViewClient(new WebViewClient());
		// Hides the bar at 100 and otherwise shows it again and sets the value, so a later reload
		// at 30 brings the bar back at 30.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (mProgressBar.getVisibility() == View.GONE) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
			}
		});

		// The answer comes back through onSuccess or onFailed under request code 4097.
		postURL(4097,"https://app-server.example/bjjjfront/message/info/v2");
	}

	@Override
	public void onSuccess(int requestCode, JSONObject object) {
		super.onSuccess(requestCode, object);
		if (requestCode == 4097){
			JSONObject data = object.optJSONObject("data");
			if (data!=null){
				currentUrl = data.optString("url");
				iniTextView(R.id.tv_title,data.optString("title"));
				webView.loadUrl(currentUrl);
				// The class's simple name is the key, which is the same key showCache reads back.
				SharedPreferencesUtil.saveStringData(getClass().getSimpleName(),currentUrl);
			}else {//没有返回数据就显示SharedPreferences中保存的。
				showCache();
			}
		}
	}

	@Override
	public void onFailed(int requestCode, String status, String msg) {
		// Any failure, whatever its request code, falls back to the cached or default page.
		showCache();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_new_message;
	}
	private void showCache(){
		// The title is reset here because a server title is only shown when data arrived.
		iniTextView(R.id.tv_title,"信息公开");
		currentUrl = SharedPreferencesUtil.getStringData(getClass().getSimpleName(),null);
		// TextUtils.isEmpty covers both the null default when nothing was saved and a saved empty
		// string.
		if (TextUtils.isEmpty(currentUrl)){
			currentUrl =  defUrl;
		}
		webView.loadUrl(currentUrl);
	}

	/**
	 * 重新加载当前页面。
	 */
	public void onRefresh() {
		if (currentUrl != null){
			webView.loadUrl(currentUrl);
		}

	}

}
