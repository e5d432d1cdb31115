/*
 * Shows a permit image from a URL given in the launching intent, together with its number and
 * time, and lets the user preview or save it. A download tap with a non-empty URL asks for storage
 * write permission, then shows a confirm dialog, and confirming starts SaveImageTask. The task
 * downloads the file off the main thread into mFile, then on the main thread hides the loading
 * dialog, writes a success or failure status and shows the result area, which the sure button
 * hides again.
 */
package com.lanleza.jinjingzheng;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.ui.TipsDialog;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.FileCacheUtil;
import com.common.util.FileUtil;
import com.common.util.ImageUrlUtils;
import com.common.util.LogAppUtil;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import java.io.File;
import java.util.List;

public class ApplyJjzDownloadActivity extends BaseActivity {
    private ImageView imageView;
    private View areaDownLoadSucc;
    private TipsDialog temDilog;
    private File mFile;
    private String mUrl;

    /**
     * Each argument goes into an extra of its own name; findViewById reads title, url, time and no
     * back.
     */
    public static void launch(Context activity, String title, String url, String url2, String time, String no) {
        Intent intent = new Intent(activity, ApplyJjzDownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("url2", url2);
        intent.putExtra("title", title);
        intent.putExtra("time", time);
        intent.putExtra("no", no);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.jinjingzheng_aty_jjz_download);
    }

    @Override
    public void findViewById() {
        setColorStatus(null);
        settTitle(getIntent().getStringExtra("title"));
        mUrl = getIntent().getStringExtra("url");
        String time = getIntent().getStringExtra("time");
        String no = getIntent().getStringExtra("no");
        iniTextView(R.id.tv_no, no);
        iniTextView(cn.calsanor.R.id.tv_time, time);
        areaDownLoadSucc = getView(R.id.area_download_success);
        imageView = iniClickView(R.id.iv_1);

        // The same mUrl is displayed, previewed and downloaded.
        ImageUrlUtils.setImageUrl(mUrl, imageView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_1:
                PhotoPreviewActivity.launch(this, 0, mUrl, null);
                break;
            case R.id.tv_download:
                // An empty or null URL makes the tap do nothing; no permission is requested.
                if (!TextUtils.isEmpty(mUrl)) {
                    // Request code 3 ties these callbacks to this request; onDenied shows its
                    // toast without checking the code.
                    AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
                        @Override
                        public void onGranted(int requestCode, List<String> grantPermissions) {
                            if (requestCode == 3) {
                                showDownloadConfirmDialog();
                            }
                        }

                        @Override
                        public void onDenied(int requestCode, List<String> deniedPermissions) {
                            ToastUtil.showToast("请在设置中开启授权存储");
                        }

                        @Override
                        public void onAlwaysDenied(int requestCode, List<String> alwaysDeniedPermissions) {
                            if (requestCode == 3) {
                                ToastUtil.showToast("请在设置中开启授权存储");
                            }
                        }
                    }, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.tv_sure_download:
                areaDownLoadSucc.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the confirm dialog with no message; the left button only dismisses it.
     */
    private void showDownloadConfirmDialog() {
        temDilog = new TipsDialog(this, R.style.loading_dialog
                , "是否下载图片"
                , null, "取消", "确定",
                R.color.black, R.color.app_main_color, R.color.app_main_color
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temDilog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button is disabled before the task starts, so a second tap cannot
                // queue another download.
                v.setEnabled(false);
                temDilog.dismiss();
                // The loading dialog stays up until onPostExecute hides it.
                showLoadingDialog();
                SaveImageTask imageTask = new SaveImageTask();
                // The URL is set as a field rather than passed to execute, so doInBackground reads
                // the field and not its params.
                imageTask.url = mUrl;
                LogAppUtil.Show("执行下载");
                imageTask.execute();
            }
        });
        temDilog.show();
    }

    /**
     * Inner, non-static task: it writes the activity's mFile and updates the activity's views when
     * it finishes.
     */
    class SaveImageTask extends AsyncTask<String, Void, String> {
        public String url;
        public boolean showToast;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; a null file from the download leads to a null path.
            mFile = FileCacheUtil.download(url, FileUtil.getNoFilePath("jpg"));
            return mFile == null ? null : mFile.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String path) {
            hideLodingDialog();
            LogAppUtil.Show("下载成功");
            // An empty or null path counts as failure; on success the file goes to updatepMedia
            // before the status text changes.
            if (!TextUtils.isEmpty(path)) {
                AppUtils.updatepMedia(getApplicationContext(), mFile);
                iniTextView(R.id.tv_download_status, "已保存到相册");
            } else {
                iniTextView(R.id.tv_download_status, "下载失败，请稍后重新下载");
            }

            // The result area is shown after success and after failure alike.
            areaDownLoadSucc.setVisibility(View.VISIBLE);
        }
    }
}
