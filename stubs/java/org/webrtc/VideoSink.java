// Stand-in for the WebRTC media engine (org.webrtc): a consumer of video frames.
package org.webrtc;

/**
 * Receives the frames of a video track or capturer.
 */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
