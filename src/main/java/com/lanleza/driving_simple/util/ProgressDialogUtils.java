/*
 * A lazily created process-wide singleton that holds at most one ProgressDialog reference.
 */
package com.lanleza.driving_simple.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全应用共用的一个加载对话框。
 */
public class ProgressDialogUtils {

    private static ProgressDialogUtils instance;
    private ProgressDialog dialog;

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public static synchronized ProgressDialogUtils getDialogInstance(Context context) {
        if (instance == null) {
            instance = new ProgressDialogUtils();
        }
        return instance;
    }

    /** 关闭正在显示的对话框。 */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so repeated calls are
        // harmless.
        dialog = null;
    }
}
