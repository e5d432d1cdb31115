package com.telteria.video.room.roomclient;

import com.telteria.video.base.TelteriaVideoError;
import com.telteria.video.room.RoomStream;

import java.util.List;
import java.util.Map;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Callbacks from the room signaling client to its owner. They cover connection changes, publish
 * and subscribe replies, remote SDP and ICE data, stream list changes, errors and report-data
 * bookkeeping.
 */
public interface SignalingEvents {

    void onConnected();

    void onDisconnected();

    void onPublishResponsed(long cmdId, String streamInfoStr);

    void onSubscribeResponsed(long cmdId, String resultInfo);

    void onRemoteDescription(SessionDescription sdp, long seqId);

    void onRemoteIceCandidate(IceCandidate candidate, long seqId);

    void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates, long seqId);

    void onStreamAdded(List<RoomStream> rstreams);

    void onStreamChanged(long seqId, List<String> streams);

    void onStreamRemoved(long seqId, Map<String, String> streams);

    void onError(TelteriaVideoError error);

    void onCachedReportDataRemove(String local, String sid);

    void onDeviceDataReport();

    void onEndDataReport(long times);

    void onCachedReportDataClear();

    void onReportDataPreset(long size);

}
