/*
 * Shows a title and a web page taken from the launching Intent. initView prepares a
 * JavaScript-enabled WebView. initData sets the title from extra title and loads pageUrl(), which
 * subclasses override to build a different address. The return icon finishes the screen.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

/**
 * 网页：标题为 extra title，加载 extra url。
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private TextView tv_title;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is turned off before setContentView, as the framework requires. The layout
        // is set before super.onCreate so the views exist before the superclass continues.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_webview_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        iv_return.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_title.setText(getIntent().getStringExtra("title"));
        webview.loadUrl(pageUrl());
    }

    /** 要打开的网页地址。 */
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_return) {
            finish();
        }
    }
}
