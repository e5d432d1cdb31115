// Stand-in for the WebRTC media engine (org.webrtc): receives a statistics report.
package org.webrtc;

/**
 * Told on the engine's thread when the report asked for with PeerConnection.getStats is ready.
 */
public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
