/*
 * Stacks a thin horizontal progress bar above a CustomWebView in a vertical layout and reports
 * whether the web content is scrolled to the top. Callers drive the bar and the page through
 * getProgressInstances and getWebViewInstances. Each scroll updates isWebViewisLocationTop and
 * passes it to the listener set with setmWebViewLoactionTop.
 */
package com.lanleza.driving_simple.activity.bjjj;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;

public class CustomProgressWebView_ResolveConflict extends LinearLayout {

    private ProgressBar mProgressBar;
    private CustomWebView mWebView;
    private Context mContext;
    /**
     * Bar height in pixels; it is applied with COMPLEX_UNIT_PX, so applyDimension returns it
     * unchanged, giving 5 px on any screen.
     */
    private int mBarHeight = 5;
    private WebViewLocationTop mWebViewLoactionTop;//WebView 是否处于顶部的回调

    /**
     * True until the first scroll; callers can also read it directly.
     */
    public boolean isWebViewisLocationTop = true;


    public CustomProgressWebView_ResolveConflict(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressWebView_ResolveConflict(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomProgressWebView_ResolveConflict(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        mProgressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null);
        // The progress range is 0 to 100, so callers pass percentages.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        addView(mProgressBar, LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mBarHeight,
                getResources().getDisplayMetrics()));


        mWebView = new CustomWebView(context);
        AppUtils.initWebView(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);


        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        // Zero height with weight 1 lets the web view fill all the space left below the bar.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        addView(mWebView, params);

        //判断webview是否处于顶部并回调接口
        mWebView.setScrollInterface(new CustomWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {

                // The height terms cancel, leaving scrollY <= 0.01; because scrollY is an int,
                // this holds only at 0 or below, so a scrollY of 1 already counts as not at the
                // top.
                if (mWebView.getHeight() + mWebView.getScrollY() - mWebView.getHeight() <= 0.01) {
                    //已经处于页面顶部
                    isWebViewisLocationTop = true;
                } else {
                    isWebViewisLocationTop = false;
                }
                isWebViewisLocationTop();
            }
        });
    }

    public WebView getWebViewInstances() {
        return mWebView;
    }

    public ProgressBar getProgressInstances() {
        return mProgressBar;
    }

    /**
     * Does nothing until a listener has been set.
     */
    public void isWebViewisLocationTop() {
        if (mWebViewLoactionTop != null)
            mWebViewLoactionTop.getWebViewContentLocation(isWebViewisLocationTop);
    }

    public void setmWebViewLoactionTop(WebViewLocationTop mWebViewLoactionTop) {
        this.mWebViewLoactionTop = mWebViewLoactionTop;
    }

    public interface WebViewLocationTop {
        void getWebViewContentLocation(boolean isLoactionTop);
    }

}
