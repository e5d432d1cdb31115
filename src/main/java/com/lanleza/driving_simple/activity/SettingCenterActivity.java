/*
 * Settings screen that sends taps on its rows to car info, about, cache clearing, the update check
 * and logout. Work that must reach the UI goes through one MyHandler as messages keyed by what:
 * cache cleanup, download progress, the install trigger and the post-logout session reset. An
 * update runs postUpdate, then showUpdateNoticeDialog, then showDownloadDialog, then
 * downloadApkThread, whose loop posts DOWNLOAD and DOWNLOAD_FINISH so that installApk runs on the
 * handler's thread. Logout clears the push alias and posts a signed request; on resultcode 1 it
 * sends HANDLER_SUCCESS, and the handler wipes stored credentials and returns to LoginActivity.
 * Fields such as progress, mSavePath, formatSize and the dialog references carry state between
 * these stages.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DeviceUtil;
import com.lanleza.driving_simple.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 描述 : 设置
 */
public class SettingCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code for cache cleanup; it shares MyHandler's switch with DOWNLOAD, DOWNLOAD_FINISH
     * and Constants.HANDLER_SUCCESS.
     */
    private static final int DELETE_CACHE = 1;
    /**
     * Created in initData; onClick for the clean row and the logout callback both send messages
     * through it.
     */
    private MyHandler handler;

    /**
     * Sent by the download thread for every chunk read, so the progress bar is updated on the
     * handler's thread.
     */
    private static final int DOWNLOAD = 101;
    /**
     * Sent once when the read loop reaches end of stream; the handler then calls installApk.
     */
    private static final int DOWNLOAD_FINISH = 102;

    private ImageView iv_return;
    private TextView tv_version;

    private RelativeLayout rl_band_car;
    private RelativeLayout rl_version;
    private RelativeLayout rl_aboutus;
    private RelativeLayout rl_clean;

    private Button btn_logout;
    private ProgressDialog cacheProgress;
    private String formatSize;
    /**
     * Set as a side effect of getVersionName; postUpdate reads its own PackageInfo rather than
     * this field.
     */
    private int versionCode;
    private String versionName;
    private AlertDialog mDownloadDialog;
    /**
     * Written by the download thread before DOWNLOAD_FINISH is sent, and read by installApk to
     * find the APK.
     */
    private String mSavePath;
    /**
     * Percentage from 0 to 100, written by the download thread and read by the DOWNLOAD case of
     * the handler.
     */
    private int progress;
    private ProgressBar mProgress;
    private TextView tv_progress;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Android requires requestWindowFeature before setContentView, and the content view is in
        // place before super.onCreate runs.
        setContentView(R.layout.setting_center_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Also fills versionCode; on a lookup failure it returns "", and the label then ends in a
        // bare "v".
        versionName = getVersionName();
        // For example, a versionName of "2.1" shows as 事故e处理v2.1.
        tv_version.setText("事故e处理v" + versionName);
        handler = new MyHandler();
    }

    /**
     * 返回当前程序版本名
     */
    public String getVersionName() {
        // Stays "" if the package lookup below throws, because the exception is only printed.
        String versionName = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_version = (TextView) findViewById(R.id.tv_version);
        rl_band_car = (RelativeLayout) findViewById(R.id.rl_band_car);
        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        rl_clean = (RelativeLayout) findViewById(R.id.rl_clean);


        // All five rows and the logout button share this activity as their listener, and onClick
        // tells them apart by view id.
        iv_return.setOnClickListener(this);
        rl_band_car.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        rl_clean.setOnClickListener(this);


        btn_logout = (Button) findViewById(R.id.btn_logout);//退出登录
        btn_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:// 默认返回上一页

                finish();
                break;

            case R.id.rl_band_car://绑定的车辆信息

                Intent intent = new Intent(mActivity,
                        Self_Center_CarInfoActivity.class);
                intent.putExtra("type", "CARINFO_SELF_CENTER");
                startActivity(intent);
                break;

            case R.id.rl_version://软件版本

                postUpdate();
                break;

            case R.id.rl_aboutus://关于我们

                startActivity(new Intent(mActivity, com.lanleza.home.AboutActivity.class));
                break;

            case R.id.rl_clean://清理缓存

                // Cleanup is not run here; the message makes the handler start an AsyncTask so
                // that folder sizing and deletion happen off the handler's thread.
                handler.sendEmptyMessage(DELETE_CACHE);
                break;

            case R.id.btn_logout://退出当前账号

                request_logout();
                break;

            default:
                break;
        }
    }

    public void request_logout() {

        // The alias call is asynchronous and its result is only logged, so it does not hold back
        // or cancel the logout request below.
        JPushInterface.setAlias(mActivity, "", new TagAliasCallback() {
            @Override
            public void gotResult(int arg0, String arg1,
                                  Set<String> arg2) {
                Log.i("JPUSH", "arg0:" + arg0 + ",arg1:" + arg1);
                if (arg0 == 0) {
                    System.out.println("极光推送解绑成功");
                } else {
                    System.out.println("极光推送解绑失败");
                }
            }
        });
        StringEntity entity = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid",
                    ConfigManager.getString(mActivity, "userid", ""));
            jsonObject.put("deviceid",
                    DeviceUtil.getDeviceUUID(mActivity).toString());
            Log.i("LOGIN", DeviceUtil.getDeviceUUID(mActivity).toString());
            jsonObject.put("appkey", "YOUR_APP_KEY");
            // sn is an MD5 digest of the app key, the app secret and the stored userid joined in
            // that order; changing the order or any part changes the digest.
            jsonObject.put(
                    "sn",
                    CipherUtil.encodeByMD5("YOUR_APP_KEY"
                            + "YOUR_APP_SECRET"
                            + ConfigManager
                            .getString(mActivity, "userid", "")));

            // The whole JSON text is percent-encoded before it is wrapped, so the body is sent
            // URL-encoded (for example "{" becomes %7B).
            entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),
                    "UTF-8"));

            System.out.println("发送退出请求串：" + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The logout endpoint is under Constants.URL, while the update check uses Constants.BJURL.
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "logout",
                entity, new AsyncHttpUtil.AsynyHttpInterface() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        int resultcode = bundle.getInt("resultcode");
                        String resdes = bundle.getString("resdes");
                        String json_str = bundle.getString("json_str");
                        System.out.println("退出返回串:" + json_str);
                        // Only resultcode 1 counts as success; the local session reset is left to
                        // the handler's HANDLER_SUCCESS case, and any other code shows the
                        // server's resdes text.
                        if (resultcode == 1) {
                            Message msg = new Message();
                            msg.what = Constants.HANDLER_SUCCESS;
                            handler.sendMessage(msg);
                        } else {
                            showToask(resdes);
                        }
                        // The progress dialog opened in onStart is closed on both the success and
                        // error branches.
                        prodialogdis(progressDialog);
                    }

                    @Override
                    public void onStart() {
                        // Stores the dialog in a field so that onSuccess and onFailure can close
                        // it.
                        progressDialog = showProgress("正在退出");
                    }

                    @Override
                    public void onFailure() {
                        prodialogdis(progressDialog);
                        showToask("网络不给力，请稍后重试");
                    }
                });
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it, so
     * messages sent from the download thread are handled there and not on the download thread.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_CACHE:

                    // A new AsyncTask is built for each DELETE_CACHE message; the folders are
                    // sized before they are deleted, so the toast reports how much was freed.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            cacheProgress = showProgress("正在清理，请稍后！");
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            long photoSize = FileUtils
                                    .getFolderSize(new File(
                                            Constants.PHOTOPATH));
                            long signSize = FileUtils
                                    .getFolderSize(new File(Constants.SIGNPATH));
                            long infoSize = FileUtils
                                    .getFolderSize(new File(Constants.MYINFOPATH));
                            long apkSize = FileUtils
                                    .getFolderSize(new File(Constants.APKPATH));
                            long mp3Size = FileUtils
                                    .getFolderSize(new File(Constants.MP3PATH));
                            // The sizes of the five folders are added up and formatted once; for
                            // example, 3 MB of photos and 2 MB of APKs give one formatted total
                            // for 5 MB.
                            formatSize = FileUtils.getFormatSize(
                                    photoSize + signSize + infoSize + apkSize + mp3Size);

                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.PHOTOPATH));
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.SIGNPATH));
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.MYINFOPATH));
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.APKPATH));
                            FileUtils.deleteFileofDirctor(new File(
                                    Constants.MP3PATH));
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // onPostExecute runs after doInBackground, so formatSize is already
                            // set when the toast reads it.
                            prodialogdis(cacheProgress);
                            showToask("清理" + formatSize + "缓存");
                            super.onPostExecute(result);
                        }
                    }.execute();
                    break;
                case DOWNLOAD:

                    // Uses whatever ProgressBar and TextView the most recent showDownloadDialog
                    // inflated.
                    mProgress.setProgress(progress); // 更新进度
                    tv_progress.setText(progress + "%");
                    break;

                case DOWNLOAD_FINISH:
                    // Runs after the read loop has ended, and installApk rebuilds the file path
                    // from mSavePath.
                    installApk(); // 下载完安装
                    break;
                case Constants.HANDLER_SUCCESS:
                    // 停止上传图片服务
                    Intent intent3 = new Intent(getApplicationContext(),
                            UploadPicService.class);
                    getApplicationContext().stopService(intent3);

                    ConfigManager.remove(mActivity, "password");
                    ConfigManager.remove(mActivity, "userid");
                    ConfigManager.remove(mActivity, "owner_phone");
                    ConfigManager.put(mActivity, "haslogin", false);
                    ConfigManager.put(mActivity, "hasguide", true);
                    ConfigManager.put(mActivity, "hashome", false);
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    // CLEAR_TOP closes any activities above an existing LoginActivity in the task
                    // instead of stacking a new one on top of them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public void postUpdate() {
        StringEntity entity = null;

        JSONObject jsonObject = new JSONObject();

        PackageManager packageManager = mActivity.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Looks up the package again here rather than using the versionCode field that
            // initData filled.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            // The version code is sent as a string, so versionCode 12 becomes "12".
            jsonObject.put("curver", packInfo.versionCode + "");// 当前用户的版本号
            jsonObject.put("platform", "android");
            jsonObject.put("brand", "");
            jsonObject.put("model", "");
            jsonObject.put("areacode", "all");
            jsonObject.put("softkey", "iiowner_android");

            System.out.println("软件更新请求串：" + jsonObject.toString());
            entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),
                    "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.BJURL
                + "checksoft", entity, new AsyncHttpUtil.AsynyHttpInterface() {

            @Override
            public void onSuccess(Bundle bundle) {

                int resultcode = bundle.getInt("resultcode");
                String json_str = bundle.getString("json_str");

                System.out.println("软件更新返回串=" + json_str.toString());
                JSONObject jsonObject = null;
                // An update is offered only when resultcode is 1 and updateflag is exactly the
                // string "true"; every other path, network failure included, shows the same
                // up-to-date toast.
                if (resultcode == 1) {
                    try {
                        jsonObject = new JSONObject(json_str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObject.optString("updateflag").equals("true")) {
                        String mustupdate = jsonObject.optString("mustupdate");
                        String softurl = jsonObject.optString("softurl");
                        String updatedetail = jsonObject.optString("descripe");
                        if (TextUtils.isEmpty(updatedetail))
                            updatedetail = "";
                        if (TextUtils.isEmpty(mustupdate))
                            mustupdate = "";
                        // If updateflag is "true" but softurl is empty, neither a dialog nor a
                        // toast is shown.
                        if (!TextUtils.isEmpty(softurl))
                            showUpdateNoticeDialog(softurl, updatedetail,
                                    mustupdate);
                    } else {
                        showToask("软件已是最新版本，无需更新");
                    }
                } else {
                    showToask("软件已是最新版本，无需更新");
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {
                showToask("软件已是最新版本，无需更新");
            }
        });
    }

    private void showUpdateNoticeDialog(final String softurl,
                                        String updatedetail, String mustupdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("软件更新提醒");
        builder.setMessage(updatedetail);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog(softurl);
            }
        });

        // "1" makes the dialog non-cancelable with only the update button; "0" adds a cancel
        // button; any other value adds no cancel button and leaves the builder's default
        // cancelable setting.
        if (mustupdate.equals("1")) {
            builder.setCancelable(false);
        } else if (mustupdate.equals("0")) {
            builder.setCancelable(true);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog(final String softurl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("正在更新");
        View v = LayoutInflater.from(mActivity).inflate(R.layout.softupdate_progress,
                null);
        // These views are inflated again each time the dialog is built, and the fields now point
        // at them so the DOWNLOAD case updates this dialog.
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        tv_progress = (TextView) v.findViewById(R.id.tv_progress);
        builder.setView(v);
        // The user cannot close it; the download thread dismisses it when run ends.
        builder.setCancelable(false);

        mDownloadDialog = builder.create();
        mDownloadDialog.show();

        // The download starts only after the dialog and its progress views exist, so the first
        // DOWNLOAD message finds mProgress set.
        downloadApk(softurl);
    }

    private void downloadApk(String softurl) {
        new downloadApkThread(softurl).start();
    }

    /**
     * 下载apk的线程
     */
    public class downloadApkThread extends Thread {
        /**
         * Holds the URL passed to the constructor; run reads it.
         */
        public String softurl = "";

        public downloadApkThread(String softurl) {
            this.softurl = softurl;
        }

        @Override
        public void run() {
            try {

                // Nothing is downloaded unless external storage is mounted; in that case no
                // progress or finish message is sent and the thread only closes the dialog.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    mSavePath = Constants.APKPATH;
                    URL url = new URL(softurl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // 10 * 60 * 1000 = 600000 ms, a ten-minute limit for both connecting and each
                    // read.
                    conn.setReadTimeout(10 * 60 * 1000);
                    conn.setConnectTimeout(10 * 60 * 1000);
                    conn.connect();
                    // getContentLength gives -1 when the size is unknown; progress is then left
                    // unchanged because of the length > 0 check below.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    try {
                        File file = new File(mSavePath);
                        if (!file.exists()) {
                            // mkdir creates only the last level of the path, so the parent
                            // directories must already exist.
                            file.mkdir();
                        }
                        // A fixed file name means each download overwrites the last one, and
                        // installApk looks for this same name.
                        File apkFile = new File(mSavePath, "Driving_Simple.apk");
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        try {
                            int count = 0;
                            byte buf[] = new byte[1024];

                            // Each pass reads up to 1024 bytes and sends DOWNLOAD; a read
                            // returning 0 or -1 sends DOWNLOAD_FINISH and leaves the loop before
                            // any write. For example, with length 2048000, after 1024000 bytes
                            // progress is (1024000 / 2048000) * 100 = 50.
                            do {
                                int numread = is.read(buf);
                                if (numread > 0) {
                                    count += numread;
                                }
                                if (length > 0) {
                                    progress = (int) (((float) count / length) * 100);
                                }
                                // 更新进度
                                handler.sendEmptyMessage(DOWNLOAD);
                                if (numread <= 0) {
                                    // 下载完成通知安装
                                    handler.sendEmptyMessage(DOWNLOAD_FINISH);
                                    break;
                                }
                                // Writes only the numread bytes just filled, not the whole buffer.
                                fos.write(buf, 0, numread);
                            } while (true);
                        } finally {
                            // The file stream is closed whether the loop ends normally or an
                            // IOException leaves it.
                            fos.close();
                        }
                    } finally {
                        // The input stream and the connection are released even when file creation
                        // or writing throws.
                        is.close();
                        conn.disconnect();
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }

    }

    private void installApk() {

        // Returns without any message if the APK is not at mSavePath, for example after a failed
        // download.
        File apkfile = new File(mSavePath, "Driving_Simple.apk");
        if (!apkfile.exists()) {
            return;
        }

        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK starts the installer in its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 7+ refuses file:// URIs handed to other apps; the file provider serves the APK.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkfile) : Uri.fromFile(apkfile);
        // Grants the installer read access to the content URI that FileProvider returns on Android
        // 7 and later.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The package-archive MIME type sends the intent to the system's package installer.
        i.setDataAndType(uri,
                "application/vnd.android.package-archive");
        startActivity(i);
    }
}
