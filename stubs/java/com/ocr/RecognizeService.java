// Stand-in for the Baidu OCR sample helpers (com.ocr.RecognizeService): general text recognition
// runs on Baidu's cloud, which this build does not reach, so the answer is always empty text.
package com.ocr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recGeneralBasic(Context context, String filePath, final ServiceListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult("");
            }
        });
    }
}
