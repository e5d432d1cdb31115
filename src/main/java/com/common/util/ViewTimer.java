/*
 * Counts a TextView down once per second from maxSecond, disabling it while the count runs and
 * enabling it again at zero or on endTimer. A java.util.Timer thread sends an empty message every
 * second after a 100 ms delay. The Handler, bound to the Looper of the thread that built this
 * object, updates the text on that thread. At zero it resets currentTime, clears the timer so
 * startCount can run again, and calls the end CallBack with null.
 */
package com.common.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TextView 倒计时工具类
 */
public class ViewTimer {

    /** 每秒更新一次当前时间 */
    int currentTime;
    /** 定时器最大计时时间 */
    int maxSecond;
    Timer timer;
    private boolean startTime;
    Handler handler;
    private TextView tvCpunt;
    public CallBack callBack;

    public ViewTimer(TextView tvCpunt, int maxSecond) {
        this.maxSecond = maxSecond;
        currentTime = maxSecond;
        this.tvCpunt = tvCpunt;
        tvCpunt.setText("" + maxSecond);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The value is shown first and then decremented: with maxSecond 3 the ticks show 3
                // and 2, and on the third tick, about 2.1 s after start, the 1 is at once replaced
                // by "0".
                ViewTimer.this.tvCpunt.setText("" + currentTime--);
                if (currentTime == 0) {
                    startTime = false;
                    currentTime = ViewTimer.this.maxSecond;
                    ViewTimer.this.tvCpunt.setText("0");
                    ViewTimer.this.timer.cancel();
                    ViewTimer.this.tvCpunt.setEnabled(true);
                    ViewTimer.this.timer = null;
                    if (callBack != null) {
                        callBack.callBack(null);
                    }
                }

            }
        };

    }

    public void setEndCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 开始倒计时
     */
    public void startCount() {
        // While a countdown is running this call does nothing, so repeated calls never stack
        // timers.
        if (timer == null) {
            tvCpunt.setText("" + maxSecond);
            timer = new Timer();
            tvCpunt.setEnabled(false);
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 100, 1000);
            startTime = true;

        }

    }

    /**
     * 关闭定时器 停止计时
     */
    public void endTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            startTime = false;
            // Drops a tick the timer thread has already queued, so it cannot decrement after the
            // reset.
            handler.removeMessages(0);
            currentTime = maxSecond;
            tvCpunt.setEnabled(true);
        }

    }

    public boolean isStartTime() {
        return startTime;
    }

    public interface CallBack {
        public void callBack(String message);
    }
}
