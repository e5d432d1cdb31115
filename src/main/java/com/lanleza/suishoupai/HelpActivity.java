/*
 * Help screen for street reports and repairs, where each tapped area opens a fixed web page,
 * starts a flow screen, or posts a request whose list result is encoded into the URL of a web
 * page. onClick sends requests with codes 4097 and 4098, and onSuccess matches those codes to pick
 * the target page and the error message.
 */
package com.lanleza.suishoupai;

import android.content.Intent;
import android.view.View;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.http.Base64;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {


    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.ssp_aty_help);

    }

    @Override
    public void findViewById() {
        setBgNoneTitleWhite();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_1:
                NoRefreshWebViewActivity.launch(this, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_appweb/ssp/illegal/xuzhi.htm", "注意事项");
                break;
            case R.id.area_2:
                //"常见违法类型"
                showLoadingDialog();
                // Code 4097 ties this request to the illegal-act branch in onSuccess.
                postSSP(4097, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/breach/illgalActList");
                break;
            case R.id.area_3:
                //"随手拍报流程"
                startActivity(new Intent(this, SspFlowActivity.class));
                break;

            case R.id.area_4:
                //"报修注意事项"
                NoRefreshWebViewActivity.launch(this, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_appweb/ssp/shebeibaoxiu/xuzhi.htm", "注意事项");
                break;
            case R.id.area_5:
                //"报修范围"
                showLoadingDialog();
                // Code 4098 is handled by the repair-type branch in onSuccess.
                postSSP(4098, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/repair/trafficBreakdownType");
                break;
            case R.id.area_6:
                //"报修流程"
                startActivity(new Intent(this, SspFlowRepairActivity.class));
                break;
        }
    }

    @Override
    public void onSuccess(int what, JSONObject result) {
        super.onSuccess(what, result);
        // Codes not listed here get nothing beyond super.onSuccess.
        switch (what) {
            case 4097:
                JSONArray resultData = result.optJSONArray("data");
                // A missing or empty data array shows a toast and opens no page.
                if (resultData == null || resultData.length() <= 0) {
                    AppUtils.showToast("违法行为信息获取失败");
                    return;
                }
                // The array's JSON text, as bytes in the platform default charset, is
                // Base64-encoded with flag 0 and appended as the data query parameter, so the page
                // builds its list from it.
                NoRefreshWebViewActivity.launch(this, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_appweb/ssp/illegal/illegalActList.htm?data=" + new String(Base64.encode(resultData.toString().getBytes(), 0)), "常见违法类型");
                break;
            case 4098:
                JSONArray repairTypes = result.optJSONArray("data");
                if (repairTypes == null || repairTypes.length() <= 0) {
                    AppUtils.showToast("设备报修信息获取失败");
                    return;
                }
                // Same encoding as the 4097 branch, sent to the repair-list page.
                NoRefreshWebViewActivity.launch(this, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_appweb/ssp/shebeibaoxiu/list.htm?data=" + new String(Base64.encode(repairTypes.toString().getBytes(), 0)), "报修范围");
                break;

        }
    }

}
