/*
 * Manages one WebRTC peer connection per stream id, kept as wrappers in a concurrent map, and runs
 * connection operations as tasks on a single-thread executor so they execute one at a time in
 * submission order. A publish connection carries the local media stream, while subscribe
 * connections offer to receive audio and video. createOffer asks for an offer. SdpListener then
 * sets the result locally and, while no remote description exists yet, hands it to the registered
 * RoomPeerConnectionEvent listener for signalling. PeerConnectionListener forwards ICE, candidate
 * and remote-stream changes to that listener and starts a shared one-minute stats timer once ICE
 * connects. StatsListener forwards each stats report.
 */
package com.telteria.video.room.peerconnection;

import com.telteria.video.base.core.TelteriaVideoErrors;
import com.telteria.video.base.core.peerconnection.PeerConnectionBitrateConfig;
import com.telteria.video.base.core.peerconnection.PeerConnectionFactoryHolder;
import com.telteria.video.base.util.LogUtil;
import com.telteria.video.base.util.logging.LogWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * 操作PeerConnection的工具类，该类中的所有操作都会在子线程中执行
 */
public class RoomPeerConnectionClient {
    private static final LogWrapper LOG = LogUtil.getLogWrapper(RoomPeerConnectionClient.class.getSimpleName());
    /**
     * The single-thread executor is created together with this eagerly built instance.
     */
    private static RoomPeerConnectionClient INSTANCE = new RoomPeerConnectionClient();

    /**
     * All callbacks use this listener without a null check, so it must be set before any
     * connection is created.
     */
    private RoomPeerConnectionEvent events;
    /**
     * Rebuilt by createConstraints each time a publish connection is created. answerConstraints is
     * read only by createAnswer.
     */
    private MediaConstraints pcConstraints;
    private MediaConstraints answerConstraints;

    /**
     * Concurrent because failure callbacks such as onCreateFailure and the ICE FAILED branch
     * remove entries on WebRTC callback threads, while executor tasks read the map.
     */
    private Map<Long, RoomPeerConnectionWrapper> pcWrappers = new ConcurrentHashMap<>();

    // stats
    private Timer statsTimer;

    // 发布流也需要创建PeerConnection，可以根据streamId判断是不是发布流
    private long publishStreamId;

    /**
     * 使用单线程的线程池，把所有操作都放到队列中，按队列顺序执行。
     */
    private final ExecutorService executor;

    private RoomPeerConnectionClient() {
        // Tasks run in FIFO order on one thread. For example, setRemoteDescription queued after
        // createSubscribePeerconnection always finds the wrapper already in the map.
        executor = Executors.newSingleThreadExecutor();
    }

    public static RoomPeerConnectionClient getInstance() {
        return INSTANCE;
    }

    public void setPeerConnectionEvents(RoomPeerConnectionEvent events) {
        this.events = events;
    }

    /**
     * Returns the live map itself, so changes a caller makes are seen by this client.
     */
    public Map<Long, RoomPeerConnectionWrapper> getPcWrapperMap() {
        return pcWrappers;
    }

