package com.lanleza.suishoupai.camers2.callback;

/**
 * Type codes passed to getMediaData. SavePicRunnable forwards its own type value unchanged.
 */
public interface CameraResultCallback {
    int TAKE_PICTURE = 1;
    int TAKE_VIDEO = 2;
    int TAKE_REPAIR = 3;

    /**
     * @param type 1： TAKE_PICTURE  2：TAKE_VIDEO  3：TAKE_REPAIR
     * @param path 媒体文件路径
     */
    void getMediaData(int type, String path);

    void getVideoData(String path);
}
