// Stand-in for the WebRTC media engine (org.webrtc): what audio and video tracks share.
package org.webrtc;

/**
 * A track with an id and an on/off switch.
 */
public abstract class MediaStreamTrack {

    private final String id;
    private volatile boolean enabled = true;
    private volatile boolean disposed;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /** "audio" or "video". */
    public abstract String kind();

    public boolean enabled() {
        return enabled;
    }

    /** A disabled track keeps its place but carries no media; answers whether it was changed. */
    public boolean setEnabled(boolean enable) {
        if (disposed) {
            return false;
        }
        enabled = enable;
        return true;
    }

    public void dispose() {
        disposed = true;
    }

    boolean isDisposed() {
        return disposed;
    }
}
