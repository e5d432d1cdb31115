/*
 * Bridges web pages to native actions: the constructor registers four named JS handlers, and each
 * one turns its loosely typed data into a JSONObject with toJson before acting. The camera and
 * gallery handlers first store the requested position under "camera_number" with ConfigManager,
 * then call the abstract open_Camera or open_Gallery that subclasses supply. The title-bar call
 * goes to an empty hook that screens with a title bar override. The location call shows a settings
 * prompt only when location services are off. No handler uses its callback, so the page receives
 * no reply.
 */
package com.lanleza.bjjj_driving.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.common.util.AppUtils;
import com.lanleza.driving_simple.activity.bjjj.WVJBWebViewClient;
import com.lanleza.driving_simple.util.ConfigManager;

import org.json.JSONObject;

/**
 * 网页共用的 JS 桥：页面可调用
 * <ul>
 * <li>openCamera {position}：记下图片位置（camera_number），拍照，见 open_Camera；</li>
 * <li>openGallery {position}：记下图片位置，从相册选图，见 open_Gallery；</li>
 * <li>hideTitleBar {hide}：隐藏或显示原生标题栏，见 notificationNativeHideTitleBar；</li>
 * <li>openLocation：定位未开启时提示去打开，见 open_location_dialog。</li>
 * </ul>
 * 选好的图片由页面的 webviewGetImage 方法接收，position 取自 camera_number。
 */
public abstract class BaseWebViewClient extends WVJBWebViewClient {

    /**
     * Used for ConfigManager writes, the location-service check and the dialog; when it is an
     * Activity, its finishing state and task decide how the dialog and settings screen open.
     */
    private final Context mContext;

    public BaseWebViewClient(android.webkit.WebView webView, Context context) {
        super(webView);
        mContext = context;

        registerHandler("openCamera", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                // Stored before the picker opens, so the position is in place before the subclass
                // starts; data without "position" leaves the earlier camera_number unchanged.
                savePosition(data);
                open_Camera();
            }
        });
        registerHandler("openGallery", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                savePosition(data);
                open_Gallery();
            }
        });
        registerHandler("hideTitleBar", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                // Null, unparseable or missing "hide" all count as false; optBoolean also accepts
                // the string "true" in any case.
                JSONObject json = toJson(data);
                notificationNativeHideTitleBar(json != null && json.optBoolean("hide"));
            }
        });
        registerHandler("openLocation", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                open_location_dialog();
            }
        });
    }

    /**
     * 调用拍照
     */
    protected abstract void open_Camera();

    /**
     * 调用相册
     */
    protected abstract void open_Gallery();

    /**
     * 页面要求隐藏（true）或显示（false）原生标题栏；有标题栏的页面覆写。
     */
    public void notificationNativeHideTitleBar(boolean bool) {
    }

    /**
     * 定位服务没开时提示用户去系统设置打开。
     */
    public void open_location_dialog() {
        // Returns at once when location is already on, so a page may call openLocation at any time
        // and a prompt appears only when it is off.
        if (AppUtils.isLocServiceEnable(mContext)) {
            return;
        }
        // Skips the dialog for an Activity that is closing, since its window is being torn down.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage("请打开手机的定位服务")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK; an Activity opens settings in its own task.
                        if (!(mContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        mContext.startActivity(intent);
                    }
                }).show();
    }

    private void savePosition(Object data) {
        JSONObject json = toJson(data);
        if (json != null && json.has("position")) {
            // optString stores the text form, so a numeric position 2 is saved as "2".
            ConfigManager.put(mContext, "camera_number", json.optString("position"));
        }
    }

    /**
     * A JSONObject passes through; anything else is parsed from its toString, so
     * "{\"position\":1}" gives an object while null, "abc" or a JSON array give null.
     */
    private static JSONObject toJson(Object data) {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
