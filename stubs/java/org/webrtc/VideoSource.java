// Stand-in for the WebRTC media engine (org.webrtc): the video source a capturer feeds.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes a capturer's frames, scales them down to the output format when one is set and drops
 * frames beyond its frame rate, and hands them to its tracks.
 */
public class VideoSource implements VideoSink {

    private final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private volatile int maxWidth;
    private volatile int maxHeight;
    private volatile int maxFps;
    private volatile long lastFrameNs = -1;
    private volatile int frameWidth;
    private volatile int frameHeight;

    VideoSource() {
    }

    /**
     * Frames larger than width × height (either way round) are scaled down to fit, keeping their
     * aspect ratio, and at most fps frames a second are passed on.
     */
    public void adaptOutputFormat(int width, int height, int fps) {
        maxWidth = Math.max(width, height);
        maxHeight = Math.min(width, height);
        maxFps = fps;
    }

    void addTrack(VideoTrack track) {
        tracks.add(track);
    }

    void removeTrack(VideoTrack track) {
        tracks.remove(track);
    }

    int frameWidth() {
        return frameWidth;
    }

    int frameHeight() {
        return frameHeight;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (maxFps > 0 && lastFrameNs >= 0 && frame.getTimestampNs() - lastFrameNs < 1000000000L / maxFps) {
            return;
        }
        lastFrameNs = frame.getTimestampNs();
        VideoFrame out = frame;
        int longSide = Math.max(frame.getWidth(), frame.getHeight());
        int shortSide = Math.min(frame.getWidth(), frame.getHeight());
        if (maxWidth > 0 && (longSide > maxWidth || shortSide > maxHeight)) {
            float scale = Math.min(maxWidth / (float) longSide, maxHeight / (float) shortSide);
            out = scale(frame, Math.round(frame.getWidth() * scale) & ~1, Math.round(frame.getHeight() * scale) & ~1);
        }
        frameWidth = out.getWidth();
        frameHeight = out.getHeight();
        for (VideoTrack track : tracks) {
            track.deliver(out);
        }
    }

    /** Nearest-neighbour scaling of the NV21 planes. */
    private static VideoFrame scale(VideoFrame frame, int width, int height) {
        byte[] in = frame.getData();
        int inWidth = frame.getWidth();
        int inHeight = frame.getHeight();
        byte[] out = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            int sy = y * inHeight / height;
            for (int x = 0; x < width; x++) {
                out[y * width + x] = in[sy * inWidth + x * inWidth / width];
            }
        }
        for (int y = 0; y < height / 2; y++) {
            int sy = y * inHeight / height;
            for (int x = 0; x < width / 2; x++) {
                int sx = x * inWidth / width;
                int from = inWidth * inHeight + sy * inWidth + sx * 2;
                int to = width * height + y * width + x * 2;
                out[to] = in[from];
                out[to + 1] = in[from + 1];
            }
        }
        return new VideoFrame(out, width, height, frame.getRotation(), frame.getTimestampNs());
    }
}
