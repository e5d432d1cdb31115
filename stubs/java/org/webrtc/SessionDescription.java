// Stand-in for the WebRTC media engine (org.webrtc): an SDP offer or answer.
package org.webrtc;

/**
 * The type and text of a session description.
 */
public class SessionDescription {

    public enum Type {
        OFFER, PRANSWER, ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    @Override
    public String toString() {
        return type + ":" + description.length() + " chars";
    }
}
