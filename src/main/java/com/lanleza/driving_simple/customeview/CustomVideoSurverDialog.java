/*
 * Shows a fixed hint layout as a dialog that a tap outside it does not close. onCreate inflates
 * the layout and registers the dialog itself as the image's click listener, so a tap on the image
 * reaches onClick, which just dismisses. The back key still follows the dialog's cancelable
 * setting, which the three-argument constructor lets a subclass choose.
 */
package com.lanleza.driving_simple.customeview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

public class CustomVideoSurverDialog extends Dialog implements View.OnClickListener {
    private ImageView iv_video_survey_dialog;

    public CustomVideoSurverDialog(@NonNull Context context) {
        super(context);
    }

    public CustomVideoSurverDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CustomVideoSurverDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_survey_hint);

        setCanceledOnTouchOutside(false);
        // The layout must contain this id; otherwise findViewById returns null and the next line
        // throws.
        iv_video_survey_dialog = findViewById(R.id.iv_video_survey_dialog);
        iv_video_survey_dialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
