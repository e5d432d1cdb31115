/*
 * WebView that forwards every scroll change to a single ScrollInterface listener.
 */
package com.lanleza.driving_simple.activity.bjjj;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    private ScrollInterface scrollInterface;

    public CustomWebView(Context context) {
        super(context);

    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Expects setScrollInterface to have been called before the first scroll; the listener
        // runs after the base class has updated its scroll state.
        scrollInterface.onSChanged(l, t, oldl, oldt);
    }

    public void setScrollInterface(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    public interface ScrollInterface {
        public void onSChanged(int l, int t, int oldl, int oldt);
    }

}
