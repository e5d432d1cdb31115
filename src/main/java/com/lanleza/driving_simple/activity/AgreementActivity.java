/*
 * Shows the insurance notice page in a pull-to-refresh web view and lets the user confirm it.
 * initView enables JavaScript on the inner WebView. initData loads the "url" extra only when it is
 * non-empty and starts with "http"; otherwise a toast reports that the page failed to load. The
 * confirm button opens SaveInsuranceActivity without closing this screen, and only the return icon
 * finishes it.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lanleza.bjjj_driving.R;

/**
 * 投保须知界面
 */
public class AgreementActivity extends BaseActivity implements OnClickListener {

    private ImageView iv_return;

    private PullToRefreshWebView mPullRefreshWebView;
    private WebView web_view;

    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agreement_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_confirm:
                Intent intent = new Intent(mActivity, SaveInsuranceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.web_view);
        // The pull-to-refresh wrapper is not itself a WebView; getRefreshableView returns the
        // inner one that the settings and loading act on.
        web_view = mPullRefreshWebView.getRefreshableView();
        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("url")) && intent.getStringExtra("url").startsWith("http")) {
                web_view.loadUrl(intent.getStringExtra("url"));
            } else {
                showToask("网页加载失败，请稍后再试...");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the hardware back button does nothing here and
        // the return icon is the way out.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
