// Stand-in for the WebRTC media engine (org.webrtc): a video track handing its source's frames to
// its sinks.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video track. A local one gets the frames of its VideoSource; a remote one gets none here, as no
 * media flows between peers.
 */
public class VideoTrack extends MediaStreamTrack {

    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private final VideoSource source;

    VideoTrack(String id, VideoSource source) {
        super(id);
        this.source = source;
        if (source != null) {
            source.addTrack(this);
        }
    }

    @Override
    public String kind() {
        return "video";
    }

    /** The sink (a renderer, say) receives the track's frames from now on. */
    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    /** The source's frame width, 0 before the first frame or for a remote track. */
    int frameWidth() {
        return source == null ? 0 : source.frameWidth();
    }

    int frameHeight() {
        return source == null ? 0 : source.frameHeight();
    }

    void deliver(VideoFrame frame) {
        if (!enabled() || isDisposed()) {
            return;
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        sinks.clear();
        if (source != null) {
            source.removeTrack(this);
        }
    }
}
