/*
 * File helpers: app folder creation, recursive size, human-readable size text, and emptying a
 * directory tree.
 */
package com.lanleza.driving_simple.util;

import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件与缓存目录工具。
 */
public class FileUtils {

    /**
     * @return 外部存储是否可读写
     */
    public boolean sdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 创建签名、录音、照片、Apk 与个人信息目录中还不存在的目录（含上级目录）。
     */
    public static void makeAppFolders() {
        for (String path : new String[]{Constants.SIGNPATH, Constants.MP3PATH, Constants.PHOTOPATH,
                Constants.APKPATH, Constants.MYINFOPATH}) {
            File folder = new File(path);
            if (!folder.exists()) {
                // mkdirs also creates missing parent directories. Its result is not checked.
                folder.mkdirs();
            }
        }
    }

    /**
     * @return 文件或目录（含子目录）的字节数，不存在时为 0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // A null child list means the path is a plain file (or unreadable), so its own length is
        // used.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 字节数转成带单位的文字，如 "0KB"、"12.5KB"、"3.21MB"。
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        // Anything under 1024 bytes shows as "0KB".
        if (kb < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // Divides by 1024 until below 1024, stopping at TB; 5242880 bytes gives 5120 KB, then 5
        // MB.
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        // The value is rounded half-up to two places, then trailing zeros are dropped. For
        // example, 1536 bytes gives "1.5KB" and 5242880 gives "5MB".
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
                + units[unit];
    }

    /**
     * 删除目录里的全部文件和子目录，目录本身保留。
     */
    public static void deleteFileofDirctor(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory.
                deleteFileofDirctor(child);
            }
            child.delete();
        }
    }
}
