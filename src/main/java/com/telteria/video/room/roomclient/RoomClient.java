package com.telteria.video.room.roomclient;

import android.text.TextUtils;

import com.telteria.video.base.AudioModeManager;
import com.telteria.video.base.LocalStream;
import com.telteria.video.base.TelteriaVideoError;
import com.telteria.video.base.core.VideoContext;
import com.telteria.video.base.util.ConvertToJsonUtil;
import com.telteria.video.base.util.LogUtil;
import com.telteria.video.base.util.logging.LogWrapper;
import com.telteria.video.room.BaseListener;
import com.telteria.video.room.CompleteListener;
import com.telteria.video.room.RecordingListener;
import com.telteria.video.room.RoomStream;
import com.telteria.video.room.db.ReportModel;
import com.telteria.video.room.peerconnection.RoomPeerConnectionClient;
import com.telteria.video.room.report.QualityData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * TelteriaRoom signaling client implementation.
 */
public class RoomClient {
    //record current recording url
    private String recordUrl;
    /**
     * All callbacks go here. Server stream and signaling events are dropped while it is null, but
     * disconnect, the ack handlers and the handshake need it set.
     */
    private SignalingEvents signalingEvents;

    //record current the recording state
    private boolean recording = false;
    //record current the joining state
    private boolean joined = false;
    //record current roomId
    private final String roomId;
    //the token given with the room; when empty, joins carry the app's token
    private final String roomToken;
    //record the id of the locally published stream
    private long publishStreamId;
    //record the uniqueID of session
    private String sessionId;
    //record the clientId of session
    private String clientId;
    //The current net context
    private TelteriaSocket socket;
    //Current Logwraper
    private LogWrapper logger = LogUtil.getLogWrapper(RoomClient.class.getSimpleName());
    //local records of stream under the room
    private List<Long> streamIds = new ArrayList<>();
    //record the ackid
    private AtomicInteger ackCounter = new AtomicInteger(0);
    //record the callback of different type of op
    private Map<Integer, BaseListener> ackListeners = new HashMap<>();
    //Current record infos of unfinished requests
    private HashMap<Integer, JSONArray> pendingMessages = new LinkedHashMap<>();

    /**
     * The handshake, acks and server events all arrive through onMessage.
     */
    private final TelteriaSocketEvents socketEvents = new TelteriaSocketEvents() {
        @Override
        public void onOpen() {
            // Requests left unanswered when the socket dropped are sent again here.
            resendPending();
        }

        @Override
        public void onMessage(String message) {
                logger.debug("Text message received : %s. ", message);
                // Only JSON array frames are parsed; any other text is ignored.
                if(message.trim().startsWith("[")) {
                    //dismantle the message
                    //message type
                    String type;
                    //message refers id
                    int ackId = 0;
                    //message detail
                    JSONObject msg;
                    try {
                        JSONArray jsonArray = new JSONArray(message);

                        Object objType = jsonArray.get(0);
                        type = objType.toString();
                        // An empty type ends handling of the frame.
                        if (TextUtils.isEmpty(type)) {
                            return;
                        }
                        // Frames are [type, payload] or [type, ackId, payload]. A two-element
                        // frame has no ack id and is handled with 0. Frames of any other length
                        // are dropped.
                        if (jsonArray.length() == 2) {
                            ackId = 0;
                            msg = (JSONObject) jsonArray.get(1);
                        } else if (jsonArray.length() == 3) {
                            ackId = jsonArray.getInt(1);
                            msg = (JSONObject) jsonArray.get(2);
                        } else {
                            logger.error("Protocal error.");
                            return;
                        }

                        // Unknown types fall through and are ignored.
                        switch (type) {
                            case "handshake":
                                handleHandshake(msg);
                                break;
                            case "ack":
                                processAck(ackId, msg);
                                break;
                            case "onAddStream":
                                handleStreamAdded(msg);
                                break;
                            case "onRemoveStream":
                                handleStreamRemoved(msg);
                                break;
                            case "onChangeStream":
                                handleStreamChanged(msg);
                                break;
                            case "pubSignal":
                                handlePublishSignal(msg);
                                break;
                            case "subSignal":
                                handleSubscribeSignal(msg);
                                break;
                        }
                    } catch (JSONException e) {
                        // A malformed frame is logged and dropped, and the connection stays up.
                        logger.error("Error while parsing json. Text is : " + message, e);
                    }
                }
        }

        @Override
        public void onSocketTimeOut() {
            // A socket timeout is only fatal while no peer connections exist. With any peer
            // connection open, the socket is left as it is.
            if (RoomPeerConnectionClient.getInstance().getPcWrapperMap().size() <= 0) {
                logger.debug("Socket time out.Peer size:"+ RoomPeerConnectionClient.getInstance().getPcWrapperMap().size());
                socket.disconnect();
                if (signalingEvents != null) {
                    signalingEvents.onError(new TelteriaVideoError(41006, "Operation timeout"));
                }
            }
        }

        @Override
        public void onClose() {}
    };

    /**
     * Create a RoomClient.
     *
     * @param roomId telteriaRoomId of which trying to join
     * @param roomToken token of the room, sent when joining; empty to join with the app's token
     */
    public RoomClient(String roomId, String roomToken) {
        this.roomId = roomId;
        this.roomToken = roomToken;
        socket = new TelteriaSocket(socketEvents);
    }

