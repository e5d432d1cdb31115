/*
 * Routes a tapped home-screen tool to its screen and sizes image views from the screen width.
 * gotoWhere reads the bean's target, page type and module level: two targets return before the
 * module-level login check, a level of 1 or more sends a visitor who is not logged in to the login
 * screen, page type "1" picks a local activity by target, and any other page type opens the bean's
 * URL in a web view. WINDOW_WIDTH is filled by init, or on first use by either layout helper, and
 * both helpers then share it. startJinjingzhengActivity checks the network, asks for location
 * permission and opens the application screen once it is granted.
 */
package com.lanleza.home.uitl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.ui.TipsDialog;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.LocationBaiduUtil;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.util.CommonUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.AllFunctionActivity;
import com.lanleza.home.LoginActivity;
import com.lanleza.home.LoginYztBjjjActivity;
import com.lanleza.home.ServiceGuideActiity;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.jinjingzheng.JjzLanjieActivity;
import com.lanleza.jinjingzheng.old.JjzOldHomeActivity;
import com.lanleza.jinjingzheng.service.ApplyJjz1Activity;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;
import com.lanleza.jinjingzheng.service.JjzXieyiActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.suishoupai.SspIntroduceActivity;
import com.lanleza.suishoupai.view.SspLogic;

import java.util.List;

public class ViewHelpUtils {
    /**
     * Width in pixels; zero until init or a layout helper measures the display.
     */
    public static int WINDOW_WIDTH;//屏幕宽度
    private static int WINDOW_HEIGTH;//屏幕高度
    /**
     * Holds the move-car dialog while it shows so both button listeners can dismiss it; each way
     * the dialog closes sets it back to null.
     */
    private static TipsDialog temDilog;

    /**
     * Caches the display's pixel size from the activity's window, so later layout helper calls
     * skip their own lookup.
     */
    public static void init(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WINDOW_WIDTH = dm.widthPixels;
        WINDOW_HEIGTH = dm.heightPixels;
    }


