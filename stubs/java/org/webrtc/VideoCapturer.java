// Stand-in for the WebRTC media engine (org.webrtc): a source of video frames.
package org.webrtc;

/**
 * Captures frames into the sink it was initialised with.
 */
public interface VideoCapturer {

    /** Called by the factory when a VideoSource is made from the capturer. */
    void initialize(VideoSink frameSink);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
