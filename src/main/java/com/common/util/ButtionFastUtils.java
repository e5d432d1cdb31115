/*
 * Throttles clicks app-wide: canNext returns true, and records the time, only when more than one
 * second has passed since the last accepted call.
 */
package com.common.util;

/**
 * 防止按钮快速重复点击
 */
public class ButtionFastUtils {

    private static long TIME = 0;
    private static long INTERVAL = 1000; //1秒时间

    public static boolean canNext() {
        long nowTime = System.currentTimeMillis();
        long nextTime = TIME;
        if (nowTime - nextTime > INTERVAL) {
            TIME = nowTime;
            return true;
        }
        return false;
    }


}
