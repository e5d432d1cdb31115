// Stand-in for the WebRTC media engine (org.webrtc): the renderer's frame listener type.
package org.webrtc;

import android.graphics.Bitmap;

/**
 * Holds the callback type through which a renderer hands out a copy of a rendered frame.
 */
public class EglRenderer {

    /** Receives one rendered frame as a bitmap. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private EglRenderer() {
    }
}
