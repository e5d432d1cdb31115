/*
 * Workbench home screen that loads office info on open, then starts a QR scan in one of three
 * modes (sign-in, check, sign-out). The mode is recorded in the static CGSLogicUtils.CYSM before
 * the scanner launches, and when the scan returns it picks the follow-up. Sign-in and check query
 * the server with the scanned code and open the detail or check screen from the reply; sign-out
 * opens the third-party appointment screen directly. The scanned code waits in mTempCheckCode
 * because the replies arrive later in onSuccess. A failed sign-in or check query shows an inline
 * error panel instead of the base handling.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ccb.zxinglibrary.FastZxingApp;
import com.ccb.zxinglibrary.ui.ScanActivity;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import org.json.JSONObject;

public class GZTHomeActivity extends BaseActivity {
    /**
     * Request code shared by all three scan buttons; the mode, not the code, tells them apart.
     */
    private final int REQUESTCODE = 9;
    private View area_failed;
    private TextView tv_error_msg;
    //临时存储扫码结果
    private String mTempCheckCode;

    @Override
    public void setContentView() {
        // The scanner library is initialised before the layout each time this screen is created.
        FastZxingApp.init(getApplication());

        setColorStatus(null);
        setContentView(R.layout.cheguansuo_activity_gongzoutai_home);
    }

    @Override
    public void findViewById() {
        String genkuaihuan = "工作台";
        settTitle(genkuaihuan);
        area_failed = getView(R.id.area_failed);
        tv_error_msg = (TextView) getView(R.id.tv_error_msg);
        // Office info is requested as soon as the views are bound, and its reply is handled under
        // 4097.
        getHomeInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_smqd:
                // The mode and the scanner's static input class and title are set before startQR,
                // because onActivityResult reads CYSM after the scan. These values are shared
                // statics, so the last button pressed decides the mode.
                CGSLogicUtils.CYSM = 1;//扫码签到模式
                ScanActivity.INPUT_CLASS = GZTInputCodeActivity.class;
                String qiandao = "签到扫码";
                ScanActivity.TITLE = qiandao;
                AppUtils.startQR(GZTHomeActivity.this, REQUESTCODE);
                break;

            case R.id.tv_cysm:
                CGSLogicUtils.CYSM = 2;//查验扫码
                ScanActivity.INPUT_CLASS = GZTInputCodeActivity.class;
                String shou = "查验扫码";
                ScanActivity.TITLE = shou;
                AppUtils.startQR(GZTHomeActivity.this, REQUESTCODE);
                break;

            case R.id.tv_sfyy:
                Intent intent_sanfang = new Intent(GZTHomeActivity.this, GZTSanFangYuyueActivity.class);
                startActivity(intent_sanfang);
                break;
            case R.id.tv_error_sure:
                area_failed.setVisibility(View.GONE);
                break;
            case R.id.tv_smql:
                CGSLogicUtils.CYSM = 3;//扫码签离
                ScanActivity.INPUT_CLASS = GZTInputCodeActivity.class;
                String qiantin = "签离扫码";
                ScanActivity.TITLE = qiantin;
                AppUtils.startQR(GZTHomeActivity.this, REQUESTCODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests or cancelled scans are ignored.
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            // This flag is set on every successful scan, whatever the mode.
            CGSLogicUtils.FROM_GOGNZUOTAI = true;
            Bundle bundle = data.getExtras();
            String string = bundle.getString("scan_result_string");
            switch (CGSLogicUtils.CYSM) {
                case 1://签到
                    qianDao(string);
                    break;
                case 2://查验
                    chaYan(string);
                    break;
                case 3://签离
                    qianLi(string);
                    break;
            }
        }
    }

    private void qianDao(String code) {
        // The code is kept because the 4098 reply does not carry it and the detail screen needs
        // it.
        mTempCheckCode = code;
        showLoadingDialog();
        postCGS(4098, CheguansuoUrl.GZT_DETAIL_COMMON, "check_num", code);
    }

    private void chaYan(String code) {
        mTempCheckCode = code;
        showLoadingDialog();
        postCGS(4099, CheguansuoUrl.GZT_DETAIL_ChaYan, "check_num", code);
    }

    /**
     * Sign-out sends no request and passes the scanned code straight on as check_num.
     */
    private void qianLi(String code) {
        mTempCheckCode = code;
        Intent intent_sanfang = new Intent(GZTHomeActivity.this, GZTSanFangYuyueActivity.class);
        intent_sanfang.putExtra("check_num", mTempCheckCode);
        startActivity(intent_sanfang);
    }

    /**
     * 获取首页数据
     */
    private void getHomeInfo() {
        String url = "https://service.example/cgsfront/workingTable/getVehicleOfficeInfo";
        // Posted with no parameters; the reply fills the date, the office and the sign-out
        // controls.
        postCGS(4097, url);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        switch (requestCode) {
            case 4097:
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    String date = data.optString("data_time");
                    iniTextView(R.id.tv_date, date);

                    JSONObject vehicle_office_info = data.optJSONObject("vehicle_office_info");
                    if (vehicle_office_info != null) {
                        String local = vehicle_office_info.optString("vehicle_office");
                        iniTextView(R.id.tv_local, local);
                        // The office the detail screen's refresh asks for.
                        CGSLogicUtils.GZR_DEPARTMENT_ID = vehicle_office_info.optString("officeId");
                        // When isOpenPeopleCount is false or missing, both the sign-out scan
                        // button and area_sf are hidden.
                        if (vehicle_office_info.optBoolean("isOpenPeopleCount")) {
                            getView(R.id.tv_smql).setVisibility(View.VISIBLE);
                            getView(R.id.area_sf).setVisibility(View.VISIBLE);
                        } else {
                            getView(R.id.tv_smql).setVisibility(View.GONE);
                            getView(R.id.area_sf).setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 4098://签到
                // The full reply object goes to the detail screen, not only its data field.
                GZTDetailServiceActivity.launch(mTempCheckCode, result.toString(), this);
                break;
            case 4099://查验
                JSONObject object = result.optJSONObject("data");
                if (object != null) {
                    // Only the data object is passed on. When it is missing, a toast is shown only
                    // if AppUtils.canNextAty returns true.
                    GZTChaYanFJDCActivity.launch(mTempCheckCode, object.toString(), this);
                } else {
                    if (AppUtils.canNextAty(this))
                        ToastUtil.showToast("数据异常");
                }
                break;
        }
    }

    @Override
    public void onFailed(int requestCode, String code, String msg) {
        // Only the two scan queries show the inline error panel with the server message; every
        // other failure goes to the base handler.
        switch (requestCode) {
            case 4098:
            case 4099:
                area_failed.setVisibility(View.VISIBLE);
                tv_error_msg.setText(msg);
                break;
            default:
                super.onFailed(requestCode, code, msg);
        }
    }
}
