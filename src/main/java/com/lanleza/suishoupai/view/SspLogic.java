/*
 * Holds the report feature's state in public static fields that pages read and write directly,
 * along with helpers that act on them. saveCache copies a draft into the CACHE_* fields unless
 * CLEAR_CACHE_DATA is set, and clearCacheDatas wipes the draft, the media and the map picks and
 * sets that flag. Login state is kept in ConfigManager under ssp_* keys. getSspToken trades the
 * unified-login token for a report token from the server, stores it, and can open the intro page
 * or the home page; loginOut removes the keys and clears the draft too.
 */
package com.lanleza.suishoupai.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.common.listener.CallBackDiy;
import com.common.listener.NetBackImp;
import com.common.util.ApiUrlUtil;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.ToastUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.LoginYztBjjjActivity;
import com.lanleza.suishoupai.SspIntroduceActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 随手拍的共享状态：拍摄的照片和视频、选择的地点、未提交的草稿，以及随手拍的登录信息。
 * 各页面直接读写这些静态字段，值一直保留到被清除为止。
 */
public class SspLogic {

    /*************************** 地点 ***************************/

    /**
     * 当前选中的地点（百度坐标），地图选点后更新
     */
    public static LatLng CURRENT_SELECT_LATLNG;
    /**
     * 开始投诉时的位置，选点的距离限制（500米）都从这里算
     */
    public static LatLng NOT_CHANGRE_LATLNG;
    /**
     * 地图页最近一次确认时的周边地点列表
     */
    public static List<PoiInfo> SURE_POI_NEAR;
    /**
     * 地图页最近一次确认时的搜索结果列表
     */
    public static List<PoiDetailInfo> SURE_POI_ET;
    /**
     * 上面列表中选中的行
     */
    public static int SELECT_MAP_POSITION;

    /*************************** 拍摄的照片和视频 ***************************/

    /** 违法投诉的两张照片（本地路径）和拍摄时间 */
    public static String LOCAL_PIC_1;
    public static String LOCAL_PIC_1_TIME;
    public static String LOCAL_PIC_2;
    public static String LOCAL_PIC_2_TIME;
    /** 两张照片上传后的地址 */
    public static String URL_PIC_1;
    public static String URL_PIC_2;

    /** 设施报修的照片（本地路径）、拍摄时间和上传后的地址 */
    public static String REPAIR_PIC_1;
    public static String REPAIR_PIC_1_TIME;
    /**
     * The repair fields are cleared only by clearRepair, never by clearCacheDatas.
     */
    public static String REPAIR_PIC_URL;

    /** 违法投诉的视频（本地路径）和拍摄时间 */
    public static String FASR_REPORT_VIDEO_PAHT;
    public static String FASR_REPORT_VIDEO_PAHT_TIME;
    /** 视频上传后的地址和封面地址 */
    public static String FASR_REPORT_VIDEO_URL;
    public static String FASR_REPORT_VIDEO_URL_PICTURE;

    /*************************** 草稿 ***************************/

    /** 异常号牌的编号和名称（选了异常号牌时才有） */
    public static String CACHE_AB_ID;
    public static String CACHE_AB_NAME;
    /** 车牌号 */
    public static String CACHE_CARNO;
    /** 问题描述 */
    public static String CACHE_DES;
    /** 选中地点的经纬度 */
    public static String CACHE_LAT;
    public static String CACHE_LON;
    /** 开始投诉时位置的经纬度 */
    public static String CACHE_LAT_FIRST;
    public static String CACHE_LON_FIRST;
    /** 地址 */
    public static String CACHE_ADDRESS;
    /**
     * 有草稿：投诉页面打开时用草稿填写车牌、地址和位置
     */
    public static boolean USE_CACHE;
    /**
     * 草稿已清除（提交、取消或重新拍摄之后）；投诉页面打开时复位。
     * 为 true 时不再保存草稿，避免页面关闭时把刚清除的内容又存回去。
     */
    public static boolean CLEAR_CACHE_DATA;

    /**
     * 案件详情页显示违法投诉（true）还是设施报修（false）的文字
     */
    public static boolean DETAIL_LOW;

    /**
     * 保存投诉草稿（投诉页面每次停止时调用）。草稿已清除时不保存。
     */
    public static void saveCache(String carNo, String des, String address, String lat, String lon,
                                 String abId, String abName, String latFirst, String lonFirst) {
        // Example: after a submit, clearCacheDatas runs, and when the page stops it calls this
        // with the old text; the call returns here, so the draft is not restored.
        if (CLEAR_CACHE_DATA) {
            return;
        }
        CACHE_CARNO = carNo;
        CACHE_DES = des;
        CACHE_ADDRESS = address;
        CACHE_LAT = lat;
        CACHE_LON = lon;
        CACHE_AB_ID = abId;
        CACHE_AB_NAME = abName;
        CACHE_LAT_FIRST = latFirst;
        CACHE_LON_FIRST = lonFirst;
        USE_CACHE = true;
    }

    /**
     * 清除草稿和本次拍摄的照片、视频及地图选点。选中的位置本身保留，页面关闭时还会用到。
     */
    public static void clearCacheDatas() {
        CACHE_AB_ID = null;
        CACHE_AB_NAME = null;
        CACHE_CARNO = null;
        CACHE_DES = null;
        CACHE_LAT = null;
        CACHE_LON = null;
        CACHE_LAT_FIRST = null;
        CACHE_LON_FIRST = null;
        CACHE_ADDRESS = null;
        USE_CACHE = false;
        CLEAR_CACHE_DATA = true;

        LOCAL_PIC_1 = null;
        LOCAL_PIC_1_TIME = null;
        LOCAL_PIC_2 = null;
        LOCAL_PIC_2_TIME = null;
        URL_PIC_1 = null;
        URL_PIC_2 = null;
        FASR_REPORT_VIDEO_PAHT = null;
        FASR_REPORT_VIDEO_PAHT_TIME = null;
        FASR_REPORT_VIDEO_URL = null;
        FASR_REPORT_VIDEO_URL_PICTURE = null;

        // SELECT_MAP_POSITION goes back to 0, which is the first row, because the field has no
        // separate value for no selection.
        SURE_POI_NEAR = null;
        SURE_POI_ET = null;
        SELECT_MAP_POSITION = 0;
    }

