/*
 * Shows a web page in a full-screen WebView, loading the address passed in the "path" extra, with
 * a return icon that closes the screen. The title bar is turned off before setContentView, as
 * Android requires.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

public class RealTimeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_real_time);

        WebView webView = (WebView) findViewById(R.id.webView_road);

        ImageView img = (ImageView) findViewById(R.id.iv_return);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The address comes only from the caller; the WebView keeps its default settings, so
        // JavaScript stays off for the loaded page.
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        webView.loadUrl(path);
    }
}
