// Stand-in for the WebRTC media engine (org.webrtc): renderer events and scaling types.
package org.webrtc;

/**
 * Types shared by the renderers.
 */
public class RendererCommon {

    /** Told when a renderer shows its first frame and when the frame size or rotation changes. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /** How a frame is fitted into a view of another aspect ratio. */
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    private RendererCommon() {
    }
}
