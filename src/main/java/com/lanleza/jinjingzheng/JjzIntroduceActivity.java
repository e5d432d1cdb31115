/*
 * Shows a permit explanation page in a web view with an agreement toggle above a start button; the
 * button opens the permit application through ViewHelpUtils only while the toggle is on, otherwise
 * a toast asks the user to agree.
 */
package com.lanleza.jinjingzheng;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.home.uitl.ViewHelpUtils;

public class JjzIntroduceActivity extends BaseActivity {

    private TextView tvTop;
    private TextView tvBottom;
    /**
     * Starts false; each tap on the top text flips it, and the text's left icon mirrors its value.
     */
    private boolean agreeMent;
    private WebView webView;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jinjingzheng_aty_introduce);
        settTitle("进京证说明");
    }

    @Override
    public void findViewById() {
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        tvTop = getView(R.id.tv_top);
        tvBottom = getView(R.id.tv_bottom);
        webView = getView(R.id.webView);

        AppUtils.initWebView(webView);
        // The page loads once, when the views are set up.
        webView.loadUrl("https://jjz.jtgl.beijing.gov.cn/jjzsm.html");
        tvBottom.setBackground(getResources().getDrawable(R.drawable.jjz_blue_5));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_top:
                if (!agreeMent) {
                    agreeMent = true;
                    AppUtils.updateLeftView(tvTop, R.drawable.jjz_select_pre);
                } else {
                    agreeMent = false;
                    AppUtils.updateLeftView(tvTop, R.drawable.jjz_select_normal);
                }
                break;
            case R.id.tv_bottom:
                if (agreeMent) {
                    // Passing false keeps this screen open beneath the application screen.
                    ViewHelpUtils.startJinjingzhengActivity(this,false);
                } else {
                    ToastUtil.showToast("请勾选同意注意事项和使用规定");
                }
                break;
        }
    }

}
