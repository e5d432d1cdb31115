/*
 * An ImageSpan whose image is vertically centred on the surrounding text. Click handling is left
 * to subclasses through the abstract onClick.
 */
package com.lanleza.jinjingzheng.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 功能描述: 可点击的图片
 */

public abstract class ClickableImageSpan extends ImageSpan {
    public ClickableImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    /**
     * 处理图片点击后事件
     *
     * @param view 被点击的控件
     */
    public abstract void onClick(View view);

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the drawable on the midpoint between ascent and descent. With baseline y 100,
        // ascent -30, descent 8 and a 40-pixel-high drawable, (100+8+100-30)/2 = 89, and 89 minus
        // 20 gives a top of 69.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int halfDrHeight = (rect.bottom - rect.top) / 2;
            int quarterFontHeight = fontHeight / 4;

            // The line metrics are widened to fit the image: a 40-pixel drawable with a 40-pixel
            // font gives half 20, quarter 10, ascent -30 and descent 10. The width returned is the
            // bounds' right edge.
            int bottom = halfDrHeight - quarterFontHeight;

            fm.ascent = -(halfDrHeight + quarterFontHeight);
            fm.top = fm.ascent;
            fm.bottom = bottom;
            fm.descent = bottom;

        }

        return rect.right;
    }
}
