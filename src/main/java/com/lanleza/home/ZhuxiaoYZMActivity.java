/*
 * Screen that sends an SMS code to the stored phone and then submits that code with a stored
 * token; a successful submit logs out and opens ZhuxiaoSuccessActivity. Tapping tv_count posts
 * request 4097, and its success starts a Timer whose ticks pass through the Handler to count
 * tv_count down from 60s and then re-enable it. Tapping tv_sure posts request 4098. onDestroy
 * stops the timer and drops queued ticks.
 */
package com.lanleza.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ZhuxiaoYZMActivity extends BaseActivity {
    private EditText et_code;
    private TextView tv_sure;
    private TextView tv_count;
    /**
     * Seconds left in the resend countdown; it is reset to 60 when it reaches zero, so the next
     * send starts a full countdown again.
     */
    private int mIndex = 60;
    private Timer mTimer;
    private Handler handler;

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.home_activity_zhuxiao_code);
        // Built here on the UI thread, so ticks sent from the Timer's background thread update the
        // views on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Shows the value before decrementing, so ticks display 60s down to 1s. The tick
                // that shows 1s leaves mIndex at 0, so that same tick restores the button text and
                // stops the timer.
                tv_count.setText((mIndex--) + "s");
                if (mIndex <= 0) {
                    mIndex = 60;
                    tv_count.setEnabled(true);
                    tv_count.setText("发送验证码");
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        };
    }


    @Override
    public void findViewById() {
        settTitle("注销验证码");
        et_code = (EditText) findViewById(R.id.et_code);
        tv_sure = getView(R.id.tv_sure);
        tv_count = getView(R.id.tv_count);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only recolors the confirm button; tv_sure stays clickable when the field is
                // empty, so onClick repeats the emptiness check.
                if (s.toString().length() > 0) {
                    tv_sure.setBackgroundResource(R.drawable.common_appcorlor_5_round);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.common_greay_dark_round);
                }
            }
        });
        iniTextView(R.id.tv_tip, "将给您" + AppUtils.getSecretPhone(ConfigManager.getPhone()) + "的手机号发送验证码");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_count:
                showLoadingDialog();
                postURL(4097, "https://service.example/front/sms/captchaSend", "phone", ConfigManager.getPhone());
                break;
            case R.id.tv_sure:
                String code = et_code.getText().toString();
                // Blocks the submit request when no code was typed, showing a toast instead of the
                // loading dialog.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                showLoadingDialog();
                postURL(4098, "https://service.example/front/login/userCancel", "phone", ConfigManager.getPhone(), "captcha",
                        code, "bjjjtoken", ConfigManager.getString("bjjj_yzt_token"));
                break;
        }
    }


    public void startCount() {
        // The null check keeps a second tap or a repeated success from starting a parallel timer;
        // the handler clears mTimer when the count ends.
        if (mTimer == null) {
            mTimer = new Timer();
            tv_count.setEnabled(false);
            // The first tick comes after 100 ms and then one each second, so the countdown lasts
            // about 60 seconds.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 100, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and removes pending tick messages so that no tick touches the views
        // after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonData) {
        super.onSuccess(requestCode, jsonData);
        switch (requestCode) {
            case 4097://发送短信验证码
                // The countdown starts only after the server accepts the send request, not on the
                // tap itself.
                startCount();
                break;
            case 4098: //提交
                // Logs out before opening the success screen; this activity is not finished here.
                AppUtils.loginOut();
                startActivity(new Intent(this, ZhuxiaoSuccessActivity.class));
                break;
        }
    }
}
