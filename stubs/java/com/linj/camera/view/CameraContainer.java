// Stand-in for the com.linj camera library's CameraContainer (a camera preview with photo and
// video capture). There is no camera here: a picture taken is a plain generated image, and a
// recording is a video file holding only an MP4 header (pictures are named IMAGE_ and the time taken), each saved with its thumbnail in the folders of
// com.linj.FileOperateUtil under the root path; the listener is told as the real view tells it.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.linj.FileOperateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraContainer extends FrameLayout {

    /** Told when a picture was taken and when its thumbnail is ready. */
    public interface TakePictureListener {
        void onTakePictureEnd(Bitmap thumBitmap);

        void onAnimtionEnd(Bitmap bm, boolean isVideo);
    }

    private String rootPath = "test";
    private CameraView.FlashMode flashMode = CameraView.FlashMode.OFF;
    private int mode;
    private boolean front;
    private boolean recording;

    public CameraContainer(Context context) {
        super(context);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /** 0 photo mode, 5 video mode. */
    public void switchMode(int mode) {
        this.mode = mode;
    }

    public void switchCamera() {
        front = !front;
    }

    public CameraView.FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(CameraView.FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public void setWaterMark() {
    }

    public void takePicture(final TakePictureListener listener) {
        final String name = "IMAGE_" + new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.US).format(new java.util.Date());
        final Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        save(picture, FileOperateUtil.TYPE_IMAGE, name + ".jpg");
        save(picture, FileOperateUtil.TYPE_THUMBNAIL, name + ".jpg");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTakePictureEnd(picture);
                listener.onAnimtionEnd(picture, false);
            }
        });
    }

    public boolean startRecord() {
        recording = true;
        return true;
    }

    /** Ends the recording as video_shipin.mp4 with its thumbnail video_shipin.jpg. */
    public void stopRecord(final TakePictureListener listener) {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            FileOutputStream out = new FileOutputStream(new File(FileOperateUtil.getFolderPath(getContext(),
                    FileOperateUtil.TYPE_VIDEO, rootPath), "video_shipin.mp4"));
            try {
                // An MP4 file-type box: a recording with no frames.
                out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return;
        }
        final Bitmap thumb = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(Color.DKGRAY);
        save(thumb, FileOperateUtil.TYPE_THUMBNAIL, "video_shipin.jpg");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAnimtionEnd(thumb, true);
            }
        });
    }

    private void save(Bitmap bitmap, int type, String name) {
        File file = new File(FileOperateUtil.getFolderPath(getContext(), type, rootPath), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }
}
