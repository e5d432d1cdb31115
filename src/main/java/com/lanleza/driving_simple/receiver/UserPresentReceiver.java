/*
 * BroadcastReceiver whose onReceive is empty, so any intent delivered to it is accepted and
 * dropped with no effect.
 */
package com.lanleza.driving_simple.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 锁屏广播的接收器（由 AlermUtil.setSoping 注册）；收到后不做任何事。
 */
public class UserPresentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
