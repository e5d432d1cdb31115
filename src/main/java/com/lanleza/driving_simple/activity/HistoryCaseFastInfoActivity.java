/*
 * Shows a case's quick-handling document as a web page. initData reads the detail JSON passed in
 * the intent, takes its "resbookimgurl" and loads that address into a WebView. The WebView is
 * wrapped in a pull-to-refresh container that plays sounds during the pull. A missing intent,
 * empty JSON, empty URL or unparsable JSON each end in the same "no quick-handling info" toast.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanleza.bjjj_driving.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryCaseFastInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    /**
     * Outer pull-to-refresh container; web_view is the WebView it wraps and is the one that loads
     * the page.
     */
    private PullToRefreshWebView mPullRefreshWebView;
    private WebView web_view;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private String resbookimgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_fastinfo_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return://返回
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.web_view);
        // All page loading and settings act on this inner view, not on the container.
        web_view = mPullRefreshWebView.getRefreshableView();
        // 告诉WebView启用JavaScript执行。默认的是false。
        web_view.getSettings().setJavaScriptEnabled(true);
        // 声音在下拉刷新过程中的提示音
        final SoundPullEventListener<WebView> soundListener = new SoundPullEventListener<WebView>(this);
        // Each pull state gets its own raw sound resource; the listener plays it when the
        // container enters that state.
        soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event);
        soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
        soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
        mPullRefreshWebView.setOnPullEventListener(soundListener);
    }

    @Override
    public void initData() {
        // Relies on initView having set web_view first, since the settings are read from it.
        try {
            WebSettings settings = web_view.getSettings();
            settings.setJavaScriptEnabled(true);//这句话设置WebView可以使用javascript
            //支持缩放
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);// 如果不设置的话，webview是不会响应缩放请求的
            // LOAD_NO_CACHE makes every visit fetch the page from the network instead of showing a
            // cached copy.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            Intent intent = getIntent();
            if (intent != null) {
                String historyDetailJson = intent.getStringExtra("historyDetailJson");
                // Only non-empty JSON is parsed. The JSONException catch handles text that is not
                // a valid JSON object.
                if (!TextUtils.isEmpty(historyDetailJson)) {
                    resbookimgurl = new JSONObject(historyDetailJson).optString("resbookimgurl");
                    if (!TextUtils.isEmpty(resbookimgurl)) {
                        web_view.loadUrl(resbookimgurl);
                    } else {
                        showToask("此案件没有快处信息");
                    }
                } else {
                    showToask("此案件没有快处信息");
                }
            } else {
                showToask("此案件没有快处信息");
            }
        } catch (JSONException e) {
            showToask("此案件没有快处信息");
            e.printStackTrace();
        }
    }
}
