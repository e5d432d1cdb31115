/*
 * Hosts a full-screen web page whose URL and analytics key come from the launching intent, and
 * bridges that page to native camera capture. initView configures the WebView, loads the URL and
 * attaches a client pair built on WebViewManager. The client's openCamera handler stores the
 * page's photo position, asks for permissions and launches the camera with request 153.
 * onActivityResult turns the returned image into a Base64 JPEG in bitmapToBase64, which posts
 * message 11 so the handler passes it back to the page through webviewGetImage. The lifecycle
 * methods keep the WebView and the analytics page events in step with the activity.
 */
package com.lanleza.driving_simple.activity.bjjj;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.AppPermissionUtil;
import com.common.util.LogAppUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.camera.JudgeIsOpenCamera;
import com.lanleza.driving_simple.util.Base64Utils;
import com.lanleza.driving_simple.util.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class CommentWebView extends Activity implements View.OnClickListener {


    private ImageView iv_commenWebView_gofirstpager;
    private ImageView iv_commenWebView_return;
    private String intent_url;
    /**
     * Taken from the intent_index extra and null when that extra is absent; it picks the analytics
     * page name in onPause and onResume and a fixed header title for "wfcj".
     */
    private String intent_index;
    private TextView tv_commenWebView_title;
    private CommentWebView context;
    private WebView web_view;
    /**
     * Read by the back key: when false, back closes the activity instead of stepping back through
     * page history.
     */
    private boolean isLoadSuccess = true;
    private MyWebViewClient webViewClient;
    private MyWebChromClient myWebChromClient;
    // 相机相关
    private String imageBase64;
    private Intent intent;
    /**
     * Photo slot sent by the page in openCamera; it is also saved under camera_number, and that
     * saved value is what sendImage reads.
     */
    private String position;


    /**
     * Camera image from the latest 153 result; bitmapToBase64 recycles it and clears this field in
     * its finally block.
     */
    private Bitmap yasuo_bitmap;
    private ImageView iv_comment_webview_false;
    private boolean isWebViewLoadFalse = false;
    /**
     * Shared by both web clients; onDestroy calls its onDestory while web_view still exists.
     */
    private WebViewManager<View> webViewManager;
    private String image_string;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    //UMeng统计
    protected void onPause() {
        super.onPause();
        if (web_view != null) {
            web_view.onPause();
        }
        // These names must match the ones in onResume one for one, because each onPageEnd closes
        // the page opened by onPageStart with the same string; an unknown non-null key falls back
        // to CommentWebView, and a null key records no page at all.
        if (intent_index != null) {
            if (intent_index.equals("wfcj")) {
                MobclickAgent.onPageEnd("WeiFaChaJiao");
            } else if (intent_index.equals("yjjd")) {
                MobclickAgent.onPageEnd("YiJianJianDu");
            } else if (intent_index.equals("jgdt")) {
                MobclickAgent.onPageEnd("JiaoGuanDongTai");
            } else if (intent_index.equals("jwgk")) {
                MobclickAgent.onPageEnd("JingWuGongKai");
            } else if (intent_index.equals("jtgk")) {
                MobclickAgent.onPageEnd("JiaoTongGongGao");
            } else if (intent_index.equals("jtgk_LieBiao")) {
                MobclickAgent.onPageEnd("JiaoTongGongGaoLieBiao");
            } else {
                MobclickAgent.onPageEnd("CommentWebView");
            }
        }
        // The session-level pause is reported whatever intent_index holds.
        MobclickAgent.onPause(this);
    }

    //UMeng统计
    protected void onResume() {
        super.onResume();
        if (web_view != null) {
            web_view.onResume();
        }
        // Mirror of the mapping in onPause, so a new key has to be added in both places.
        if (intent_index != null) {
            if (intent_index.equals("wfcj")) {
                MobclickAgent.onPageStart("WeiFaChaJiao");
            } else if (intent_index.equals("yjjd")) {
                MobclickAgent.onPageStart("YiJianJianDu");
            } else if (intent_index.equals("jgdt")) {
                MobclickAgent.onPageStart("JiaoGuanDongTai");
            } else if (intent_index.equals("jwgk")) {
                MobclickAgent.onPageStart("JingWuGongKai");
            } else if (intent_index.equals("jtgk")) {
                MobclickAgent.onPageStart("JiaoTongGongGao");
            } else if (intent_index.equals("jtgk_LieBiao")) {
                MobclickAgent.onPageStart("JiaoTongGongGaoLieBiao");
            } else {
                MobclickAgent.onPageStart("CommentWebView");
            }
        }
        MobclickAgent.onResume(this);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_comment_webview);
        context = this;
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        try {
            // A result with request 0 and result code 1 asks the page to reload through its
            // webviewRefresh bridge handler; the page's reply is ignored.
            if (requestCode == 0 && resultCode == 1) {
                webViewClient.callHandler("webviewRefresh", "", new WVJBWebViewClient.WVJBResponseCallback() {

                    @Override
                    public void callback(Object data) {
                        //接收JS回调数据
                    }
                });
            }
            // 153 is the request code used by camera(); only RESULT_OK is handled, so a cancelled
            // capture does nothing.
            if (requestCode == 153) {
                if (resultCode == RESULT_OK) {
                    Bundle bundle = null;
                    if (data != null) {
                        bundle = data.getExtras();
                        // The capture intent returns its image in the "data" extra; bitmapToBase64
                        // then encodes it and triggers the upload.
                        yasuo_bitmap = (Bitmap) bundle.get("data");
                        bitmapToBase64(yasuo_bitmap);
                    } else {
                        Toast.makeText(CommentWebView.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in this method, for example a missing extra, ends in this toast
            // instead of a crash.
            Toast.makeText(CommentWebView.this, "系统错误，请重试", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onDestroy() {
        // The manager is torn down first, while web_view still exists; after that the view is
        // emptied and dropped.
        webViewManager.onDestory();
        web_view.removeAllViews();
        web_view = null;
        super.onDestroy();
    }


    /**
     * Built without a Looper argument, so it runs on the thread that created the activity; it acts
     * only on message 11, which bitmapToBase64 sends.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                sendImage(imageBase64);
            }
        }
    };

    private void sendImage(String image) {

        try {
            JSONObject obj = new JSONObject();
            // Position is read back from ConfigManager rather than from the field, and it defaults
            // to "0" when openCamera never stored one.
            obj.put("position", ConfigManager.getString(CommentWebView.this, "camera_number", "0"));
            obj.put("image", image);
            // Hands the image to the page's webviewGetImage handler. The page answers with JSON
            // whose rescode should be "200"; any other code shows a retry toast, and a reply that
            // cannot be parsed is only logged.
            webViewClient.callHandler("webviewGetImage", obj, new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        String rescode = jsonObject.getString("rescode");
                        if (!rescode.equals("200")) {
                            //上传图片失败,请重试
                            Toast.makeText(CommentWebView.this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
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

    private void initView() {

        iv_comment_webview_false = (ImageView) findViewById(R.id.iv_comment_webview_false);

        iv_commenWebView_gofirstpager = (ImageView) findViewById(R.id.iv_commenWebView_gofirstpager);
        iv_commenWebView_gofirstpager.setOnClickListener(this);


        iv_commenWebView_return = (ImageView) findViewById(R.id.iv_commenWebView_return);
        iv_commenWebView_return.setOnClickListener(this);


        tv_commenWebView_title = (TextView) findViewById(R.id.tv_commenWebView_title);

        web_view = (WebView) findViewById(R.id.commenWebView_web_view);

        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置webview是否支持js脚本(设置等于true之后交互按钮可以跳转了)。
        webSettings.setDomStorageEnabled(true);//设置webview是否支持h5（html5）的画面存储功能
        //允许访问 Content Provider
        webSettings.setAllowContentAccess(true);
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //开启 HTML5 APP Cache 功能
        webSettings.setAppCacheEnabled(true);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        //支持 viewport 宽度
        webSettings.setUseWideViewPort(true);
        //适应屏幕，内容将自动缩放
        webSettings.setLoadWithOverviewMode(true);
        //单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //不使用缓存，总是从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);
        //兼容Android 5.0，设置混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //去除滚动条
        web_view.setHorizontalScrollBarEnabled(false);
        web_view.setVerticalScrollBarEnabled(false);

        // Both extras come from the caller; url is loaded at once, before the clients below are
        // attached.
        intent_url = getIntent().getStringExtra("url");
        intent_index = getIntent().getStringExtra("intent_index");
        web_view.loadUrl(intent_url);

        //进行WebView 进行操作管理的类
        webViewManager = new WebViewManager<View>(iv_comment_webview_false, web_view,
                null, tv_commenWebView_title, null);

        // The client's constructor registers the bridge handlers, so webViewManager must already
        // exist when it runs.
        webViewClient = new MyWebViewClient(webViewManager, web_view);
        myWebChromClient = new MyWebChromClient(webViewManager);
        web_view.setWebChromeClient(myWebChromClient);
        web_view.setWebViewClient(webViewClient);



        // The failure image also acts as a retry button: it reloads the original URL and clears
        // the load-failure flag.
        iv_comment_webview_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web_view.loadUrl(intent_url);
                isWebViewLoadFalse = false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first walks the page history; when no history is left, the activity finishes and
        // the event still goes on to super.
        if (web_view.canGoBack()) {
            if (!isLoadSuccess) {
                finish();
            } else {
                web_view.goBack();
            }
            return true;
        } else {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // gofirstpager closes the activity outright, while return acts like the back key but
        // without the isLoadSuccess check.
        switch (v.getId()) {
//返回第一界面
            case R.id.iv_commenWebView_gofirstpager:
                finish();
                break;


//返回上一级
            case R.id.iv_commenWebView_return:

                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    finish();
                }

                break;

            default:
                break;
        }
    }

    private void camera() {
        // 153 must match the check in onActivityResult; nothing starts when no installed app can
        // handle image capture.
        intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 153);
        }
    }

    /**
     * Bridge client: the constructor registers the page-callable handlers by name, and most
     * overrides defer to CommonWebViewClient.
     */
    class MyWebViewClient extends WebViewManager.CommonWebViewClient {


        public MyWebViewClient(WebViewManager webViewManager, WebView web_view) {
            // The qualified superclass call binds this inner CommonWebViewClient to the given
            // manager instance.
            webViewManager.super(web_view, CommentWebView.this);
            registerHandler("addNewCar", new WVJBWebViewClient.WVJBHandler() {

                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                    LogAppUtil.Show("功能已经过期");
                }
            });

            //“打开照片”按钮的事件
            registerHandler("openCamera", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                    try {
                        // The page sends JSON with a position field. If parsing fails, the earlier
                        // camera_number stays saved and the permission request still runs.
                        JSONObject jsonObject = new JSONObject(data.toString());
                        //获取js中传出来的值
                        position = jsonObject.getString("position");
                        ConfigManager.put(CommentWebView.this, "camera_number", position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    /**
                     * 适配6.0+权限动态申请
                     */
                    AppPermissionUtil.requestPermission(getApplicationContext(),
                            new AppPermissionUtil.OnPermissionResult() {
                                @Override
                                public void onGranted(int requestCode, List<String> perms) {
                                    // 101 is the request code passed below, so only this request
                                    // opens the camera.
                                    if (requestCode == 101) {
                                        camera();
                                    }
                                }

                                @Override
                                public void onDenied(int requestCode, List<String> perms) {
                                    // Both denial paths show the same dialog.
                                    JudgeIsOpenCamera.showOpenCameraDialog(CommentWebView.this);
                                }

                                @Override
                                public void onAlwaysDenied(int requestCode, List<String> perms) {
                                    JudgeIsOpenCamera.showOpenCameraDialog(CommentWebView.this);
                                }
                            },
                            101,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA);
                }
            });


        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);


        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        //支付宝链接交给系统打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL starting with the payment-app scheme prefix is handed to the system; if no
            // activity can take it, loading falls back to the base client.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * The base class's camera and gallery hooks are left empty here; capture goes through the
         * openCamera handler instead.
         */
        @Override
        protected void open_Camera() {

        }

        @Override
        protected void open_Gallery() {

        }
    }

    class MyWebChromClient extends WebViewManager.CommonWebChromClient {
        public MyWebChromClient(WebViewManager webViewManager) {
            webViewManager.super();
        }


        //android按标签设置title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (intent_index != null) {
                // For "wfcj" the header ignores the page title and shows a fixed label; in every
                // other case it shows the page's own title, which may be null.
                if ("wfcj".equals(intent_index)) {
                    tv_commenWebView_title.setText("违法查缴");
                } else {
                    tv_commenWebView_title.setText(title);
                }
            } else {
                tv_commenWebView_title.setText(title);
            }
            // The submission-success title hides the return button; any other title, null
            // included, shows it again.
            if (title != null && title.equals("提交成功")) {
                iv_commenWebView_return.setVisibility(View.GONE);
            } else {
                iv_commenWebView_return.setVisibility(View.VISIBLE);
            }
            super.onReceivedTitle(view, title);
        }
    }

    //bitmap转byte  对图片进行压缩，在压缩图片
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            // When bitmap is null, imageBase64 keeps its previous value, yet message 11 is still
            // sent below.
            if (bitmap != null) {

                // getByteCount is the raw pixel size: a 640x480 ARGB_8888 bitmap is 640*480*4 =
                // 1,228,800 bytes, which is over the limit, so it is resized to 240x180 before
                // encoding.
                if (bitmap != null && bitmap.getByteCount() > 400000) {//大于400K
                    bitmap = zoomImg(bitmap, 240, 180);
                }

                baos = new ByteArrayOutputStream();

                // Quality 100 keeps full JPEG quality, so only the resize above makes the upload
                // smaller.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();
                imageBase64 = Base64Utils.encodeToString(bytes, true);
                baos.flush();
                baos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
                // Both the stored camera image and the possibly resized copy are recycled, so
                // neither can be used after this call.
                if (null != yasuo_bitmap && !yasuo_bitmap.isRecycled()) {
                    yasuo_bitmap.recycle();
                    yasuo_bitmap = null;
                }
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                System.gc();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // The upload is passed to the handler, which calls sendImage with imageBase64.
        handler.sendEmptyMessage(11);
        return imageBase64;

    }

    /**
     * 图片缩放到指定宽高
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Width and height scale separately, so the aspect ratio changes unless the source already
        // matches the target: 960x720 to 240x180 gives 0.25 and 0.25, but 1000x500 gives 0.24 and
        // 0.36.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on for smoother scaling; a new bitmap is returned and bm is left for the
        // caller to release.
        return Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, true);
    }
}
