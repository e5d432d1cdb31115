/*
 * Shared base for the camera strategies. It keeps the context and window manager, maps display
 * rotation constants to degrees, and turns picture bytes from either camera API into a Bitmap,
 * mirrored on request, for the caller's listener.
 */
package com.telteria.video.base.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.WindowManager;

import com.telteria.video.base.LocalStream;

public abstract class CameraDeviceCommon implements CameraDeviceStrategy {

    Context context;

    private final WindowManager windowManager;
    /**
     * Keys are the Surface.ROTATION_* constants and values the matching degrees, used by both
     * strategies' orientation maths.
     */
    static final SparseIntArray ROTATION_DEGREES = new SparseIntArray();

    static {
        ROTATION_DEGREES.append(Surface.ROTATION_0, 0);
        ROTATION_DEGREES.append(Surface.ROTATION_90, 90);
        ROTATION_DEGREES.append(Surface.ROTATION_180, 180);
        ROTATION_DEGREES.append(Surface.ROTATION_270, 270);
    }

    CameraDeviceCommon(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    int getDisplayRotation() {
        return windowManager.getDefaultDisplay().getRotation();
    }

    void deliverPicture(byte[] data, boolean mirror, LocalStream.CaptureListener captureListener) {
        // Decoding runs even when no listener is set.
        Bitmap bitmap = decodeMirrored(data, mirror);
        if (captureListener != null) {
            captureListener.onCaptureCompleted(bitmap);
        }
    }

    private Bitmap decodeMirrored(byte[] data, boolean mirror) {
        Matrix matrix = new Matrix();
        // Scaling x by -1 flips the picture left to right, and createBitmap places the flipped
        // result back at the origin.
        if (mirror) matrix.postScale(-1, 1);
        Bitmap origin = BitmapFactory.decodeByteArray(data, 0, data.length);
        return Bitmap.createBitmap(origin, 0, 0,
                origin.getWidth(), origin.getHeight(), matrix, true);
    }
}
