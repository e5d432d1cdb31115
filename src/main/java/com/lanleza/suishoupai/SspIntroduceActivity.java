/*
 * Shows the notes for the photo-report feature in a WebView, with an agreement line above a
 * continue button. Tapping the agreement text flips agreeMent and swaps its check icon and the
 * button background together, so the two always show the same state. The continue button does
 * nothing until agreeMent is true. Once it is true, the button marks the user through SspLogic and
 * opens video recording. Back goes to AllFunctionActivity if it is already in the stack, otherwise
 * to MainActivity.
 */
package com.lanleza.suishoupai;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.lanleza.bjjj_driving.R;
import com.lanleza.home.AllFunctionActivity;
import com.lanleza.manager.MainActivity;
import com.lanleza.suishoupai.view.SspLogic;

/**
 * 随手拍注意事项
 */
public class SspIntroduceActivity extends BaseActivity {
    private TextView tvTop; private TextView tvBottom; private WebView webView;
    /**
     * Starts false, so the bottom button is inert until the user taps the top text once.
     */
    private boolean agreeMent;

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.jinjingzheng_aty_introduce);
        settTitle("注意事项");
    }

    @Override
    public void findViewById() {
        tvTop = (TextView) getView(R.id.tv_top);
        tvTop.setText("我已充分了解各项规定，并承诺保证材料的真实性，同意该注意事项");
        tvBottom = (TextView) getView(R.id.tv_bottom);
        webView = (WebView) getView(R.id.webView);
        // The WebView is set up through AppUtils before any page is loaded into it.
        AppUtils.initWebView(webView);

        String url = "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_appweb/ssp/user/xuzhi.htm";
        webView.loadUrl(url);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_bottom:
                // Without agreement the tap is ignored, with no message shown.
                if (!agreeMent)
                    return;
                // The user is marked through SspLogic before the recording screen opens.
                SspLogic.setOlderUser();
                AppUtils.openSSpRecordVideo(this, true);
                break;
            case R.id.tv_top:
                // Each tap toggles the state. The icon and button background are set in the same
                // branch, so a visual state never exists without its flag.
                if (!agreeMent) {
                    agreeMent = true;
                    AppUtils.updateLeftView(tvTop, R.drawable.jjz_select_pre);
                    tvBottom.setBackground(getResources().getDrawable(R.drawable.common_appcorlor_5_round));
                } else {
                    agreeMent = false;
                    AppUtils.updateLeftView(tvTop, R.drawable.jjz_select_normal);
                    tvBottom.setBackground(getResources().getDrawable(R.drawable.common_greay_round));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to an existing AllFunctionActivity when AtyManager reports one, so the user goes
        // back to the function list they came from; otherwise it falls back to MainActivity.
        if (AtyManager.getInstance().isContentAty(AllFunctionActivity.class))
            AtyManager.getInstance().showTargetAty(this, AllFunctionActivity.class);
        else
            AtyManager.getInstance().showTargetAty(this, MainActivity.class);
    }
}
