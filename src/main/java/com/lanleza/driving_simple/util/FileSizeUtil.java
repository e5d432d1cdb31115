/*
 * Computes the total byte size of a file or directory tree and converts it to B, KB, MB or GB,
 * rounded to two decimals.
 */
package com.lanleza.driving_simple.util;

import java.io.File;

/**
 * 文件或目录的大小。
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** 路径所指文件或目录（含子目录）的大小，单位由 sizeType 定（1 B、2 KB、3 MB、4 GB），保留两位小数。 */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = size(new File(filePath));
        double value;
        // Any sizeType other than 2–4 falls through to plain bytes.
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024d;
                break;
            case SIZETYPE_MB:
                value = size / 1048576d;
                break;
            case SIZETYPE_GB:
                value = size / 1073741824d;
                break;
            default:
                value = size;
        }
        // Rounds to two decimals. For example, 1234567 bytes in MB is 1.17737, which becomes
        // 117.737, rounds to 118, and gives 1.18.
        return Math.round(value * 100) / 100d;
    }

    private static long size(File file) {
        // A missing path counts as 0 rather than raising an error.
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        // listFiles returns null for unreadable directories, and those count as 0.
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }
}
