package com.telteria.video.room.peerconnection;

import com.telteria.video.base.TelteriaVideoError;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;

/**
 * Receives RoomPeerConnectionClient events. Most arrive on its worker thread, but
 * onIceDisconnected, onIceClosed and onPeerConnectionStatsReady come directly from WebRTC
 * callbacks.
 */
public interface RoomPeerConnectionEvent {
    /**
     * 本地SDP准备好时的回调
     */
    void onLocalDescription(long streamId, SessionDescription sdp);

    /**
     * Callback fired once a local iceCandidate has been gathered.
     */
    void onIceCandidate(long streamId, IceCandidate candidate);

    /**
     * Callback fired once ice candidates have been removed.
     */
    void onIceCandidatesRemoved(long streamId, IceCandidate[] candidates);

    /**
     * Callback fired once the ice connection has failed.
     */
    void onIceDisconnected(long streamId);

    /**
     * Callback fired once the Ice has been closed.
     */
    void onIceClosed(long streamId);

    /**
     * 收到远端流时的回调
     */
    void onAddStream(long streamId, MediaStream stream);

    /**
     * By the time this fires, the stream's wrapper has already been removed.
     */
    void onError(long streamId, TelteriaVideoError error);

    /**
     * isAll is true for forced requests and false for the one-minute periodic collection.
     */
    void onPeerConnectionStatsReady(RTCStatsReport report, long streamId, boolean isAll);
}