    public void createPublishPeerconnection(final MediaStream mediaStream, final long streamId) {
        // Only the log line runs on the caller thread. The connection is built later on the
        // executor.
        LOG.debug("add createPublishPeerconnection to executor,streamId : %s", String.valueOf(streamId));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LOG.debug("createPublishPeerconnection,streamId : %s", String.valueOf(streamId));

                // Only the publish path refreshes the shared constraints before it reads
                // pcConstraints below.
                createConstraints();
                RoomPeerConnectionWrapper wrapper = new RoomPeerConnectionWrapper(streamId);
                wrapper.pcObserver = new PeerConnectionListener(streamId);
                wrapper.sdpObserver = new SdpListener(streamId);
                // The wrapper is registered before its connection exists. Later tasks check for a
                // null peerConnection because of this.
                pcWrappers.put(streamId, wrapper);

                PeerConnectionFactory peerConnectionFactory = PeerConnectionFactoryHolder.getPeerConnectionFactory();
                // No STUN or TURN servers are configured, so the connection gathers only host
                // candidates.
                List<PeerConnection.IceServer> iceServers = new ArrayList<>();

                PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(iceServers);
                // TCP candidates are disabled, so only UDP candidates are gathered and exchanged.
                rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;

                PeerConnection peerConnection =
                        peerConnectionFactory.createPeerConnection(rtcConfiguration,
                                pcConstraints, wrapper.pcObserver);
                wrapper.peerConnection = peerConnection;
                peerConnection.addStream(mediaStream);

                // Called only after the connection exists, as configureBitrate requires.
                configureBitrate(peerConnection);

                // Recorded so onAddStream can skip this connection's own stream. A later publish
                // overwrites it, so only the most recent publish id is skipped.
                publishStreamId = streamId;
            }
        });
    }

    public void createSubscribePeerconnection(final long streamId) {
        LOG.debug("add createSubscribePeerconnection to executor,streamId : %s", String.valueOf(streamId));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LOG.debug("createSubscribePeerconnection ,streamId : %s", String.valueOf(streamId));
                // Subscribe constraints are built per call instead of using the shared fields.
                // They ask to receive both audio and video and leave DTLS-SRTP key agreement
                // optional.
                MediaConstraints subConstraints = new MediaConstraints();
                subConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                subConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                subConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

                RoomPeerConnectionWrapper wrapper = new RoomPeerConnectionWrapper(streamId);
                wrapper.pcObserver = new PeerConnectionListener(streamId);
                wrapper.sdpObserver = new SdpListener(streamId);
                pcWrappers.put(streamId, wrapper);

                PeerConnectionFactory peerConnectionFactory = PeerConnectionFactoryHolder.getPeerConnectionFactory();
                List<PeerConnection.IceServer> iceServers = new ArrayList<>();

                PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(iceServers);
                rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
                // A second PeerConnectionListener with the same streamId is passed here instead of
                // wrapper.pcObserver. Either one reports under that stream id.
                PeerConnection pc = wrapper.peerConnection = peerConnectionFactory.createPeerConnection(rtcConfiguration,
                        subConstraints, new PeerConnectionListener(streamId));

                configureBitrate(pc);
            }
        });
    }

    // 该方法应在PeerConnection创建后调用
    private void configureBitrate(PeerConnection peerConnection) {
        // Limits come from the shared bitrate config. The current bitrate is passed as null, so
        // only the minimum and maximum are set.
        PeerConnectionBitrateConfig config = PeerConnectionBitrateConfig.getInstance();
        int minBitrate = config.getMinBitrate();
        int maxBitrate = config.getMaxBitrate();

        peerConnection.setBitrate(minBitrate, null, maxBitrate);
    }

    /**
     * Change the PeerConnection to description negotiate state.
     *
     * @param sdp the description of the other connection.
     */
    public void setRemoteDescription(final long streamId, final SessionDescription sdp) {
        // Does nothing if the wrapper was removed or its connection is missing. The outcome
        // arrives at wrapper.sdpObserver in onSetSuccess or onSetFailure.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RoomPeerConnectionWrapper wrapper = pcWrappers.get(streamId);
                if (wrapper == null) return;
                PeerConnection peerConnection = wrapper.peerConnection;
                if (peerConnection == null) return;
                peerConnection.setRemoteDescription(wrapper.sdpObserver, sdp);
            }
        });
    }

    /**
     * Add remote Candidate to PeerConnection. While the wrapper has a candidate queue,
     * the candidate is queued instead.
     *
     * @param candidate the ice Candidate of the other connection.
     */
    public void addRemoteIceCandidates(final long streamId, final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RoomPeerConnectionWrapper wrapper = pcWrappers.get(streamId);
                if (wrapper == null) return;
                PeerConnection peerConnection = wrapper.peerConnection;
                // A candidate for an unknown stream, or for a wrapper whose connection is still
                // null, is dropped without notice.
                if (peerConnection != null) {
                    List<IceCandidate> remoteCandidateQueue = wrapper.remoteCandidateQueue;
                    // While the wrapper has a queue, candidates are held there until
                    // drainCandidates adds them after a remote description is set.
                    if (remoteCandidateQueue != null) {
                        remoteCandidateQueue.add(candidate);
                    } else {
                        peerConnection.addIceCandidate(candidate);
                    }
                }
            }
        });
    }

    public void removeRemoteIceCandidates(final long streamId, final IceCandidate[] candidates) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RoomPeerConnectionWrapper wrapper = pcWrappers.get(streamId);
                if (wrapper == null) return;
                PeerConnection peerConnection = wrapper.peerConnection;

                if (peerConnection == null) return;
                // The array is passed to WebRTC unchanged.
                peerConnection.removeIceCandidates(candidates);
            }
        });
    }


    public void closePeerConnection() {
        LOG.debug("closePeerConnection");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The timer is stopped first. A collection task already queued behind this one
                // then finds the map empty and returns early.
                disableStatsEvents();
                for (Map.Entry<Long, RoomPeerConnectionWrapper> entry : pcWrappers.entrySet()) {
                    if (entry.getValue() != null) {
                        entry.getValue().close();
                    }
                }
                // The map is cleared only after each wrapper is closed. Entries that callbacks
                // removed during the loop are simply not visited.
                pcWrappers.clear();
            }
        });
    }

    /**
     * Closing a single stream leaves the stats timer running for the remaining connections.
     */
    public void closePeerConnection(final long streamId) {
        LOG.debug("closePeerConnection,streamId: %s", String.valueOf(streamId));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RoomPeerConnectionWrapper wrapper = pcWrappers.remove(streamId);
                if (wrapper != null) {
                    wrapper.close();
                }
            }
        });
    }

    /**
     * Add the queued remote candidates to the PeerConnection.
     */
    private void drainCandidates(long streamId) {
        LOG.debug("Start to drain candidates. ");
        // Called only from onSetSuccess, inside the same executor task that has just checked the
        // wrapper, so it looks the wrapper up again by id.
        RoomPeerConnectionWrapper wrapper = pcWrappers.get(streamId);
        List<IceCandidate> remoteCandidateQueue = wrapper.remoteCandidateQueue;
        // Without a queue, candidates were already added as they arrived and there is nothing to
        // drain.
        if (remoteCandidateQueue != null) {
            LOG.debug("Candidates queued : %s", remoteCandidateQueue.size());
            for (IceCandidate candidate : remoteCandidateQueue) {
                wrapper.peerConnection.addIceCandidate(candidate);
            }
        }
    }

    public void createOffer(final long streamId) {
        LOG.debug("add Create offer to executor,streamId : %s", String.valueOf(streamId));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LOG.debug("Create offer,streamId : %s", String.valueOf(streamId));
                RoomPeerConnectionWrapper wrapper = pcWrappers.get(streamId);
                if (wrapper == null) return;
                PeerConnection peerConnection = wrapper.peerConnection;
                LOG.debug("Create offer,peerConnection : %s", peerConnection);
                if (peerConnection == null) return;
                // Even a publish connection's offer asks to receive audio and video. The created
                // offer arrives in SdpListener.onCreateSuccess.
                MediaConstraints offerConstraints = new MediaConstraints();
                offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                peerConnection.createOffer(wrapper.sdpObserver, offerConstraints);
            }
        });
    }

    /**
     * Create answer for the current PeerConnection,after which the PeerConnection state will be stable.
     * This means all the connection has been established,we can start full duplex communication now.
     */
    @Deprecated
    private void createAnswer(final long streamId) {
        // Uses answerConstraints from createConstraints. The answer would reach SdpListener by the
        // same path as an offer.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RoomPeerConnectionWrapper wrapper = pcWrappers.get(streamId);
                if (wrapper == null) return;
                wrapper.peerConnection.createAnswer(wrapper.sdpObserver, answerConstraints);
            }
        });
    }

    /**
     * Initialize some constraints before sent to the other client.
     */
    private void createConstraints() {
        // Each call builds new objects and replaces both shared fields.
        pcConstraints = new MediaConstraints();
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        answerConstraints = new MediaConstraints();
        answerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        answerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    }

    //region 网络状态统计相关
    public synchronized void enableStatsEvents() {
        // Every connection that reaches CONNECTED calls this method. The null check makes repeat
        // calls no-ops, so one timer serves all connections.
        if (statsTimer != null) {
            return;
        }
        // The timer thread only queues collection on the executor, so getStats calls stay in order
        // with the other operations. The first run is immediate and then repeats every 60000 ms,
        // that is every 60 s.
        statsTimer = new Timer("TelteriaStatsTimer");
        statsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        collectStats(false);
                    }
                });
            }
        }, 0, 60000);
    }

    /**
     * After cancelling, a later CONNECTED event can start a fresh timer through enableStatsEvents.
     */
    public synchronized void disableStatsEvents() {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
    }

    /**
     * isAll is passed through to StatsListener: false for the timer, true for forceGetAllStats.
     */
    private void collectStats(boolean isAll) {
        if (pcWrappers.isEmpty()) {
            return;
        }

        for (Map.Entry<Long, RoomPeerConnectionWrapper> entry : pcWrappers.entrySet()) {
            if (entry.getValue() != null) {
                // Issues one asynchronous getStats call per connection. Each report arrives
                // separately, tagged with its stream id.
                entry.getValue().peerConnection.getStats(new StatsListener(entry.getKey(), isAll));
            }
        }
    }

    public void forceGetStats(final long streamId) {
        // This quick check runs on the caller thread. The task then looks the stream up again by
        // id, because the map can change before the task runs.
        if (pcWrappers.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RoomPeerConnectionWrapper wrapper = pcWrappers.get(streamId);
                if (wrapper == null) return;
                if (wrapper.peerConnection != null) {
                    wrapper.peerConnection.getStats(new StatsListener(streamId, true));
                }
            }
        });
    }

    public void forceGetAllStats() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                collectStats(true);
            }
        });
    }

    //endregion

    //region 获取sdp相关
    private SessionDescription preferCodec(SessionDescription sdp, String codec) {
        // Passes isAll as false, so only the video m-line is reordered. The description type is
        // carried over unchanged.
        String mLineReplaced = preferCodecInSdp(sdp.description, codec, false);
        return new SessionDescription(sdp.type, mLineReplaced);
    }

    private String preferCodecInSdp(String sdpDescription, String codec, boolean isAudio) {
        // SDP lines end with CRLF. split drops trailing empty strings, so the rebuild below
        // appends CRLF after every line, including the last.
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = -1;
        String codecRtpMap = null;
        // Given the codec name VP8, the line "a=rtpmap:96 VP8/90000" matches and group 1 captures
        // the payload type "96". The codec name is inserted into the regex unescaped.
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        String mLinePrefix = "m=video ";
        if (isAudio) {
            mLinePrefix = "m=audio ";
        }
        // The scan stops once it has seen both the first m-line of the chosen media and a matching
        // rtpmap. The rtpmap can come from any line reached by then.
        for (int i = 0; i < lines.length
                && (mLineIndex == -1 || codecRtpMap == null); ++i) {
            if (lines[i].startsWith(mLinePrefix)) {
                mLineIndex = i;
                continue;
            }
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
            }
        }
        // The original text is returned unchanged when either the m-line or the codec's payload
        // type is not found.
        if (mLineIndex == -1) {
            return sdpDescription;
        }
        if (codecRtpMap == null) {
            return sdpDescription;
        }
        String[] origLineParts = lines[mLineIndex].split(" ");
        // More than three parts means at least one payload type follows the media, port and
        // protocol fields.
        if (origLineParts.length > 3) {
            StringBuilder newMLine = new StringBuilder();
            int origPartIndex = 0;
            // Format is: m=<media> <port> <proto> <fmt> ...
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            // For example, "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with payload type 98 becomes
            // "m=video 9 UDP/TLS/RTP/SAVPF 98 96 97". The payload type moves to the front and its
            // old position is skipped.
            newMLine.append(codecRtpMap);
            for (; origPartIndex < origLineParts.length; ++origPartIndex) {
                if (!origLineParts[origPartIndex].equals(codecRtpMap)) {
                    newMLine.append(" ").append(origLineParts[origPartIndex]);
                }
            }
            lines[mLineIndex] = newMLine.toString();
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            newSdpDescription.append(line).append("\r\n");
        }
        return newSdpDescription.toString();
    }
    //endregion

    /**
     * After set a remote description to the PeerConnection,the state will be change to description negotiate.
     * Then we generate an answer for it ,the state will be change to stable,
     * which means everything is prepared for us to send Audio and video.
     */
    class SdpListener implements SdpObserver {

        /**
         * Each connection gets its own listener, so every SDP callback is resolved through the map
         * by this id.
         */
        final private long streamId;

        public SdpListener(long streamId) {
            this.streamId = streamId;
        }

        @Override
        public void onCreateSuccess(final SessionDescription sessionDescription) {
            LOG.debug("onCreateSuccess,streamId : %s,sessionDescription : %s",
                    String.valueOf(streamId), sessionDescription.description);
            // The created description is set locally on the executor, in order with the other
            // tasks. The result returns to this observer's onSetSuccess.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    RoomPeerConnectionWrapper wrapper = pcWrappers.get(streamId);
                    if (wrapper == null) return;
                    PeerConnection peerConnection = wrapper.peerConnection;
                    if (peerConnection == null) return;
                    peerConnection.setLocalDescription(wrapper.sdpObserver, sessionDescription);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    RoomPeerConnectionWrapper wrapper = pcWrappers.get(streamId);
                    if (wrapper == null) return;
                    PeerConnection peerConnection = wrapper.peerConnection;
                    if (peerConnection == null) return;
                    //If local initiate
                    if (peerConnection.getRemoteDescription() == null) {
                        SessionDescription localDescription = peerConnection.getLocalDescription();
                        events.onLocalDescription(streamId, localDescription);
                    } else {
                        //If remote initiate.
                        drainCandidates(streamId);
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String s) {
            LOG.debug("onCreateFailure,error : %s,streamId: %s", s, String.valueOf(streamId));
            // The wrapper is removed at once on the callback thread, so queued tasks no longer
            // find it. Closing it and reporting the error happen later on the executor.
            final RoomPeerConnectionWrapper wrapper = pcWrappers.remove(streamId);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (wrapper != null) {
                        wrapper.close();
                    }
                    events.onError(streamId, TelteriaVideoErrors.CONVERSATION_CONNECT_FAILED);
                }
            });
        }

        @Override
        public void onSetFailure(String s) {
            LOG.debug("onSetFailure,error : %s, streamId: %s", s, String.valueOf(streamId));
            // Failure to set either description is handled like a creation failure: the wrapper is
            // removed, then closed and reported as CONVERSATION_CONNECT_FAILED.
            final RoomPeerConnectionWrapper wrapper = pcWrappers.remove(streamId);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (wrapper != null) {
                        wrapper.close();
                    }
                    events.onError(streamId, TelteriaVideoErrors.CONVERSATION_CONNECT_FAILED);
                }
            });
        }
    }

    /**
     * It's the core class of peerConnection,the connection state,ice state change will be monitored here.
     * Every PeerConnection will hold a PeerConnectionListener to monitor all the peerConnection's
     * events.
     */
    class PeerConnectionListener implements PeerConnection.Observer {
        private final long streamId;

        public PeerConnectionListener(long streamId) {
            this.streamId = streamId;
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            LOG.debug("onSignalingChange %s,streamId = %s", signalingState, String.valueOf(streamId));
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceState) {
            LOG.debug("onIceConnectionChange %s", iceState);
            // CONNECTED on any connection starts the shared stats timer, or leaves the running one
            // in place.
            if (iceState == PeerConnection.IceConnectionState.CONNECTED) {
                enableStatsEvents();
            } else if (iceState == PeerConnection.IceConnectionState.DISCONNECTED) {

            } else if (iceState == PeerConnection.IceConnectionState.FAILED) {
                // On FAILED the wrapper is removed right away and closed on the executor.
                // onIceDisconnected is then called directly on the callback thread, not through
                // the executor.
                final RoomPeerConnectionWrapper wrapper = pcWrappers.remove(streamId);
                if (wrapper != null) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            wrapper.close();
                        }
                    });
                }
                events.onIceDisconnected(streamId);
                LOG.error("Ice connect failed.");
            } else if (iceState == PeerConnection.IceConnectionState.CLOSED) {
                // CLOSED is only reported. The wrapper stays in the map until one of the close
                // methods removes it.
                events.onIceClosed(streamId);
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        }

        @Override
        public void onIceCandidate(final IceCandidate iceCandidate) {
            // Local candidates are forwarded through the executor, so they reach the listener in
            // order with other queued work.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidate(streamId, iceCandidate);
                }
            });

        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] iceCandidates) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidatesRemoved(streamId, iceCandidates);
                }
            });
        }

        @Override
        public void onAddStream(final MediaStream mediaStream) {
            LOG.debug("onAddStream streamId : %s", String.valueOf(streamId));

            // 收到发布的本地流，不处理
            if (streamId == publishStreamId) {
                return;
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onAddStream(streamId, mediaStream);
                }
            });
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

        }
    }

    class StatsListener implements RTCStatsCollectorCallback {
        /**
         * isAll separates forced full requests (true) from timer runs (false) for the listener.
         */
        private long streamId;
        private boolean isAll;

        public StatsListener(long streamId, boolean isAll) {
            this.streamId = streamId;
            this.isAll = isAll;
        }

        @Override
        public void onStatsDelivered(RTCStatsReport rtcStatsReport) {
            // Called directly from WebRTC's stats callback, not posted to the executor.
            events.onPeerConnectionStatsReady(rtcStatsReport, streamId, isAll);
        }
    }
}
