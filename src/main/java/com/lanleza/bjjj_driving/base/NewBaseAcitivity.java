/*
 * Base for screens that share a fixed start-up sequence: onCreate sets the soft-input mode and a
 * titleless window, inflates the layout from getContentViewId, optionally checks external storage
 * and creates the app folders, then calls initView and initData in that order. Subclasses turn off
 * the folder step or the keyboard mode by overriding the two boolean hooks. Resume and pause are
 * reported to the Umeng analytics agent. One loading dialog is shared across all instances; it is
 * rebuilt when shown from a new context and released only by the activity it was built for.
 */
package com.lanleza.bjjj_driving.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanleza.driving_simple.util.FileUtils;
import com.lanleza.driving_simple.util.LoadingProgressDialog;


public abstract class NewBaseAcitivity extends FragmentActivity{


    protected Activity mActivity;
    private FileUtils fileUtils;


    /**
     * Static, so every activity of this type shares one dialog; it is rebuilt when shown from a
     * different context.
     */
    private static LoadingProgressDialog loadingProgressDialog;
    /**
     * Holds the context the current dialog was built for; it is compared with == to decide whether
     * to reuse the dialog and which activity may release it.
     */
    private static Context loadingProgressContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘弹出时平移窗口内容
        if (setSoftInputMode()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewId());

        // Set before initView and initData so that subclass code in those hooks can use it.
        mActivity = this;

        if (createFile()) {
            //创建文件目录信息
            if (fileUtils == null) {
                fileUtils = new FileUtils();
            }
            if (!fileUtils.sdCardExist()) {
                Toast.makeText(this, "请检查sd卡是否存在", Toast.LENGTH_SHORT).show();
                // finish() only schedules closing, so initView and initData below still run.
                finish();
            } else {
                //创建默认路径
                FileUtils.makeAppFolders();

            }
        }

        initView(savedInstanceState);
        initData();

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @SuppressWarnings("unchecked")
    public <T extends View> T getView(Class<T> clazz, int id) {
        View view = findViewById(id);
        return (T) view;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        // Dismisses and drops the shared dialog only when it was built for this activity.
        if (loadingProgressDialog != null && loadingProgressContext == this) {
            if (loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
            loadingProgressDialog = null;
            loadingProgressContext = null;
        }
        System.gc();
        super.onDestroy();
    }

    //显示自定的进度条
    public void showProgressBar(Context context) {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
        // Example: if the dialog is shown from activity A and then from B, it is rebuilt for B,
        // and A's onDestroy then leaves it alone.
        if (loadingProgressDialog == null || loadingProgressContext != context) {
            loadingProgressDialog = new LoadingProgressDialog(context);
            loadingProgressContext = context;
        }
        loadingProgressDialog.setMessageContent("努力加载中,请稍候...");
        loadingProgressDialog.show();
    }

    //显示自定的进度条
    public void showProgressBar(Context context, String str) {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
        if (loadingProgressDialog == null || loadingProgressContext != context) {
            loadingProgressDialog = new LoadingProgressDialog(context);
            loadingProgressContext = context;
        }
        loadingProgressDialog.setMessageContent(str);
        loadingProgressDialog.show();
    }

    //退出自定的进度条
    public void dismissProgressBar() {
        // Skipped while the activity is finishing; onDestroy then dismisses the dialog if this
        // activity built it.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing() && !isFinishing()) {
            loadingProgressDialog.dismiss();
        }
    }



    /**
     * 获取需要显示的布局ID
     * @return int
     */
    protected abstract int getContentViewId();


    /**
     * 初始化View
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 获取数据
     */
    protected abstract void initData();

    /**
     * 默认创建文件目录 不需要创建则返回false
     */
    public boolean createFile() {
        return true;
    }

    /**
     * 默认设置软键盘模式 不需要则返回false
     */
    public boolean setSoftInputMode() {
        return true;
    }
}
