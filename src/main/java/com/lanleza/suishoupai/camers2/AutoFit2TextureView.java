/*
 * A TextureView that sizes itself to a set width:height ratio, and that moves a focus indicator to
 * each tap and hides it again after a fixed delay. setAspectRatio stores the ratio and asks for a
 * new layout, and onMeasure then fits the largest box of that ratio inside the space it is
 * offered. onTouchEvent places the indicator in the parent's coordinates and posts the shared hide
 * runnable, cancelling any pending one first.
 */
package com.lanleza.suishoupai.camers2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

/**
 * 相机预览：按设定的宽高比缩放自身（宽度优先），点击时在点击处短暂显示对焦框。
 */
public class AutoFit2TextureView extends TextureView {

    /** 对焦框显示的时间（毫秒） */
    private static final long FOUCE_SHOW_TIME = 800;

    private int ratioWidth;
    private int ratioHeight;
    private View fouceView;

    /**
     * One shared runnable, so that a later tap can cancel an earlier hide with removeCallbacks;
     * the null check covers an indicator that was set back to null.
     */
    private final Runnable hideFouce = new Runnable() {
        @Override
        public void run() {
            if (fouceView != null) {
                fouceView.setVisibility(View.INVISIBLE);
            }
        }
    };

    public AutoFit2TextureView(Context context) {
        this(context, null);
    }

    public AutoFit2TextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFit2TextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置宽高比，例如预览尺寸的宽和高；只看比例，不看大小。
     */
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and means no ratio, and onMeasure then keeps the offered size
        // unchanged.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    /**
     * 对焦框：与本控件在同一个父布局中，点击预览时移到点击处显示
     */
    public void setFouceView(View fouceView) {
        this.fouceView = fouceView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measurement still runs, but every branch below overwrites its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * ratioWidth / ratioHeight) {
            // Width limits the size, and integer division truncates: ratio 3:4 offered 1080x1920
            // gives 1080 < 1920*3/4 = 1440, so the size becomes 1080 x 1080*4/3 = 1440.
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            // Height limits the size: ratio 16:9 offered 1920x1000 gives 1920 >= 1000*16/9 = 1777,
            // so the size becomes 1777x1000.
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fouceView == null) {
            return super.onTouchEvent(event);
        }
        // Only the finger lift moves the indicator, but returning true below consumes down and
        // move events too, so the whole gesture stays with this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // getLeft and getTop shift the touch point from this view's coordinates into the
            // parent's, and subtracting half the indicator's size centres it on the finger.
            fouceView.setX(getLeft() + event.getX() - fouceView.getWidth() / 2f);
            fouceView.setY(getTop() + event.getY() - fouceView.getHeight() / 2f);
            fouceView.setVisibility(View.VISIBLE);
            // Cancelling first restarts the 800 ms timer on each tap, so a quick second tap is not
            // hidden early by the first tap's runnable.
            removeCallbacks(hideFouce);
            postDelayed(hideFouce, FOUCE_SHOW_TIME);
        }
        return true;
    }
}