    /**
     * 清除设施报修的照片
     */
    public static void clearRepair() {
        REPAIR_PIC_1 = null;
        REPAIR_PIC_1_TIME = null;
        REPAIR_PIC_URL = null;
    }

    /*************************** 登录 ***************************/

    /**
     * 随手拍的 token，没有时为 null
     */
    public static String getToken() {
        // An empty stored value counts as no token, so callers need only a null check.
        String token = ConfigManager.getString("ssp_user_token");
        return TextUtils.isEmpty(token) ? null : token;
    }

    /**
     * 第一次使用随手拍（登录时返回的 first_login 为 1 或 true），要先看注意事项
     */
    public static boolean isNewUser() {
        String status = ConfigManager.getString("ssp_user_status");
        // first_login is stored as text, so "1" or "true" in any case means first use;
        // setOlderUser stores "0" to turn it off.
        return "1".equals(status) || "true".equalsIgnoreCase(status);
    }

    /**
     * 已看过注意事项，以后直接进入随手拍
     */
    public static void setOlderUser() {
        ConfigManager.put("ssp_user_status", "0");
    }

    /**
     * 退出随手拍：删除随手拍的登录信息和草稿
     */
    public static void loginOut() {
        // Each ssp_ key is overwritten with null; clearCacheDatas also sets CLEAR_CACHE_DATA, so a
        // draft saved after this is ignored.
        ConfigManager.put("ssp_user_token", null);
        ConfigManager.put("ssp_user_status", null);
        ConfigManager.put("ssp_user_phone", null);
        ConfigManager.put("ssp_user_name", null);
        ConfigManager.put("ssp_sfz_id", null);
        clearCacheDatas();
    }

    /**
     * 用统一登录的 bjjj_yzt_token 换取随手拍的 token。
     * 没有 bjjj_yzt_token 时退出登录并打开登录页；服务端要求重新登录（loginType 4）时同样处理。
     * 取到 token（loginType 5）时保存，openSsp 为 true 则接着进入随手拍。
     * callBackDiy 只回调一次：取到 token 为 true，否则为 false。
     */
    public static void getSspToken(final boolean openSsp, final CallBackDiy callBackDiy) {
        // When no unified token exists, false is reported before the login page opens, and no
        // request is sent.
        String bjjjToken = ConfigManager.getString("bjjj_yzt_token");
        if (TextUtils.isEmpty(bjjjToken)) {
            if (callBackDiy != null) {
                callBackDiy.onSuccess(false, null);
            }
            AppUtils.loginOut();
            LoginYztBjjjActivity.launch(AtyManager.getInstance().currentActivity());
            return;
        }
        ApiUrlUtil.postUrl("https://api.example/bjjjfront/login/ssp/v1", new NetBackImp() {
            // Makes sure callBackDiy fires once per request: loginType 5 reports true in
            // onSuccess, and report(false) in onFinish does nothing if true was already sent.
            private boolean reported;

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    // A reply without data only shows an error here, and the callback is left to
                    // onFinish to report false.
                    ToastUtil.showToast("BJJJ_SSP_ERROR");
                    return;
                }
                int loginType = data.optInt("loginType");
                // loginType 4 drops all login state through AppUtils.loginOut and opens the login
                // page from the current activity.
                if (loginType == 4) {
                    Activity activity = AtyManager.getInstance().currentActivity();
                    AppUtils.loginOut();
                    LoginYztBjjjActivity.launch(activity);
                } else if (loginType == 5) {
                    ConfigManager.put("ssp_user_token", data.optString("ssp_token"));
                    // first_login is written only when present, so a reply without it keeps the
                    // earlier first-use state.
                    if (data.has("first_login")) {
                        ConfigManager.put("ssp_user_status", data.optString("first_login"));
                    }
                    report(true);
                    Activity activity = AtyManager.getInstance().currentActivity();
                    // The callback hears true before any navigation; with openSsp false or no
                    // current activity, only the token is stored.
                    if (openSsp && activity != null) {
                        if (isNewUser()) {
                            activity.startActivity(new Intent(activity, SspIntroduceActivity.class));
                        } else {
                            showHomeView(activity);
                        }
                    }
                } else {
                    ToastUtil.showToast("BJJJ_SSP_ERROR:" + loginType);
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                report(false);
            }

            private void report(boolean success) {
                if (!reported) {
                    reported = true;
                    if (callBackDiy != null) {
                        callBackDiy.onSuccess(success, null);
                    }
                }
            }
        }, "bjjj_token", bjjjToken);
    }

    /*************************** 页面 ***************************/

    /**
     * 回到随手拍首页（拍摄页面）
     */
    public static void showHomeView(Activity activity) {
        AppUtils.openSSpRecordVideo(activity, false);
    }

    /**
     * 显示地址解析（map/geocoder）返回的地址：data.address；没有地址时不改动。
     */
    public static void showLocalinfo(TextView textView, JSONObject response) {
        // A null response or missing data leaves the text unchanged; a JSON null address counts as
        // absent, because optString would otherwise give the text "null".
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data == null) {
            return;
        }
        String address = data.isNull("address") ? null : data.optString("address");
        if (!TextUtils.isEmpty(address)) {
            textView.setText(address);
        }
    }
}
