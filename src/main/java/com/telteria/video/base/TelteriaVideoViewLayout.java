/*
 * Places the child views of a video view inside a sub-rectangle given in percent of this layout's
 * own size, each centred there. setPosition only stores the four percentages; onMeasure caps each
 * visible child to the width and height share, and onLayout centres it in the rectangle that
 * starts at the x and y share. The percentages are read only during measure and layout, so a new
 * position shows after the next layout pass.
 */
package com.telteria.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TelteriaVideoViewLayout extends ViewGroup {

    /**
     * Percentages of this layout's width and height; the defaults 0, 0, 100 and 100 give the
     * children the whole area.
     */
    private int xPercent = 0;
    private int yPercent = 0;
    private int widthPercent = 100;
    private int heightPercent = 100;

    public TelteriaVideoViewLayout(Context context) {
        super(context);
    }

    public TelteriaVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TelteriaVideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPosition(int left, int top, int width, int height) {
        xPercent = left;
        yPercent = top;
        widthPercent = width;
        heightPercent = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY specs, and the given
        // default only for UNSPECIFIED.
        int width = getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec);
        int height = getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY));

        // 测量子布局
        int childSpecWidth = MeasureSpec.makeMeasureSpec(width * widthPercent / 100,
                MeasureSpec.AT_MOST);
        // Children may be smaller than their share: with width 1000 and widthPercent 50, each
        // child gets at most 500 pixels.
        int childSpecHeight = MeasureSpec.makeMeasureSpec(height * heightPercent / 100,
                MeasureSpec.AT_MOST);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpecWidth, childSpecHeight);
        }
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int selfWidth = r - l;
        int selfHeight = b - t;

        int childAreaWidth = selfWidth * widthPercent / 100;
        int childAreaHeight = selfHeight * heightPercent / 100;

        int left = selfWidth * xPercent / 100;
        int top = selfHeight * yPercent / 100;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Integer division truncates. With selfWidth 1000, xPercent 10, widthPercent 50 and a
            // 300-pixel child, the area runs from 100 to 600 and childLeft is 100 + (500 - 300) /
            // 2 = 200.
            int childLeft = left + (childAreaWidth - childWidth) / 2;
            int childTop = top + (childAreaHeight - childHeight) / 2;
            child.layout(childLeft, childTop, childLeft + childWidth,
                    childTop + childHeight);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false lets children show their pressed state at once instead of after a delay.
        return false;
    }
}
