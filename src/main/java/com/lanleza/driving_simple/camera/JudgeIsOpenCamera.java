package com.lanleza.driving_simple.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class JudgeIsOpenCamera {

    /**
     * The context must be an Activity: the dialog needs its window, and startActivity is called
     * without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void showOpenCameraDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“北京交警”的拍照权限");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                intent = new Intent("android.settings.SETTINGS");
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // The back key cannot close it, so the button is the only way out.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
