/*
 * Shows a web page in a WebView whose address comes from the "load_url" intent extra, and mirrors
 * the page title into the title bar. initView configures the WebView settings and builds a
 * WebViewManager around the WebView and a load-failure image. It installs a client and a chrome
 * client created as inner objects of that manager, then loads the URL. When "show_right_icon" is
 * true a right title button appears, labelled for points records when "from_flag" is "JFCX".
 * Tapping that button opens another instance of this activity on a fixed records page with the
 * button turned off.
 */
package com.lanleza.driving_simple.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.base.NewBaseAcitivity;
import com.lanleza.driving_simple.activity.bjjj.WebViewManager;

public class WebViewBaseActivity extends NewBaseAcitivity implements View.OnClickListener {

    private ImageView left_image;
    private TextView mid_title;
    private WebView webView;
    private ImageView load_false_image;
    private TextView right_text;

    /**
     * Taken from the intent's "from_flag" extra; it is read only to choose the right-button label.
     */
    private String from_flag;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        left_image = getView(ImageView.class, R.id.common_title_left_image);
        left_image.setOnClickListener(this);
        mid_title = getView(TextView.class, R.id.common_title_mid_text);

        webView = getView(WebView.class, R.id.jifen_wv_webview);
        load_false_image = getView(ImageView.class, R.id.jifen_iv_loadfalse_image);

        // JavaScript, DOM storage, databases, app cache and file and content access are switched
        // on for pages that depend on them; LOAD_NO_CACHE makes every load fetch from the network
        // rather than the HTTP cache.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(true);
        webSettings.setAllowFileAccess(true);// 可以读取文件缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);// 适应分辨率
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setUseWideViewPort(true);// 适应分辨率
        webSettings.setSupportZoom(true);
        // setMixedContentMode exists only from API 21, hence the guard; compatibility mode lets an
        // HTTPS page load some HTTP subresources such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//关键点
        }
        // 取消水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 取消垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 开启地理位置共享
        webSettings.setGeolocationEnabled(true);
        // 开启DOM存储功能
        webSettings.setDomStorageEnabled(true);
        // 隐藏滚动内容的边缘，不显示阴影
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        // The manager receives the failure image and the WebView, with its other three constructor
        // arguments left null.
        WebViewManager<View> baseWebViewManager = new WebViewManager<View>(load_false_image,
                webView, null, null, null);

        // Both clients are built as inner objects of this one manager instance, so they work on
        // the same WebView and failure image.
        MyWebViewClient myWebViewClient = new MyWebViewClient(baseWebViewManager, webView, this);
        webView.setWebViewClient(myWebViewClient);
        MyWebChromeClient myWebChromeClient = new MyWebChromeClient(baseWebViewManager);
        webView.setWebChromeClient(myWebChromeClient);

        Intent intent = getIntent();
        String load_url = intent.getStringExtra("load_url");

        boolean show_right_icon = intent.getBooleanExtra("show_right_icon",false);
        from_flag = intent.getStringExtra("from_flag");
        // The right button is looked up only when it is requested, so right_text stays null
        // otherwise and is reachable only through its click.
        if (show_right_icon) {
           right_text = getView(TextView.class, R.id.common_title_right_text);
            right_text.setVisibility(View.VISIBLE);
            right_text.setOnClickListener(this);
            // Only "JFCX" changes the label; any other flag keeps the text defined in the layout.
            if (!TextUtils.isEmpty(from_flag)&&"JFCX".equals(from_flag)) {
                right_text.setText("积分记录");
            }
        }
        Log.d("Common", "当前地址【WebViewBaseActivity]." + load_url);
        webView.loadUrl(load_url);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_jifen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_image:
                finish();
                break;
            case R.id.common_title_right_text:
                // show_right_icon is false for the opened page, so it shows no right button and
                // cannot open a further copy of itself.
                Intent intent = new Intent(mActivity, WebViewBaseActivity.class);
                intent.putExtra("load_url", "https://api.example/industryguild_mobile_standard_self2.1.2/jsp/integral/integralrecord.jsp");
                intent.putExtra("show_right_icon", false);
                intent.putExtra("flag", "JFJL");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean createFile() {
        return false;
    }

    /**
     * Keeps the manager's page handling but gives the camera, gallery and location-dialog hooks
     * empty bodies, so pages asking for them get no response here.
     */
    public class MyWebViewClient extends WebViewManager.CommonWebViewClient {

        public MyWebViewClient(WebViewManager wm, WebView webView, Context activity) {
            // CommonWebViewClient is an inner class of WebViewManager, so its constructor needs
            // the qualified wm.super call to supply the enclosing manager.
            wm.super(webView, activity);
        }

        @Override
        protected void open_Camera() {

        }

        @Override
        protected void open_Gallery() {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Passes the error straight to the manager's client, which holds the failure image.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse pages whose certificate cannot be verified
            handler.cancel();
        }

        @Override
        public void open_location_dialog() {

        }
    }

    /**
     * Adds only title mirroring on top of the manager's chrome client.
     */
    class MyWebChromeClient extends WebViewManager.CommonWebChromClient {

        public MyWebChromeClient(WebViewManager wm) {
            wm.super();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are skipped, so the bar keeps its previous text until the page reports
            // a real title.
            if (!TextUtils.isEmpty(title)) {
                mid_title.setText(title);
            }
        }
    }
}
