/*
 * Compares a server's version response with the installed app and, when a newer build exists,
 * shows an update dialog that cannot be canceled. Both check methods read data.version, data.msg
 * and data.avaliableVersions; a server version code above the installed one triggers the dialog,
 * which is optional when the installed version name is in the '&'-separated list and forced
 * otherwise. createCheckDialogTip builds that dialog, and its confirm button calls
 * GotoScoreutils.goToMarket with this package name. The two check methods differ only in where the
 * installed version name comes from, how much they log, and whether a next Activity is passed on.
 */
package com.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

import org.json.JSONObject;

import java.util.Arrays;

public class VersionCodeUtils {

    /**
     * isStrong selects the forced form; nextAty is used only by the cancel button of the optional
     * form.
     */
    public static Dialog createCheckDialogTip(final Activity context, final String androidUrl, final boolean isStrong, String content, final Class nextAty) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_app, null);
        final Dialog updateDialog = new Dialog(context, R.style.loading_dialog);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        View tvCancle = view.findViewById(R.id.tv_cancle);
        View bottomLine = view.findViewById(R.id.line_update_btm);
        // Forced mode hides the cancel button and its divider, which leaves tv_sure as the only
        // way out of the dialog.
        if (isStrong) {
            bottomLine.setVisibility(View.GONE);
            tvCancle.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
            tvCancle.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // The store call runs first; then forced mode calls AtyManager.exitApp(), while
                // optional mode finishes only the current Activity.
                GotoScoreutils.goToMarket(context, context.getPackageName());
                if (isStrong) {
                    AtyManager.getInstance().exitApp();
                } else {
                    context.finish();
                }
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // In forced mode, cancel also ends the app.
                if (isStrong) {
                    AtyManager.getInstance().exitApp();
                } else {
                    // Optional cancel opens nextAty and finishes the current Activity; when
                    // nextAty is null, as in checkUpdateModul, it only dismisses the dialog and
                    // the user stays on the current screen.
                    if (nextAty != null) {
                        context.startActivity(new Intent(context, nextAty));
                        context.finish();
                    }
                }
            }
        });
        updateDialog.setContentView(view);
        // Neither the back key nor a touch outside closes it, so only its buttons can.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        // While the Activity is finishing the dialog is still built and returned, but never shown.
        if (context != null && !context.isFinishing())
            updateDialog.show();//显示

        return updateDialog;
    }

    public static boolean checkUpdate(Activity context, JSONObject jsonObject, Class nextAty) {
        boolean update = false;
        // Without a "data" object nothing is shown and false is returned; jsonObject itself must
        // not be null.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            String downloadUrl = data.optString("downloadUrl");
            String msg = data.optString("msg");
            // '#' in the server message marks line breaks; it has no special meaning in the regex,
            // so each one becomes a newline.
            msg = msg.contains("#") ? msg.replaceAll("#", "\n") : msg;
            String avaliableVersions = data.optString("avaliableVersions");
            // optInt gives 0 when "version" is missing or not a number, which is not above any
            // positive installed code, so no dialog appears.
            int versionCode = data.optInt("version");
            int currentCode = AppUtils.getVersionCode(context);
            String currentVersion = AppUtils.getVersion(context);
            LogAppUtil.Show("当前" + "versionCode:" + currentCode + ";服务端:" + versionCode);
            LogAppUtil.Show("当前" + "version:" + currentVersion);

            // split never returns null; an empty avaliableVersions splits into one empty element,
            // which matches no non-empty version name, so the update is forced.
            String[] versionsArray = avaliableVersions.split("&");
            // Only the version code decides whether there is an update, and the name list only
            // decides forced or optional. Example: server 12 and installed 11 shows the dialog,
            // while server 11 and installed 11 shows nothing.
            if (versionCode > currentCode) {
                if (versionsArray != null && versionsArray.length > 0) {
                    boolean noForceUpdate = false;
                    // Matched element by element against the '&'-separated list. With
                    // "3.1.0&3.2.0", installed version 3.1.0 gets an optional update
                    // and 3.0.0 gets a forced one.
                    if (Arrays.asList(versionsArray).contains(currentVersion)) {
                        noForceUpdate = true;
                        LogAppUtil.Show("不强制更新");
                    } else {
                        noForceUpdate = false;
                        LogAppUtil.Show("强制更新");
                    }

                    if (noForceUpdate) {
                        createCheckDialogTip(context, downloadUrl, false, msg, nextAty);
                    } else {
                        createCheckDialogTip(context, downloadUrl, true, msg, nextAty);
                    }
                } else {
                    createCheckDialogTip(context, downloadUrl, true, msg, nextAty);
                }
                // true whenever an update dialog was built, even if the Activity was finishing and
                // the dialog was not shown.
                update = true;
            }
        }
        return update;
    }

    /**
     * Same decision as checkUpdate, but the installed version name comes from the caller and no
     * next Activity is passed, so in optional mode cancel only closes the dialog.
     */
    public static boolean checkUpdateModul(Activity context, JSONObject jsonObject, String currentVersion) {
        boolean update = false;
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            String downloadUrl = data.optString("downloadUrl");
            String msg = data.optString("msg");
            msg = msg.contains("#") ? msg.replaceAll("#", "\n") : msg;
            String avaliableVersions = data.optString("avaliableVersions");
            int versionCode = data.optInt("version");
            int currentCode = AppUtils.getVersionCode(context);
            LogAppUtil.Show("当前" + "versionCode:" + currentCode + ";服务端:" + versionCode);
            LogAppUtil.Show("当前" + "version:" + currentVersion);

            String[] versionsArray = avaliableVersions.split("&");
            if (versionCode > currentCode) {
                if (versionsArray != null && versionsArray.length > 0) {
                    boolean noForceUpdate = false;
                    if (Arrays.asList(versionsArray).contains(currentVersion)) {
                        noForceUpdate = true;
                    } else {
                        noForceUpdate = false;
                    }

                    if (noForceUpdate) {
                        createCheckDialogTip(context, downloadUrl, false, msg, null);
                    } else {
                        createCheckDialogTip(context, downloadUrl, true, msg, null);
                    }
                } else {
                    createCheckDialogTip(context, downloadUrl, true, msg, null);
                }
                update = true;
            }
        }
        return update;
    }
}
