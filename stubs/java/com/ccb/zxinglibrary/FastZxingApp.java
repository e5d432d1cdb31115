// Stand-in for the set-up entry of the com.ccb.zxinglibrary scanner library: it only keeps the
// application, which the scanner screens of the library would use for their resources.
package com.ccb.zxinglibrary;

import android.app.Application;

public class FastZxingApp {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
