/*
 * Gets a login page address and a redirect key from the server, shows that page in a WebView, and
 * when a loading page carries a token under that key, trades it for a bjjj token and stores the
 * signed-in user. launch has to run first, because it sets the static mLoginUrl and mLoginKey that
 * findViewById and the retry tap read. After the trade, three follow-up posts use the request
 * codes 4097 to 4099, which match the cases in onSuccess and onFailed, and each reply goes to
 * saveJjz, saveCGS or saveSSP. The error area is shown for main-frame load errors and for failed
 * trades, and tapping it reloads the login page.
 */
package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.common.listener.NetBackImp;
import com.common.ui.BaseActivity;
import com.common.util.ApiUrlUtil;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.common.util.LogAppUtil;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import java.util.Map;

import org.json.JSONObject;

public class LoginYztBjjjActivity extends BaseActivity {

    private String mBjjj_token;
    private ProgressBar mProgressBar;
    /**
     * Static so that the static launch can set it before the activity exists; each call to launch
     * overwrites it along with mLoginKey.
     */
    private static String mLoginUrl;
    private static String mLoginKey;
    private WebView webView;
    private String mSFZ;

    /**
     * The activity is started only when the reply has a data object. With data holding loginUrl
     * and redirectKey, both are stored and the page opens. With no data, a toast is shown and
     * nothing opens. A missing field becomes an empty string through optString, not null.
     */
    public static void launch(final Activity activity) {
        ApiUrlUtil.postUrl("https://api.traffic-app.example/bjjjfront/login/getLoginUrl", new NetBackImp() {
            @Override
            public void onError(String error) {
                // Errors that come back after the caller is finishing or destroyed are dropped, so
                // the base handler never acts on a dead screen.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                super.onError(error);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    mLoginUrl = data.optString("loginUrl");
                    mLoginKey = data.optString("redirectKey");
                    Intent it = new Intent(activity, LoginYztBjjjActivity.class);
                    activity.startActivity(it);
                } else {
                    ToastUtil.showToast("登录地址获取失败，请重试");
                }
            }
        });
    }


    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.aty_login);
        // Starts hidden; only the failure paths below and the retry tap change it.
        getView(R.id.area_load_error).setVisibility(View.GONE);
    }


    @Override
    public void findViewById() {
        settTitle("登录");
        webView = (WebView) getView(R.id.webView);
        webView.setNetworkAvailable(true);
        mProgressBar = (ProgressBar) getView(R.id.my_profile_tracker);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        AppUtils.initWebView(webView);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value shows it again, so a later navigation, such
                // as the token redirect, brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        // Reads the static address set by launch; if the activity was opened some other way it is
        // null.
        webView.loadUrl(mLoginUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on images, scripts and other subresources are ignored; only a failed main
                // page shows the error area.
                if (request.isForMainFrame()) {
                    getView(R.id.area_load_error).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogAppUtil.ShowE("当前的链接：" + url);
                // Every page start is checked, so the trade begins on whichever navigation carries
                // the token. A URL whose parameters lack mLoginKey, or hold it empty, does
                // nothing.
                Map<String, String> params = AppUtils.urlSplit(url);
                LogAppUtil.ShowE("当前参数值:" + params.toString());
                // the login page redirects with the token under the key returned by the server
                final String bjttoken = params.get(mLoginKey);
                if (!TextUtils.isEmpty(bjttoken)) {
                    showLoadingDialog();
                    ApiUrlUtil.postUrl("https://api.traffic-app.example/bjjjfront/login/bjt/v2", new NetBackImp() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The dialog shown before this post is hidden here, on the finish
                            // path.
                            hideLodingDialog();
                        }

                        @Override
                        public void onError(String error) {
                            if (!isFinishing() && !isDestroyed()) {
                                AppUtils.showNewToast(error);
                                // Reloads the login page so the user can try again, and puts the
                                // error area over it.
                                webView.loadUrl(mLoginUrl);
                                getView(R.id.area_load_error).setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject obj) {
                            super.onSuccess(obj);
                            JSONObject data = obj.optJSONObject("data");
                            if (data == null) {
                                AppUtils.showToast("FFLOGIN001");
                                getView(R.id.area_load_error).setVisibility(View.VISIBLE);
                            } else {
                                mBjjj_token = data.optString("bjjj_token");
                                // An empty token is handled like missing data: an error toast and
                                // the error area.
                                if (TextUtils.isEmpty(mBjjj_token)) {
                                    ToastUtil.showToast("BJJJTOKEN-" + "信息不存在");
                                    getView(R.id.area_load_error).setVisibility(View.VISIBLE);
                                } else {
                                    String phoneNum = data.optString("phone_no");
                                    mSFZ = data.optString("cert_no");
                                    String username = data.optString("user_name");
                                    String mUserId = data.optString("userId");
                                    // The session is stored before the follow-ups, which send the
                                    // same token; the fourth argument is passed as null.
                                    JjzLogic.setUserLoginSuccess(mBjjj_token, mUserId, username, null, mSFZ, phoneNum);
                                    postURL(4097, "https://api.traffic-app.example/bjjjfront/login/tydkjjz/v1", "bjjj_token", mBjjj_token);
                                    postURL(4098, "https://api.traffic-app.example/bjjjfront/login/cgs/v1", "bjjj_token", mBjjj_token);
                                    postURL(4099, "https://api.traffic-app.example/bjjjfront/login/ssp/v1", "bjjj_token", mBjjj_token);
                                    // Finishes right after sending the three posts, without
                                    // waiting for their replies.
                                    finish();
                                }
                            }
                        }
                    }, "bjttoken", bjttoken);
                }
            }
        });
    }

    @Override
    public void onFailed(int requestCode, String code, String msg) {
        // Failures of the three follow-up posts are ignored on purpose, so they don't disturb the
        // user; other codes go to the base handler.
        switch (requestCode) {
            case 4097:
            case 4098:
            case 4099:
                break;
            default:
                super.onFailed(requestCode, code, msg);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject retSrc) {
        // The base handler runs first; codes outside 4097 to 4099 get no extra handling.
        super.onSuccess(requestCode, retSrc);
        switch (requestCode) {
            case 4097:
                saveJjz(retSrc);
                break;
            case 4098:
                saveCGS(retSrc);
                break;
            case 4099:
                saveSSP(retSrc);
                break;
        }
    }

    private void saveSSP(JSONObject obj) {
        JSONObject json = obj.optJSONObject("data");
        if (json == null) {
            return;
        }
        // The default of -1 means a missing loginType never equals 5, so nothing is stored.
        int loginType = json.optInt("loginType", -1);
        if (loginType == 5) {
            String sspToken = json.optString("ssp_token");
            ConfigManager.put("ssp_user_token", sspToken);
            AtyManager.getInstance().currentActivity();
            String status = json.optString("first_login");
            ConfigManager.put("ssp_user_status", status);

        }
    }

    private void saveCGS(JSONObject obj) {
        JSONObject json = obj.optJSONObject("data");
        if (json == null) {
            return;
        }
        // optInt returns 0 when the field is missing, so a missing type is skipped too. The level
        // goes both to the static CGSLogicUtils.USER_LEVEL and to ConfigManager.
        int type = json.optInt("loginType");
        if (type == 5) {
            String access_token = json.optString("cgs_token");
            int level = json.optInt("is_work_platform_user");
            String user_id = json.optString("cert_no");
            String phone = json.optString("phone_no");
            CGSLogicUtils.USER_LEVEL = level;
            ConfigManager.put("CGS_USER_NAME", json.optString("user_name"));
            ConfigManager.put("CGS_USER_PHONE", phone);
            ConfigManager.put("CGS_USER_ID", user_id);
            ConfigManager.put("CGS_USER_TOKEN", access_token);
            ConfigManager.put("CGS_USER_GUANLIYUAN", Integer.valueOf(level));
            // Sent after every write, so listeners read the new values.
            InsideUpdate.sendNotify(InsideAction.CGS_LOGIN_SUCCESS);
        }
    }

    private void saveJjz(JSONObject retSrc) {
        JSONObject jsonObject = retSrc.optJSONObject("data");
        if (jsonObject == null) return;
        // Read as a string, so a numeric 5 in the JSON becomes "5" through optString and still
        // matches the check below.
        String type = jsonObject.optString("loginType");
        String jjz = jsonObject.optString("jjz_token");
        if (TextUtils.equals(type, "5")) {
            JjzLogic.saveJjzToken(jjz);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                getView(R.id.area_login_tips).setVisibility(View.GONE);
                break;
            case R.id.area_load_error:
                // Retries only when the network is connected; it hides the overlay and reloads the
                // login address.
                if (AppUtils.judgeNetIsConnected(LoginYztBjjjActivity.this)) {
                    getView(R.id.area_load_error).setVisibility(View.GONE);
                    webView.loadUrl(mLoginUrl);
                } else {
                    ToastUtil.showToast("请检查网络设置");
                }
                break;
            case R.id.area_no_tips:
                // Toggles two icons, so exactly one of iv_nor and iv_pre is visible after each
                // tap.
                if (getView(R.id.iv_nor).getVisibility() == View.VISIBLE) {
                    getView(R.id.iv_nor).setVisibility(View.GONE);
                    getView(R.id.iv_pre).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.iv_nor).setVisibility(View.VISIBLE);
                    getView(R.id.iv_pre).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
