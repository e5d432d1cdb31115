/*
 * Hosts one web page in a progress-bar web view and bridges it to native features: QR scanning,
 * photo capture or picking, and OCR of licence plates and ID cards. The page calls handlers
 * registered in MyWebViewClient, which start activities for result. onActivityResult dispatches on
 * request and result codes, and each outcome goes back to the page through
 * webViewClient.callHandler under a named JS handler, whose reply must carry a "rescode" of "200"
 * or a toast is shown. Photos are JPEG-encoded to Base64 into the shared imageBase64 field and
 * handed to the main-thread handler as message 10, which calls sendImage. One WebViewManager is
 * shared by the view client and the chrome client, and the OCR handlers only open the camera once
 * the asynchronous OCR token request has set hasGotToken.
 */
package com.lanleza.driving_simple.activity.bjjj;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.CompressImage;
import com.common.util.LogAppUtil;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.ocr.FileUtils;
import com.ocr.RecognizeService;
import com.umeng.analytics.MobclickAgent;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.QRCodeScanActivity;
import com.lanleza.driving_simple.camera.JudgeIsOpenCamera;
import com.lanleza.driving_simple.util.Base64Utils;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.MyLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 非刷新网页页面(Webview作为一个View加载)
 */
public class NoRefreshWebViewActivity extends Activity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Wrapper view from the layout that supplies both the real WebView and its progress bar;
     * initView pulls web_view and mProgressBar out of it, so those two fields are only valid after
     * initView runs.
     */
    private CustomProgressWebView_ResolveConflict wb_customProgressWebView;
    private ImageView iv_ac_bjjj_gofirstpager;
    private TextView tv_bjjj_title;
    private ImageView iv_return;
    private RelativeLayout rl_top_title;
    private ImageView image_loadfalse;
    private LinearLayout ll_norefresh_linearlayout;

    /**
     * All loads, back navigation and state save or restore go through this instance.
     */
    private WebView web_view;//加载网页内容的真正WebView
    private ProgressBar mProgressBar;//网页加载进度条
    /**
     * Built in initView and handed to both MyWebViewClient and MyWebChromeClient as their outer
     * instance; onDestroy calls its onDestory before the web view is destroyed.
     */
    private WebViewManager<CustomProgressWebView_ResolveConflict> webViewManager;
    private MyWebViewClient webViewClient;
    private WebChromeClient chromeClient = null;

    private Intent homeFragment_Intent;
    /**
     * May be rewritten in initView with phone and token query parameters; the retry button reloads
     * this rewritten value.
     */
    private String jjz_url;//加载的网页地址
    private Bitmap yasuo_bitmap;
    /**
     * Fallback Uri handed to the upload callbacks when a chooser result carries no Uri of its own;
     * whatever it holds at that moment is what the page receives.
     */
    private Uri imageUri;
    /**
     * Black holder added to the window's decor view while a fullscreen custom view is shown; set
     * back to null when it is removed.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Non-null exactly while a custom view is on screen; onBackPressed and showCustomView test it
     * to decide whether one is showing.
     */
    private View customView = null;
    /**
     * Built in camera1 from a date-time string with separators removed, then used as the photo's
     * file name.
     */
    private String photoName;
    private String cameraPath;
    /**
     * Output Uri given to the camera intent: a FileProvider Uri on API 24 and up, a file Uri
     * below.
     */
    private Uri photoUri;

    /**
     * Created lazily by getTakePhoto and wrapped in a proxy, so permission checks for its calls
     * are routed through invoke in this activity.
     */
    private TakePhoto takePhoto;
    /**
     * Saved by invoke only when the permission check answers WAIT, then replayed in
     * onRequestPermissionsResult once the user answers.
     */
    private InvokeParam invokeParam;

    /**
     * Callback of the custom view now shown; hideCustomView calls onCustomViewHidden on it after
     * the view is removed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Null or empty leaves the layout's default visibility untouched; isOrNotShowTitle treats only
     * the exact string "false" as show.
     */
    private String htmlHasOrNoTitle;//true无标题栏, false有标题栏
    private String shareContent;//分享内容
    /**
     * Read from the "isShowRightView" extra, default false; controls the home button's visibility
     * in initView.
     */
    private boolean isShowRightView;

    /**
     * Request code for the camera screen used for licence plate OCR; its result is handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 122;
    private static final int ADD_CAR = 0;
    /**
     * Shared hand-off slot: takeSuccess and the request-code 153 branch write the Base64 photo
     * here, and the handler reads it when message 10 arrives.
     */
    private String imageBase64 = null;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity; only message code 10 does anything, sending the current imageBase64 to the page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                sendImage(imageBase64);
            } else {

            }
        }
    };
    /**
     * List passed to WebViewManager at construction; this class never reads or changes it.
     */
    private List<String> title_list = new ArrayList<>();
    /**
     * Upload callbacks checked in the file-chooser branch of onActivityResult; each is set to null
     * after one delivery, so a callback is answered at most once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that selects the file-chooser branch in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 17;
    /**
     * Request code shared by the front and back ID card scans; the KEY_CONTENT_TYPE extra in the
     * result tells the two apart.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Set true only in the token success callback of initORCSDK and never reset here;
     * checkTokenStatus reads it before any OCR camera is opened.
     */
    private boolean hasGotToken = false;
    /**
     * File the camera is told to write to in camera1; the request-code 153 branch reads it back.
     */
    private File currentFile;

    // 启动页面
    public static void launch(Activity activity, String url) {
        // A null or empty URL starts nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, NoRefreshWebViewActivity.class);
        // These extras are read back in initView under the same keys.
        intent.putExtra("load_url", url);
        intent.putExtra("isShowRightView", false);
        intent.putExtra("controlFlag", 1);
        activity.startActivity(intent);
    }

    /**
     * Same as the one-argument launch plus a "title" extra; a non-empty title is shown in the bar,
     * and WebViewManager then gets null instead of the title view.
     */
    public static void launch(Activity activity, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, NoRefreshWebViewActivity.class);
        intent.putExtra("load_url", url);
        intent.putExtra("isShowRightView", false);
        intent.putExtra("controlFlag", 1);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so the photo helper can restore its own state from the saved
        // bundle before any views exist.
        getTakePhoto().onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        setColorStatus("#0d70d8");
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_norefresh_webview);

        // initView already starts loading jjz_url, so a restored history from the next step is
        // applied over that first load.
        initView();

        //恢复网页状态
        if (savedInstanceState != null) {
            // Restores the back-forward history written by saveState in onSaveInstanceState.
            web_view.restoreState(savedInstanceState);
        }

        // 百度OCR初始化
        initORCSDK();
    }

    /**
     * 沉浸式状态栏
     *
     * @param colorString 16进制颜色值
     */
    @SuppressLint("NewApi")
    protected void setColorStatus(String colorString) {
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = getWindow();
                // The bar colour only takes effect when the window draws its own system bar
                // backgrounds and the translucent status flag is off, hence clearing one and
                // adding the other.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // An empty string falls back to a fixed colour; an unparsable string makes
                // parseColor throw, which the catch below swallows.
                if (TextUtils.isEmpty(colorString)) {
                    window.setStatusBarColor(Color.parseColor("#245FED"));
                } else {
                    window.setStatusBarColor(Color.parseColor(colorString));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the OCR SDK for an access token asynchronously; until onResult fires, checkTokenStatus
     * reports false and the OCR bridge handlers send an empty result instead of opening the
     * camera.
     */
    private void initORCSDK() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // The token string is fetched but not kept; only the flag below matters to the
                // rest of the class.
                accessToken.getAccessToken();
                hasGotToken = true;
                MyLogUtils.e("--------OCR 初始化success---------");
            }

            @Override
            public void onError(OCRError error) {
                // On failure hasGotToken stays false for the rest of this activity's life, since
                // nothing here retries.
                error.printStackTrace();
                MyLogUtils.e("--------OCR 初始化failure---------");
            }
        }, getApplicationContext());
    }

    /**
     * Returns the token flag and, when it is false, also shows a toast; callers then send "" back
     * to the page.
     */
    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(getApplicationContext(), "OCR token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The null check covers a pause before initView has assigned the web view.
        if (web_view != null) {
            web_view.onPause();
        }
        // The page name must match the one passed to onPageStart in onResume so the analytics page
        // session pairs up.
        MobclickAgent.onPageEnd("NoRefreshWebViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (web_view != null) {
            web_view.onResume();
        }
        MobclickAgent.onPageStart("NoRefreshWebViewActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {
        try {
            // Release is wrapped in try so an OCR failure still lets the web view teardown below
            // run.
            OCR ocr = OCR.getInstance(this);
            if (ocr != null) {
                ocr.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webViewManager.onDestory();
        // Children are removed from the container before destroy so the web view is detached from
        // the window first.
        ll_norefresh_linearlayout.removeAllViews();
        web_view.destroy();
        super.onDestroy();
    }

    /**
     * Binds views and click listeners, reads the launch extras, loads the URL and installs the
     * download listener and both web clients.
     */
    private void initView() {
        image_loadfalse = (ImageView) findViewById(R.id.image_loadfalse);
        image_loadfalse.setOnClickListener(this);
        ll_norefresh_linearlayout = (LinearLayout) findViewById(R.id.ll_norefresh_linearlayout);

        rl_top_title = (RelativeLayout) findViewById(R.id.rl_norefresh_top);
        iv_return = (ImageView) findViewById(R.id.iv_norefresh_return);
        iv_return.setOnClickListener(this);
        tv_bjjj_title = (TextView) findViewById(R.id.tv_norefresh_title);
        iv_ac_bjjj_gofirstpager = (ImageView) findViewById(R.id.iv_norefresh_gofirstpager);
        iv_ac_bjjj_gofirstpager.setOnClickListener(this);

        //webView进度条配置
        wb_customProgressWebView = (CustomProgressWebView_ResolveConflict) findViewById(R.id.wb_customProgressWebView);
        // The web view and progress bar must be taken here before isOrNotShowTitle, which changes
        // the progress bar's visibility.
        web_view = wb_customProgressWebView.getWebViewInstances();
        mProgressBar = wb_customProgressWebView.getProgressInstances();

        homeFragment_Intent = getIntent();
        jjz_url = homeFragment_Intent.getStringExtra("load_url");
        isShowRightView = homeFragment_Intent.getBooleanExtra("isShowRightView", false);
        htmlHasOrNoTitle = homeFragment_Intent.getStringExtra("htmlHasOrNoTitle");
        shareContent = homeFragment_Intent.getStringExtra("shareContent");
        isOrNotShowTitle(htmlHasOrNoTitle);

        LogAppUtil.Show("默认网页地址：" + jjz_url);
        String phone = ConfigManager.getPhone();
        String bjjjToken = ConfigManager.getString("bjjj_yzt_token");
        // With a stored token, AppUtils appends phone and token parameters and the result replaces
        // jjz_url, so the retry button reloads the same parameterised address; without one the
        // plain URL is loaded.
        if (!TextUtils.isEmpty(bjjjToken)) {
            jjz_url = AppUtils.getAddparamsUrl(jjz_url, "phone", phone, "bjjj_token", bjjjToken);
            web_view.loadUrl(jjz_url);
        } else {
            web_view.loadUrl(jjz_url);
        }

        // webView下载配置
        web_view.setDownloadListener(new MyWebViewDownLoadListener());

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tv_bjjj_title.setText(title);
            // A fixed title from the extras goes to the text view, and WebViewManager gets null in
            // place of the title view.
            webViewManager = new WebViewManager<>(image_loadfalse, web_view, wb_customProgressWebView, null, title_list);
        } else {
            webViewManager = new WebViewManager<>(image_loadfalse, web_view, wb_customProgressWebView, tv_bjjj_title, title_list);
        }
        // The same instance is kept in webViewClient because every result sent back to the page
        // goes through its callHandler.
        webViewClient = new MyWebViewClient(webViewManager, web_view, this);
        web_view.setWebViewClient(webViewClient);
        chromeClient = new MyWebChromeClient(webViewManager);
        web_view.setWebChromeClient(chromeClient);

        //显示主页
        if (isShowRightView) {
            iv_ac_bjjj_gofirstpager.setVisibility(View.VISIBLE);
        } else {
            iv_ac_bjjj_gofirstpager.setVisibility(View.GONE);
        }

        //显示分享按钮
        if (!TextUtils.isEmpty(shareContent)) {
            // A non-empty shareContent turns the home button into a share icon and shows it even
            // when isShowRightView is false; onClick then does not finish.
            iv_ac_bjjj_gofirstpager.setImageResource(R.drawable.share);
            iv_ac_bjjj_gofirstpager.setVisibility(View.VISIBLE);
        }
    }

    private void isOrNotShowTitle(String htmlHasOrNoTitle) {
        // "false"显示标题栏，其他非空值隐藏标题栏
        if (!TextUtils.isEmpty(htmlHasOrNoTitle)) {
            // Any non-empty value other than "false" hides both the title bar and the progress
            // bar.
            if (htmlHasOrNoTitle.equals("false")) {
                rl_top_title.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                rl_top_title.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close://关闭H5页面
                finish();
                break;
            case R.id.image_loadfalse://重新加载失败H5页面
                // Retry shows the title bar again and reloads jjz_url, including any token
                // parameters added in initView.
                rl_top_title.setVisibility(View.VISIBLE);
                web_view.loadUrl(jjz_url);
                break;
            case R.id.iv_norefresh_return://返回上一个H5页面 (注意:第一个H5点击返回,要关闭当前H5页面)
                onBackPressed();
                break;
            case R.id.iv_norefresh_gofirstpager://显示主页 (注意:显示分享按钮时不关闭)
                // With share content present the button does nothing here, so the activity stays
                // open.
                if (TextUtils.isEmpty(shareContent)) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: a fullscreen custom view is closed first, then web history is stepped
        // back, and only with no history does the activity finish.
        if (customView != null) {
            hideCustomView();
        } else {
            if (web_view.canGoBack()) {
                web_view.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 保存网页状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo helper and the web view each write their own state into the same bundle that
        // onCreate reads back.
        getTakePhoto().onSaveInstanceState(outState);
        web_view.saveState(outState);
    }

    @Override
    public void takeSuccess(TResult result) {
        try {

            //可以获取原图  getOriginalPath()
            MyLogUtils.e("----------OCR----success-->" + result.getImage().getCompressPath());
            // Reads the compressed file written by the photo helper, re-encodes it as JPEG at
            // quality 100, Base64-encodes the bytes and hands them to the handler.
            Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            this.imageBase64 = Base64Utils.encodeToString(bytes, true);
            // Message 10 makes the handler call sendImage with imageBase64, one main-loop pass
            // later.
            handler.sendEmptyMessage(10);
            // Safe to recycle here because the JPEG bytes have already been copied into the byte
            // array.
            bitmap.recycle();
        } catch (Exception e) {
            // Any failure in decoding, encoding or hand-off ends here and sends nothing to the
            // page.
            Toast.makeText(this, "拍照错误：" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        MyLogUtils.e("----------OCR-----failure->" + result.toString());
        Toast.makeText(this, "获取图片失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
        MyLogUtils.e("----------OCR-----cancel->");

    }

    /**
     * 配置图片压缩参数
     */
    public void configCompress() {
        // 50 * 1024 = 51200 is the size limit handed to the compressor, and 800 the pixel limit;
        // the original is not kept.
        int maxSize = 50 * 1024;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .setMaxPixel(800)
                .enableReserveRaw(false)//不保留原图
                .create();

        getTakePhoto().onEnableCompress(config, true);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a runtime permission request is now pending, so the parameters are kept for
        // replay when the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replays the call saved by invoke with the permission result; the framework result is
        // forwarded to super first.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Lazily builds the photo helper wrapped in a proxy bound to this activity, so every caller
     * shares one instance and its permission checks come back through invoke.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * When a custom view is already showing, the new one is dismissed at once through its own
     * callback; otherwise it is wrapped in a black holder over the whole decor view, the status
     * bar is hidden, and the callback is kept for hideCustomView.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback cusCallback) {
        if (customView != null) {
            cusCallback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = cusCallback;
    }

    /**
     * Static and shared: used for both the holder's child and the holder itself, so each fills its
     * parent.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Reverses showCustomView: the status bar is restored and the holder removed before the page's
     * callback is told the view is gone; with no custom view showing it does nothing.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        web_view.setVisibility(View.VISIBLE);
    }

    /**
     * The web view does not download by itself, so the URL is handed to whatever activity handles
     * ACTION_VIEW for it.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            //webview本身不具备下载功能，使用系统地下载方式
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @SuppressWarnings("deprecation")
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consuming every touch stops taps from reaching the page underneath while in
            // fullscreen.
            return true;
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so visible passes 0 and clears the flag, while hidden
        // passes the flag and sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the photo helper first, whatever its code, before this activity's
        // own branches run.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        try {
            // Only request code 0 paired with result code 1 reloads the page.
            if (requestCode == 0 && resultCode == 1) {
                web_view.reload();
            } else if (requestCode == FILECHOOSER_RESULTCODE) {
                // Returns early when no upload callback is waiting, so a late result is dropped.
                if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
                // The picked Uri counts only when data is present and the result is RESULT_OK;
                // otherwise the fallback imageUri is sent.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                // The Uri-array callback takes priority over the single-Uri one when both are set.
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    if (result == null) {
                        mUploadMessage.onReceiveValue(imageUri);
                        mUploadMessage = null;
                    } else {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                }
            } else if (requestCode == 666 && resultCode == 666) {
                //条码扫描结果回传
                String qrcodeScanResult = data.getStringExtra("QRCODESCAN_RESULT");
                callbackJS(qrcodeScanResult);

            } else if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {
                //车牌识别回传
                RecognizeService.recGeneralBasic(this, FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath(), new RecognizeService.ServiceListener() {
                    @Override
                    public void onResult(String result) {
                        callBackJSLicensePlateOCRResult(result);
                    }
                });
            } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
                //身份证识别回传
                if (data != null) {
                    // The content type decides the card side; a missing or unmatched type runs no
                    // recognition and sends nothing back.
                    String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                    String filePath = FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath();
                    if (!TextUtils.isEmpty(contentType)) {
                        if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                        } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                        }
                    }
                }
            } else if (requestCode == 153 && resultCode == RESULT_OK) {
                //拍照回传
                if (currentFile != null) {
                    // Scales the camera's output file through CompressImage, then follows the same
                    // JPEG, Base64 and message 10 path as takeSuccess.
                    Bitmap bitmap = CompressImage.getScaledBitmap(currentFile.getAbsolutePath(), 960, 1280);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    imageBase64 = Base64Utils.encodeToString(bytes, true);
                    handler.sendEmptyMessage(10);
                    bitmap.recycle();

                }
            }

        } catch (Exception e) {
            // Any exception in any branch ends in a generic retry toast, and the page gets no
            // reply for that request.
            e.printStackTrace();
            Toast.makeText(NoRefreshWebViewActivity.this, "系统错误，请重试", Toast.LENGTH_SHORT).show();
        }
    }


    @TargetApi(16)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }

        try {
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {

                if (intent == null) {
                    results = new Uri[]{imageUri};

                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();

                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }

            }

            // When nothing was collected, the fallback imageUri is sent so the callback still
            // receives a value and is released.
            if (results != null) {
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            } else {
                results = new Uri[]{imageUri};
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds recognition parameters for one card side from the saved camera file, with direction
     * detection on and quality 20 on the 0 to 100 scale, and sends the outcome to the page.
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长
        param.setImageQuality(20);

        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    MyLogUtils.e("OCR", result.toString());
                    // The side string is compared with the literals "front" and "back"; a side
                    // matching neither sends nothing back.
                    if (idCardSide.equals("front")) {
                        String idNumber = result.getIdNumber().toString();
                        String name = result.getName().toString();
                        String address = result.getAddress().toString();
                        // Front results are reduced to three keys, idNum, idName and idAddress,
                        // and sent as one JSON string.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("idNum", idNumber);
                            json.put("idName", name);
                            json.put("idAddress", address);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        callBackJSIDCardFrontOCRResult(json.toString());
                    } else if (idCardSide.equals("back")) {
                        // Back results are sent as the result object's toString output, with no
                        // field extraction.
                        callBackJSIDCardBackOCRResult(result.toString());
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                // On a recognition error only a toast is shown; the page gets no callback.
                Toast.makeText(NoRefreshWebViewActivity.this, "身份证号码识别错误，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps the plate text under "licensePlateResult" and calls the page's
     * "callBackJSLicensePlateOCRResult" handler; an empty string is sent when the OCR token is
     * missing.
     */
    private void callBackJSLicensePlateOCRResult(String result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("licensePlateResult", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webViewClient.callHandler("callBackJSLicensePlateOCRResult", obj,
                new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object response) {
                        try {
                            String responseStr = response.toString();
                            JSONObject res = new JSONObject(responseStr);
                            // getString throws JSONException when "rescode" is absent, which lands
                            // in the catch and only prints a trace.
                            String rescode = res.getString("rescode");
                            if (rescode != null && !rescode.equals("200")) {
                                Toast.makeText(NoRefreshWebViewActivity.this, "车牌号结果回传失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same reply handling as the plate callback, under the key "IDCardFrontResult" and the page
     * handler of the same name.
     */
    private void callBackJSIDCardFrontOCRResult(String result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("IDCardFrontResult", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webViewClient.callHandler("callBackJSIDCardFrontOCRResult", obj,
                new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object response) {
                        try {
                            String responseStr = response.toString();
                            JSONObject res = new JSONObject(responseStr);
                            String rescode = res.getString("rescode");
                            if (rescode != null && !rescode.equals("200")) {
                                Toast.makeText(NoRefreshWebViewActivity.this, "身份证正面结果回传失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same reply handling as the plate callback, under the key "IDCardBackResult" and the page
     * handler of the same name.
     */
    private void callBackJSIDCardBackOCRResult(String result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("IDCardBackResult", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webViewClient.callHandler("callBackJSIDCardBackOCRResult", obj,
                new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object response) {
                        try {
                            String responseStr = response.toString();
                            JSONObject res = new JSONObject(responseStr);
                            String rescode = res.getString("rescode");
                            if (rescode != null && !rescode.equals("200")) {
                                Toast.makeText(NoRefreshWebViewActivity.this, "身份证反面结果回传失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the scanned QR text under "qrcodeScanResult" to the page handler
     * "getQRCodeScanResult".
     */
    private void callbackJS(String result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("qrcodeScanResult", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        webViewClient.callHandler("getQRCodeScanResult", obj,
                new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object response) {
                        try {
                            String responseStr = response.toString();
                            JSONObject res = new JSONObject(responseStr);
                            String rescode = res.getString("rescode");
                            if (rescode != null && !rescode.equals("200")) {
                                Toast.makeText(NoRefreshWebViewActivity.this, "二维码扫描结果回传失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Bridge client: its constructor registers the four handlers the page can call, and each
     * answers later through a separate callHandler rather than through the callback it is passed.
     */
    class MyWebViewClient extends WebViewManager.CommonWebViewClient {

        public MyWebViewClient(WebViewManager webViewManager, WebView webview, Context context) {
            // The superclass is an inner class of WebViewManager, so Java requires this
            // outer-instance-qualified super call.
            webViewManager.super(webview, context);

            //js调navtive方法
            this.registerHandler("invokeQRCodeScan", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                    Intent intent = new Intent(NoRefreshWebViewActivity.this, QRCodeScanActivity.class);
                    // Request code 666 ties the scan result to the QR branch of onActivityResult.
                    startActivityForResult(intent, 666);
                }
            });
            this.registerHandler("invokeLicensePlateOCR", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                    // Without an OCR token the page is answered at once with an empty result, and
                    // no camera is opened.
                    if (checkTokenStatus()) {
                        Intent intent = new Intent(NoRefreshWebViewActivity.this, CameraActivity.class);
                        // The output path given here is the same one onActivityResult later reads
                        // for recognition.
                        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                                FileUtils.getSaveFile(getApplication()).getAbsolutePath());
                        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
                        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
                    } else {
                        callBackJSLicensePlateOCRResult("");
                    }
                }
            });
            this.registerHandler("invokeIDCardFrontOCR", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                    // Front and back scans share REQUEST_CODE_CAMERA; only the content type extra
                    // differs.
                    if (checkTokenStatus()) {
                        Intent intent = new Intent(NoRefreshWebViewActivity.this, CameraActivity.class);
                        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                                FileUtils.getSaveFile(getApplication()).getAbsolutePath());
                        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    } else {
                        callBackJSIDCardFrontOCRResult("");
                    }
                }
            });
            this.registerHandler("invokeIDCardBackOCR", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                    if (checkTokenStatus()) {
                        Intent intent = new Intent(NoRefreshWebViewActivity.this, CameraActivity.class);
                        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                                FileUtils.getSaveFile(getApplication()).getAbsolutePath());
                        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    } else {
                        callBackJSIDCardBackOCRResult("");
                    }
                }
            });
        }

        //隐藏/显示标题栏
        @Override
        public void notificationNativeHideTitleBar(boolean hide) {
            // Null check guards a call arriving before initView has bound the title bar.
            if (rl_top_title != null) {
                if (hide) {
                    rl_top_title.setVisibility(View.GONE);//隐藏html带标题
                } else {
                    rl_top_title.setVisibility(View.VISIBLE);
                }
            }
        }

        // 证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //pdf交给外部应用打开
            if (url.endsWith(".pdf")) {//url是pdf的link
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the viewer run in its own task; SINGLE_TOP reuses a viewer already
                // on top.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(browserIntent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        protected void open_Gallery() {
            // Compression is set up before the picker opens so the chosen image is compressed, and
            // the result then arrives through takeSuccess.
            configCompress();
            getTakePhoto().onPickFromGallery();
        }

        @Override
        protected void open_Camera() {
            // Asks for storage and camera permissions under request ID 3; only a grant carrying ID
            // 3 opens the camera, and both kinds of denial show the open-camera dialog.
            AppPermissionUtil.requestPermission(NoRefreshWebViewActivity.this, new AppPermissionUtil.OnPermissionResult() {
                @Override
                public void onGranted(int requestID, List<String> grantedPermissions) {
                    if (requestID == 3) {
                        camera1();
                    }
                }

                @Override
                public void onDenied(int requestID, List<String> deniedPermissions) {
                    LogAppUtil.Show("权限被拒绝1");
                    JudgeIsOpenCamera.showOpenCameraDialog(NoRefreshWebViewActivity.this);
                }

                @Override
                public void onAlwaysDenied(int requestID, List<String> alwaysDeniedPermissions) {
                    LogAppUtil.Show("权限不被允许2");
                    JudgeIsOpenCamera.showOpenCameraDialog(NoRefreshWebViewActivity.this);

                }
            }, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }

    }

    /**
     * 再次封装原生MyWebChromeClient
     */
    class MyWebChromeClient extends WebViewManager.CommonWebChromClient {

        public MyWebChromeClient(WebViewManager webViewManager) {
            // Same qualified super call as MyWebViewClient, needed because the superclass is an
            // inner class of WebViewManager.
            webViewManager.super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; any lower value shows it and sets the value, so a new load
            // brings it back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                mProgressBar.setProgress(newProgress);//设置进度值
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A page title containing the submission-success text hides the return button; the
            // system back key still goes through onBackPressed.
            if (title != null && title.contains("提交成功")) {
                iv_return.setVisibility(View.GONE);//提交成功,隐藏返回键
            } else {
                iv_return.setVisibility(View.VISIBLE);//显示返回键
            }

            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // 不打开文件选择器
            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(NoRefreshWebViewActivity.this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Exceptions are caught so a failure while showing or hiding fullscreen does not
            // propagate back into the web view.
            try {
                showCustomView(view, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHideCustomView() {
            try {
                hideCustomView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Each location request asks the user in a dialog that cannot be dismissed, so a
            // choice is always made.
            new AlertDialog.Builder(NoRefreshWebViewActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The third argument false means the answer is not retained, so the
                            // same origin is asked again on its next request.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setCancelable(false)
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    /**
     * 调用相册
     */
    private void gallery() {
        // Opens the system image picker with request code 85.
        Intent i = new Intent(Intent.ACTION_PICK);
        if (i.resolveActivity(getPackageManager()) != null) {
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(i, 85);
        } else {
            Toast.makeText(NoRefreshWebViewActivity.this, "打开相册失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调用相机拍照
     */
    private void camera1() {
        // Needs mounted external storage; it creates the bjjj/photos folder there when missing, or
        // toasts and returns without starting the camera.
        File file;
        // 检查存储是否存在
        boolean sdExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdExist) {
            cameraPath = Environment.getExternalStorageDirectory()
                    + "/bjjj/photos/";
            file = new File(cameraPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            MyLogUtils.e("---------不存在sd卡----------");
            Toast.makeText(NoRefreshWebViewActivity.this, "不存在sd卡,无法调用拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dashes, colons and spaces are stripped from the date-time string, so a value shaped like
        // "YYYY-MM-DD hh:mm:ss" becomes "YYYYMMDDhhmmss" plus ".jpg".
        photoName = DateUtil.getDateTime();
        MyLogUtils.e("OCR-------photoName: " + photoName);
        photoName = photoName.replace("-", "");
        photoName = photoName.replace(":", "");
        photoName = photoName.replace(" ", "");
        MyLogUtils.e("OCR------new-->photoName: " + photoName);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        currentFile = new File(file, photoName + ".jpg");

        MyLogUtils.e("OCR---------uri--------->" + photoUri);
        // From API 24 a file Uri cannot be handed to another app, so a FileProvider Uri with
        // authority package name plus ".fileprovider" is used, with read and write grants for the
        // camera app.
        if (Build.VERSION.SDK_INT >= 24) {
            //判断API(24是Android 7.0)
            photoUri = android.support.v4.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", currentFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            //将拍照结果保存至photo_file的Uri中，不保留在相册中
            photoUri = Uri.fromFile(currentFile);
        }

        // The camera writes the full image to this Uri, and the request-code 153 branch reads it
        // back from currentFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("orientation", 0);
        startActivityForResult(intent, 153);
    }

    /**
     * 缩放比例大小
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }


    /**
     * Starts at JPEG quality 100, then while the output is over 60 KB retries at 96, 93 and so on
     * down to 0, at most 33 more tries; the KB value uses integer division, so 62463 bytes counts
     * as 60 and stops the loop.
     */
    public ByteArrayOutputStream compress(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//先按100%质量压缩，把压缩后的数据存放到baos中
        int options = 99;
        while (baos.toByteArray().length / 1024 > 60) {
            //循环判断如果压缩后图片是否大于60kb,大于继续压缩
            options -= 3;//每次都减少3
            // After the try at quality 0, the next step would be -3, which ends the loop with
            // whatever size quality 0 produced.
            if (options < 0) break;
            Log.i("aaaa", "" + baos.toByteArray().length / 1024);
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

        }
        return baos;
    }

    //选取照片后的回掉
    public void sendImage(String result) {
        try {
            JSONObject json = new JSONObject();
            String camera_number = ConfigManager.getString(this, "camera_number", "0");
            MyLogUtils.i("-----------android 调用JS ---camera_number-----------" + camera_number);

            json.put("position", camera_number);
            json.put("image", result);

            webViewClient.callHandler("webviewGetImage", json, new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object response) {
                    try {
                        String responseStr = response.toString();
                        JSONObject res = new JSONObject(responseStr);
                        String rescode = res.getString("rescode");
                        if (!rescode.equals("200")) {
                            Toast.makeText(NoRefreshWebViewActivity.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
