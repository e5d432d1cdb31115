/*
 * Lets touch handling read the camera sensor characteristics and set a crop region, for example to
 * zoom on a two-finger gesture.
 */
package com.lanleza.suishoupai.camers2.callback;

import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;

public interface CameraViewTouchCallback {
    /**
     * 设置画面缩放大小
     * <p>
     * 在两指滑动等需要设置摄像头长短焦的使用
     *
     * @param mCropRegion Rect—>区域大小
     */
    void setCropRegion(Rect mCropRegion);

    /**
     * 获取相机传感器参数信息
     *
     * @return 返回CameraCharacteristics
     */
    CameraCharacteristics getCameraCharacteristics() throws CameraAccessException;
}
