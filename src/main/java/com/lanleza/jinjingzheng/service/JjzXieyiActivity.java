/*
 * Shows the user agreement text for the entry-permit feature, with two phrases that open the user
 * agreement and privacy policy pages in WebviewJjzActivity. Agreeing stores a flag in
 * ConfigManager, opens JinjingHomeActivity and closes this screen. Cancelling only closes it.
 */
package com.lanleza.jinjingzheng.service;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.widget.NolineCliclSpan;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

public class JjzXieyiActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_xieyi_home);
    }

    @Override
    public void findViewById() {
        // Gives the title bar the same color that setContentView applied to the status bar.
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        settTitle("进京证");
        updateText(getTextView(R.id.tv_content));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_agree:
                // Stores false under this class's simple name, then opens the home screen and
                // finishes, so Back does not return to the agreement.
                ConfigManager.put(JjzXieyiActivity.class.getSimpleName(), false);
                JinjingHomeActivity.launch(JjzXieyiActivity.this);
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * Builds one SpannableStringBuilder holding the full text, then puts a click span and a blue
     * color span on the same two character ranges.
     */
    private void updateText(TextView textView) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("    我们非常重视您的个人信息和隐私保护，并采取了有效的必要措施对您对信息进行了保护。" +
                "为了更好地保障您对个人权益，在您使用北京通前，请务必审慎阅读《进京证用户协议》及《进京证隐私政策》内的所有条款。" +
                "尤其是：我们对您对个人信息对收集、保存、使用，对外提供保护等规则条款，以及您对用户权利等。\n" +
                "    您点击“同意”的行为即表示您已阅读完毕并同意以上协议和政策的全部内容。");
        //设置部分文字点击事件
        NolineCliclSpan clickableSpan = new NolineCliclSpan() {
            @Override
            public void onClick(View widget) {
                WebviewJjzActivity.launch(JjzXieyiActivity.this, "进京证用户协议",
                        "https://jjz.jtgl.beijing.gov.cn/yhxz/yhxy.html");
            }
        };

        // The offsets 74–83 and 84–93 are fixed character positions in the text appended above, so
        // any edit before them moves the clickable range. They must stay in step with the color
        // spans below.
        style.setSpan(clickableSpan, 74, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        NolineCliclSpan clickableSpan2 = new NolineCliclSpan() {
            @Override
            public void onClick(View widget) {
                WebviewJjzActivity.launch(JjzXieyiActivity.this, "进京证隐私政策",
                        "https://jjz.jtgl.beijing.gov.cn/yhxz/yszc.html");
            }
        };
        style.setSpan(clickableSpan2, 84, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The text is set here before the color spans exist, and set again at the end once both
        // colors are attached.
        textView.setText(style);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                Color.parseColor("#4E86F7"));

        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(
                Color.parseColor("#4E86F7"));
        //设置可点击文字的颜色
        style.setSpan(
                foregroundColorSpan,
                74,
                83,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(
                foregroundColorSpan2,
                84,
                93,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod the TextView does not pass taps to the click spans, so
        // neither link would open.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);
        //点击字体背景全黑色问题
        textView.setHighlightColor(getResources()
                .getColor(android.R.color.transparent));

    }
}
