package com.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in an app market.
 */
public class GotoScoreutils {

    /**
     * Shows the market page of the package; does nothing when no market app is installed.
     */
    public static void goToMarket(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogAppUtil.Show("没有可用的应用市场");
        }
    }
}
