package com.telteria.video.base.camera;

import com.telteria.video.base.LocalStream;

/**
 * Common interface that CameraProxy calls for both the legacy and the Camera2 implementation.
 */
public interface CameraDeviceStrategy {

    /**
     * Sets the flash mode.
     * @param flashMode Flash mode.
     */
    void setFlashMode(final LocalStream.FlashMode flashMode);

    /**
     * Captures a picture.
     */
    void capturePicture(final LocalStream.CaptureListener captureCallback, boolean mirror);
}
