/*
 * onCreate registers the screen with AtyManager and InsideUpdate and runs the subclass's
 * setContentView(). It then applies a transparent header that was asked for early, hooks the
 * header's back button and runs findViewById(). onDestroy dismisses the loading dialog and undoes
 * both registrations. Every request helper passes this screen to SendUtil as the listener, so
 * showLoadingDialog() before a request pairs with onFinish(), which hides the dialog. The header
 * methods expect the layout to contain rl_head_aty, title and iv_aty_head_back, and they fail on a
 * layout without them.
 */
package com.common.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.HttpUtils;
import com.common.util.InsideUpdate;
import com.common.util.NetWorkListener;
import com.common.util.SendUtil;
import com.lanleza.bjjj_driving.R;

import org.json.JSONObject;

/**
 * Base of the app's screens: the subclass gives its layout in setContentView() and finds its
 * views in findViewById(); the base keeps the header, the loading dialog and the request helpers,
 * whose replies come back in onSuccess / onFailed / onNetError and then onFinish.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        NetWorkListener, InsideUpdate.UpdateNotify {

    /** True while the screen is in front. */
    protected boolean mShow;
    /**
     * Created on the first showLoadingDialog() and reused after that; onDestroy dismisses it so
     * its window does not outlive the activity.
     */
    private Dialog loadingDialog;
    /** alphaActionBar() was called before the layout was set; applied once it is. */
    private boolean alphaHead;

    /**
     * This overloads Activity.setContentView rather than overriding it, so the subclass must still
     * call setContentView(layoutId) here itself.
     */
    public abstract void setContentView();

    /**
     * Runs last in onCreate, when the layout and the header styling are already in place.
     */
    public abstract void findViewById();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyManager.getInstance().addActivity(this);
        InsideUpdate.addNotify(this);
        setContentView();
        // The flag can only have been set by a call made inside setContentView() before the layout
        // existed; the header exists now, so the second call styles it.
        if (alphaHead) {
            alphaActionBar();
        }
        // Screens without the shared header get null here, so the back-button hookup is skipped.
        View back = findViewById(R.id.v_head_aty_top_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
        findViewById();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShow = false;
    }

    @Override
    protected void onDestroy() {
        // Hiding comes first, while the activity still exists, so the dialog is not left attached
        // to a destroyed window.
        hideLodingDialog();
        InsideUpdate.removeNotify(this);
        AtyManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, AppPermissionUtil never finds the listener stored under
        // requestCode, and requests made from this screen never hear back.
        AppPermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The header's back button closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_head_aty_top_back) {
            // The keyboard is hidden first so it does not stay up over the screen that comes back.
            AppUtils.hideKeyboard(this);
            onBackPressed();
        }
    }

    /**
     * The cast is unchecked: asking for the wrong view type only fails with ClassCastException
     * where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public EditText getEditView(int id) {
        return (EditText) findViewById(id);
    }

    /**
     * Finds the view and sends its clicks to onClick.
     */
    public <T extends View> T iniClickView(int id) {
        // An id that is not in the layout gives null, and the next line throws
        // NullPointerException.
        T view = getView(id);
        view.setOnClickListener(this);
        return view;
    }

    public TextView iniTextView(int id, String text) {
        TextView view = getTextView(id);
        view.setText(text);
        return view;
    }

    /**
     * Sets the text, and hides the row lineId when there is no text.
     */
    public void iniTextView(int id, String text, int lineId) {
        iniTextView(id, text);
        // Both null and "" hide the row, and lineId must exist in the layout.
        findViewById(lineId).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void iniEditView(int id, String text) {
        getEditView(id).setText(text);
    }

    // ---------------------------------------------------------------- header

    public TextView settTitle(String title) {
        TextView view = getTextView(R.id.title);
        view.setText(title);
        return view;
    }

    /**
     * A white header with dark title and back button.
     */
    public void setBgWhite() {
        // Unlike setBgWhiteSSP(), this also shows the divider line under the header.
        setHeadStyle(Color.WHITE, getResources().getColor(R.color.color_333333));
        getView(R.id.v_head_aty_top_line).setVisibility(View.VISIBLE);
    }

    public void setBgWhiteSSP() {
        setHeadStyle(Color.WHITE, getResources().getColor(R.color.black));
    }

    /**
     * A see-through header over the screen's content.
     */
    public void alphaActionBar() {
        // Screens call this first in setContentView(), before their layout (and header) exists.
        if (findViewById(R.id.rl_head_aty) == null) {
            // Remembered so that onCreate repeats the call as soon as setContentView() has
            // returned.
            alphaHead = true;
            return;
        }
        setHeadStyle(Color.TRANSPARENT, Color.WHITE);
    }

    /**
     * Only an alias; the header becomes transparent with a white title and a white back icon.
     */
    public void setBgNoneTitleWhite() {
        alphaActionBar();
    }

    public void setHeadBgColor(int colorRes) {
        // Takes a colour resource id, not a colour value; it is resolved through getResources().
        getView(R.id.rl_head_aty).setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setImageTopRight(int resId) {
        ImageView right = getImageView(R.id.iv_head_right);
        right.setImageResource(resId);
        right.setVisibility(View.VISIBLE);
    }

    private void setHeadStyle(int background, int foreground) {
        getView(R.id.rl_head_aty).setBackgroundColor(background);
        getTextView(R.id.title).setTextColor(foreground);
        // SRC_IN keeps the icon's shape but paints it entirely in the foreground colour, so one
        // icon serves both the dark and the light header.
        getImageView(R.id.iv_aty_head_back).setColorFilter(foreground, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The status bar's colour, as #RRGGBB; null or empty gives the app's blue.
     */
    protected void setColorStatus(String color) {
        // setStatusBarColor exists only from Lollipop, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color.parseColor throws IllegalArgumentException for any text that is not a valid
            // colour, for example "245FED" without '#'.
            setStatusBar(Color.parseColor(TextUtils.isEmpty(color) ? "#245FED" : color));
        }
    }

    protected void setColorStatus(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBar(getResources().getColor(colorRes));
        }
    }

    private void setStatusBar(int color) {
        Window window = getWindow();
        // The window must stop being translucent and must draw the system bar background itself,
        // or setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    // ---------------------------------------------------------------- loading dialog

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog);
            loadingDialog.setContentView(R.layout.dialog_loading);
            // Back cancels the dialog, but a touch outside it does not.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The isFinishing() check avoids showing a window on a closing activity, and the
        // isShowing() check avoids a second show() call.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLodingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ---------------------------------------------------------------- requests

    /** The app server: form fields. */
    @Override
    public void postURL(int what, String url, String... params) {
        // postURL and postSSP build the same form body through getJJZHParams and differ only in
        // their names.
        SendUtil.post(what, url, this, HttpUtils.getJJZHParams(params));
    }

    @Override
    public void getURL(int what, String url, String... params) {
        // For GET the params go into the URL through addUrlParams instead of a body.
        SendUtil.get(what, HttpUtils.addUrlParams(url, params), this);
    }

    /** The vehicle office server: a JSON body. */
    public void postCGS(int what, String url, String... params) {
        // The params become a JSON object that is sent as a string body through the same sender
        // that postJson uses.
        SendUtil.postSuiShouPai(what, url, this, HttpUtils.getCGSParams(params).toString());
    }

    /** The entry permit server: a JSON body. */
    public void postJjzDk(int what, String url, String... params) {
        // Both overloads end in the JSON body sender; this one only builds the body from params
        // first.
        postJjzDk(what, url, HttpUtils.getJjzDkJsons(params));
    }

    public void postJjzDk(int what, String url, JSONObject body) {
        SendUtil.postSuiShouPai(what, url, this, body.toString());
    }

    /** The street report server: form fields. */
    public void postSSP(int what, String url, String... params) {
        SendUtil.post(what, url, this, HttpUtils.getJJZHParams(params));
    }

    public void getSSP(int what, String url) {
        SendUtil.get(what, url, this);
    }

    public void postJson(int what, String url, String json) {
        SendUtil.postSuiShouPai(what, url, this, json);
    }

    @Override
    public void onSuccess(int what, JSONObject result) {
    }

    @Override
    public void onFailed(int what, String code, String msg) {
        // A screen that overrides this to handle particular codes can call super to keep the
        // toast; nothing is shown while finishing or when the message is empty.
        if (!isFinishing() && !TextUtils.isEmpty(msg)) {
            AppUtils.showToast(this, msg);
        }
    }

    @Override
    public void onNetError(int what) {
        if (!isFinishing()) {
            // Chooses the message by the current connection state: network_week when a network is
            // connected but the request still failed, net_err when there is none.
            AppUtils.showToast(this, getString(AppUtils.judgeNetIsConnected(this) ? R.string.network_week : R.string.net_err));
        }
    }

    @Override
    public void onFinish(int what) {
        // Each request end hides the dialog, so with two requests running the first to finish
        // closes it.
        hideLodingDialog();
    }

    /**
     * Called for InsideUpdate notices, which arrive because onCreate registered this screen; a
     * screen overrides it to react.
     */
    @Override
    public void updateUi(int what, Object... param) {
    }
}
