/*
 * Manages one shared verification-code dialog: an image loaded from a URL by Glide, an input box,
 * and refresh, cancel and confirm controls. The first getLoginVerifyDialogInstances call builds
 * the instance and its dialog from that caller's Context, which must be an Activity because init
 * casts it to read the display width. Later calls ignore their argument and return the same
 * instance until destoryLoginVerifyDialog clears it. Clicks are only checked here and are then
 * forwarded to the DialogOperateCallBack given to setDialogOperateCallBack; while no callback is
 * set, confirm, cancel and refresh do nothing.
 */
package com.lanleza.driving_simple.customeview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class LoginVerifyDialogManager implements View.OnClickListener {

    /**
     * Static, so it keeps the Context from the first call alive until destoryLoginVerifyDialog
     * sets it to null.
     */
    private static LoginVerifyDialogManager mLoginVerifyDialogManager;
    private Dialog dialog;
    private ImageView dialog_login_verify_image, dialog_login_verify_refresh_imageview;
    private ClearEditText dialog_login_verify_edittext;
    private TextView dialog_login_verify_hint_textview, dialog_login_verify_hint_cancel, dialog_login_verify_confirm;
    private static String EDIT_ERROR_HINT = "输入有误，请重新输入";
    private LayoutInflater inflater;
    private Context mContext;
    private LinearLayout dialog_login_verify_refresh;

    private LoginVerifyDialogManager(Context context) {
        mContext = context;
        init();
    }

    @SuppressWarnings("static-access")
    public static LoginVerifyDialogManager getLoginVerifyDialogInstances(Context context) {
        // Checked again inside the lock so two threads passing the first check together do not
        // both build an instance.
        if (mLoginVerifyDialogManager == null) {
            synchronized (LoginVerifyDialogManager.class) {
                if (mLoginVerifyDialogManager == null) {
                    mLoginVerifyDialogManager = new LoginVerifyDialogManager(context);
                }
            }
        }
        return mLoginVerifyDialogManager;
    }


    @SuppressLint("InflateParams")
    private void init() {

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the root takes the layout params passed to setContentView
        // below.
        View mView = inflater.inflate(R.layout.dialog_login_verify, null);

        dialog_login_verify_image = (ImageView) mView.findViewById(R.id.dialog_login_verify_image);
        dialog_login_verify_edittext = (ClearEditText) mView.findViewById(R.id.dialog_login_verify_edittext);

        dialog_login_verify_refresh = (LinearLayout) mView.findViewById(R.id.dialog_login_verify_refresh);

        dialog_login_verify_hint_textview = (TextView) mView.findViewById(R.id.dialog_login_verify_hint_textview);
        dialog_login_verify_hint_cancel = (TextView) mView.findViewById(R.id.dialog_login_verify_hint_cancel);
        dialog_login_verify_confirm = (TextView) mView.findViewById(R.id.dialog_login_verify_confirm);
        dialog_login_verify_refresh_imageview = (ImageView) mView.findViewById(R.id.dialog_login_verify_refresh_imageview);
        dialog_login_verify_refresh.setOnClickListener(this);
        dialog_login_verify_hint_textview.setOnClickListener(this);
        dialog_login_verify_hint_cancel.setOnClickListener(this);
        dialog_login_verify_confirm.setOnClickListener(this);

        dialog = new Dialog(mContext, R.style.dialog_normal);
        dialog.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();

        // Uses the full display width from the Activity's window manager; a non-Activity Context
        // makes this cast throw ClassCastException.
        wl.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        // Padding each side by 10% leaves the content 80% of the screen wide; on a 1080-pixel
        // display that is 108 pixels per side and 864 pixels of content.
        window.getDecorView().setPadding((int) (0.10 * wl.width), 0, (int) (0.10 * wl.width), 0);
        window.setAttributes(wl);

        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(String url) {
        try {
            // Glide shows the loading drawable while fetching and the failure drawable if the URL
            // cannot be loaded; each call to show reloads the image.
            Glide.with(mContext).load(url).placeholder(R.drawable.login_verify_ing).error(R.drawable.dialog_login_verify_loadfalse)
                    .into(dialog_login_verify_image);
            if (dialog != null) {
                dialog.show();
                dialogKeyBoard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dialogKeyBoard() {
        // Asks for the keyboard 500 ms later on the Timer's thread, after the dialog has had time
        // to appear; the timer cancels itself after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) dialog_login_verify_edittext.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dialog_login_verify_edittext, 0);
                timer.cancel();
            }

        }, 500);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            if (dialog_login_verify_edittext != null) {
                // Only the input is cleared; the hint text and the clickable state of confirm stay
                // as they were, unlike in dismissAndResetDialog.
                dialog_login_verify_edittext.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_login_verify_confirm:
                if (mDialogOperateCallBack == null || dialog_login_verify_hint_textview == null) {
                    return;
                } else {
                    // Trimmed, so input of only spaces, such as "   ", becomes empty and gets the
                    // error hint instead of reaching the callback.
                    String verifyCode = dialog_login_verify_edittext.getText().toString().trim();
                    if (TextUtils.isEmpty(verifyCode)) {
                        dialog_login_verify_hint_textview.setText(EDIT_ERROR_HINT);
                    } else if (verifyCode.length() <= 0) {
                        dialog_login_verify_hint_textview.setText(EDIT_ERROR_HINT);
                    } else {
                        // requestLoading runs before confirmDialog, so the hint shows the loading
                        // state before the callback gets the code, the dialog and the three text
                        // views to update or close.
                        mDialogOperateCallBack.requestLoading(dialog_login_verify_hint_textview);
                        mDialogOperateCallBack.confirmDialog(dialog, verifyCode, dialog_login_verify_confirm, dialog_login_verify_hint_textview, dialog_login_verify_hint_cancel);
                    }
                }
                break;
            case R.id.dialog_login_verify_hint_cancel:
                if (mDialogOperateCallBack == null) {
                    return;
                } else {
                    mDialogOperateCallBack.cancleDialog(dialog_login_verify_hint_cancel);
                }
                break;
            case R.id.dialog_login_verify_refresh:
                if (mDialogOperateCallBack == null) {
                    return;
                } else {
                    // The icon spin starts before the callback is asked to load a new image into
                    // the verification view.
                    refreshAnimator(dialog_login_verify_refresh_imageview);
                    mDialogOperateCallBack.refreshImageView(dialog_login_verify_image);
                }
                break;
        }
    }

    private void refreshAnimator(ImageView imageview) {
        // One full turn, 0 to 360 degrees, about the icon's own center (0.5, 0.5 of its size),
        // played once over 500 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        imageview.startAnimation(rotateAnimation);
    }

    /**
     * Besides hiding, clears the hint and input and makes confirm clickable again, undoing any
     * setClickable(false) a callback applied while a request ran.
     */
    public void dismissAndResetDialog() {
        if (mLoginVerifyDialogManager != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (dialog_login_verify_hint_textview != null) {
                dialog_login_verify_hint_textview.setText("");
            }
            if (dialog_login_verify_edittext != null) {
                dialog_login_verify_edittext.setText("");
            }
            if (dialog_login_verify_confirm != null) {
                dialog_login_verify_confirm.setClickable(true);
            }
        }
    }

    /**
     * Drops both the shared instance and its callback, so the next getLoginVerifyDialogInstances
     * call builds a new dialog from the Context it is given.
     */
    public void destoryLoginVerifyDialog() {
        if (mLoginVerifyDialogManager != null) {
            dismiss();
            mLoginVerifyDialogManager = null;
            mDialogOperateCallBack = null;
        }
    }

    public void setDialogOperateCallBack(DialogOperateCallBack mCallBack) {
        this.mDialogOperateCallBack = mCallBack;
    }

    public interface DialogOperateCallBack {
        /**
         * dialog确认
         */
        void confirmDialog(Dialog mDialog, String mEdittextinfo, TextView confirm, TextView mTextview, TextView mCancel);

        /**
         * dialog取消
         */
        void cancleDialog(TextView mCancle);

        /**
         * 刷新验证码
         *
         * @param verify_image ImageView
         */
        void refreshImageView(ImageView verify_image);

        /**
         * Dialog 显示正在加载中
         *
         * @param verify_hint TextView
         */
        void requestLoading(TextView verify_hint);
    }

    /**
     * Null until setDialogOperateCallBack is called and again after destoryLoginVerifyDialog;
     * onClick checks it before each use.
     */
    private DialogOperateCallBack mDialogOperateCallBack;
}
