/*
 * Keeps a ScrollView where it is when a child gains focus or asks to be shown; the four
 * constructors only pass their arguments on to ScrollView.
 */
package com.lanleza.driving_simple.customeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 不随获得焦点的子控件自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 tells ScrollView that no scroll is needed to bring the child's rectangle on
        // screen, so focus moving to a child such as a text field leaves the scroll position
        // unchanged.
        return 0;
    }
}
