// Stand-in for the video-survey SDK's loading dialog manager: a plain progress dialog;
// initDialog builds it, showDialog / dismissDialog show and hide it.
package com.lanleza.client.zcbl_video_survey_library.ui.customview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class ZCBLCustomLoadingDialogManager {

    private final Context context;
    private ProgressDialog dialog;

    public ZCBLCustomLoadingDialogManager(Context context) {
        this.context = context;
    }

    public ZCBLCustomLoadingDialogManager initDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.setCanceledOnTouchOutside(false);
        }
        return this;
    }

    public ZCBLCustomLoadingDialogManager showDialog() {
        if (dialog != null && !dialog.isShowing()
                && !(context instanceof Activity && ((Activity) context).isFinishing())) {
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
}
