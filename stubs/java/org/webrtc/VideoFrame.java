// Stand-in for the WebRTC media engine (org.webrtc): one video frame, its pixels as NV21 bytes.
package org.webrtc;

/**
 * A captured frame: NV21 bytes (width × height luma, then interleaved chroma), the rotation that
 * makes it upright, and its capture time.
 */
public class VideoFrame {

    private final byte[] data;
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(byte[] data, int width, int height, int rotation, long timestampNs) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    /** The width once the rotation is applied. */
    public int getRotatedWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    /** The height once the rotation is applied. */
    public int getRotatedHeight() {
        return rotation % 180 == 0 ? height : width;
    }
}
