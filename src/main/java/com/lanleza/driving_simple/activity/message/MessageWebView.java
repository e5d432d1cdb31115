/*
 * Shows a web page, given by the "redirecturl" intent extra, in a full-screen activity with a
 * title bar and a back button. A loading dialog appears until the page reports full progress. The
 * page's own title is shown in the header text view.
 */
package com.lanleza.driving_simple.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

/**
 * 消息推送的加载网页
 */
public class MessageWebView extends Activity implements View.OnClickListener
{

    private static final String ImageView = null;
    private TextView tv_messageview_title;
    private ImageView iv_messageview_return;
    private WebView wb_message_webview;
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ac_messagewebview);
        initView();
    }

    /**
     * 加载界面
     */
    private void initView()
    {
        // Clears any earlier dialog reference so a fresh loading dialog is created on each
        // initView.
        if (loadingProgressDialog != null)
        {
            loadingProgressDialog = null;
        }
        loadingProgressDialog = new LoadingProgressDialog(this);
        loadingProgressDialog.show();
        tv_messageview_title = (TextView) findViewById(R.id.tv_messageview_title);
        iv_messageview_return = (ImageView) findViewById(R.id.iv_messageview_return);
        iv_messageview_return.setOnClickListener(this);
        wb_message_webview = (WebView) findViewById(R.id.wb_message_webview);
        WebSettings settings = wb_message_webview.getSettings();
        // JavaScript is on and the cache is bypassed, so each open fetches the page again.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载cache
        // If the extra is absent, message_url is null and is passed to loadUrl as is.
        String message_url = getIntent().getStringExtra("redirecturl");
        wb_message_webview.loadUrl(message_url);
        // The chrome client is attached after loadUrl starts, so title and progress callbacks from
        // the page go to this client.
        wb_message_webview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                tv_messageview_title.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // The loading dialog closes only when progress reaches 100; it stays up if the
                // page never fully loads.
                if (newProgress == 100)
                {
                    if (loadingProgressDialog != null)
                    {
                        loadingProgressDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only the return image is registered with this listener, and it closes the activity.
        switch (v.getId())
        {
            case R.id.iv_messageview_return:
                finish();
                break;

            default:
                break;
        }
    }

}
