/*
 * Runs one video room: app calls go out through a RoomClient for signaling, and the server's
 * replies drive a shared RoomPeerConnectionClient that builds publish or subscribe peer
 * connections and makes offers. Three inner adapters connect the pieces: signaling events update
 * the stream map and notify the app listener, peer connection events send local SDP and ICE back
 * over signaling and feed stats to the report manager, and report events send quality and cached
 * data to the server. A publish goes publish, then onPublishResponsed builds the connection and
 * offer, onLocalDescription sends it, and onRemoteDescription applies the answer; a subscribe
 * takes the same path. The connected and published flags stop repeated connect and publish calls.
 */
package com.telteria.video.room;

import android.os.Handler;
import android.os.Looper;

import com.telteria.video.base.LocalStream;
import com.telteria.video.base.TelteriaVideoError;
import com.telteria.video.base.util.LogUtil;
import com.telteria.video.base.util.logging.LogWrapper;
import com.telteria.video.room.db.ReportModel;
import com.telteria.video.room.peerconnection.RoomPeerConnectionClient;
import com.telteria.video.room.peerconnection.RoomPeerConnectionEvent;
import com.telteria.video.room.report.QualityData;
import com.telteria.video.room.report.ReportDataManager;
import com.telteria.video.room.roomclient.RoomClient;
import com.telteria.video.room.roomclient.SignalingEvents;
import com.telteria.video.room.stats.StreamStatsReport;
import com.telteria.video.room.stats.TelteriaStatsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;

public class TelteriaRoom {
    private static final LogWrapper log = LogUtil.getLogWrapper(TelteriaRoom.class.getSimpleName());

    /**
     * Only the two onError paths post through this handler, so only those reach the app listener
     * on the main looper; every other callback is called directly on the thread that delivered the
     * event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RoomClient roomClient;
    /**
     * Obtained through getInstance; the constructor registers this room's peerConnectionEvents
     * adapter on it.
     */
    private RoomPeerConnectionClient peerConnectionClient = RoomPeerConnectionClient.getInstance();
    private Listener listener;
    private String roomId;
    /**
     * Remote streams keyed by stream id, filled by onStreamAdded and cleared one entry at a time
     * by onStreamRemoved; because it is a ConcurrentHashMap, getRoomSteams can iterate it while
     * callbacks change it without a ConcurrentModificationException.
     */
    private Map<Long, RoomStream> streams = new ConcurrentHashMap<>();
    /**
     * Set true only by onConnected and false only by onDisconnected; connect returns early while
     * it is true, and onError reads it to tell whether a pending connect has failed.
     */
    private boolean connected = false;
    /**
     * Set as soon as doPublish sends the request, and cleared by unpublish or disconnect.
     */
    private boolean published = false;
    /**
     * Pending connect callback, fired at most once: with null in onConnected, or with the error in
     * onError if that comes first.
     */
    private CompleteListener connectListener;
    private ReportDataManager reportDataManager;
    private final TelteriaStatsHelper statsHelper;


