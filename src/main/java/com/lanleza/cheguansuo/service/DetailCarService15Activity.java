/*
 * Shows the details of one appointment record and lets the user cancel it or sign in by scanning a
 * queue machine's QR code. launch asks for fine-location permission, starts a location fix and
 * opens the screen with the appointment number. findViewById stores that number in mId and calls
 * getData, which posts request 4097. onSuccess fills the page for 4097, reloads after a cancel
 * (4098), and shows the sign-in result for 4099, which onActivityResult sends after a scan. Values
 * parsed from the 4097 response are cached in fields that onClick reads to open child screens, so
 * those taps do nothing until a load has succeeded.
 */
package com.lanleza.cheguansuo.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ccb.zxinglibrary.FastZxingApp;
import com.ccb.zxinglibrary.utils.ScanUtils;
import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.LocationBaiduUtil;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.TimeModelBean;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.gongzuotai.GZTShowFJDCInfoActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTShowJSZinfoActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTShowLinShiCheinfoActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTShowSFZinfoActivity;
import com.lanleza.cheguansuo.gongzuotai.GZTShowXSZinfoActivity;
import com.lanleza.cheguansuo.mine.ShowZhibiaoInfoActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.manager.MyApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 预约详情界面
 */

public class DetailCarService15Activity extends BaseActivity {
    /**
     * Request code passed to the scanner in the area_scan case. onActivityResult acts only on
     * results that carry this code together with RESULT_OK.
     */
    private int REQUESTCODE = 10;
    private ScrollView scrollView;
    private TextView tvCancelCurrent;
    /**
     * ivQr and iv_tiaoixngma hold the check-code QR and the appointment barcode when have_machine
     * is not 1. iv_question_ma holds the same QR content in the scan-help area when have_machine
     * is 1.
     */
    private ImageView ivQr, iv_tiaoixngma, iv_question_ma;
    private EditText etMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Dialog dialog;
    /**
     * Values cached from the last 4097 response and read by onClick. If a later response omits a
     * section, its value stays as it was, except mClzbMsg, which is reset to null.
     */
    private String mCheckNum, mClzbMsg, mLinShiChe, mFjdcInfo, mSerialNo, mBusineesId, mLatitude, mLongtitude, mBanLiXuZhi;
    /**
     * Vehicle licence entries parsed from vehicle_info. A single entry opens its detail screen
     * directly, and two or more open a selection list.
     */
    private List<ZhengJianBean> mXSZDatas;

