/*
 * Base for the app's screens. On create it sets pan-on-keyboard mode, builds the image loader,
 * checks external storage and makes the app folders, and records the screen size. It then calls
 * the subclass's initView and initData, in that order, before looking up the back button. Resume
 * and pause are reported to the analytics agent. A tap outside a focused text field hides the soft
 * keyboard, and helpers show toasts and show or dismiss progress dialogs.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;

import com.umeng.analytics.MobclickAgent;
import com.lanleza.driving_simple.util.FileUtils;


import net.tsz.afinal.FinalBitmap;

public abstract class BaseActivity extends Activity {
    /**
     * Set to this in onCreate, so showProgress and showToask work only after onCreate has run.
     */
    public Activity mActivity;

    /**
     * 使用开源的网络图片加载框架
     **/
    public FinalBitmap finalBitmap;
    /**
     * Set in pixels from the default display before initView runs, so subclasses can already use
     * them there.
     */
    public int screen_w, screen_h;
    private FileUtils fileUtils;
    public ImageView iv_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘弹出时平移窗口内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mActivity = this;
        finalBitmap = FinalBitmap.create(mActivity);

        //  创建文件
        if (fileUtils == null) {
            fileUtils = new FileUtils();
        }
        // finish() does not end onCreate: initView and initData below still run when storage is
        // missing.
        if (!fileUtils.sdCardExist()) {
            Toast.makeText(this, "请检查sd卡是否存在", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            //创建默认路径
            FileUtils.makeAppFolders();
        }

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screen_w = display.getWidth();// 屏幕的宽
        screen_h = display.getHeight();// 屏幕的高

        // initView must set the content view here; otherwise the lookup below finds no iv_return
        // and the field stays null.
        initView();
        initData();
        iv_return = (ImageView) findViewById(R.id.iv_return);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the agent can time each visit.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //关闭进度条
    public void prodialogdis(ProgressDialog proDialog) {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }

    }


    /**
     * Closes this activity on any intent it receives, without checking its content.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();//关闭当前Activity实例
        }
    };

    /**
     * 加载进度条
     */
    public ProgressDialog showProgress(String strmsg) {
        return ProgressDialog.show(mActivity, "", strmsg);
    }



    /**
     * Toask
     */
    public void showToask(String strToask) {
        Toast.makeText(mActivity, strToask, Toast.LENGTH_LONG).show();
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down can hide the keyboard; that event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict: for a field at left 100 with width 200, a touch at x 300
            // counts as outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // Returns false when nothing has focus or the focused view is not an EditText.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
