/*
 * Copies the bytes of an Image's first plane into a file on whichever thread runs it. If the write
 * succeeds, it reports the file's absolute path and a type code supplied by the caller through
 * CameraResultCallback.getMediaData. The image is closed whether or not the write works.
 */
package com.lanleza.suishoupai.camers2;

import android.media.Image;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class SavePicRunnable implements Runnable {
    /**
     * run closes this image, so the runnable owns it once it has been handed over.
     */
    private final Image mImage;
    private final File mFile;
    private CameraResultCallback cameraResultCallback;
    /**
     * Passed unchanged to getMediaData; the callback interface defines codes 1 to 3.
     */
    private int type;

    public SavePicRunnable(Image image, File file,int type,CameraResultCallback cameraResultCallback) {
        mImage = image;
        mFile = file;
        this.cameraResultCallback=cameraResultCallback;
        this.type=type;
    }

    @Override
    public void run() {
        // Only plane 0 is read. This holds the whole payload for single-plane formats such as
        // JPEG, and any other planes are ignored.
        ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();
        // remaining() sizes the array from the buffer's position to its limit, so get fills it
        // exactly.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        FileOutputStream output = null;
        boolean saved = false;
        try {
            output = new FileOutputStream(mFile);
            output.write(data);
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The image is closed in finally so it is released even when the write throws. The
            // callback below runs only when the write succeeded.
            mImage.close();
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (saved) {
                cameraResultCallback.getMediaData(type,mFile.getAbsolutePath());
            }
        }

    }
}
