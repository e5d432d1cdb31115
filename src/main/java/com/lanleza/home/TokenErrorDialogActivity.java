/*
 * Dialog-style screen shown when a login has expired, offering to log in again for the module
 * passed to launch. If no bjjj_yzt_token is stored, confirming sends the user to the login screen;
 * otherwise it posts that token to the module's login endpoint to get a fresh module token.
 * Replies come back through onSuccess, where request code 4097, 4098 or 4099 tells which of the
 * JJZ, CGS or SSP tokens to store before closing.
 */
package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.manager.MainActivity;

import org.json.JSONObject;

/**
 * 登录信息失效时弹框提示是否重新登录
 */
public class TokenErrorDialogActivity extends BaseActivity {

    public static final int JJZ = 1;
    public static final int CGS = 2;
    public static final int SSP = 3;
    TextView back_tv_content;
    /**
     * Read from the modolName extra with a default of 0, which matches none of JJZ, CGS or SSP; in
     * that case confirming with a stored token sends no request.
     */
    private int selectModel;

    public static void launch( Activity activity, int module) {

        Intent intent = new Intent(activity, TokenErrorDialogActivity.class);
        intent.putExtra("modolName", module);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.dialog_token_out);
        selectModel = getIntent().getIntExtra("modolName", 0);
    }

    @Override
    public void findViewById() {
        back_tv_content = (TextView) findViewById(R.id.back_tv_content);
        TextView back_title = (TextView) findViewById(R.id.back_title);
        back_title.setText("温馨提示");
        back_tv_content.setText("当前登录信息失效，是否重新登录");
        back_tv_content.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:// 取消
                // When AtyManager.isContentAty reports JinjingHomeActivity, cancelling brings
                // MainActivity forward instead of just closing the dialog.
                if (AtyManager.isContentAty(JinjingHomeActivity.class)) {
                    AtyManager.getInstance().showTargetAty(this, MainActivity.class);

                } else {
                    finish();
                }
                break;
            case R.id.tv_sure:// 确定

                // Without the shared token the user must log in from scratch, so local login state
                // is cleared first.
                if (TextUtils.isEmpty(ConfigManager.getString("bjjj_yzt_token"))) {
                    AppUtils.loginOut();
                    LoginYztBjjjActivity.launch(TokenErrorDialogActivity.this);
                    finish();
                } else {
                    //有bjjj_token ，再次请求对应模块的token
                    if (selectModel == JJZ) {
                        showLoadingDialog();
                        postURL(4097, "https://api.example/bjjjfront/login/tydkjjz/v1", "bjjj_token", ConfigManager.getString("bjjj_yzt_token"));
                    } else if (selectModel == CGS) {
                        showLoadingDialog();

                        postURL(4098, "https://api.example/bjjjfront/login/cgs/v1", "bjjj_token", ConfigManager.getString("bjjj_yzt_token"));
                    } else if (selectModel == SSP) {
                        showLoadingDialog();
                        postURL(4099, "https://api.example/bjjjfront/login/ssp/v1", "bjjj_token", ConfigManager.getString("bjjj_yzt_token"));
                    }
                }


                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            int loginType = data.optInt("loginType");
            // loginType 4 forces a full login again, launched from the current top activity.
            // loginType 5 carries a refreshed module token. Any other value leaves the dialog open
            // and unchanged.
            if (loginType == 4) {
                Activity currentAty = AtyManager.getInstance().currentActivity();
                AppUtils.loginOut();
                LoginYztBjjjActivity.launch(currentAty);
                finish();
                return;
            } else if (loginType == 5) {
                if (requestCode == 4097) {

                    JjzLogic.saveJjzToken(data.optString("jjz_token"));

                } else if (requestCode == 4098) {
                    //将车管所信息重新登陆

                    String cgs_token = data.optString("cgs_token");
                    // The work platform flag is kept both in the static CGSLogicUtils.USER_LEVEL
                    // and in ConfigManager, and CGS_LOGIN_SUCCESS is broadcast after the values
                    // are stored.
                    CGSLogicUtils.USER_LEVEL = data.optInt("is_work_platform_user");
                    String cert_no = data.optString("cert_no");
                    String phone_no = data.optString("phone_no");
                    ConfigManager.put("CGS_USER_NAME", data.optString("user_name"));
                    ConfigManager.put("CGS_USER_PHONE", phone_no);
                    ConfigManager.put("CGS_USER_ID", cert_no);
                    ConfigManager.put("CGS_USER_TOKEN", cgs_token);
                    ConfigManager.put("CGS_USER_GUANLIYUAN", CGSLogicUtils.USER_LEVEL);
                    InsideUpdate.sendNotify(InsideAction.CGS_LOGIN_SUCCESS);


                } else if (requestCode == 4099) {
                    //保存 ssp token
                    ConfigManager.put("ssp_user_token", data.optString("ssp_token"));
                }
                finish();
            }
        } else {
            // A reply without data restores the prompt so the user can try again.
            back_tv_content.setText("当前登录信息失效，是否重新登录");
        }


    }

    @Override
    public void onNetError(int requestCode) {
        back_tv_content.setText("当前登录信息失效，是否重新登录");
        // For the JJZ request a busy message is shown instead of the base error handling; other
        // request codes go to the base class.
        if (requestCode != 4097) {
            super.onNetError(requestCode);
        } else {
            ToastUtil.showToast("目前办证人数过多，请稍后再试");
        }
    }
}