    /**
     * Asynchronously connect to an telteria host, but return to the caller immediately.
     * If connection succeeded or connection failed, the corresponding Signaling Event will be invoked.
     */
    public synchronized void connect() {
        // Registering the audio mode here pairs with the unregister in disconnect.
        AudioModeManager.getInstance().register();
        socket.connect();
    }

    /**
     * close websocket connect to disconnect current RoomClient
     */
    public void disconnect() {
        AudioModeManager.getInstance().unregister();
        // With a live socket, disconnecting goes through a "bye" request. The socket is closed and
        // onDisconnected raised only when its ack arrives, in handleBye. Otherwise both happen at
        // once, so signalingEvents must already be set.
        if (socket.getConnectState() == TelteriaSocket.ConnectionState.CONNECTED) {
            sendBye();
        } else {
            socket.disconnect();
            signalingEvents.onDisconnected();
        }
    }

    /**
     * Set Signaling Event Listener
     *
     * @param signalingEvents Specific callbacks listener
     */
    public void setSignalingEvents(SignalingEvents signalingEvents) {
        this.signalingEvents = signalingEvents;
    }

    /**
     * Direct send protocal text to current server.
     *
     * @param text Text which will be send
     */
    private void sendRaw(String text) {
        socket.sendTextMessage(text);
    }

