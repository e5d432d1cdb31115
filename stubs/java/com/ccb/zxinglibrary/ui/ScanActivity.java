// Stand-in for the zxing scanner screen of com.ccb.zxinglibrary: the camera is a device, so no
// code is scanned; the screen offers the caller's manual input screen when one is set, else it
// closes with no result.
package com.ccb.zxinglibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScanActivity extends Activity {

    /** The screen that lets the user type the code instead; null for none. */
    public static Class INPUT_CLASS;
    /** The scanner's title. */
    public static String TITLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (INPUT_CLASS != null) {
            startActivity(new Intent(this, INPUT_CLASS));
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
