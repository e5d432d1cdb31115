/*
 * Checks whether the camera can be used and, when it cannot, shows a prompt that sends the user to
 * the system settings. getCameraInstance opens the default camera with the older Camera API and
 * releases it in finally, so the check never keeps the device open. showOpenCameraDialog needs a
 * Context that can host a dialog.
 */
package com.lanleza.driving_simple.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;

public class JudgeIsOpenCamera {

    /**
     * 检测相机是否可以使用：能打开（随即释放）返回 true，被占用、无权限或没有相机返回 false。
     */
    @SuppressWarnings("deprecation")
    public static boolean getCameraInstance() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static void showOpenCameraDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“北京交警”的拍照权限");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                // The general settings action opens the main settings screen, not this app's own
                // permission page.
                intent = new Intent("android.settings.SETTINGS");
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the button closes the prompt.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
