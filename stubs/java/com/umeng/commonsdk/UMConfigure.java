// Stand-in for Umeng's common SDK set-up (the served SDK fails bytecode verification on the JVM):
// it only logs the set-up, as no analytics service is reached.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init " + context.getPackageName() + " device " + deviceType);
    }
}
