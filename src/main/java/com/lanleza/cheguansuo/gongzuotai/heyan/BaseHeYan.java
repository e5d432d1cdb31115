/*
 * Abstract base for one section of a host screen: it keeps the host BaseActivity and the section's
 * root view, offers helpers that find and fill views under that root, and handles network replies
 * for the section. Requests leave through postCGS with this object as the listener. Replies come
 * back through the callbacks here, and none of them touches the UI once the host is finishing or
 * destroyed. Photo picking goes through the static PICTURE_SECTION, which showXiangCe sets before
 * the picker area is shown. Each subclass must supply getCheckValue.
 */
package com.lanleza.cheguansuo.gongzuotai.heyan;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.HttpUtils;
import com.common.util.InsideUpdate;
import com.common.util.NetWorkListener;
import com.common.util.SendUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.gongzuotai.GZTChaYanFJDCActivity;

import java.io.File;

import org.json.JSONObject;

public abstract class BaseHeYan implements View.OnClickListener, NetWorkListener, InsideUpdate.UpdateNotify {
    /**
     * Static, so one value is shared by every section instance and by any class that reads it.
     */
    public static int PICTURE_TYPE = 0;
    public static String PICTURE_NAME;
    public static String PICTURE_KIND;
    /**
     * Subclasses must assign mAty and mMainView before any helper runs, because the helpers
     * dereference them without null checks.
     */
    protected BaseActivity mAty;
    public static int XSZ_INDEX = 0;
    protected View mMainView;
    String mId;

    public String getmId() {
        return mId;
    }

    TextView getTextView(int id) {
        return (TextView) mMainView.findViewById(id);
    }

    EditText getEditView(int id) {
        return (EditText) mMainView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T getView(int id) {
        return (T) mMainView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T iniClickView(int id) {
        T v = getView(id);
        if (v == null) {
            v = findViewById(id);
        }
        v.setOnClickListener(this);
        return v;
    }

    @SuppressWarnings("unchecked")
    <T extends View> T getImageView(int id) {
        return (T) mMainView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T findViewById(int id) {
        return (T) mMainView.findViewById(id);
    }

    /**
     * The host must be a GZTChaYanFJDCActivity, or the cast throws ClassCastException.
     */
    void showBigPicture(File file, String url) {
        ((GZTChaYanFJDCActivity) mAty).showBigPicture(file, url);
    }

    /**
     * The section whose photo slot the camera or album sheet was opened for; the uploaded photo
     * goes to it alone.
     */
    public static BaseHeYan PICTURE_SECTION;

    void showXiangCe() {
    // This section is recorded before the picker area becomes visible, so the photo that comes
    // back can be routed to this section.
    PICTURE_SECTION = this;
    mAty.getView(R.id.area_take_photo).setVisibility(View.VISIBLE);
}

    /**
     * Puts the uploaded photo's path into the slot that was tapped; sections without photos
     * ignore it.
     */
    public void setPicture(String path) {
    }


    EditText iniEditView(int id, String value) {
    EditText t = getEditView(id);
    t.setText(value);
    return t;
}

    void startActivity(Intent in) {
    mAty.startActivity(in);
}

    void showLoadingDialog() {
    mAty.showLoadingDialog();
}

    TextView iniTextView(int id, String value) {
    TextView t = getView(id);
    t.setText(value);
    return t;
}

    TextView iniTextView(View view, int id, String value) {
    TextView t = getView(view, id);
    t.setText(value);
    return t;
}


    EditText iniEditView(View view, int id, String value) {
    EditText t = getView(view, id);
    t.setText(value);
    return t;
}

    /**
     * The varargs are turned into a request body by HttpUtils.getCGSParams and sent as a string.
     * The value of what comes back unchanged in every callback, which lets one section tell its
     * requests apart.
     */
    public void postCGS(int what, String method, String... ps) {
    SendUtil.postSuiShouPai(what, method, this,
            HttpUtils.getCGSParams(ps).toString());
}

    @Override
    public void postURL(int what, String method, String... ps) {

    }

    @Override
    public void getURL(int what, String method, String... ps) {

    }

    /**
     * onSuccess runs only when AppUtils.canNextAty accepts the host, so subclasses override
     * onSuccess and leave this gate in place.
     */
    public void onSuccessIntercept(int what, JSONObject data) {
    if (AppUtils.canNextAty(mAty)) {
        onSuccess(what, data);
    }
}

    public void onSuccess(int what, JSONObject data) {

}

    @Override
    public void onFailed(int what, String status, String des) {
    if (!mAty.isFinishing() && !mAty.isDestroyed() && !mAty.isDestroyed()) {
        AppUtils.showToast(mAty, des);
    }
}

    @Override
    public void onNetError(int what) {
    if (!mAty.isFinishing() && !mAty.isDestroyed() && !mAty.isDestroyed()) {
        // A device that is connected gets one message and a disconnected device gets the other.
        // Failures from getString are printed instead of being thrown.
        if (AppUtils.judgeNetIsConnected(mAty)) {
            try {
                AppUtils.showToast(mAty.getString(R.string.network_week));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                AppUtils.showToast(mAty.getString(R.string.net_err));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

    @Override
    public void onFinish(int what) {
    // This closes the dialog opened by showLoadingDialog. It runs for each request, whether that
    // request succeeded or failed.
    if (!mAty.isFinishing() && !mAty.isDestroyed() && !mAty.isDestroyed()) {
        mAty.hideLodingDialog();
    }
}

    @Override
    public void updateUi(int what, Object... param) {

}


    @Override
    public void onClick(View v) {

}

    /**
     * Each subclass returns its section's entered values as JSON.
     */
    public abstract JSONObject getCheckValue();

}