    /**
     * Opens the detail screen only after fine-location permission is granted. The callback checks
     * for request code 3, which matches the code passed as the third argument below, so a grant
     * under any other code opens nothing.
     */
    public static void launch(final String appointmentNo, final Context context) {
        AppPermissionUtil.requestPermission(context, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                if (requestCode == 3) {
                    //开启定位
                    LocationBaiduUtil util = new LocationBaiduUtil();
                    // A location fix is started before the screen opens. getData later reads
                    // latitude and longitude from MyApplication.application.
                    util.startLocation();
                    Intent intent = new Intent(context, DetailCarService15Activity.class);
                    // The extra key must match the one read in findViewById, where the value
                    // becomes mId.
                    intent.putExtra("appointmentNo", appointmentNo);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> perms) {
                // A plain denial and a permanent denial behave the same: a toast asks for location
                // permission and the screen is not opened.
                ToastUtil.showToast(context, "请您授权应用定位权限");
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> perms) {
                ToastUtil.showToast(context, "请您授权应用定位权限");
            }

        }, 3, "android.permission.ACCESS_FINE_LOCATION");

    }

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_detail_service);
        setBgWhite();
        // Initialises the scanning library with the application before onSuccess generates QR and
        // barcode images and before onClick starts the scanner.
        FastZxingApp.init(getApplication());

    }


    @Override
    public void findViewById() {

        settTitle("办理记录详情");
        // mId is the appointment number passed to launch. It is sent as appointment_id for loading
        // and cancelling, sent as serialNo for the queue-number request, and encoded into the
        // barcode.
        mId = getIntent().getStringExtra("appointmentNo");
        ivQr = (ImageView) getView(R.id.iv_qr);
        iv_tiaoixngma = (ImageView) getView(R.id.iv_tiaoixngma);
        iv_question_ma = (ImageView) getView(R.id.iv_question_ma);
        etMessage = (EditText) getView(R.id.et_mesage);
        // This header button is hidden, yet it shares the cancel case in onClick with
        // area_cancel_new.
        getView(R.id.v_head_right_img).setVisibility(View.GONE);

        ImageUrlUtils.setLocalImgData(getImageView(R.id.iv_head_right), R.mipmap.icon_more);
        // The loading dialog covers only the first request; pull-to-refresh reloads show the
        // SwipeRefreshLayout spinner instead.
        showLoadingDialog();
        // The request is posted before swipeRefreshLayout is looked up below. onFinish calls
        // setRefreshing on that field, so the lookup has to stay in this method.
        getData();

        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        //设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color
                .holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);
        //下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            //访问网络操作写 在这个方法内部
            @Override
            public void onRefresh() {
                // Keeps the spinner visible until onFinish turns it off when the reload ends.
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
        scrollView = (ScrollView) getView(R.id.sl_view);

        //仅当ScrollView滚动到顶部时才允许下拉刷新
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        // Pull-to-refresh is enabled only while scrollY is 0, so a downward drag
                        // in the middle of the content scrolls instead of reloading. For example,
                        // scrollY 120 disables it, and returning to 0 enables it again.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                        }
                    }
                });

    }

    /**
     * Posts request 4097 with the appointment id and the application's current latitude and
     * longitude, turned into strings by appending "". onSuccess case 4097 handles the response.
     */
    private void getData() {
        postCGS(4097,
                "https://cgs.example/cgsfront/appointment/getAppointmentInfo",
                "appointment_id", mId,
                "lat", MyApplication.application.getLatitude() + "",
                "lon", MyApplication.application.getLongitude() + "");
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The close icon and a tap on the panel itself both hide the cancel-reason panel
            // without submitting anything.
            case R.id.iv_close_img:
                getView(R.id.area_cancel).setVisibility(View.GONE);
                break;
            case R.id.area_cancel:
                getView(R.id.area_cancel).setVisibility(View.GONE);
                break;
            case R.id.area_copy:
                //复制
                if (!TextUtils.isEmpty(mSerialNo)) {
                    AppUtils.copyContentToClipboard(mSerialNo, DetailCarService15Activity.this);
                    ToastUtil.showToast("复制成功");
                }
                break;

            // The cancel button and the header image both only open the reason panel; the request
            // is sent from the tv_sure case.
            case R.id.area_cancel_new:
            case R.id.v_head_right_img:

            //取消办理
            {
                getView(R.id.area_cancel).setVisibility(View.VISIBLE);
            }
            break;

            case R.id.tv_ywxq:
                //业务详情
                if (!TextUtils.isEmpty(mBusineesId)) {
                    ServiceInduceActivity.launch(mBusineesId, this);
                }
                break;
            // All five reason options call updateText, which keeps exactly one of them marked as
            // selected in tvCancelCurrent.
            case R.id.tv_blywxcl:
                updateText((TextView) v);
                break;
            case R.id.tv_xhygcgs:
                updateText((TextView) v);
                break;
            case R.id.tv_sqzltcl:
                updateText((TextView) v);
                break;
            case R.id.tv_bnzyysjbl:
                updateText((TextView) v);
                break;
            case R.id.tv_qt:
                updateText((TextView) v);

                break;
            case R.id.area_scan:
                //扫描
                AppUtils.startQR_NO_INTERCPT_KEY(this, REQUESTCODE);

                break;
            case R.id.tv_sure:
                //确定
                getView(R.id.area_cancel).setVisibility(View.GONE);
                if (tvCancelCurrent == null) {
                    AppUtils.showNewToast("请选择取消原因");
                    return;
                }
                // By default the cancel reason sent is the label of the selected option.
                String msgStr = tvCancelCurrent.getText().toString();
                // 若选择的 其他（取消预约）,直接使用输入框内的内容作为取消原因
                if (tvCancelCurrent.getId() == R.id.tv_qt) {
                    String msg = etMessage.getText().toString().trim();
                    if (!TextUtils.isEmpty(msg)) {
                        msgStr = msg;
                    }
                }
                showLoadingDialog();
                // Request 4098. On success, onSuccess shows a toast and reloads the details.
                postCGS(4098,
                        "https://cgs.example/cgsfront/appointment/cancelAppointment",
                        "appointment_id", mId,
                        "cancel_reason", msgStr);
                break;
            case R.id.tv_saoMaWenTi:
                //扫码问题
                getView(R.id.area_saoMaWenti).setVisibility(View.VISIBLE);
                break;

            case R.id.tv_question_close:
                //扫码问题关闭
                getView(R.id.area_saoMaWenti).setVisibility(View.GONE);
                break;
            // default sits before several other cases, but Java matches switch cases by value, so
            // the cases after it still run.
            default:
                break;
            case R.id.area_zhibiao:
                //点击指标信息
                if (!TextUtils.isEmpty(mClzbMsg)) {
                    ShowZhibiaoInfoActivity.launch(mClzbMsg, this);
                }
                break;
            // Closes the sign-in result popup and reloads, so the queue and sign-in state reflect
            // the scan.
            case R.id.tv_float_sure:
                //弹窗确定
                getView(R.id.area_sign_float).setVisibility(View.GONE);
                //重新请求页面
                swipeRefreshLayout.setRefreshing(true);
                getData();
                break;
            case R.id.area_jsz:
                //驾驶证按钮
                if (!TextUtils.isEmpty(mSerialNo)) {
                    Intent intent = new Intent(this, GZTShowJSZinfoActivity.class);
                    intent.putExtra(GZTShowJSZinfoActivity.class.getSimpleName(), mSerialNo);
                    startActivity(intent);
                }
                break;
            case R.id.area_fjdc:
                //非机动车
                if (!TextUtils.isEmpty(mFjdcInfo)) {
                    Intent intent = new Intent(this, GZTShowFJDCInfoActivity.class);
                    intent.putExtra(GZTShowFJDCInfoActivity.class.getSimpleName(), mFjdcInfo);
                    startActivity(intent);
                }
                break;
            case R.id.area_sfz:
                //身份证信息
                if (!TextUtils.isEmpty(mSerialNo)) {
                    Intent intent = new Intent(this, GZTShowSFZinfoActivity.class);
                    intent.putExtra(GZTShowSFZinfoActivity.class.getSimpleName(), mSerialNo);
                    startActivity(intent);
                }
                break;
            case R.id.area_linshiche:
                //临时车牌
                if (!TextUtils.isEmpty(mLinShiChe)) {
                    Intent intent = new Intent(this, GZTShowLinShiCheinfoActivity.class);
                    intent.putExtra(GZTShowLinShiCheinfoActivity.class.getSimpleName(), mLinShiChe);
                    startActivity(intent);
                }
                break;
            case R.id.area_xsz:
                //行驶证信息
                if (mXSZDatas != null && mXSZDatas.size() > 0) {
                    if (mXSZDatas.size() == 1) {
                        GZTShowXSZinfoActivity.launch(mXSZDatas.get(0), this,mSerialNo);
                    } else {
                        Intent intent = new Intent(this, ServiceSelectXSZListActivity.class);
                        String infoStr = JSON.toJSONString(mXSZDatas);
                        intent.putExtra(ServiceSelectXSZListActivity.class.getSimpleName(), infoStr);
                        intent.putExtra("serialNo", mSerialNo);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_blxz:
                //办理须知
                if (!TextUtils.isEmpty(mBanLiXuZhi)) {
                    // handle_instructions is treated as a path and appended to the service host to
                    // build the web page address.
                    NoRefreshWebViewActivity.launch(this, "https://cgs.example" + mBanLiXuZhi, "办理须知");
                }
                break;
            case R.id.area_cgs:
                //车管所地点
                if (timeModelBean != null) {
                    // Coordinates that are empty, or that are the literal text "null", are
                    // rejected with a toast, and the map is not opened.
                    if (TextUtils.isEmpty(timeModelBean.getLatitude()) || TextUtils
                            .isEmpty(timeModelBean.getLongitude()) || TextUtils.equals
                            (timeModelBean.getLatitude(), "null") || TextUtils.equals
                            (timeModelBean.getLongitude(), "null")) {
                        ToastUtil.showToast("车管所经纬度数据异常");
                    } else {

                        // DIS_BEAN is a static list shared with other code. It is cleared and then
                        // filled with this one office, so the map screen receives exactly one
                        // entry.
                        CGSLogicUtils.DIS_BEAN.clear();
                        CGSLogicUtils.DIS_BEAN.add(timeModelBean);
                        MapDepartActivity.launch(true, this);
                    }

                }
        }
    }

    /**
     * Office data parsed from vehicle_office_info and read by the area_cgs case.
     */
    TimeModelBean timeModelBean;
    private String mId;

    /**
     * Selection works like a radio group. Tapping the option that is already selected does
     * nothing. Otherwise the new option gets the selected icon, the previous one gets the normal
     * icon, and the field moves to the new option. For example, tapping tv_xhygcgs and then tv_qt
     * resets tv_xhygcgs and leaves tv_qt current.
     */
    private void updateText(TextView textView) {

        if (tvCancelCurrent == textView) {
            return;
        }

        AppUtils.updateLeftView(textView, R.drawable.jjz_select_pre);

        if (tvCancelCurrent != null) {
            AppUtils.updateLeftView(tvCancelCurrent, R.drawable.jjz_select_normal);
        }

        tvCancelCurrent = textView;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            //扫码成功
            CGSLogicUtils.FROM_GOGNZUOTAI = true;
            Bundle bundle = data.getExtras();
            // The scan result must be JSON object text. Anything else throws JSONException, which
            // shows the unsupported-QR toast and sends no request.
            String serviceStr = bundle.getString("scan_result_string");
            try {
                JSONObject object = new JSONObject(serviceStr);
                showLoadingDialog();
                // Request 4099 goes through postURL rather than postCGS. It carries the stored
                // token from ConfigManager, mId as serialNo, and id and deptCode from the scanned
                // JSON. optString yields "" for any missing key.
                postURL(4099,
                        "https://cgs.example/cgsfront/appointment/getQueueNumber",
                        "cgs_token", ConfigManager.getString("CGS_USER_TOKEN"),
                        "serialNo"
                        , mId, "yyfid", object.optString("id"), "deptCode", object.optString
                                ("deptCode"));
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showNewToast("暂不支持此类二维码扫描");

            }
        }
    }

    @Override
    public void onSuccess(final int requestCode, final JSONObject obj) {
        super.onSuccess(requestCode, obj);
        switch (requestCode) {
            case 4097: {
                //获取详情信息
                JSONObject jsonObject = obj.optJSONObject("data");
                if (jsonObject != null) {
                    //业务信息
                    JSONObject businessInfo = jsonObject.optJSONObject("business_info");
                    if (businessInfo != null) {
                        iniTextView(R.id.tv_business_name, businessInfo.optString("businessName"));
                        iniTextView(R.id.tv_blfs, businessInfo.optString("handleType"));
                        mBusineesId = businessInfo.optString("businessId");
                    }
                    //排号信息
                    JSONObject checkNumInfo = jsonObject.optJSONObject("checknum_info");
                    if (checkNumInfo != null) {
                        // optInt returns 0 for a missing key. So a missing have_machine takes the
                        // no-machine branch, and a missing isShowCancelBtn hides the cancel
                        // button.
                        int haveMachine = checkNumInfo.optInt("have_machine");
                        //是否显示取消预约按钮 字段：isShowCancelBtn 0不显示，1显示
                        int cancelShowStatus = checkNumInfo.optInt("isShowCancelBtn");
                        if (cancelShowStatus == 0) {
                            getView(R.id.area_cancel_new).setVisibility(View.GONE);

                        } else {
                            getView(R.id.area_cancel_new).setVisibility(View.VISIBLE);

                        }

                        // When have_machine is 1, the page shows the scan sign-in area with the
                        // queue number. Any other value shows the check-code QR and the barcode
                        // instead.
                        if (haveMachine == 1) {
                            getView(R.id.area_erWeiMa).setVisibility(View.GONE);
                            getView(R.id.area_saoMaQianDao).setVisibility(View.VISIBLE);
                            iniTextView(R.id.tv_order_number, checkNumInfo.optString("queueNumber"));
                            // xtd_signed is read from the top-level data object, not from
                            // checknum_info. Only "1" counts as signed in; in that case the scan
                            // button is hidden and the colours are muted.
                            if (TextUtils.equals(jsonObject.optString("xtd_signed"), "1")) {
                                //已签到
                                getView(R.id.area_scan).setVisibility(View.GONE);
                                iniTextView(R.id.tv_order_title, "已签到");
                                ((TextView) getView(R.id.tv_order_number_top)).setTextColor(getResources()
                                        .getColor(R.color.color_999999));
                                ((TextView) getView(R.id.tv_order_number)).setTextColor(getResources()
                                        .getColor(R.color.color_333333));

                            } else {
                                //扫描排号机二维码取号
                                ((TextView) getView(R.id.tv_order_number_top)).setTextColor(getResources()
                                        .getColor(R.color.app_main_color));
                                ((TextView) getView(R.id.tv_order_number)).setTextColor(getResources()
                                        .getColor(R.color.app_main_color));
                                iniTextView(R.id.tv_order_title, "扫描排号机二维码取号");
                                getView(R.id.area_scan).setVisibility(View.VISIBLE);
                                //是否显示 扫描排号二维码按钮 字段：isShowScanBtn 1显示 0灰色
                                String isShowScanBtn = checkNumInfo.optString("isShowScanBtn");
                                // Only "1" enables the scan button. A missing or different value
                                // dims it to 0.4 alpha and disables it, so taps on it do not reach
                                // onClick.
                                if (TextUtils.equals(isShowScanBtn, "1")) {
                                    //可显示
                                    getView(R.id.area_scan).setAlpha(1f);
                                    getView(R.id.area_scan).setEnabled(true);
                                } else {
                                    getView(R.id.area_scan).setAlpha(0.4f);
                                    getView(R.id.area_scan).setEnabled(false);
                                }
                            }
                            mCheckNum = checkNumInfo.optString("checkNum");

                            // The QR content is "ptyy:" followed by the check number, drawn 190dp
                            // square in pixels. The no-machine branch uses the same content at
                            // 150dp.
                            iv_question_ma.setImageBitmap(ScanUtils.createImage("ptyy:" + mCheckNum, AppUtils
                                    .dip2px(190), AppUtils.dip2px(190), null));
                            iniTextView(R.id.tv_saoma_checkNumber, "核验码：" + mCheckNum);


                        } else {
                            //生成核验码二维码
                            mCheckNum = checkNumInfo.optString("checkNum");
                            getView(R.id.area_erWeiMa).setVisibility(View.VISIBLE);
                            getView(R.id.area_saoMaQianDao).setVisibility(View.GONE);
                            getView(R.id.area_saoMaQianDao).setVisibility(View.GONE);
                            ivQr.setImageBitmap(ScanUtils.createImage("ptyy:" + mCheckNum, AppUtils
                                    .dip2px(150), AppUtils.dip2px(150), null));
                            // The barcode encodes mId, not the check number, and is drawn 295dp by
                            // 67dp.
                            iv_tiaoixngma.setImageBitmap(ScanUtils.creatBarcode(mId, AppUtils
                                    .dip2px(295), AppUtils.dip2px(67)));
                            iniTextView(R.id.tv_verfy_code, "核验码：" + mCheckNum);
                            ivQr.setAlpha(1f);

                        }
                        mBanLiXuZhi = checkNumInfo.optString("handle_instructions");
                    }
                    //预约信息
                    JSONObject appointmentInfo = jsonObject.optJSONObject("appointment_info");
                    if (appointmentInfo != null) {
                        iniTextView(cn.calsanor.R.id.tv_time, appointmentInfo.optString("appointmentTime"));
                        mSerialNo = appointmentInfo.optString("appointmentId");
                        iniTextView(R.id.tv_ywbm, mSerialNo);
                        iniTextView(R.id.tv_tjsj, appointmentInfo.optString("submitTime"));
                        int stateCode = appointmentInfo.optInt("stateCode");
                        // iniTextView returns the TextView it filled, and that view is kept here
                        // so its visibility can be toggled below.
                        TextView areaTv = iniTextView(R.id.tv_cancle_area, appointmentInfo.optString("stateDesc"));
                        //状态为2、4~8时隐藏二维码区域并显示状态描述
                        areaTv.setVisibility(View.GONE);
                        switch (stateCode) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                getView(R.id.area_erWeiMa).setVisibility(View.GONE);
                                getView(R.id.area_saoMaQianDao).setVisibility(View.GONE);
                                areaTv.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                break;
                            case 4:
                                getView(R.id.area_erWeiMa).setVisibility(View.GONE);
                                getView(R.id.area_saoMaQianDao).setVisibility(View.GONE);
                                areaTv.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                getView(R.id.area_erWeiMa).setVisibility(View.GONE);
                                getView(R.id.area_saoMaQianDao).setVisibility(View.GONE);
                                areaTv.setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                getView(R.id.area_erWeiMa).setVisibility(View.GONE);
                                getView(R.id.area_saoMaQianDao).setVisibility(View.GONE);
                                areaTv.setVisibility(View.VISIBLE);
                                break;
                            case 7:
                                getView(R.id.area_erWeiMa).setVisibility(View.GONE);
                                getView(R.id.area_saoMaQianDao).setVisibility(View.GONE);
                                areaTv.setVisibility(View.VISIBLE);
                                break;
                            case 8:
                                getView(R.id.area_erWeiMa).setVisibility(View.GONE);
                                getView(R.id.area_saoMaQianDao).setVisibility(View.GONE);
                                areaTv.setVisibility(View.VISIBLE);
                                break;
                        }

                    }
                    //车管所信息
                    JSONObject vehicle_office_info = jsonObject.optJSONObject("vehicle_office_info");
                    if (vehicle_office_info != null) {
                        // fastjson builds the bean from the section's JSON text. If the section is
                        // absent, the previous bean is kept.
                        timeModelBean = JSON.parseObject(vehicle_office_info.toString(), TimeModelBean.class);
                    }
                    if (vehicle_office_info != null) {
                        iniTextView(R.id.tv_office_name, vehicle_office_info.optString("officeName"));
                        iniTextView(R.id.tv_local, vehicle_office_info.optString("officeAddress"));
                        // These coordinate strings are stored in fields, while the area_cgs tap
                        // reads the coordinates from timeModelBean instead.
                        mLatitude = vehicle_office_info.optString("latitude");
                        mLongtitude = vehicle_office_info.optString("longitude");
                    }
                    //身份证信息
                    JSONObject id_number_info = jsonObject.optJSONObject("id_number_info");
                    if (id_number_info != null) {
                        getView(R.id.area_sfz).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_sfz, id_number_info.optString("name") +
                                "  " + id_number_info.optString("id_number"));
                    } else {
                        getView(R.id.area_sfz).setVisibility(View.GONE);
                    }
                    //行驶证信息
                    JSONArray vehicle_info = jsonObject.optJSONArray("vehicle_info");
                    if (vehicle_info != null && vehicle_info.length() > 0) {
                        mXSZDatas = JSON.parseArray(vehicle_info.toString(), ZhengJianBean.class);
                        getView(R.id.area_xsz).setVisibility(View.VISIBLE);
                        // All three chips are hidden first, so a shorter list on refresh does not
                        // leave old chips showing. Only the first three entries get a chip; any
                        // extra entries still reach the list screen through mXSZDatas.
                        getView(R.id.tv_xsz_1).setVisibility(View.GONE);
                        getView(R.id.tv_xsz_2).setVisibility(View.GONE);
                        getView(R.id.tv_xsz_3).setVisibility(View.GONE);
                        for (int i = 0; i < mXSZDatas.size(); i++) {
                            if (i == 0) {
                                View view = iniTextView(R.id.tv_xsz_1, mXSZDatas.get(i).getCar_number());
                                view.setVisibility(View.VISIBLE);
                                // Each chip carries its ZhengJianBean as a tag.
                                view.setTag(mXSZDatas.get(i));
                            }
                            if (i == 1) {
                                View view = iniTextView(R.id.tv_xsz_2, mXSZDatas.get(i).getCar_number());
                                view.setVisibility(View.VISIBLE);
                                view.setTag(mXSZDatas.get(i));
                            }
                            if (i == 2) {
                                View view = iniTextView(R.id.tv_xsz_3, mXSZDatas.get(i).getCar_number());
                                view.setVisibility(View.VISIBLE);
                                view.setTag(mXSZDatas.get(i));
                            }
                        }
                    } else {
                        getView(R.id.area_xsz).setVisibility(View.GONE);
                    }
                    //驾驶证信息
                    JSONObject drive_license_info = jsonObject.optJSONObject("drive_license_info");
                    if (drive_license_info != null) {
                        getView(R.id.area_jsz).setVisibility(View.VISIBLE);
                        iniTextView(R.id.tv_jsz, drive_license_info.optString("zhunjiachexing"));
                    } else {
                        getView(R.id.area_jsz).setVisibility(View.GONE);
                    }
                    //查看指标详情
                    JSONObject clzbMsg = jsonObject.optJSONObject("clzbMsg");
                    if (clzbMsg != null) {
                        // The section is kept as JSON text for ShowZhibiaoInfoActivity. When it is
                        // absent the field is cleared, so the area_zhibiao tap does nothing.
                        mClzbMsg = clzbMsg.toString();
                        getView(R.id.area_zhibiao).setVisibility(View.VISIBLE);
                        // Shows zb_no and car_no on two lines, with car_no falling back to "" when
                        // it is missing.
                        iniTextView(R.id.tv_zhibiao, clzbMsg.optString("zb_no") + "\n" + clzbMsg.optString
                                ("car_no", ""));
                    } else {
                        mClzbMsg = null;
                        getView(R.id.area_zhibiao).setVisibility(View.GONE);
                    }
                    //非机动车信息
                    JSONArray no_vehicle_info = jsonObject.optJSONArray("no_vehicle_info");
                    if (no_vehicle_info != null && no_vehicle_info.length() > 0) {
                        getView(R.id.area_fjdc).setVisibility(View.VISIBLE);
                        try {
                            // Only the first element is displayed and passed on. If reading it
                            // throws, the area stays visible and mFjdcInfo keeps its old value.
                            iniTextView(R.id.tv_fjdc, no_vehicle_info.getJSONObject(0).optString
                                    ("default_display"));
                            mFjdcInfo = no_vehicle_info.getJSONObject(0).toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getView(R.id.area_fjdc).setVisibility(View.GONE);
                    }
                    //临时车牌
                    JSONArray car_info = jsonObject.optJSONArray("car_info");
                    if (car_info != null && car_info.length() > 0) {
                        getView(R.id.area_linshiche).setVisibility(View.VISIBLE);
                        try {
                            // Only the first temporary-plate entry is kept, as JSON text for
                            // GZTShowLinShiCheinfoActivity and as two display lines.
                            JSONObject object = car_info.getJSONObject(0);
                            mLinShiChe = object.toString();
                            iniTextView(R.id.tv_linshiche, object.optString("vehicle_id") + "\n" + object.optString
                                    ("car_model"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getView(R.id.area_linshiche).setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.showNewToast("详细信息获取数据异常");
                }

            }
            break;
            case 4098:
                // After a successful cancel, the dialog is reset and the details are reloaded, so
                // the new stateCode decides which areas are shown.
                AppUtils.showToast("取消成功");
                hideLodingDialog();
                showLoadingDialog();
                getData();
                break;
            case 4099:
                //二维码扫描回调
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    // Only status "0" is shown as a successful sign-in, with the waiting count;
                    // any other status shows errorMsg in the same popup.
                    String status = data.optString("status");
                    String waitNum = data.optString("waitNum");
                    String errorMsg = data.optString("errorMsg");
                    getView(R.id.area_sign_float).setVisibility(View.VISIBLE);
                    if (TextUtils.equals(status, "0")) {
                        iniTextView(R.id.tv_float_title, "签到成功");
                        iniTextView(R.id.tv_float_content, "等待人数：" + waitNum);
                    } else {
                        iniTextView(R.id.tv_float_title, "签到失败");
                        iniTextView(R.id.tv_float_content, errorMsg);
                    }

                } else {
                    AppUtils.showNewToast("扫码请求数据异常");
                }

                break;
        }
    }

    @Override
    public void onFinish(final int requestCode) {
        super.onFinish(requestCode);
        // Stops the pull-to-refresh spinner whenever a request finishes, including after a
        // failure.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared flag that a successful scan set in onActivityResult.
        CGSLogicUtils.FROM_GOGNZUOTAI = false;
    }
}
