/*
 * Entry screen of the workbench. On start it requests office info (code 4097) and stores the
 * office id in CGSLogicUtils.GZR_DEPARTMENT_ID for later detail refreshes. A check code is typed
 * or scanned as a QR code, then looked up with code 4098, and the raw reply is passed to
 * GZTDetailServiceActivity. A lookup failure shows the server message in an inline panel instead
 * of leaving the screen. mtempCheckCode carries the code from request to reply.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ccb.zxinglibrary.FastZxingApp;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import org.json.JSONObject;

public class GZTFuqiyuyueActivity extends BaseActivity {
    private EditText editText;
    private View area_failed;
    private TextView tv_error_msg;

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.cheguansuo_activity_gongzoutai_fuqi);
    }

    @Override
    public void findViewById() {
        // Initialises the QR library before iv_qrcode can start a scan.
        FastZxingApp.init(getApplication());
        settTitle("工作台");
        editText = getView(R.id.et_no);
        // A transformation method changes only the displayed text, so the code that is sent is
        // what was typed, not an uppercased copy.
        editText.setTransformationMethod(new UpperCaseTransformation());
        area_failed = getView(R.id.area_failed);
        tv_error_msg = getView(R.id.tv_error_msg);
        getHomeInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_serach:
                String no = editText.getText().toString();
                // Only an empty field is rejected; input of only spaces is still sent.
                if (TextUtils.isEmpty(no)) {
                    AppUtils.showNewToast("请输入正确的核验码");
                } else {
                    // Set on both the typed path and the scanned path before each lookup.
                    CGSLogicUtils.FROM_GOGNZUOTAI = true;
                    getData(no);
                }
                break;
            case R.id.tv_error_sure:
                area_failed.setVisibility(View.GONE);
                break;
            case R.id.iv_qrcode:
                AppUtils.startQR(this, REQUESTCODE);
                break;
        }
    }

    private String mtempCheckCode;

    private void getData(String checkCode) {
        // Kept because the reply callback receives only the JSON, and the 4098 case needs the code
        // to launch the detail screen.
        mtempCheckCode = checkCode;
        AppUtils.hideKeyboard(this);
        showLoadingDialog();
        postCGS(4098, CheguansuoUrl.GZT_DETAIL_COMMON, "check_num", checkCode);
    }

    private void getHomeInfo() {
        postCGS(4097, "https://traffic.example/cgsfront/workingTable/getVehicleOfficeInfo");
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        switch (requestCode) {
            case 4097:
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    iniTextView(R.id.tv_date, data.optString("data_time"));
                    JSONObject vehicle_office_info = data.optJSONObject("vehicle_office_info");
                    if (vehicle_office_info != null) {
                        iniTextView(R.id.tv_local, vehicle_office_info.optString("vehicle_office"));
                        // The office the detail screen's refresh asks for.
                        CGSLogicUtils.GZR_DEPARTMENT_ID = vehicle_office_info.optString("officeId");
                    }
                }
                break;
            case 4098:
                // The detail screen gets the whole reply as a string and parses it again in its
                // findViewById.
                GZTDetailServiceActivity.launch(mtempCheckCode,result.toString(),this);
                break;
        }
    }

    @Override
    public void onFailed(int requestCode, String statucCode, String msg) {
        // Lookup errors are shown in area_failed until tv_error_sure hides them. Other failures go
        // to BaseActivity's default handling.
        if (requestCode == 4098) {
            area_failed.setVisibility(View.VISIBLE);
            tv_error_msg.setText(msg);
        }else{
            super.onFailed(requestCode, statucCode, msg);
        }
    }


    /**
     * Pairs the scan started by AppUtils.startQR with the check in onActivityResult.
     */
    private final int REQUESTCODE = 9;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            // The scanned text arrives in the "scan_result_string" extra and goes through the same
            // lookup as typed input.
            Bundle bundle = data.getExtras();
            CGSLogicUtils.FROM_GOGNZUOTAI = true;
            getData(bundle.getString("scan_result_string"));
        }

    }
}
