package com.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Scaling and re-encoding of photos on disk. The bounds are orientation free: a 1080 by 1920
 * bound takes a portrait or a landscape picture, its long side within 1920 and its short side
 * within 1080.
 */
public class CompressImage {

    private static final String[] PICTURE_TYPES = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp"};

    /**
     * Shrinks the picture at path to fit the bounds and writes it back to the same path as JPEG
     * of this quality (0-100). A file that cannot be read is left as it is.
     */
    public static void compress(String path, int width, int height, int quality) {
        Bitmap bitmap = getScaledBitmap(path, width, height);
        if (bitmap == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * Whether path names an existing file with a picture extension (jpg, jpeg, png, bmp, gif,
     * webp).
     */
    public static boolean isPictureFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String type : PICTURE_TYPES) {
            if (lower.endsWith(type)) {
                return new File(path).isFile();
            }
        }
        return false;
    }

    /**
     * Decodes the picture at path, scaled down (never up) to fit the bounds, keeping its aspect
     * ratio. Returns null when the file is not a readable picture.
     */
    public static Bitmap getScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longBound = Math.max(width, height);
        int shortBound = Math.min(width, height);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        // Power-of-two sampling first, then an exact scale for the rest.
        int sample = 1;
        while (longSide / (sample * 2) >= longBound && shortSide / (sample * 2) >= shortBound) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) longBound / Math.max(bitmap.getWidth(), bitmap.getHeight()),
                (float) shortBound / Math.min(bitmap.getWidth(), bitmap.getHeight())));
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
