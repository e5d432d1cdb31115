/*
 * Declares the listener callbacks for a signaling client: connection up and down, publish and
 * subscribe responses, remote SDP and ICE candidates, streams added, changed or removed, errors,
 * and report-data housekeeping. Streams are identified by a long, except in
 * onCachedReportDataRemove, which takes the id as a String together with a type.
 */
package com.telteria.video.room.roomclient;

import com.telteria.video.base.TelteriaVideoError;
import com.telteria.video.room.RoomStream;

import java.util.List;
import java.util.Map;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface SignalingEvents {

    void onConnected();

    void onDisconnected();

    void onPublishResponsed(long streamId, String stun);

    void onSubscribeResponsed(long streamId, String stun);

    void onRemoteDescription(SessionDescription sdp, long streamId);

    void onRemoteIceCandidate(IceCandidate candidate, long streamId);

    void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates, long streamId);

    void onStreamAdded(List<RoomStream> rstreams);

    void onStreamChanged(long streamId, List<String> owners);

    void onStreamRemoved(long streamId, Map<String, String> attributes);

    void onError(TelteriaVideoError error);

    void onCachedReportDataRemove(String streamId, String type);

    void onDeviceDataReport();

    void onEndDataReport(long streamId);

    void onCachedReportDataClear();

    void onReportDataPreset(long streamId);

}
