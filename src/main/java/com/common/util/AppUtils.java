/*
 * Most of these helpers are separate one-call wrappers. Two fields carry state between calls:
 * cameraFile, which openCarmea sets and the caller reads in onActivityResult for REQUEST_CAMERA,
 * and newToast, which lets each showNewToast cancel the previous toast. The masking helpers all go
 * through replaceWithSecret, and the map launchers build a URI for their app and go through
 * openMap and the private startActivity. openSSpRecordVideo chains a permission request, one
 * location fix and the choice of the next screen.
 */
package com.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.ccb.zxinglibrary.ui.ScanActivity;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.manager.MyApplication;
import com.lanleza.suishoupai.SspLocalErrorAty;
import com.lanleza.suishoupai.SspRecordVideoActivity;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用通用工具：尺寸换算、提示、键盘、文字样式、信息脱敏、版本、登录状态和打开系统页面等。
 * 不带 Context 的方法使用 {@link MyApplication#getApplication()}。
 */
public class AppUtils {

    /** 拍照请求码，结果在调用页面的 onActivityResult 中处理 */
    public static final int REQUEST_CAMERA = 10002;

    /** 最近一次 {@link #openCarmea(Activity)} 的照片文件 */
    public static File cameraFile;

    /** 查找关键字时的高亮颜色 */
    private static final String KEY_COLOR = "#1A8CFF";

    /**
     * The last toast made by showNewToast, kept so the next call can cancel it.
     */
    private static Toast newToast;

    /**
     * 登录时写入的各项信息，退出登录时全部删除
     */
    private static final String[] LOGIN_KEYS = {
            // 统一登录（JjzLogic.setUserLoginSuccess）
            "haslogin_tydl", "info_name", "info_sex", "info_driver_license_num", "owner_phone",
            "provincetiny", "save_login_phone", "bjjj_yzt_token", "password",
            // 进京证
            "jjz_dk_token",
            // 车管所
            "CGS_USER_NAME", "CGS_USER_PHONE", "CGS_USER_ID", "CGS_USER_TOKEN", "CGS_USER_GUANLIYUAN",
            // 随手拍
            "ssp_user_token", "ssp_user_status", "ssp_user_phone", "ssp_user_name", "ssp_sfz_id"};

    /**
     * Every overload without a Context uses the application, so no activity window or theme is
     * involved.
     */
    private static Context getContext() {
        return MyApplication.getApplication();
    }

    /*************************** 尺寸 ***************************/

    public static int dip2px(int dp) {
        return dip2px(getContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values; for
        // example 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 把控件的宽高设为指定的 dp 值
     */
    public static void updateLinearLayout(View view, int widthDp, int heightDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view not yet placed in a parent has no params and gets LinearLayout params here;
            // existing params keep their class and only their width and height change.
            params = new LinearLayout.LayoutParams(dip2px(widthDp), dip2px(heightDp));
        } else {
            params.width = dip2px(widthDp);
            params.height = dip2px(heightDp);
        }
        view.setLayoutParams(params);
    }

    /*************************** 提示 ***************************/

    /**
     * 短提示，内容为空时不提示
     */
    public static void showToast(String msg) {
        showToast(getContext(), msg);
    }

    public static void showToast(int stringId) {
        showToast(getContext().getString(stringId));
    }

    public static void showToast(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used so the toast does not keep the activity alive.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 居中提示，新的提示会替换还在显示的上一条
     */
    public static void showNewToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Cancelling first means rapid calls replace each other instead of queueing one after
        // another.
        if (newToast != null) {
            newToast.cancel();
        }
        newToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        newToast.setGravity(Gravity.CENTER, 0, 0);
        newToast.show();
    }

    /*************************** 键盘 ***************************/

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // be closed.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 为当前有焦点的输入框弹出键盘
     */
    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            showKeyboard(view);
        } else {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view there is nothing to pass to showSoftInput, so the keyboard is
            // forced for the window instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because showSoftInput works only for the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showEdtKeybord(EditText editText) {
        // Focus is turned back on first, because an EditText made non-focusable cannot take the
        // focus that showKeyboard asks for.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        showKeyboard(editText);
    }

    /*************************** 文字 ***************************/

    /**
     * 只在左侧显示图标，其他方向的图标清除；res 为 -1 时清除全部图标
     */
    public static void updateLeftView(TextView textView, int res) {
        // -1 is the only sentinel value; any other value must be a valid drawable id.
        Drawable left = res == -1 ? null : ContextCompat.getDrawable(textView.getContext(), res);
        textView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
    }

    /**
     * 在标记为 true 的方向显示图标，其他方向清除
     */
    public static TextView updateTextDrawable(TextView textView, int res, boolean left, boolean top,
                                              boolean right, boolean bottom) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), res);
        // The same Drawable object is placed on every chosen side.
        textView.setCompoundDrawablesWithIntrinsicBounds(left ? drawable : null, top ? drawable : null,
                right ? drawable : null, bottom ? drawable : null);
        return textView;
    }

    /**
     * label + value + suffix，value 使用指定颜色
     *
     * @param color 例如 "#4E86F7"
     */
    public static CharSequence textValueUpdate(String color, String label, String value, String suffix) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(label == null ? "" : label);
        // The span starts after the label, so only the value is coloured; a null or empty value
        // gives an empty span.
        int start = builder.length();
        builder.append(value == null ? "" : value);
        // Color.parseColor throws for a malformed colour string.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(suffix == null ? "" : suffix);
        return builder;
    }

    /**
     * 显示 text，其中出现的每个 key 高亮
     */
    public static void textKeyHight(TextView textView, String text, String key) {
        // null text shows as empty, and an empty or null key highlights nothing.
        if (text == null) {
            text = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(key)) {
            int index = text.indexOf(key);
            while (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(KEY_COLOR)), index,
                        index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the end of each match, so overlapping matches are
                // skipped: text "aaa" with key "aa" colours only the first two characters.
                index = text.indexOf(key, index + key.length());
            }
        }
        textView.setText(builder);
    }

    /*************************** 脱敏 ***************************/

    /**
     * 保留前 start 位，其余用 * 代替，例如姓名 张三丰 → 张**
     */
    public static String replaceWithSecret(String value, int start) {
        return replaceWithSecret(value, start, 0);
    }

    /**
     * 保留前 start 位和后 end 位，中间用 * 代替。
     * 字符串不够长时只保留前面的字符，至少遮住一位。
     */
    public static String replaceWithSecret(String value, int start, int end) {
        // Both null and "" give "".
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        int length = value.length();
        // On a short value the tail is dropped, and start is reduced to leave at least one star.
        // For a plate "京A12" (length 4) with start 2 and end 2, 2 + 2 >= 4, so end becomes 0 and
        // the result is "京A**". For "1" with start 3, start becomes 0 and the result is "*".
        if (start + end >= length) {
            end = 0;
            if (start >= length) {
                start = length - 1;
            }
        }
        // A negative start or end is not handled; substring would throw.
        StringBuilder builder = new StringBuilder(value.substring(0, start));
        for (int i = start; i < length - end; i++) {
            builder.append('*');
        }
        // With end 0, substring(length) is "", so nothing is appended.
        builder.append(value.substring(length - end));
        return builder.toString();
    }

    /** 手机号：138****1234 */
    public static String getSecretPhone(String phone) {
        // For example "13812341234" (length 11): 3 + 4 < 11, so 4 stars go in the middle.
        return replaceWithSecret(phone, 3, 4);
    }

    /** 证件号：1101**********1234 */
    public static String getSecretID(String id) {
        return replaceWithSecret(id, 4, 4);
    }

    /** 号牌号码：京A***45 */
    public static String getSecretCarno(String carNo) {
        return replaceWithSecret(carNo, 2, 2);
    }

    /*************************** 网页与链接 ***************************/

    /**
     * 网页的通用设置；链接在本控件内打开，需要自己的 WebViewClient 时调用后再设置
     */
    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and the database are all enabled so pages that depend on them
        // work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content; older versions allow
            // mixed content by default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser; setting another client later replaces it.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * 取出链接 ? 后面的参数，值不解码
     */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        // A URL without '?' gives an empty map.
        int index = url.indexOf('?');
        if (index < 0) {
            return params;
        }
        String query = url.substring(index + 1);
        // A '#fragment' is cut off, so it does not end up in the last value.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pieces, from "&&" or a trailing '&', are skipped.
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A flag such as "y" with no '=' maps to "".
            if (eq < 0) {
                params.put(pair, "");
            } else {
                // The split is at the first '=', so "z=2=3" gives z → "2=3", and a repeated key
                // keeps its last value, since put replaces.
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * 在链接后追加两个参数
     */
    public static String getAddparamsUrl(String url, String key1, String value1, String key2, String value2) {
        StringBuilder builder = new StringBuilder(url);
        // For example "p?a=1" with k1/v1 and k2/v2 becomes "p?a=1&k1=v1&k2=v2". Only values are
        // encoded, keys are not, and a null value becomes empty.
        builder.append(url.contains("?") ? '&' : '?');
        builder.append(key1).append('=').append(Uri.encode(value1 == null ? "" : value1));
        builder.append('&').append(key2).append('=').append(Uri.encode(value2 == null ? "" : value2));
        return builder.toString();
    }

    /*************************** 版本 ***************************/

    public static String getVersion() {
        return getVersion(getContext());
    }

    /**
     * @return versionName，例如 3.0.1
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic fields; on NameNotFoundException the callers turn
            // null into "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*************************** 状态 ***************************/

    /**
     * @return 页面还在（没有关闭、没有销毁）时为 true
     */
    public static boolean canNextAty(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed() exists only from API 17; below that only isFinishing() is checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    public static boolean judgeNetIsConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, and so false; true means a link is up, not that a server
        // answers.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return 系统定位服务（GPS 或网络定位）已打开
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being enabled is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 已有定位权限时开始一次百度定位，结果存到 Application 中
     */
    public static void startLocal(Activity activity) {
        // Either permission is enough; with neither, nothing happens and no permission is
        // requested.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            new LocationBaiduUtil().startLocation();
        }
    }

    /**
     * 退出登录：删除统一登录、进京证、车管所和随手拍登录时保存的信息
     */
    public static void loginOut() {
        // Only keys listed in LOGIN_KEYS are touched, so a new login value stored elsewhere must
        // be added there or it survives logout.
        for (String key : LOGIN_KEYS) {
            ConfigManager.put(key, null);
        }
    }

    /**
     * 用户同意隐私政策后初始化第三方 SDK：友盟统计（图片加载由 Application 初始化）
     */
    public static void initThreeSdk(Application application) {
        // appkey 和渠道读取清单中的 UMENG_APPKEY、UMENG_CHANNEL
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /*************************** 打开其他页面 ***************************/

    /**
     * 打开拨号页面（不直接拨打）
     */
    public static void startPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so the CALL_PHONE permission is not needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(context, intent);
    }

    public static void copyContentToClipboard(String content, Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the content is what gets pasted.
        manager.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * 通知媒体库扫描新文件，相册中即可看到
     */
    public static void updatepMedia(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * 调用系统相机拍照，照片保存到 {@link #cameraFile}，请求码 {@link #REQUEST_CAMERA}
     */
    public static void openCarmea(Activity activity) {
        // The external pictures directory is null when external storage is unavailable, and then
        // the internal files directory is used.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // mkdirs() returns false when the directory already exists; the result is ignored.
        dir.mkdirs();
        // The time in the name gives each shot a new file; the next call overwrites cameraFile, so
        // the caller must read it for the matching result.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app write the photo into the URI it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 打开扫码页面，结果在 onActivityResult 的 "scan_result_string" 中。
     * 手动输入页面和标题由调用方先设置到 ScanActivity。
     */
    public static void startQR(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }

    /**
     * 打开扫码页面，不提供手动输入的入口
     */
    public static void startQR_NO_INTERCPT_KEY(Activity activity, int requestCode) {
        // INPUT_CLASS is static, so it stays null for later startQR calls until a caller sets it
        // again.
        ScanActivity.INPUT_CLASS = null;
        startQR(activity, requestCode);
    }

    /**
     * 申请定位权限并定位，定位后打开随手拍的拍摄页面（不在北京时打开非北京提示页面）；
     * 从注意事项页面进入时关闭注意事项页面。
     */
    public static void openSSpRecordVideo(final Activity activity, final boolean fromIntroduce) {
        // Already-held permissions call onGranted at once; otherwise the answer for request code
        // 101 arrives only if the activity forwards onRequestPermissionsResult to
        // AppPermissionUtil, as BaseActivity does.
        AppPermissionUtil.requestPermission(activity, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> grantPermissions) {
                new LocationBaiduUtil() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        super.onReceiveLocation(location);
                        // 定位失败（城市未知）时仍打开拍摄页面
                        String city = location == null ? null : location.getCity();
                        // A missing fix or an empty city counts as Beijing; a city such as "北京市"
                        // passes through startsWith.
                        boolean beijing = TextUtils.isEmpty(city) || city.startsWith("北京");
                        activity.startActivity(new Intent(activity, beijing ? SspRecordVideoActivity.class : SspLocalErrorAty.class));
                        // Finishing after starting the next screen takes the notice screen off the
                        // back stack.
                        if (fromIntroduce) {
                            activity.finish();
                        }
                    }
                }.startLocation();
            }

            @Override
            public void onDenied(int requestCode, List<String> deniedPermissions) {
                // Both kinds of refusal show the same toast and open nothing.
                ToastUtil.showToast(activity, "请您授权应用定位权限");
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> alwaysDeniedPermissions) {
                ToastUtil.showToast(activity, "请您授权应用定位权限");
            }
        }, 101, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /*************************** 地图 ***************************/

    /**
     * 百度坐标（BD09）转腾讯坐标（GCJ02）
     */
    public static LatLng map_bd2tx(double lat, double lng) {
        // Latitude and longitude keep their order both in and out: gcj[0] is the latitude and
        // gcj[1] the longitude.
        double[] gcj = ZhuoBiaoUtil.bdToGd_bd09_To_Gcj02(lat, lng);
        return new LatLng(gcj[0], gcj[1]);
    }

    /**
     * 在百度地图中标出位置，坐标为百度坐标
     */
    public static void openBaiduMapPoint(Context context, String lat, String lng, String name) {
        // The coordinates go in as given and only the name is encoded; coord_type tells the app
        // the point is in BD09 latitude and longitude.
        String url = "baidumap://map/marker?location=" + lat + "," + lng
                + "&title=" + Uri.encode(name) + "&content=" + Uri.encode(name)
                + "&coord_type=bd09ll&src=" + context.getPackageName();
        openMap(context, url, "百度地图");
    }

    /**
     * 在高德地图中标出位置，坐标为国测局坐标
     */
    public static void openGaoDeMapPoint(Context context, String lat, String lng, String name) {
        String url = "androidamap://viewMap?sourceApplication=" + context.getPackageName()
                + "&poiname=" + Uri.encode(name) + "&lat=" + lat + "&lon=" + lng + "&dev=0";
        openMap(context, url, "高德地图");
    }

    /**
     * 在腾讯地图中标出位置，坐标为国测局坐标
     */
    public static void openTencentPoint(Context context, String lat, String lng, String name) {
        String url = "qqmap://map/marker?marker=coord:" + lat + "," + lng
                + ";title:" + Uri.encode(name) + ";addr:" + Uri.encode(name)
                + "&referer=" + context.getPackageName();
        openMap(context, url, "腾讯地图");
    }

    private static void openMap(Context context, String url, String appName) {
        try {
            // ActivityNotFoundException means no installed app handles the URI scheme, which is
            // taken to mean the map app is missing.
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showNewToast("您尚未安装" + appName);
        }
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
