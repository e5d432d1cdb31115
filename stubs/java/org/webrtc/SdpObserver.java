// Stand-in for the WebRTC media engine (org.webrtc): results of creating and setting descriptions.
package org.webrtc;

/**
 * Told, on the engine's thread, how a createOffer/createAnswer or a set*Description ended.
 */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
