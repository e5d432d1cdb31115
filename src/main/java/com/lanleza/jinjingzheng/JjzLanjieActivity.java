/*
 * Shows a fixed notice in a TextView and turns one character range of it into a blue link with no
 * underline. Tapping the link checks two saved login values and either opens the login screen or
 * shows a toast saying the user is already verified.
 */
package com.lanleza.jinjingzheng;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.ToastUtil;
import com.common.widget.NolineCliclSpan;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.LoginYztBjjjActivity;

public class JjzLanjieActivity extends BaseActivity {

    /**
     * Plain text of the notice. The link range set below is counted in characters of this exact
     * string, so changing the wording means moving both span ranges.
     */
    private String mContent = "（1）“北京交警”APP将于2021年10月21日全面接入北京统一身份认证体系，目前手机号发送验证码的登录方式将被取消。请尚未完成实名认证的用户，尽快点击此处进行注册认证。 \n（2）2021年10月21日前已通过进京证办理系统成功办理进京通行证的用户，请及时保存下载进京证图片。10月21日后未完成实名认证的用户将无法登录“北京交警”APP查询已办证信息。 \n（3）北京市统一身份认证体系仅支持同一身份信息绑定一个手机号，如您曾使用多个手机号登录“北京交警”APP，建议您选择最常用的手机号进行注册并完成实名认证。 \n（4）如您在认证过程中遇到问题，请拨打010-12123进行咨询。";

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.jinjingzheng_aty_lanjie);
        settTitle("通知");
    }

    @Override
    public void findViewById() {
        TextView tvContent = (TextView) getView(R.id.tv_content);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(mContent);
        // Characters 73..85 are the "click here" link that opens the real-name login
        spannableString.setSpan(new NolineCliclSpan() {
            @Override
            public void onClick(View widget) {
                // The login screen opens when the "haslogin_tydl" flag is false or the
                // "bjjj_yzt_token" string is empty. The toast appears only when the flag is true
                // and a token is stored.
                if (!ConfigManager.getBoolean("haslogin_tydl", false)) {
                    LoginYztBjjjActivity.launch(JjzLanjieActivity.this);
                    return;
                }
                if (TextUtils.isEmpty(ConfigManager.getString("bjjj_yzt_token"))) {
                    LoginYztBjjjActivity.launch(JjzLanjieActivity.this);
                } else {
                    ToastUtil.showToast("您已完成实名认证，无需重复认证");
                }
            }
        }, 73, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);

        // The colour span covers the same range as the click span, so the linked text is blue.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1A8CFF")), 73, 85, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod passes taps on to the clickable span; without it the link never
        // fires.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Text is set again after the colour span and movement method so the view shows both
        // spans.
        tvContent.setText(spannableString);
        // A transparent highlight stops a coloured background from flashing on the link when it is
        // tapped.
        tvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

}
