/*
 * Owns at most one loading Dialog for a context. initDialog creates it lazily, showDialog and
 * dismissDialog act only when that changes the dialog's visibility, and resetDialog drops it so
 * the next initDialog builds a fresh one. initDialog must run first, because showDialog on an
 * uninitialized manager does nothing. initDialog and showDialog return this, so calls can be
 * chained.
 */
package com.lanleza.driving_simple.customeview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lanleza.bjjj_driving.R;

/**
 * 网页加载时的加载框：initDialog 建好，showDialog / dismissDialog 显示和关闭，resetDialog 关闭并丢弃。
 */
public class CustomLoadingDialogManager {

    private final Context mContext;
    private Dialog dialog;

    public CustomLoadingDialogManager(Context context) {
        mContext = context;
    }

    public CustomLoadingDialogManager initDialog() {
        // Repeated calls keep the existing dialog instead of replacing it.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.loading_dialog);
            dialog.setContentView(R.layout.dialog_loading);
            // The back key cancels the dialog, but touches outside it do not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        return this;
    }

    public CustomLoadingDialogManager showDialog() {
        if (dialog != null && !dialog.isShowing() && canShow()) {
            dialog.show();
        }
        return this;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void resetDialog() {
        dismissDialog();
        // With the reference cleared, showDialog does nothing until initDialog runs again.
        dialog = null;
    }

    /** A dialog needs a live window: not on an activity that is finishing. */
    private boolean canShow() {
        return !(mContext instanceof Activity) || !((Activity) mContext).isFinishing();
    }
}
