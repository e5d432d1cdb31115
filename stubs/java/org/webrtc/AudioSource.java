// Stand-in for the WebRTC media engine (org.webrtc): the microphone source; no sound is captured.
package org.webrtc;

/**
 * An audio source made with the given constraints.
 */
public class AudioSource {

    private final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