    public static void gotoWhere(final HomeToolsBean toolsBean, final Activity activity, View view) {
        final String bjjj_yzt_token;
        // The suishoupai target returns here whatever its module level: without a stored ssp token
        // it either opens login or fetches the token, and with a token it shows the intro to new
        // users or opens video recording for the rest.
        if (TextUtils.equals(toolsBean.getTarget(), "suishoupai")) {
            String ssp_user_token = ConfigManager.getString("ssp_user_token");
            if (TextUtils.isEmpty(ssp_user_token)) {
                if (!ConfigManager.getBoolean(activity, "haslogin_tydl", false)) {//如果未登陆的游客，那么先登陆获取随手拍Token
                    LoginYztBjjjActivity.launch(activity);
                } else {
                    // A logged-in user still needs bjjj_yzt_token before an ssp token can be
                    // fetched; without it the login screen opens again.
                    bjjj_yzt_token = ConfigManager.getString("bjjj_yzt_token");
                    if (TextUtils.isEmpty(bjjj_yzt_token)) {
                        LoginYztBjjjActivity.launch(activity);
                    } else {
                        SspLogic.getSspToken(true, null);//获取随手拍Token
                    }
                }

            } else {
                if (SspLogic.isNewUser()) {
                    activity.startActivity(new Intent(activity, SspIntroduceActivity.class));
                } else {
                    AppUtils.openSSpRecordVideo(activity, false);
                }
            }
            return;
        }

        // This target also skips the module-level check below and opens its screen for anyone.
        if (TextUtils.equals(toolsBean.getTarget(), "ZCBLCheGuanSuo")) {
            activity.startActivity(new Intent(activity, HomeCgsActivty.class));
            return;
        }

        //moduleLevel 不小于1，则需要登陆
        if (toolsBean.getModuleLevel() >= 1 && !ConfigManager.getBoolean(activity, "haslogin_tydl", false)) {//如果未登陆的游客，那么先登陆
            LoginActivity.launch(activity);
        } else {
            // Page type is compared as the string "1"; any other value, null included, takes the
            // web branch.
            if (TextUtils.equals(toolsBean.getPageType(), "1")) {//本地页面
                // Local targets are matched one at a time; a target that matches none of them
                // opens nothing.
                if (TextUtils.equals(toolsBean.getTarget(), "ZCBLAllBusiness")) {
                    activity.startActivity(new Intent(activity, AllFunctionActivity.class));
                } else if (TextUtils.equals(toolsBean.getTarget(), "ZCBLJinJingZheng")) {
                    // With no cached permit token only the token request is made, so neither the
                    // agreement nor the permit home opens on this tap.
                    if (JjzLogic.getJjzToken() == null){
                        JjzLogic.getJjzToken(activity, true);
                    }else {
                        // The agreement screen comes first when showJjzXieyi is true; otherwise
                        // the permit home opens directly.
                        if (JjzLogic.showJjzXieyi()) {
                            Intent intent = new Intent(activity, JjzXieyiActivity.class);
                            activity.startActivity(intent);
                        } else {
                            JinjingHomeActivity.launch(activity);
                        }
                    }
                } else if (TextUtils.equals(toolsBean.getTarget(), "ZCBLMoveCarServie")) {
                    // The dialog is built before the activity is checked and is kept in the static
                    // field so the listeners below can reach it.
                    temDilog = new TipsDialog(activity, R.style.loading_dialog
                            , "欢迎使用北京交警114挪车服务"
                            , "点击\"立即挪车\"后将自动拨打114，按8号键可进入挪车专席进行挪车，挪车过程请您文明用语，谢谢!", "取消", "立即挪车", R.color.black, R.color.app_main_color, R.color.app_main_color
                            , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            temDilog.dismiss();
                            temDilog = null;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The right button dismisses the dialog and then starts a call to the
                            // number named in the dialog text.
                            temDilog.dismiss();
                            AppUtils.startPhone(activity, "114");
                            temDilog = null;
                        }
                    });
                    // A dialog is never shown on a finishing activity; the field is cleared
                    // instead so it stops referencing that activity.
                    if (activity != null && !activity.isFinishing()) {
                        temDilog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clears the field only while it still points at this dialog, so a
                                // dialog stored later is not lost.
                                if (temDilog == dialog) temDilog = null;
                            }
                        });
                        temDilog.show();
                    } else {
                        temDilog = null;
                    }
                } else if (TextUtils.equals("ZCBLBanShiZhiNan", toolsBean.getTarget())) {
                    activity.startActivity(new Intent(activity, ServiceGuideActiity.class));
                }else if (TextUtils.equals("jjz_ts", toolsBean.getTarget())){
                    activity.startActivity(new Intent(activity, JjzLanjieActivity.class));
                }else if (TextUtils.equals("ZCBLOldJinJingZheng", toolsBean.getTarget())){
                    activity.startActivity(new Intent(activity, JjzOldHomeActivity.class));
                }


            } else {//web页面
                // Title and URL are passed straight from the bean.
                NoRefreshWebViewActivity.launch(activity, toolsBean.getLogicUrl(), toolsBean.getTitle());
            }
        }
    }

    /**
     * 按列数设置控件宽高（宽高比 4:3）
     *
     * @param view       控件
     * @param column     几列
     * @param leftMargin 左右间距
     */
    public static void initImageLayoutParams(View view, int column, int leftMargin) {
        // The display is measured only while WINDOW_WIDTH is still zero; after init the cached
        // width is used.
        if (WINDOW_WIDTH == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) view.getContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(dm);
            WINDOW_WIDTH = dm.widthPixels;
        }
        // Example: on a 1080 px screen, with leftMargin converting to 90 px and 3 columns, the
        // width is (1080 - 90) / 3 = 330 px and the height 330 * 3 / 4 = 247 px; integer division
        // drops remainders, and column must be above zero.
        int widthSize = (WINDOW_WIDTH - AppUtils.dip2px(view.getContext(), leftMargin)) / column;
        // The cast needs the view's layout params to be LinearLayout params; params from any other
        // parent throw ClassCastException.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        linearParams.width = widthSize;
        linearParams.height = widthSize * 3 / 4;
        view.setLayoutParams(linearParams);
    }


    /**
     * 按列数设置控件宽高（宽高比 4:3）
     *
     * @param view       控件
     * @param column     几列
     * @param leftMargin 左右间距
     */
    public static void initImagerRelativeParams(ImageView view, int column, int leftMargin) {
        if (WINDOW_WIDTH == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) view.getContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(dm);
            WINDOW_WIDTH = dm.widthPixels;
        }
        // Same sizing as initImageLayoutParams, but the view's layout params must be
        // RelativeLayout params.
        int widthSize = (WINDOW_WIDTH - AppUtils.dip2px(view.getContext(), leftMargin)) / column;
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        relativeParams.width = widthSize;
        relativeParams.height = widthSize * 3 / 4;
        view.setLayoutParams(relativeParams);
    }

    public static void startJinjingzhengActivity(final Activity activity, final boolean finishedActivity) {
        // Network type 0 counts as no network: a toast is shown and no permission is requested.
        if (CommonUtil.getNetworkType(activity) == 0) {
            AppUtils.showToast(activity, "无网络可以使用，请检查网络是否打开");
            return;
        }

        // Asks for fine and coarse location under request code 101; onGranted and onAlwaysDenied
        // act only on that code, onDenied on any.
        AppPermissionUtil.requestPermission(activity, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> grantPermissions) {
                if (requestCode == 101) {
                    // Location starts before the application screen opens.
                    LocationBaiduUtil locationBaiduUtil = new LocationBaiduUtil();
                    locationBaiduUtil.startLocation();

                    Intent intent = new Intent(activity, ApplyJjz1Activity.class);
                    activity.startActivity(intent);
                    // finishedActivity decides whether the calling screen closes behind the new
                    // one.
                    if (finishedActivity) {
                        activity.finish();
                    }
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> deniedPermissions) {
                // On denial the button opens the app's permission page.
                AlertDialog.Builder oAlertDialog = new AlertDialog.Builder(activity);
                oAlertDialog.setTitle("温馨提示");
                // This dialog has only a positive button, which leads to the settings page.
                oAlertDialog.setMessage("申请进京证需要您的位置信息，请您授权档当前应用定位功能");
                oAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                }).show();
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> alwaysDeniedPermissions) {
                // When the system will no longer ask, only a toast appears, with no settings link.
                if (requestCode == 101) {
                    ToastUtil.showToast(activity, "申请进京证需要您的位置信息，请您授权档当前应用定位功能");
                }
            }
        }, 101, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
