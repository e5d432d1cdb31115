// Stand-in for the WebRTC media engine (org.webrtc): an audio track; no sound is captured.
package org.webrtc;

/**
 * An audio track fed by an AudioSource.
 */
public class AudioTrack extends MediaStreamTrack {

    private final AudioSource source;

    AudioTrack(String id, AudioSource source) {
        super(id);
        this.source = source;
    }

    @Override
    public String kind() {
        return "audio";
    }
}
