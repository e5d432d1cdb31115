/*
 * File cache under the app cache directory, where each key becomes a file name in an ACache
 * subfolder. put writes a bitmap as PNG, while getAsObject reads a Java-serialized object. Because
 * the two formats differ, a key written with put cannot be read back with getAsObject, which
 * returns null for it.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * 文件缓存（应用缓存目录下的 ACache 目录）：按键保存图片，按键读出对象。
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Runs on every get call; mkdirs does nothing when the folder already exists, and its
        // result is ignored.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /** 以 PNG 保存图片。 */
    public void put(String key, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, key));
            try {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write errors are only logged, so the caller never learns that the save failed.
            MyLogUtils.e(e.toString());
        }
    }

    /** 读出以序列化保存的对象；没有或读不出时返回 null。 */
    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream fileIn = new FileInputStream(file);
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                return in.readObject();
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {
            // Any failure, such as a corrupt stream or an unknown class, yields null, the same as
            // a missing file.
            return null;
        }
    }
}
