// Stand-in for the WebRTC media engine (org.webrtc): the receiver of a remote track. The stand-in
// engine reports received streams through onAddStream; the type appears in PeerConnection.Observer.
package org.webrtc;

/**
 * The receiving side of one remote track.
 */
public class RtpReceiver {

    private RtpReceiver() {
    }
}
