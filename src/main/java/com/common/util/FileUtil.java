package com.common.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths of files the app saves for the user.
 */
public class FileUtil {

    /**
     * A path for a new file with this extension (without the dot) in the public pictures folder,
     * named after the current time, e.g. ".../Pictures/20240307_153012_123.jpg". The folder is
     * created; the file is not.
     */
    public static String getNoFilePath(String ext) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        File file = new File(dir, name + "." + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + "." + ext);
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes the file at path, if there is one.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
