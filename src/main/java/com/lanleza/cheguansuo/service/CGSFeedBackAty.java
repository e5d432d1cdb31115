/*
 * Collects free-text feedback and posts it under action 4097 to CheguansuoUrl.SUBMIT_SUGGEST. A
 * text watcher keeps the submit button's look in step with whether the field is empty. A
 * successful reply clears the field, which fires the watcher again and greys the button. onFinish
 * enables the submit button again after each request ends.
 */
package com.lanleza.cheguansuo.service;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ButtionFastUtils;
import com.common.util.ToastUtil;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.SSPFeedListAty;

import org.json.JSONObject;

/**
 * Description: 车管所服务意见反馈
 */
public class CGSFeedBackAty extends BaseActivity {
    EditText et_content;
    private TextView tv_submit;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_aty_feed);
    }

    @Override
    public void findViewById() {
        setBgWhite();
        settTitle("应用建议");
        et_content = (EditText) getView(R.id.et_content);
        tv_submit = (TextView) getView(R.id.tv_submit);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background and alpha change here. Clicks with empty text are ignored in
                // onClick rather than blocked here.
                if (TextUtils.isEmpty(s.toString())) {
                    tv_submit.setBackgroundResource(R.drawable.common_greay_dark_round);
                    tv_submit.setAlpha(0.6f);
                } else {
                    tv_submit.setBackgroundResource(R.drawable.common_appcorlor_cgs);
                    tv_submit.setAlpha(1.0f);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_history:
                startActivity(new Intent(this, SSPFeedListAty.class));
                break;
            case R.id.tv_local_sure:
                finish();
                break;
            case R.id.tv_submit:
                String content = et_content.getText().toString();
                // Empty text is ignored without a message. ButtionFastUtils.canNext is checked
                // before posting, and when it returns false nothing is sent.
                if (!TextUtils.isEmpty(content)) {
                    if (ButtionFastUtils.canNext()) {
                        showLoadingDialog();
                        postCGS(4097, CheguansuoUrl.SUBMIT_SUGGEST, "content", content);
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(int action, JSONObject obj) {
        // Only action 4097 is handled, and the reply body is not read, so any success callback for
        // it counts as a submitted suggestion.
        if (action == 4097) {
            hideLodingDialog();
            ToastUtil.showToast("提交成功，感谢您的反馈~");
            AppUtils.hideKeyboard(this);
            et_content.setText(null);
        }
    }

    @Override
    public void onFinish(int action) {
        super.onFinish(action);
        tv_submit.setEnabled(true);
    }
}
