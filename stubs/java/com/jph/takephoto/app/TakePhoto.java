// Stand-in for the TakePhoto library (com.jph.takephoto): picking a picture from the gallery and
// handing back a compressed copy. Only the members the app calls.
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Picks one picture from the gallery; the result comes to the TakeResultListener. */
    void onPickFromGallery();

    /** Compress the picked picture with this configuration; showProgress is not used here. */
    void onEnableCompress(CompressConfig config, boolean showProgress);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Hears how a pick ended. */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
