/*
 * Builds the whole prompt in the constructor from dialog_tips and sets each text, colour and click
 * listener. The dialog never dismisses itself, so each listener has to do that.
 */
package com.common.ui;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

/**
 * A prompt with a title, an optional message and two buttons.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(Context context, int theme, String title, String message, String leftText, String rightText,
                      int titleColor, int leftColor, int rightColor,
                      View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context, theme);
        setContentView(R.layout.dialog_tips);
        TextView tvTitle = (TextView) findViewById(R.id.tv_tips_title);
        tvTitle.setText(title);
        // titleColor, leftColor and rightColor are colour resource ids, resolved through the
        // context's resources.
        tvTitle.setTextColor(context.getResources().getColor(titleColor));
        TextView tvMessage = (TextView) findViewById(R.id.tv_tips_content);
        // Only null hides the message; an empty string keeps an empty, visible line.
        if (message == null) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }
        TextView tvLeft = (TextView) findViewById(R.id.tv_tips_left);
        tvLeft.setText(leftText);
        tvLeft.setTextColor(context.getResources().getColor(leftColor));
        // A null listener leaves the button doing nothing on click.
        tvLeft.setOnClickListener(leftListener);
        TextView tvRight = (TextView) findViewById(R.id.tv_tips_right);
        tvRight.setText(rightText);
        tvRight.setTextColor(context.getResources().getColor(rightColor));
        tvRight.setOnClickListener(rightListener);
    }
}
