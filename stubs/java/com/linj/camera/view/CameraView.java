// Stand-in for the com.linj camera library's CameraView: only its flash modes are used.
package com.linj.camera.view;

public class CameraView {

    public enum FlashMode {
        ON, OFF, AUTO, TORCH
    }
}