    /**
     * Receives server events from the RoomClient and turns them into peer connection work, stream
     * map updates and app listener calls.
     */
    private SignalingEvents signalingEvents = new SignalingEvents() {
        @Override
        public void onConnected() {
            log.info("onConnected");
            connected = true;
            // The room listener is told before the one-shot connect callback.
            listener.onConnected(TelteriaRoom.this);
            if (connectListener != null) {
                connectListener.onComplete(null);
                // Cleared so that a later reconnect does not fire an old callback again.
                connectListener = null;
            }
        }

        @Override
        public void onDisconnected() {
            log.info("onDisconnected");
            connected = false;
            // connectListener is left as it is here, so a connect that was still pending keeps its
            // callback.
            listener.onDisconnected(TelteriaRoom.this);
        }

        @Override
        public void onPublishResponsed(long localStreamId, String info) {
            log.info("onPublishResponsed,localStreamId: " + localStreamId );
            LocalStream localStream = LocalStream.getInstance();

            // Builds the publish connection from the LocalStream singleton's media stream under
            // the id from the server response, then makes an offer; the SDP that results comes
            // back through onLocalDescription.
            peerConnectionClient.createPublishPeerconnection(localStream.getMediaStream(), localStreamId);
            peerConnectionClient.createOffer(localStreamId);
        }

        @Override
        public void onSubscribeResponsed(long streamId, String info) {
            log.info("onSubscribeResponsed,localStreamId: " + streamId);
            // No media is attached for a subscribe; the remote media arrives later in onAddStream.
            peerConnectionClient.createSubscribePeerconnection(streamId);
            peerConnectionClient.createOffer(streamId);
        }

        @Override
        public void onRemoteDescription(SessionDescription descripton, long streamId) {
            log.info("onRemoteDescription,SessionDescription: " + descripton + ",streamId: " + streamId);
            // Applies the server's answer to the connection with the same stream id.
            peerConnectionClient.setRemoteDescription(streamId, descripton);

        }

        @Override
        public void onRemoteIceCandidate(IceCandidate iceCandidate, long streamId) {
            peerConnectionClient.addRemoteIceCandidates(streamId, iceCandidate);
        }

        @Override
        public void onRemoteIceCandidatesRemoved(IceCandidate[] iceCandidates, long streamId) {
        }

        @Override
        public void onStreamAdded(List<RoomStream> list) {
            log.info("onRemoteDescription,list: " + list);
            for (int i = 0; i < list.size(); i++) {
                RoomStream roomStream = list.get(i);
                // put replaces any stream already stored under the same id, so a repeated
                // announcement keeps only the newest object.
                streams.put(roomStream.getStreamId(), roomStream);
                listener.onStreamAdded(TelteriaRoom.this, roomStream);
            }

        }

        @Override
        public void onStreamRemoved(long streamId, Map<String, String> streamInfo) {
            log.info("onStreamRemoved,streamId: " + streamId);
            // End data is reported and the peer connection closed before the stream leaves the map
            // and the listener is told.
            reportDataManager.reportEndData(streamId);
            peerConnectionClient.closePeerConnection(streamId);
            RoomStream roomStream = streams.remove(streamId);
            // When the server sends final stream info, it is copied onto the removed stream so the
            // listener sees those attributes.
            if (streamInfo != null) {
                roomStream.setAttributes(streamInfo);
            }
            listener.onStreamRemoved(TelteriaRoom.this, roomStream);
        }

        @Override
        public void onStreamChanged(long streamId, List<String> strem) {
            log.info("onStreamChanged,owners: " + strem + ",streamId: " + streamId);
            RoomStream stream = streams.get(streamId);
            // updateOwners compares the old and new owner lists and fires the owner callbacks
            // first; for example, old [a, b] and new [b, c] give joined [c] and left [a], and then
            // onStreamChanged follows.
            stream.updateOwners(strem);
            listener.onStreamChanged(TelteriaRoom.this, stream);
        }

        @Override
        public void onError(final TelteriaVideoError error) {
            log.info("onError,error: errorCode " + error.getErrCode() + " errorMsg" + error.getMessage());
            // An error before onConnected ends the connect, so its listener is told too.
            final CompleteListener failedConnect = connected ? null : connectListener;
            connectListener = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(TelteriaRoom.this, error);
                    if (failedConnect != null) {
                        failedConnect.onComplete(error);
                    }
                }
            });
        }

        @Override
        public void onReportDataPreset(long streamId) {
            // The begin time is set before the report data is preset for that stream.
            reportDataManager.setBeginTime(streamId);
            reportDataManager.presetReportData(streamId);
        }

        @Override
        public void onEndDataReport(long streamId) {
        }

        @Override
        public void onDeviceDataReport() {
            reportDataManager.reportDeviceData();
        }

        @Override
        public void onCachedReportDataRemove(String streamId, String type) {
            reportDataManager.removeCachedReportData(streamId, type);
        }

        @Override
        public void onCachedReportDataClear() {
            reportDataManager.clearReportData();
        }



    };

    /**
     * Receives events from the shared peer connection client and routes SDP and ICE to signaling
     * and stats to reporting.
     */
    private final RoomPeerConnectionEvent peerConnectionEvents = new RoomPeerConnectionEvent() {
        @Override
        public void onLocalDescription(final long streamId, final SessionDescription sdp) {
            // The local offer goes to the server, and the start of the stream is reported at the
            // same moment.
            roomClient.sendLocalDescription(streamId, sdp);
            reportDataManager.reportStartData(streamId);
        }

        @Override
        public void onIceCandidate(final long streamId, final IceCandidate candidate) {
            roomClient.sendIceCandidate(streamId, candidate);
        }

        @Override
        public void onIceCandidatesRemoved(final long streamId, final IceCandidate[] candidates) {

        }

        @Override
        public void onAddStream(long streamId, MediaStream stream) {
            // The stream must already be in the map from onStreamAdded; its remote media is
            // attached before the app is told it was received.
            RoomStream roomStream = streams.get(streamId);
            roomStream.setMediaStream(stream);
            listener.onStreamReceived(TelteriaRoom.this, roomStream);
        }

        @Override
        public void onIceDisconnected(long streamId) {
            // An ICE disconnect on any single stream drops signaling for the whole room, after
            // that stream's disconnect status is recorded and its stats are released.
            reportDataManager.processStreamStatusDisconnect(streamId);
            statsHelper.releaseWithStreamId(streamId);
            roomClient.disconnect();
        }

        @Override
        public void onError(long streamId, final TelteriaVideoError error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(TelteriaRoom.this, error);
                }
            });
        }

        @Override
        public void onPeerConnectionStatsReady(RTCStatsReport statsReport, long streamId, boolean isAll) {
            // A fresh report is filled from the raw WebRTC stats, then used for both the end data
            // and the quality data of that stream.
            StreamStatsReport report = new StreamStatsReport();
            statsHelper.convertToStatsReport(statsReport, report, streamId);
            reportDataManager.updateEndData(report, streamId);
            reportDataManager.convertToQualityData(report, streamId);
        }

        @Override
        public void onIceClosed(long streamId) {
            log.debug("onIceClosed");
            // Closing ICE releases the per-stream state held by both the stats helper and the
            // report manager.
            statsHelper.releaseWithStreamId(streamId);
            reportDataManager.releaseWithStreamId(streamId);
        }
    };
    /**
     * Forwards quality reports and cached report records from the report manager to the server
     * over signaling.
     */
    private ReportDataManager.ReportListener reportListener = new ReportDataManager.ReportListener() {
        @Override
        public void onQualityDataReport(QualityData qualityData) {
            roomClient.sendQualityReportData(qualityData);
        }

        @Override
        public void onCachedDataReport(final ReportModel model) {
            roomClient.sendCachedReportData(model);

        }
    };

    /**
     * 创建 TelteriaRoom 实例，参数为房间ID 和 Listener，详细为：
     * @param roomId   要创建或者加入房间的ID
     * @param listener TelteriaRoom 的状态回调监听
     */
    public TelteriaRoom(String roomId, Listener listener) {
        // No token is given, so an empty string is used.
        this(roomId, "", listener);
    }

    public TelteriaRoom(String roomId, String roomToken, Listener listener) {
        // Rejected here because every callback calls the listener without a null check.
        if (listener == null) {
            throw new RuntimeException("The listener can't be null !");
        }
        this.roomId = roomId;
        // A null token becomes an empty string before it reaches the RoomClient.
        this.roomClient = new RoomClient(roomId, nonNullOrEmpty(roomToken));
        this.reportDataManager = new ReportDataManager();
        this.statsHelper = new TelteriaStatsHelper();
        this.listener = listener;
        // All three adapters are registered before any connect, so no early event is missed.
        roomClient.setSignalingEvents(signalingEvents);
        peerConnectionClient.setPeerConnectionEvents(peerConnectionEvents);
        reportDataManager.setReportEvents(reportListener);
    }

    /**
     * Returns "" for null or empty input and the string itself otherwise; "abc" gives "abc".
     */
    private String nonNullOrEmpty(String string){
        if(string==null || string.isEmpty()){
            return "";
        } else {
            return string;
        }
    }

    /**
     * 连接到云视讯服务，等待连接上之后本地会触发 Listener 的 onConnected 回调
     */
    public void connect() {
        connect(null);
    }

    public void connect(final CompleteListener listener) {
        // The callback is not called when the room is already connected. A second call made before
        // onConnected is not blocked: it replaces the pending callback and calls
        // roomClient.connect again.
        if (connected) {
            return;
        }
        connectListener = listener;
        roomClient.connect();

    }

    /**
     * 断开和云视讯服务的连接
     */

    public void disconnect() {
        // Ends reporting for every stream, closes every peer connection and clears the published
        // flag, then drops signaling; connected stays true until onDisconnected arrives.
        reportDataManager.reportAllEndData();
        peerConnectionClient.closePeerConnection();
        published = false;
        roomClient.disconnect();
    }

    /**
     * 发布本地流到房间
     * @param localStream 从 LocalStream 获取的实例
     */
    public void publish(final LocalStream localStream) {
        doPublish(localStream, false,"", null);

    }

    /**
     * Codec type enum
     * H264: using h264 as default codec
     * VP8: using vp8 as default codec
     */
    public enum CodecType {
        H264,
        VP8,
    }

    /**
     * 发布本地流到房间
     * @param localStream 从 LocalStream 获取的实例
     * @param codecType   想要设置的 codec 类型
     */
    public void publish(final LocalStream localStream, final CodecType codecType) {
        doPublish(localStream, false,codecName(codecType), null);
    }
    /**
     * Any other value, including null, gives "", the same value the overloads without a codec
     * pass.
     */
    private String codecName(CodecType type){
        String codecName ="";
        if(type==CodecType.H264){
            codecName = "H264";
        } else if(type==CodecType.VP8){
            codecName = "VP8";
        }
        return codecName;
    }

    /**
     * 发布本地流到房间
     * @param localStream       从 LocalStream 获取的实例
     * @param completeListener  publish 过程结束
     */
    public void publish(final LocalStream localStream, final CompleteListener completeListener) {
        doPublish(localStream, false,"", completeListener);
    }

    /**
     * 发布本地流到房间
     * @param localStream       从 LocalStream 获取的实例
     * @param codecType         想要设置的 codec 类型
     * @param completeListener  publish 过程结束
     */
    public void publish(final LocalStream localStream, final CodecType codecType, final CompleteListener completeListener) {
        doPublish(localStream, false,codecName(codecType), completeListener);
    }

    /**
     * 发布本地流到房间
     * @param localStream 从 LocalStream 获取的实例
     * @param mixed       是否是混合流
     */
    public void publish(final LocalStream localStream, final boolean mixed) {
        doPublish(localStream, mixed,"", null);
    }

    /**
     * @param localStream      从 LocalStream 获取的实例
     * @param mixed            是否是混合流
     * @param completeListener publish 过程结束
     */
    public void publish(final LocalStream localStream, final boolean mixed, final CompleteListener completeListener) {
        doPublish(localStream, mixed,"", completeListener);
    }

    private void doPublish(final LocalStream localStream, final boolean mixed,final String codecType, final CompleteListener completeListener) {
        // Only one publish at a time. The flag is set before the server replies, and later calls
        // are ignored until unpublish or disconnect clears it.
        if (published) {
            return;
        }
        published = true;
        // The audio and video flags and the attributes are read from the given LocalStream; the
        // server's stream id comes back later in onPublishResponsed.
        roomClient.publish(mixed, localStream.shouldCaptureAudio(),codecType ,localStream.shouldCaptureVideo(), localStream.getAttributes(), completeListener);
    }

    /**
     * 取消发布流
     */
    public void unpublish() {
        unpublish(null);
    }

    /**
     * @param completeListener 取消发布过程结束
     */
    public void unpublish(final CompleteListener completeListener) {
        // When nothing is published the call returns at once and the completeListener is never
        // called.
        if (!published) {
            return;
        }
        published = false;
        // The stream to close is taken from the LocalStream singleton's id, not from a value
        // stored by publish.
        reportDataManager.reportEndData(LocalStream.getInstance().getStreamId());
        peerConnectionClient.closePeerConnection(LocalStream.getInstance().getStreamId());
        roomClient.unPublish(completeListener);

    }


    /**
     * 订阅房间中已经存在的流
     * @param roomStream 房间已经存在的流，从 getRoomSteams 方法中获取
     * @param listener   订阅的结果回调监听
     */
    public void subscribe(final RoomStream roomStream, final CompleteListener listener) {
        // Both boolean arguments are always passed as true.
        roomClient.subscribe(roomStream.getStreamId(), true, true, listener);
    }

    /**
     * 订阅房间中已经存在的流
     * @param roomStream 房间已经存在的流，从 getRoomSteams 方法中获取
     */
    public void subscribe(RoomStream roomStream) {
        subscribe(roomStream, null);
    }

    /**
     * 取消订阅已经订阅的流
     * @param roomStream 已经订阅的流，从 onStreamReceived(TelteriaRoom room, RoomStream stream) 回调中获取
     */
    public void unsubscribe(final RoomStream roomStream) {
        unsubscribe(roomStream, null);
    }


    /**
     * 取消订阅已经订阅的流
     * @param roomStream 已经订阅的流，从 onStreamReceived(TelteriaRoom room, RoomStream stream) 回调中获取
     */
    public void unsubscribe(final RoomStream roomStream, final CompleteListener listener) {
        // The stream stays in the streams map and in getRoomSteams until the server sends
        // onStreamRemoved.
        reportDataManager.reportEndData(roomStream.getStreamId());
        peerConnectionClient.closePeerConnection(roomStream.getStreamId());
        roomClient.unsubscribe(roomStream.getStreamId(), listener);
    }

    /**
     * 开始录制当前房间的音视频流
     * @param listener 开始录制的结果回调
     */
    public void startRecording(RecordingListener listener) {
        // An empty parameter map is passed, so no recording options are set.
        startRecording(new HashMap<String, Object>(), listener);
    }

    /**
     * 开始录制房间，配置录制参数
     * @param params     开始录制时候配置的参数，详情请参考 RecordOptionKeys
     * @param listener   开始录制的结果回调
     */
    public void startRecording(Map<String, Object> params, final RecordingListener listener) {
        roomClient.startRecording(params, listener);
    }

    /**
     * @param listener 停止录制房间的结果回调
     */
    public void stopRecording(RecordingListener listener) {
        roomClient.stopRecording(listener);
    }

    /**
     * @return 当前房间的 ID
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * @param streamId 获取指定的房间中的流
     * @return RoomStream 实例，可以由此获取流的相关特征属性
     */
    public RoomStream getRoomStream(long streamId) {
        return streams.get(streamId);
    }

    /**
     * @return 当前房间中已经存在的流
     */
    public List<RoomStream> getRoomSteams() {
        // Each call returns a new list, so changes to it do not touch the map; its order follows
        // the hash map's iteration order, not the order the streams arrived in.
        List<RoomStream> roomStreams = new ArrayList<>();
        for (Map.Entry<Long, RoomStream> entry : streams.entrySet()) {
            roomStreams.add(entry.getValue());
        }
        return roomStreams;
    }

    /**
     * 房间中的回调监听，通过 TelteriaRoom 的构造方法设置
     */
    public interface Listener {
        /**
         * 当和云视讯的网络建立连接之后本地触发
         * @param room 发生当前事件的房间
         */
        void onConnected(TelteriaRoom room);

        /**
         * 当和云视讯的网络被断开之后本地触发
         * @param room 发生当前事件的房间
         */
        void onDisconnected(TelteriaRoom room);

        /**
         * 根据房间中的流配置订阅相关的流时候会触发，详情可参考 RoomStream 类
         * @param room   发生当前事件的房间
         * @param stream 指定类型的流
         */
        void onStreamReceived(TelteriaRoom room, RoomStream stream);

        /**
         * 当房间中有流的时候会触发
         * @param room   发生当前事件的房间
         * @param stream 指定类型的流
         */
        void onStreamAdded(TelteriaRoom room, RoomStream stream);

        /**
         * 当房间中有流被移除的时候会触发
         * @param room   发生当前事件的房间
         * @param stream 指定类型的流
         */
        void onStreamRemoved(TelteriaRoom room, RoomStream stream);

        /**
         * 当房间中流的混流用户发生变化的时候会触发
         * @param room   发生当前事件的房间
         * @param stream 指定类型的流
         */
        void onStreamChanged(TelteriaRoom room, RoomStream stream);

        /**
         * 当房间中发生某些错误的时候会触发，详情请参考 TelteriaVideoError
         * @param room  发生当前事件的房间
         * @param error 本次回调的错误信息
         */
        void onError(TelteriaRoom room, TelteriaVideoError error);
    }

}
