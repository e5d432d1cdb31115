/*
 * Lets an operator type or scan a verification code and routes it by the shared mode value
 * CGSLogicUtils.CYSM. Mode 1 posts the code as request 4098. Mode 2 posts it as request 4099. Mode
 * 3 opens GZTSanFangYuyueActivity with the code and makes no request. Both the search button and
 * the scanner result go through getData, which stores the code in mTempCheckCode so the
 * asynchronous onSuccess can pass it to the detail screens. Failures of 4098 and 4099 appear in an
 * inline error panel that the confirm button hides; other failures go to the base class.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ccb.zxinglibrary.FastZxingApp;
import com.ccb.zxinglibrary.ui.ScanActivity;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import org.json.JSONObject;

public class GZTInputCodeActivity extends BaseActivity {
    /**
     * Passed to the scanner and checked in onActivityResult, so only results from that launch are
     * handled as scans.
     */
    private final int REQUESTCODE = 9;
    private EditText editText;

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.cheguansuo_activity_gongzoutai_input);
        // Initialises the scanning library before the iv_qrcode button can start a scan.
        FastZxingApp.init(getApplication());
    }

    @Override
    public void findViewById() {
        settTitle("手动输入核验码");
        editText = (EditText) getView(R.id.et_no);
        // The transformation changes only what is displayed, so getText still returns the code
        // with the case the user typed.
        editText.setTransformationMethod(new UpperCaseTransformation());
        // The error panel views are looked up here, and onFailed and the tv_error_sure click rely
        // on them being set.
        area_failed = getView(R.id.area_failed);
        tv_error_msg = (TextView) getView(R.id.tv_error_msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_qrcode:
                //扫码
                ScanActivity.INPUT_CLASS = GZTInputCodeActivity.class;
                AppUtils.startQR(GZTInputCodeActivity.this, REQUESTCODE);
                break;
            case R.id.tv_serach://搜索
                String check_code = editText.getText().toString();
                // An empty field only shows a toast and sends no request.
                if (TextUtils.isEmpty(check_code)) {
                    AppUtils.showNewToast("请输入预约核验码");
                } else {
                    getData(check_code);
                }
                break;
            case R.id.tv_error_sure:
                area_failed.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            //扫描结果返回成功时的处理
            CGSLogicUtils.FROM_GOGNZUOTAI = true;
            String content = data.getExtras().getString("scan_result_string");
            getData(content);
        }
    }

    private void getData(final String checkNum) {
        // The code is saved before the request, because onSuccess needs it later and the response
        // itself does not supply it.
        mTempCheckCode = checkNum;
        AppUtils.hideKeyboard(this);
        // Mode values other than 1, 2 and 3 only hide the keyboard and do nothing else.
        switch (CGSLogicUtils.CYSM) {
            case 1://签到
                qianDao(checkNum);
                break;
            case 2://查验
                chaYan(checkNum);
                break;
            case 3://签离
                qianLi(checkNum);
                break;

        }
    }

    private String mTempCheckCode;

    private void qianDao(String checkNum) {
        mTempCheckCode = checkNum;
        showLoadingDialog();
        // Request code 4098 selects the detail branch in both onSuccess and onFailed.
        postCGS(4098, CheguansuoUrl.GZT_DETAIL_COMMON, "check_num", checkNum);
    }

    private void chaYan(String checkNum) {
        mTempCheckCode = checkNum;
        showLoadingDialog();
        postCGS(4099, CheguansuoUrl.GZT_DETAIL_ChaYan, "check_num", checkNum);
    }

    private void qianLi(String checkNum) {
        mTempCheckCode = checkNum;
        mTempCheckCode = checkNum;
        // Sign-out is handed to the next screen, where a non-empty check_num shows the sign-out
        // area instead of the platform tabs.
        Intent intent = new Intent(GZTInputCodeActivity.this, GZTSanFangYuyueActivity.class);
        intent.putExtra("check_num", mTempCheckCode);
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonBody) {
        switch (requestCode) {
            case 4098:
                // The whole response body is forwarded as a string, together with the saved code.
                GZTDetailServiceActivity.launch(mTempCheckCode, jsonBody.toString(), this);
                break;
            case 4099:
                // Inspection forwards only the "data" object; when it is missing, the toast
                // appears only if AppUtils.canNextAty allows it.
                JSONObject data = jsonBody.optJSONObject("data");
                if (data != null) {
                    GZTChaYanFJDCActivity.launch(mTempCheckCode, data.toString(), GZTInputCodeActivity.this);
                } else {
                    if (AppUtils.canNextAty(this)) {
                        ToastUtil.showToast("数据异常");
                    }
                }
                break;
        }
    }

    private View area_failed;
    private TextView tv_error_msg;

    @Override
    public void onFailed(int requestCode, String code, String message) {
        switch (requestCode) {
            case 4098:
            case 4099:
                // The server message stays visible until tv_error_sure hides the panel again.
                area_failed.setVisibility(View.VISIBLE);
                tv_error_msg.setText(message);
                break;
            default:
                super.onFailed(requestCode, code, message);
                break;
        }
    }
}
