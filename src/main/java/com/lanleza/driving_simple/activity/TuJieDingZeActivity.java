/*
 * Opens a page on the static page server whose path comes from extra tujieurl, reusing
 * WebViewActivity's title and WebView setup.
 */
package com.lanleza.driving_simple.activity;

import com.lanleza.driving_simple.util.Constants;

/**
 * 图解定责：静态页面服务器上的 extra tujieurl 页面。
 */
public class TuJieDingZeActivity extends WebViewActivity {

    @Override
    protected String pageUrl() {
        return Constants.TS_IP_PORT + "/" + getIntent().getStringExtra("tujieurl");
    }
}
