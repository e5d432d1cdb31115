// Stand-in for the WebRTC media engine (org.webrtc): an ICE candidate line.
package org.webrtc;

/**
 * A candidate of the media section sdpMid (index sdpMLineIndex); sdp is the candidate line without
 * its "a=" prefix.
 */
public class IceCandidate {

    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
