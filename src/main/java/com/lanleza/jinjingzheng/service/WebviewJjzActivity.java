/*
 * Shows a web page in a WebView with a progress bar, under a header whose title comes from the
 * caller. Callers start it through launch, which puts the page address and title into the intent;
 * findViewById reads them back, sets up the WebView, attaches the clients and starts loading.
 * onClick handles two buttons: one closes this page, the other opens MainActivity and closes this
 * page.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MainActivity;

public class WebviewJjzActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar mProgressBar;

    /**
     * The extras are keyed "url" and "title", and findViewById reads the same keys, so the two
     * places must change together.
     */
    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, WebviewJjzActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jinjingzheng_aty_webview);
    }

    @Override
    public void findViewById() {
        // The header view is found by an id from another module's resource class, so the inflated
        // layout must contain a view with that id.
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        settTitle(getIntent().getStringExtra("title"));
        final String url = getIntent().getStringExtra("url");
        webView = (WebView) getView(R.id.webView);
        webView.setNetworkAvailable(true);

        mProgressBar = (ProgressBar) getView(R.id.my_profile_tracker);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);

        // Shared WebView settings are applied before the clients are attached and before loadUrl
        // runs.
        AppUtils.initWebView(webView);

        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        WebViewClient client = new WebViewClient();

        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value, say 40 when a later page starts loading,
                // makes it visible again and sets its fill, so the bar comes back for every
                // navigation.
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
        // Loading starts only after both clients are set, so the first progress callbacks already
        // reach the bar.
        webView.loadUrl(url);

        getView(R.id.area_bootom).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Agree just closes this page and returns to whatever started it; cancel opens
            // MainActivity first and then closes this page.
            case R.id.tv_agree:
                finish();
                break;
            case R.id.tv_cancel:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

}
