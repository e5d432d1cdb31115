package com.telteria.video.base.core;

import org.webrtc.MediaStream;

import java.util.HashMap;
import java.util.Map;

/**
 * A stream of the video library: its id in the room, its media (tracks) and its attributes.
 */
public abstract class Stream {
    protected long streamId;
    private volatile MediaStream mediaStream;
    private Map<String, String> attributes = new HashMap<>();

    public long getStreamId() {
        return streamId;
    }

    public MediaStream getMediaStream() {
        return mediaStream;
    }

    public void setMediaStream(MediaStream mediaStream) {
        this.mediaStream = mediaStream;
    }

    /**
     * Key/value texts that travel with the stream when it is published.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    /**
     * Releases the media: the tracks stop and leave the stream.
     */
    public void close() {
        MediaStream stream = mediaStream;
        mediaStream = null;
        if (stream != null) {
            stream.dispose();
        }
    }
}
