/*
 * Extracts a frame from a video file, optionally scaling it to a requested size.
 */
package com.lanleza.driving_simple.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/**
 * 视频缩略图。
 */
public class Utils {

    /** 视频第一帧；取不出时返回 null。 */
    public static Bitmap createVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The time is in microseconds, so 0 asks for a frame at the start of the video. An
            // invalid path or unreadable data makes setDataSource throw an
            // IllegalArgumentException, which is caught here and turned into null.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Runs on every path so the retriever's native resources are freed; a failure here
                // is only logged.
                retriever.release();
            } catch (Exception e) {
                MyLogUtils.e(e.toString());
            }
        }
    }

    /** 视频缩略图，缩放到 width×height；kind 为 MediaStore 缩略图种类，这里不区分。 */
    public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
        Bitmap bitmap = createVideoThumbnail(path);
        if (bitmap == null) {
            return null;
        }
        // extractThumbnail center-crops and scales the frame, and OPTIONS_RECYCLE_INPUT recycles
        // the full-size frame, so only the returned bitmap may be used.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
