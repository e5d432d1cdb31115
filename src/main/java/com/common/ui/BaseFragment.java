/*
 * The view is built in onCreateView, and lazyLoad() runs there, on each setUserVisibleHint and on
 * each onHiddenChanged, with mInitView and mVisiable updated just before. setUserVisibleHint can
 * come before onCreateView, so an override of lazyLoad() must check mInitView before it touches
 * views. Requests go through SendUtil with this fragment as the listener, and the loading dialog
 * belongs to the host, used only when the host is a BaseActivity.
 */
package com.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.AppUtils;
import com.common.util.HttpUtils;
import com.common.util.InsideUpdate;
import com.common.util.NetWorkListener;
import com.common.util.SendUtil;
import com.lanleza.bjjj_driving.R;

import org.json.JSONObject;

/**
 * Base of the app's fragments: the subclass names its layout in getLayoutId() and finds its views
 * in initView(); lazyLoad() runs once the view exists and on each change of visibility.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
        NetWorkListener, InsideUpdate.UpdateNotify {

    protected Activity mActivity;
    protected View mRootView;
    /** The view has been created. */
    protected boolean mInitView;
    /** The fragment is shown to the user. */
    protected boolean mVisiable;
    /** The first data has been asked for. */
    protected boolean mRequestNetData;

    public abstract int getLayoutId();

    public abstract void initView(View root);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept for toasts and for the loading dialog; a context that is not an
        // Activity makes this cast throw.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, so the container only supplies layout params.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Registered here and removed in onDestroyView, so notices arrive only while a view
        // exists.
        InsideUpdate.addNotify(this);
        initView(mRootView);
        // Set before the visibility check and lazyLoad(), so the override sees a ready view.
        mInitView = true;
        // Covers both ways a fragment is shown: the ViewPager hint and show/hide transactions.
        mVisiable = getUserVisibleHint() && !isHidden();
        lazyLoad();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        InsideUpdate.removeNotify(this);
        // Cleared so that a later lazyLoad() from a visibility change can tell the view is gone.
        mInitView = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may arrive before onCreateView, while mInitView is still false.
        mVisiable = isVisibleToUser;
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hidden() is consulted here; the user-visible hint is not combined with it.
        mVisiable = !hidden;
        lazyLoad();
    }

    /**
     * It can run several times for the same state, and before or after the view exists; the flags
     * let an override load once, for example by setting mRequestNetData.
     */
    protected void lazyLoad() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // mRootView is null before onCreateView, so a call this early throws.
        return (T) mRootView.findViewById(id);
    }

    public <T extends View> T iniClickView(int id) {
        T view = getView(id);
        view.setOnClickListener(this);
        return view;
    }

    public TextView iniTextView(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return view;
    }

    public void showLoadingDialog() {
        // For any other host nothing is shown, and onFinish likewise has nothing to hide.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void postURL(int what, String url, String... params) {
        SendUtil.post(what, url, this, HttpUtils.getJJZHParams(params));
    }

    @Override
    public void getURL(int what, String url, String... params) {
        SendUtil.get(what, HttpUtils.addUrlParams(url, params), this);
    }

    public void postCGS(int what, String url, String... params) {
        SendUtil.postSuiShouPai(what, url, this, HttpUtils.getCGSParams(params).toString());
    }

    public void postJjzDk(int what, String url, String... params) {
        SendUtil.postSuiShouPai(what, url, this, HttpUtils.getJjzDkJsons(params).toString());
    }

    public void postSSP(int what, String url, String... params) {
        SendUtil.post(what, url, this, HttpUtils.getJJZHParams(params));
    }

    @Override
    public void onSuccess(int what, JSONObject result) {
    }

    @Override
    public void onFailed(int what, String code, String msg) {
        // isAdded() guards the toast, which needs an attached fragment and its activity.
        if (isAdded() && !TextUtils.isEmpty(msg)) {
            AppUtils.showToast(mActivity, msg);
        }
    }

    @Override
    public void onNetError(int what) {
        if (isAdded()) {
            // Uses the same rule as BaseActivity.onNetError: network_week when a network is
            // connected, net_err when there is none.
            AppUtils.showToast(mActivity, getString(AppUtils.judgeNetIsConnected(mActivity) ? R.string.network_week : R.string.net_err));
        }
    }

    @Override
    public void onFinish(int what) {
        // Closes the host's dialog, the same one showLoadingDialog() opened.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hideLodingDialog();
        }
    }

    @Override
    public void updateUi(int what, Object... param) {
    }
}
