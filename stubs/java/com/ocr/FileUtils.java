// Stand-in for the Baidu OCR sample helpers (com.ocr): where the OCR camera writes its picture.
package com.ocr;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
