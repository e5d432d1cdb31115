// Stand-in for the WebRTC media engine (org.webrtc): a data channel. The stand-in engine opens
// none; the type appears in PeerConnection.Observer.
package org.webrtc;

/**
 * A data channel of a peer connection.
 */
public class DataChannel {

    private DataChannel() {
    }
}
