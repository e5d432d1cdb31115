/*
 * Shows the description page for one business: its name, its handling types as small labels, its
 * site count and a guide page in a WebView. launch asks for location permission first. Only a
 * grant with flag 3 starts a location fix and opens the page with the business id. On creation the
 * page clears CGSLogicUtils.XSZ_DATAS, starts location again and posts request 4097 for that id.
 * onSuccess then fills the views from the response.
 */
package com.lanleza.cheguansuo.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.LocationBaiduUtil;
import com.common.util.ToastUtil;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.BusinessBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务说明页
 */

public class ServiceInduceActivity extends BaseActivity {

    private String mId;
    private BusinessBean mBusinessBean;
    private LinearLayout linearLayout;
    private WebView mWebView;
    private View area_vvw_dialog;

    /**
     * Passes request code 3 with both location permissions; a denial, temporary or permanent, only
     * shows a toast and the page is not opened.
     */
    public static void launch(final String busineessId, final Activity activity) {
        AppPermissionUtil.requestPermission(activity, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int flag, List<String> grantedList) {
                // 3 is the request code given in the requestPermission call below.
                if (flag == 3) {
                    LocationBaiduUtil mLocationUtil = new LocationBaiduUtil();
                    mLocationUtil.startLocation();
                    Intent intent = new Intent(activity, ServiceInduceActivity.class);
                    // findViewById reads the id back under the same key, the simple name of
                    // BusinessBean.
                    intent.putExtra(BusinessBean.class.getSimpleName(), busineessId);
                    activity.startActivity(intent);
                }
            }
            @Override
            public void onDenied(int flag, List<String> grantedList) {
                ToastUtil.showToast(activity, "请您授权应用定位权限");
            }

            @Override
            public void onAlwaysDenied(int flag, List<String> grantedList) {
                ToastUtil.showToast(activity, "请您授权应用定位权限");
            }
        }, 3, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.cheguansuo_activity_service_detail);
        // Clears shared static data each time this page is created, before any business data is
        // loaded.
        CGSLogicUtils.XSZ_DATAS.clear();
    }

    @Override
    public void findViewById() {
        AppUtils.startLocal(this);
        mWebView = getView(R.id.webView);
        area_vvw_dialog = getView(R.id.area_vvw_dialog);
        mId = getIntent().getStringExtra(BusinessBean.class.getSimpleName());
        showLoadingDialog();
        postCGS(4097, CheguansuoUrl.SERVICE_INFO, "business_id", mId);
    }

    /**
     * Builds one grey label for a handling-type name; the 15 margin and the padding are in pixels,
     * and the text size of 12 is in sp.
     */
    private TextView getTextView(String text) {
        LinearLayout.LayoutParams textlp =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        textView.setLayoutParams(textlp);
        // The margin is set on the params object that is already attached, so it still applies
        // when the view is laid out.
        textlp.setMarginEnd(15);
        textView.setTextSize(12);
        textView.setText(text);
        textView.setPadding(10,3,10,3);
        textView.setBackgroundColor(getResources().getColor(R.color.bg_layout));
        textView.setTextColor(getResources().getColor(R.color.color_666666));
        return textView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        switch (requestCode) {
            case 4097:
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // handleType is itself a JSON array held as a string, so it is parsed a second
                    // time into a list of beans that each carry a handling-type name.
                    mBusinessBean = JSON.parseObject(data.toString(), BusinessBean.class);
                    String handleType = mBusinessBean.getHandleType();
                    List<BusinessBean> businessBeanList = JSON.parseArray(handleType, BusinessBean.class);
                    linearLayout = getView(R.id.ll_content);
                    // A null or empty type list simply leaves the label row empty.
                    if (businessBeanList != null && businessBeanList.size() > 0) {
                        for (BusinessBean businessBean : businessBeanList) {
                            linearLayout.addView(getTextView(businessBean.getHandleTypeName()));
                        }
                    }
                    iniTextView(R.id.tv_name, mBusinessBean.getBusinessName());
                    AppUtils.initWebView(mWebView);
                    try {
                        // businessDetail is turned back into text and parsed as an org.json
                        // object. On a parse error only the stack trace is printed, leaving the
                        // count and web page unset.
                        JSONObject businessDetail = new JSONObject(mBusinessBean.getBusinessDetail().toString());
                        iniTextView(R.id.tv_count, businessDetail.optString("handleSiteNumber"));
                        String guideLinkUrl = businessDetail.optString("guideLinkUrl");
                        // The guide link is added after a fixed host; a missing guideLinkUrl
                        // becomes an empty string and loads the host root.
                        mWebView.loadUrl("https://service.example/" + guideLinkUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
