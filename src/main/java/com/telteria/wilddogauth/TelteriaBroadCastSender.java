package com.telteria.wilddogauth;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's own receivers that a user signed in (with the new token) or signed out.
 */
public class TelteriaBroadCastSender {

    public static final String ACTION_SIGN_IN_SUCCESS = "com.telteria.wilddogauth.action.SIGN_IN_SUCCESS";
    public static final String ACTION_SIGN_OUT_SUCCESS = "com.telteria.wilddogauth.action.SIGN_OUT_SUCCESS";
    public static final String EXTRA_TOKEN = "token";

    public static void sendSignInSuccessBroadCast(Context context, String token) {
        send(context, new Intent(ACTION_SIGN_IN_SUCCESS).putExtra(EXTRA_TOKEN, token));
    }

    public static void sendSignOutSuccessBroadCast(Context context) {
        send(context, new Intent(ACTION_SIGN_OUT_SUCCESS));
    }

    private static void send(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Only the app itself receives it: the sign-in broadcast carries the token.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
