/*
 * Clickable span drawn in the paint's link colour without an underline. A click does nothing
 * unless onClick is overridden.
 */
package com.common.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NolineCliclSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);//设置span的颜色
        ds.setUnderlineText(false);//去掉span的下划线
    }

    @Override
    public void onClick(View widget) {

    }
}
