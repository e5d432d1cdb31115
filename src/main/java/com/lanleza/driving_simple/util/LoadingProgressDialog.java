/*
 * A title-less Dialog built in code: a vertical rounded dark panel holding a spinner and a message
 * line. The constructor builds the whole view tree, and setMessageContent later changes only the
 * message text and its visibility. The window background is made transparent so only the rounded
 * panel shows.
 */
package com.lanleza.driving_simple.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全屏加载对话框：圆角深色底上一个转圈和一行可选提示文字。
 */
public class LoadingProgressDialog extends Dialog {

    private final TextView tv_message;

    public LoadingProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sizes are given in dp and converted to pixels through dp(). On a display with density
        // 2.0, 20 dp becomes 40 px.
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp(context, 120));
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 out of 255, so the panel is about 80% opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackgroundDrawable(background);

        layout.addView(new ProgressBar(context));

        tv_message = new TextView(context);
        tv_message.setTextColor(Color.WHITE);
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_message.setGravity(Gravity.CENTER);
        tv_message.setPadding(0, dp(context, 10), 0, 0);
        // The message stays hidden until setMessageContent receives non-empty text.
        tv_message.setVisibility(TextView.GONE);
        layout.addView(tv_message);

        setContentView(layout);
        // Without this the default dialog frame would be drawn around the rounded panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the panel do not close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示文字；为空时只显示转圈。
     */
    public void setMessageContent(String message) {
        tv_message.setText(message);
        // Both null and "" hide the line, leaving only the spinner.
        tv_message.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    private static int dp(Context context, float value) {
        // applyDimension returns a float, and the cast truncates it; for example, 20.5 px becomes
        // 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