    /**
     * Send local Sdp text to peer
     *
     * @param streamId   TelteriaVideo stream's id
     * @param sessionDescription Sdp which was generated by {@link RoomPeerConnectionClient}
     */
    public void sendLocalDescription(long streamId, SessionDescription sessionDescription) {
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();
        try {
             // publishStreamId picks the channel: the local published stream uses "pubSignal" and
             // every other stream uses "subSignal". Before any publish ack it is 0.
             if (streamId == publishStreamId) {
                 sendMessage.put(0, "pubSignal");
             } else {
                 sendMessage.put(0, "subSignal");
             }
             sendMsg.put("streamId", streamId);
             if (sessionDescription.type.equals(SessionDescription.Type.OFFER)) {
                 sendMsg.put("type", "offer");
             } else {
                 sendMsg.put("type", "answer");
             }
             JSONObject sdpMsg = new JSONObject();
             sdpMsg.put("sdp", sessionDescription.description);

             sendMsg.put("msg", sdpMsg);
             sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Signaling frames get an ack id but are not stored, and no ack handler is registered for
        // them, so they are not sent again after a reconnect.
        stampAndStore(sendMessage, false);
        sendRaw(sendMessage.toString());
    }

    /**
     * Send Ice candidate Info to peer
     * @param streamId TelteriaVideo stream's id
     * @param iceCandidate Ice candidate Info which was generated by {@link RoomPeerConnectionClient}
     */
    public void sendIceCandidate(long streamId,final IceCandidate iceCandidate) {
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();

        try {
            if (streamId == publishStreamId) {
                sendMessage.put(0, "pubSignal");
            } else {
                sendMessage.put(0, "subSignal");
            }

            sendMsg.put("streamId", streamId);
            sendMsg.put("type", "candidate");

            JSONObject icesdp = new JSONObject();
            icesdp.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            icesdp.put("sdpMid", iceCandidate.sdpMid);
            // The candidate line is sent with an "a=" prefix.
            icesdp.put("sdp", "a=" + iceCandidate.sdp);

            sendMsg.put("msg", icesdp);
            sendMessage.put(2, sendMsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        stampAndStore(sendMessage, false);
        sendRaw(sendMessage.toString());
    }

    /**
     * Process ack, notify all listeners to continue operating
     * @param id ACK id
     * @param msg receive message from server
     */
    private void processAck(int id, JSONObject msg) {
        AckHandlerManager.getInstance().processACK(id, msg);
    }

    /**
     * Handle add stream. If stream is not added by the local end, parse stream information
     * and invoke {@linkplain SignalingEvents#onStreamAdded(List)} to notify all external listeners.
     *
     * @param message magic message from server
     */
    private void handleStreamAdded(JSONObject message) {
        if (signalingEvents == null) {
            return;
        }
        try {
            long id;
            boolean audio, video, isMixed;
            JSONArray owners;
            Map<String,String>  attributes = new HashMap<>();
            id = message.getLong("streamId");
            // Events for the locally published stream are skipped, so the client never reports or
            // tracks its own stream as a remote one.
            if (id == publishStreamId) {
                return;
            }
            // video, audio, isMixed and owners are required. A missing key throws, and the stream
            // is neither reported nor recorded.
            video = message.getBoolean("video");
            audio = message.getBoolean("audio");
            isMixed = message.getBoolean("isMixed");
            owners = message.getJSONArray("owners");
            List<String> ownerList = new ArrayList<>();

            if(message.has("attributes")) {
                JSONObject attributesObject = message.getJSONObject("attributes");
                Iterator<String> keys = attributesObject.keys();
                while(keys.hasNext()) {
                    String key= keys.next();
                    String value = attributesObject.getString(key);
                    attributes.put(key,value);
                }
            }

            for (int i = 0; i < owners.length(); i++) {
                ownerList.add(owners.getString(i));
            }

            RoomStream stream = new RoomStream(id, isMixed, ownerList);
            stream.setAttributes(attributes);
            List<RoomStream> added = new ArrayList<>();
            added.add(stream);
            // streamIds is what diffStreams compares the next join ack against.
            this.streamIds.add(id);
            signalingEvents.onStreamAdded(added);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
    }

    /**
     * Process remove stream. Notify external listeners
     *
     * @param message magic message from server
     */
    private void handleStreamRemoved(JSONObject message) {
        if (signalingEvents == null) {
            return;
        }
        try {
            long id = message.getLong("streamId");
            if (id == publishStreamId) {
                return;
            }
            // id is a long, so this removes by value, not by index.
            streamIds.remove(id);

            Map<String,String> attributes = new HashMap<>();
            if (message.has("attributes")) {
                JSONObject attributesObject = message.getJSONObject("attributes");
                Iterator<String> keys = attributesObject.keys();
                while (keys.hasNext()) {
                    String key= keys.next();
                    String value = attributesObject.getString(key);
                    attributes.put(key,value);
                }
            }
            signalingEvents.onStreamRemoved(id,attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Process stream changed. Notify external listeners
     *
     * @param message magic message from server
     */
    private void handleStreamChanged(JSONObject message) {
        if (signalingEvents == null) {
            return;
        }
        try {
            long id = message.getLong("streamId");
            JSONArray owners = message.getJSONArray("owners");
            List<String> ownerList = new ArrayList<>();
            for (int i = 0; i < owners.length(); i++) {
                ownerList.add(owners.getString(i));
            }
            signalingEvents.onStreamChanged(id,ownerList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle subscribe signaling message
     *
     * @param msg meassge from server
     */
    private void handleSubscribeSignal(JSONObject msg) {
        if (signalingEvents == null) {
            return;
        }
        try {
            long streamId = msg.getLong("streamId");
            String type = msg.getString("type");
            if ("started".equals(type)) {
                String stun = msg.optString("stun");
                signalingEvents.onSubscribeResponsed(streamId, stun);
            } else if ("ready".equals(type)) {
                // "ready" needs no handling
            } else if ("answer".equals(type)) {
                JSONObject msgObj = msg.getJSONObject("msg");
                String sdp = msgObj.getString("sdp");

                SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                signalingEvents.onRemoteDescription(sessionDescription, streamId);
            } else if ("candidate".equals(type)) {
                JSONObject msgObj = msg.getJSONObject("msg");
                int candidateLine = msgObj.getInt("sdpMLineIndex");
                String candidateId = msgObj.getString("sdpMid");
                String candidateSdp = msgObj.getString("sdp");

                IceCandidate candidate = new IceCandidate(candidateId, candidateLine, candidateSdp);
                signalingEvents.onRemoteIceCandidate(candidate, streamId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle publish signaling message
     *
     * @param message message from server
     */
    private void handlePublishSignal(JSONObject message) {
        if (signalingEvents == null) {
            return;
        }
        try {
            long streamId = message.getLong("streamId");
            String type = message.getString("type");
            if ("started".equals(type)) {
                String stun = message.optString("stun");
                signalingEvents.onPublishResponsed(streamId, stun);
            } else if ("ready".equals(type)) {
                // "ready" needs no handling
            } else if ("answer".equals(type)) {
                JSONObject msgObj = message.getJSONObject("msg");
                String sdp = msgObj.getString("sdp");

                SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                signalingEvents.onRemoteDescription(sessionDescription, streamId);
            } else if ("candidate".equals(type)) {
                JSONObject msgObj = message.getJSONObject("msg");
                int candidateLine = msgObj.getInt("sdpMLineIndex");
                String candidateId = msgObj.getString("sdpMid");
                String candidateSdp = msgObj.getString("sdp");

                IceCandidate candidate = new IceCandidate(candidateId, candidateLine, candidateSdp);
                signalingEvents.onRemoteIceCandidate(candidate, streamId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Join telteriaRoom, adding current instance of RoomClient to list of telteriaRoom.
     *
     * @param roomId        telteriaRoomId which we wanna join
     */

    public void join(String roomId, CompleteListener listener) {
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();
        try {
            sendMessage.put(0, "join");
            sendMsg.put("token", TextUtils.isEmpty(roomToken) ? VideoContext.getInstance().getToken() : roomToken);
            sendMsg.put("roomId", roomId);
            sendMsg.put("appId", VideoContext.getInstance().getAppId());
            sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The join frame is stored, so it is sent again on the next socket open if it has no
        // answer yet.
        int ackId = stampAndStore(sendMessage, true);
        registerListener(ackId, listener);
        sendAndRegisterAck(ackId, sendMessage, listener);
    }

    /**
     * Register listener with ackId.
     *
     * @param ack   the specific ackId
     * @param listener the caller's listener
     */
    private void registerListener(int ack, BaseListener listener) {
        if (listener != null) {
            // Only non-null listeners are kept, so ackListeners.remove returns null for requests
            // sent without one.
            ackListeners.put(ack, listener);
        }
    }

    /**
     * All responds are handled by this method.
     * It will dispatch response to different handle methods by it's type.
     *
     * @param handler current AckHandler
     * @param msg object current msg
     * @param listener current ack listener
     */
    private void dispatchResponse(AckHandler handler, JSONObject msg, BaseListener listener) {

        // Each ack type casts the listener to the type its request was sent with. Any exception
        // from a handler, including a failed cast or parse, is only printed.
        try {
            String type = handler.getType();
            switch (type) {
                case "join":
                    handleJoinAck(msg);
                    break;
                case "publish":
                    handlePublishAck(msg, (CompleteListener) listener);
                    break;
                case "unpublish":
                    handleUnpublishAck(msg, (CompleteListener) listener);
                    break;
                case "subscribe":
                    handleSubscribeAck(msg, (CompleteListener) listener);
                    break;
                case "unsubscribe":
                    handleUnsubscribeAck(msg, (CompleteListener) listener);
                    break;
                case "recordstart":
                    handleRecordStartAck(msg, (RecordingListener) listener);
                    break;
                case "recordstop":
                    handleRecordStopAck(msg, (RecordingListener) listener);
                    break;
                case "bye":
                    handleBye();
                    break;
                // Acks for device, start and end reports tell the events to drop the matching
                // cached report data.
                case "device":
                case "start":
                case "end":
                    notifyCachedReportDataRemove(handler.getStreamId(), handler.getType());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * notify cachedReportDataRemove.
     *  @param streamId  current streamId
     * @param action  current action
     */
    private  void notifyCachedReportDataRemove(String streamId, String action) {
        // signalingEvents must be set before a report ack arrives.
        signalingEvents.onCachedReportDataRemove(streamId,action);
    }
    
    /**
     * handle joining ack.
     *
     * @param msg message from server.
     */
    private void handleJoinAck(JSONObject msg) throws JSONException {
        logger.debug("handleJoinACK invoked.");
        // A "url" in the join ack is a redirect. The socket reconnects to the new url and the
        // session ids are cleared, so the next handshake counts as a fresh session and joins
        // again.
        if (msg.has("url")) {
            String url = msg.getString("url");
            if (url != null) {
                logger.debug("Url redirect command received. New url is : %s.", url);
                socket.setWssUrl(url);
                socket.interruptConnByReconnect();
                sessionId = "";
                clientId = "";
                return;
            }
        }

        JSONArray streams = msg.getJSONArray("streams");
        Map<Long, RoomStream> streamInfos = new HashMap<>();
        List<RoomStream> list = new ArrayList<>();

        for (int i = 0; i < streams.length(); i++) {
            JSONObject object = (JSONObject) streams.get(i);
            long streamId;
            boolean video;
            boolean audio;
            boolean isMixed;
            Map<String,String> attributes =new HashMap<>();
            JSONArray owners;
            streamId = object.getLong("streamId");
            LocalStream localStream = null;
            // A NullPointerException from LocalStream.getInstance() is taken as no local stream,
            // and then no stream is skipped.
            try {
                localStream = LocalStream.getInstance();
            } catch (NullPointerException e) {
                logger.debug("LocalStream is null.");
            }
            // The client's own published stream is left out of the reported list.
            if (localStream != null) {
                if (LocalStream.getInstance().getStreamId() == streamId) {
                    continue;
                }
            }
            video = object.getBoolean("video");
            audio = object.getBoolean("audio");
            isMixed = object.getBoolean("isMixed");
            owners = object.getJSONArray("owners");
            List<String> ownerList = new ArrayList<>();
            for (int j = 0; j < owners.length(); j++) {
                ownerList.add(owners.getString(j));
            }
            if(object.has("attributes")) {
                JSONObject attributesObject = object.getJSONObject("attributes");
                Iterator<String> keys = attributesObject.keys();
                while(keys.hasNext()) {
                    String key= keys.next();
                    String value = attributesObject.getString(key);
                    attributes.put(key,value);
                }
            }
            RoomStream stream = new RoomStream(streamId, isMixed, ownerList);
            stream.setAttributes(attributes);
            streamInfos.put(streamId,stream);
            list.add(stream);
        }
        // The first join ack reports every stream in the room. Later ones, after a rejoin on the
        // same session, are diffed against the known ids so only changes are reported.
        if (!joined) {
            joined = true;
            addStreamIds(list);
            this.signalingEvents.onConnected();
            this.signalingEvents.onStreamAdded(list);
            this.signalingEvents.onDeviceDataReport();
        } else {
            diffStreams(streamInfos, list);
        }
    }

    /**
     * add stream Id to local record
     * @param list  stream Id will be add
     */
    private void addStreamIds(List<RoomStream> list) {
        for (RoomStream stream : list) {
            streamIds.add(stream.getStreamId());
        }
    }

    /**
     * Diff join info with local streamIds, find out which stream added or removed.
     *
     * @param streamInfos join stream map info from server
     * @param list join stream info from server
     */
    private void diffStreams(Map<Long, RoomStream> streamInfos, List<RoomStream> list) {
        // Each id is counted. Local ids start at 1. A server id adds 1 if it is already local, and
        // is set to 0 if it is not. So 0 means new on the server, 1 means known locally but gone
        // from the server, and 2 means present on both. Example: local [5, 7] and server [7, 9]
        // give {5:1, 7:2, 9:0}. Stream 9 is added, 5 is removed, and 7 is checked for owner
        // changes.
        logger.debug("diffStreams invoked.");
        Map<Long, Integer> counter = new HashMap<>();
        for (int i = 0; i < streamIds.size(); i++) {
            counter.put(streamIds.get(i), 1);
        }
        for (int i = 0; i < list.size(); i++) {
            long streamId = list.get(i).getStreamId();
            Integer cur = counter.get(streamId);
            if (cur != null) {
                counter.put(streamId, cur + 1);
            } else {
                counter.put(streamId, 0);
            }
        }

        for (Map.Entry<Long, Integer> entry : counter.entrySet()) {
            Integer count = entry.getValue();
            Long streamId = entry.getKey();
            RoomStream stream;

            switch (count) {
                case 0:
                    logger.debug("diffStreams,new stream added.");
                    // A count of 0 means the id came only from the server list, so streamInfos has
                    // an entry for it.
                    stream = streamInfos.remove(streamId);
                    streamIds.add(stream.getStreamId());
                    List<RoomStream> sendList = new ArrayList<RoomStream>();
                    sendList.add(stream);
                    signalingEvents.onStreamAdded(sendList);
                    break;
                case 1:
                    logger.debug("diffStreams, stream removed.");
                    // Removals found by the diff are reported with null attributes.
                    streamIds.remove(streamId);
                    signalingEvents.onStreamRemoved(streamId, null);
                    break;
                case 2:
                    logger.debug("diffStreams, stream changed.");
                    stream = null;
                    for (int i = 0; i < streamIds.size(); i++) {
                        RoomStream compareStream = streamInfos.get(streamIds.get(i));
                        // local ids that are not in the join info have no entry
                        if (compareStream != null && compareStream.getStreamId() == streamId) {
                            stream = compareStream;
                            break;
                        }
                    }
                    // onStreamChanged is raised only for mixed streams, and only when the common
                    // owner list is not empty.
                    if (stream.isMixed()) {
                        List<String> curOwners = stream.getStreamOwners();
                        List<String> owners = streamInfos.get(streamId).getStreamOwners();
                        List<String> common = intersectOwners(curOwners, owners);
                        if (common.size() != 0) {
                            signalingEvents.onStreamChanged(streamId, common);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Owners present in both old and new owners.
     *
     * @param old old owners
     * @param news new owners
     * @return Common owners
     */
    private List<String> intersectOwners(List<String> old, List<String> news) {
        // The order of old is kept. Example: old [a, b, c] and news [c, a] give [a, c].
        List<String> common = new ArrayList<>();
        common.addAll(old);
        common.retainAll(news);
        return common;
    }

    /**
     * Request local media to server.
     *
     * @param isMixed      is mixed stream or pure stream
     * @param hasAudio     has audio or not
     * @param videoCodec   video codec type
     * @param hasVideo     has video or not
     * @param attributes   stream attributes
     * @param listener Callback. null can be accepted.
     */
    public void publish(boolean isMixed, boolean hasAudio, String videoCodec, boolean hasVideo, Map<String,String> attributes, CompleteListener listener) {
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();
        try {
            sendMessage.put(0, "publish");
            sendMsg.put("isMixed", isMixed);
            sendMsg.put("audio", hasAudio);
            sendMsg.put("video", hasVideo);
            sendMsg.put("minVideoBW", 0);
            sendMsg.put("codecName", videoCodec);
            sendMsg.put("attributes", ConvertToJsonUtil.convertToJson(attributes));
            sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int ackId = stampAndStore(sendMessage, true);
        registerListener(ackId, listener);
       sendAndRegisterAck(ackId, sendMessage, listener);
    }

    /**
     * Notify SignalingEvents when push local's stream to server. Set current stream id to the local stream.
     *
     * @param msg  message from server
     * @param listener  notify this result
     */
    private void handlePublishAck(JSONObject msg, CompleteListener listener) throws JSONException {
        // The published stream id routes later signaling to "pubSignal" and makes add and remove
        // events for this stream be ignored.
        publishStreamId = msg.getLong("streamId");
        LocalStream.getInstance().setStreamId(publishStreamId);
        signalingEvents.onReportDataPreset(publishStreamId);
        if (listener != null) {
            listener.onComplete(null);
        }
    }

    /**
     * Unpublish the currently published local stream.
     */
    public void unPublish(CompleteListener listener) {
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();
        try {
            sendMessage.put(0, "unpublish");
            sendMsg.put("streamId", publishStreamId);
            sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int ackId = stampAndStore(sendMessage, true);
        registerListener(ackId, listener);
        sendAndRegisterAck(ackId, sendMessage, listener);
    }

    /**
     * Notify SignalingEvents to end data report of the unpublished stream.
     * @param msg message from server
     * @param listener  notify this result
     */
    private void handleUnpublishAck(JSONObject msg, CompleteListener listener) {
        // A missing or non-numeric streamId makes parseLong throw. dispatchResponse catches it,
        // and the listener is never called.
        signalingEvents.onEndDataReport(Long.parseLong(msg.optString("streamId")));
        if (listener != null) {
            listener.onComplete(null);
        }
    }

    /**
     * Subscribe to stream with given streamId
     *
     * @param streamId  The stream that client wants to subscribe
     * @param hasAudio  hasAudio as the client wants
     * @param hasVideo  hasVideo as the client wants
     * @param listener  Callback when client receive stream
     */
    public void subscribe(long streamId, boolean hasAudio, boolean hasVideo, CompleteListener listener) {
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();

        try {
            sendMessage.put(0, "subscribe");
            sendMsg.put("streamId", streamId);
            sendMsg.put("audio", hasAudio);
            sendMsg.put("video", hasVideo);
            sendMessage.put(2, sendMsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        int ackId = stampAndStore(sendMessage, true);
        registerListener(ackId, listener);
        sendAndRegisterAck(ackId, sendMessage, listener);
    }

    /**
     * Notify SignalingEvents to preset data report of the subscribed stream.
     * @param msg message from server
     * @param l  notify this result
     */
    private void handleSubscribeAck(JSONObject msg,CompleteListener l) throws JSONException {
        signalingEvents.onReportDataPreset(Long.parseLong(msg.optString("streamId")));
        if (l!=null) {
            l.onComplete(null);
        }
    }

    /**
     * unsubscribe stream with given streamId. Note that this streamId is usually not current streamId.
     * You should consider unsubscribe all of the streams which are subscribed.
     *
     * @param streamId    The stream id that will be unsubscribed
     * @param listener Callback
     */
    public void unsubscribe(long streamId,CompleteListener listener) {
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();
        try {
            sendMessage.put(0, "unsubscribe");
            sendMsg.put("streamId", streamId);
            sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int ackId = stampAndStore(sendMessage, true);
        registerListener(ackId, listener);
        sendAndRegisterAck(ackId, sendMessage, listener);
    }

    /**
     * Notify SignalingEvents to end data report of the unsubscribed stream.
     * @param msg message from server
     * @param l  notify this result
     */
    private void handleUnsubscribeAck(JSONObject msg,CompleteListener  l) {
        signalingEvents.onEndDataReport(Long.parseLong(msg.optString("streamId")));
        if (l != null) {
            l.onComplete(null);
        }
    }

    /**
     * Request server to start recording system.
     *
     * @param layout  recording layout
     * @param listener Callback notify recording result
     */
    public void startRecording(Map<String,Object> layout,RecordingListener listener) {
        // A second start while recording answers at once with the last known url. That url is
        // still null if the first start's ack has not arrived. The listener must not be null here.
        // The flag is set before the request goes out, so repeated calls send only one start.
        if (recording) {
            listener.onComplete(recordUrl, null);
            return;
        }
        recording = true;
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();
        try {
            sendMessage.put(0, "record");
            sendMsg.put("roomId", roomId);
            sendMsg.put("appId", VideoContext.getInstance().getAppId());
            sendMsg.put("type", "start");
            // layout must not be null. The "streams" entry must be a HashMap of stream key to
            // attribute map and is converted one level deep. Other entries are put as they are.
            if (layout.size() > 0) {
                JSONObject layoutObject = new JSONObject();
                for(Map.Entry<String ,Object > entry:layout.entrySet()){
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if(key.equals("streams")) {
                        Map<String, Map<String,Object>> streams = (HashMap<String, Map<String,Object>>) value;
                        JSONObject streamsObject = new JSONObject();
                        for (Map.Entry<String , Map<String,Object>> streamsEntry: streams.entrySet()) {
                            Map<String, Object> streamAttributes = streamsEntry.getValue();
                            JSONObject streamAttributesObject = new JSONObject();
                            for (Map.Entry<String,Object> attributeEntry: streamAttributes.entrySet()) {
                                streamAttributesObject.put(attributeEntry.getKey(),attributeEntry.getValue());
                            }
                            streamsObject.put(streamsEntry.getKey(),streamAttributesObject);
                        }
                        layoutObject.put(key, streamsObject);
                        logger.debug("recording protocal streams:"+value.toString());
                    }
                    else {
                        layoutObject.put(key, value);
                    }
                }
                sendMsg.put("layout", layoutObject);
            }
            sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int ackId = stampAndStore(sendMessage, true);
        registerListener(ackId, listener);
        sendAndRegisterAck(ackId, sendMessage, listener);
    }

    /**
     * Invoke {@linkplain RecordingListener#onComplete(String, TelteriaVideoError )} with given url if
     * recording is successfully started.
     */
    private void handleRecordStartAck(JSONObject msg,RecordingListener l) throws JSONException {
        if (msg.has("url")) {
            recordUrl = msg.getString("url");
            l.onComplete(recordUrl, null);
        } else {
            l.onComplete(null, new TelteriaVideoError(40000, "No available record file."));
        }
    }

    /**
     * Request server to stop recording system.
     *
     * @param listener Callback notify recording result
     */
    public void stopRecording(RecordingListener listener) {
        // With no recording running, nothing is sent and the listener is not called.
        if (!recording) {
            return;
        }
        // The flag is cleared before the ack, and a stop error does not set it back.
        recording = false;
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();
        try {
            sendMessage.put(0, "record");
            sendMsg.put("roomId", roomId);
            sendMsg.put("appId", VideoContext.getInstance().getAppId());
            sendMsg.put("type", "stop");

            sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int ackId = stampAndStore(sendMessage, true);
        registerListener(ackId, listener);
        sendAndRegisterAck(ackId, sendMessage, listener);
    }

    /**
     * Invoke {@linkplain RecordingListener#onComplete(String, TelteriaVideoError)} with given
     * url if recording is successfully stopped.
     */
    private void handleRecordStopAck(JSONObject msg,RecordingListener listener) throws JSONException {
        if (msg.has("url")) {
            recordUrl = msg.getString("url");
            listener.onComplete(recordUrl, null);
        } else {
            listener.onComplete(null, new TelteriaVideoError(40000, "No available record file."));
        }
    }

    /**
     * Invoke {@linkplain RecordingListener#onComplete(String, TelteriaVideoError)} with an
     * exception if recording is failed to stop.
     */
    private void handleRecordStopError(JSONObject msg,RecordingListener listener) throws JSONException {
        int code = msg.getInt("code");
        TelteriaVideoError error;
        // Server codes 1 and 2 map to fixed messages under 40000. 41006 keeps the server's code
        // and message. Anything else becomes a generic 40000 error.
        if (code == 1) {
            error = new TelteriaVideoError(40000, "TelteriaRoom not exist.");
        } else if (code == 2) {
            error = new TelteriaVideoError(40000, "Permission deny.");
        } else if(code==41006){
            error = new TelteriaVideoError(msg.getInt("code"), msg.getString("msg"));
        }else {
            error = new TelteriaVideoError(40000, "Unknown error.");
        }

        listener.onComplete(null, error);
    }

    /**
     * Invoke {@linkplain RecordingListener#onComplete(String, TelteriaVideoError)} with an
     * exception if recording is failed to start.
     */
    private void handleRecordStartError(JSONObject msg,RecordingListener listener) throws JSONException {
        // Clearing the flag lets startRecording send a new start after a failed one.
        recording = false;
        int code = msg.getInt("code");
        TelteriaVideoError error;
        if (code == 1) {
            error = new TelteriaVideoError(40000, "TelteriaRoom not exist.");
        } else if (code == 2) {
            error = new TelteriaVideoError(40000, "Permission deny.");
        } else if(code==41006){
            error = new TelteriaVideoError(msg.getInt("code"), msg.getString("msg"));
        }else {
            error = new TelteriaVideoError(40000, "Unknown error.");
        }
        listener.onComplete(null, error);
    }

    /**
     * This is sent when disconnecting over a live socket. The socket closes in handleBye once the
     * server acknowledges it.
     */
    private void sendBye() {
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();
        try {
            sendMessage.put(0, "bye");
            sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int ackId = stampAndStore(sendMessage, true);
        registerListener(ackId, null);
        sendAndRegisterAck(ackId, sendMessage, null);
    }

    private void handleBye() {
        socket.disconnect();
        signalingEvents.onDisconnected();
    }

    /**
     * Get current ack id and store the request message
     *
     * @param msg        message trying to be send
     * @param needStore store or not
     * @return current ack id
     */
    private int stampAndStore(JSONArray msg, boolean needStore) {
        // Ids start at 0 and only grow, so each request gets its own ack id. The id goes into slot
        // 1 of the frame, between the type at 0 and the payload at 2, which callers leave empty
        // until this point.
        int id = ackCounter.getAndIncrement();
        try {
            msg.put(1, id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only stored frames are sent again by resendPending after a reconnect. They stay stored
        // until their ack or error arrives.
        if (needStore) {
            pendingMessages.put(id, msg);
        }
        return id;
    }

    /**
     * Send request message to server and create log ackHandler
     *
     * @param ackId  current ack id
     * @param message message will be send
     * @param callback Callback
     */
    private void sendAndRegisterAck(int ackId, JSONArray message, final BaseListener callback) {
        // The handler type comes from the frame. "record" becomes "recordstart" or "recordstop"
        // from the payload's type, and "report" takes the payload's type. "start" and "end"
        // reports also carry their streamId, so their ack can remove the matching cached report
        // data. If reading the frame fails, the type stays "join".
        String type = "join";
        String streamId = "";
        try {
            Object typeObj=  message.get(0);
            type = typeObj.toString();
            if ("record".equals(type)) {
                JSONObject msgOb = (JSONObject) message.get(2);
                Object stateObj=msgOb.get("type");
                if("start".equals(stateObj)){
                    type = "recordstart";
                }else {
                    type = "recordstop";
                }
            }
            if("report".equals(type)) {
                JSONObject msgOb = (JSONObject) message.get(2);
                type = msgOb.getString("type");
                if("device".equals(type)) {
                    type = "device";
                } else if("start".equals(type)) {
                    type = "start";
                    streamId = ((JSONObject) message.get(2)).getString("streamId");
                } else if("end".equals(type)) {
                    type = "end";
                    streamId = ((JSONObject) message.get(2)).getString("streamId");
                } else if("quality".equals(type)) {
                    type = "quality";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String tmpStreamId = streamId;
        AckHandlerManager.getInstance().add(ackId,new AckHandler(type, tmpStreamId) {
            @Override
            protected void handleError(JSONObject msg) throws JSONException {
                //current store message response has handle
                pendingMessages.remove(ackId);
                // Both outcomes drop the stored frame first so it is not sent again, and take the
                // listener out of ackListeners so it fires once.
                dispatchError(this, msg, ackListeners.remove(ackId));
            }

            @Override
            protected void handleResponse(JSONObject msg) throws JSONException {
                //current store message response has handle
                pendingMessages.remove(ackId);
                dispatchResponse(this, msg, ackListeners.remove(ackId));
            }
        });
        // Sent once its handler is registered, so an answer that comes at once finds it.
        sendRaw(message.toString());
    }

    /**
     * dispatch error msg
     *  @param handler answer handler
     * @param msg error msg
     * @param listener  callback
     */
    private void dispatchError(AckHandler handler, JSONObject msg, BaseListener listener) {
        // Requests sent without a listener, such as the handshake's join and all report data, get
        // no error callback. Join errors are ignored even with a listener.
        if (listener == null) {
            return;
        }
        int code = msg.optInt("code");
        String errMsg = msg.optString("msg");

        switch (handler.getType()) {
            case "join":
                break;
            case "publish":
            case "unpublish":
            case "subscribe":
            case "unsubscribe":
            case "bye":
                if (listener instanceof CompleteListener) {
                    ((CompleteListener) listener).onComplete(new TelteriaVideoError(code, errMsg));
                }
                break;
            case "recordstart":
                if (listener instanceof RecordingListener) {
                    try {
                        handleRecordStartError(msg, (RecordingListener) listener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "recordstop":
                if (listener instanceof RecordingListener) {
                    try {
                        handleRecordStopError(msg, (RecordingListener) listener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void handleHandshake(JSONObject msg) {
        String sid;
        String cid;

        try {
            sid = msg.getString("sid");
            cid = msg.getString("cid");

            if (msg.has("host")) {
                // When the handshake names a host, the socket uses it for later connections.
                socket.setWssUrl(msg.getString("host"));
            }

            // A handshake cancels the socket's connection timeout.
            socket.cancelTimeoutTimer();

            // There are three cases. Both ids empty (never set, or cleared by a join redirect) is
            // a fresh session: the server's ids are adopted and the room is joined. The same ids
            // mean the socket came back into the same session, so the room is joined again and
            // that join ack is diffed against known streams. Any other pair is a different
            // session: cached report data is dropped and the client disconnects.
            if (TextUtils.isEmpty(sessionId) && TextUtils.isEmpty(clientId)) {
                sessionId = sid;
                clientId = cid;
                socket.setSidAndCid(sessionId,clientId);
                join(roomId,null);
            } else if (sessionId.equals(sid) && clientId.equals(cid)) {
                join(roomId,null);
            }else {
                signalingEvents.onCachedReportDataClear();
                //reconnected to different host
                disconnect();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This runs on every socket open. Unanswered requests go out again under their first ack ids,
     * in the order they were stored, since pendingMessages is a LinkedHashMap filled with growing
     * ids. Each ack handler is registered again, and the listener is found in ackListeners by the
     * same id.
     */
    private void resendPending() {
        if(pendingMessages.size() > 0) {
            for(Map.Entry<Integer, JSONArray> entry: pendingMessages.entrySet()) {
                int ackId = entry.getKey();
                JSONArray json = entry.getValue();

                BaseListener callback = ackListeners.get(ackId);
                if(callback != null) {
                    sendAndRegisterAck(ackId, json, callback);
                } else {
                    sendAndRegisterAck(ackId, json, null);
                }
            }
        }
    }

    public void sendQualityReportData(QualityData data) {
        JSONArray sendMessage = new JSONArray();
        JSONObject sendMsg = new JSONObject();
        try {
            sendMsg.put("type", "quality");
            // The stream id is sent as a string, the form sendAndRegisterAck reads back with
            // getString for report frames.
            sendMsg.put("streamId", data.getStreamId() + "");
            sendMsg.put("role", data.getRole());
            sendMsg.put("resolution", data.getResolution());
            sendMsg.put("frameRate", data.getFrameRate());
            sendMsg.put("bitRate", data.getBitRate());
            sendMsg.put("packetLossAudio", data.getPacketLossAudio());
            sendMsg.put("packetLossVideo", data.getPacketLossVideo());
            sendMsg.put("jitterAudio", data.getJitterAudio());
            sendMsg.put("jitterVideo", data.getJitterVideo());
            sendMsg.put("rtt", data.getRtt());
            sendMsg.put("transfer", data.getTransfer());
            sendMessage.put(0, "report");
            sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Report frames are stored like requests and sent again after a reconnect until
        // acknowledged. No listener is kept for them.
        int ackId = stampAndStore(sendMessage, true);
        sendAndRegisterAck(ackId, sendMessage, null);
    }

    public void sendCachedReportData(ReportModel data) {
        JSONArray sendMessage = new JSONArray();
        try {
            // data.getData() must hold the payload as JSON object text.
            JSONObject sendMsg = new JSONObject(data.getData());
            sendMessage.put(0, "report");
            sendMessage.put(2, sendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int ackId = stampAndStore(sendMessage, true);
        sendAndRegisterAck(ackId, sendMessage, null);
    }
}
