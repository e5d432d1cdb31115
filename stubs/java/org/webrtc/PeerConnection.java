// Stand-in for the WebRTC media engine (org.webrtc): a peer connection. It keeps its descriptions,
// streams and candidates, writes offers and answers as plain SDP texts from its tracks and
// constraints, reads the tracks and candidates of the remote SDP, and counts as connected once both
// descriptions are set and a remote candidate is known. No media flows, so the statistics show
// the tracks and frame sizes but no bytes or packets.
package org.webrtc;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A connection to one remote peer. Every operation runs on the engine's thread, which also
 * delivers the callbacks.
 */
public class PeerConnection {

    /** A STUN or TURN server. */
    public static class IceServer {
    }

    public enum TcpCandidatePolicy {
        ENABLED, DISABLED
    }

    /** How the connection gathers candidates. */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    /** Told of the connection's changes, on the engine's thread. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final AtomicLong SESSION_IDS = new AtomicLong(System.currentTimeMillis());
    private static final AtomicInteger PORTS = new AtomicInteger(50000);
    private static final String[] AUDIO_CODECS = {"111 opus/48000/2"};
    private static final String[] VIDEO_CODECS = {"96 VP8/90000", "98 VP9/90000", "100 H264/90000"};

    private final Executor engine;
    private final RTCConfiguration configuration;
    private final MediaConstraints constraints;
    private final Observer observer;
    private final long sessionId = SESSION_IDS.incrementAndGet();
    private final List<MediaStream> localStreams = new CopyOnWriteArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<IceCandidate> remoteCandidates = new CopyOnWriteArrayList<>();
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private volatile boolean closed;
    private int version = 1;
    private Integer minBitrateBps;
    private Integer currentBitrateBps;
    private Integer maxBitrateBps;

    PeerConnection(Executor engine, RTCConfiguration configuration, MediaConstraints constraints,
                   Observer observer) {
        this.engine = engine;
        this.configuration = configuration;
        this.constraints = constraints;
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        if (closed || localStreams.contains(stream)) {
            return false;
        }
        localStreams.add(stream);
        return true;
    }

    /** Bounds for the sending bitrate, in bps; null leaves a bound unset. */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        if (closed) {
            return false;
        }
        // The bounds are only stored and never read, so they change nothing here; the real engine
        // applies them to the sending bitrate.
        minBitrateBps = min;
        currentBitrateBps = current;
        maxBitrateBps = max;
        return true;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * An offer with an audio and a video section when there is a local track of that kind or the
     * constraints ask to receive it (OfferToReceiveAudio / OfferToReceiveVideo).
     */
    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints offerConstraints) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    sdpObserver.onCreateFailure("The connection is closed.");
                    return;
                }
                List<Section> sections = new ArrayList<>();
                for (String kind : new String[]{"audio", "video"}) {
                    boolean send = !localTracks(kind).isEmpty();
                    boolean receive = offerConstraints != null && offerConstraints.isTrue(
                            "audio".equals(kind) ? "OfferToReceiveAudio" : "OfferToReceiveVideo");
                    if (send || receive) {
                        sections.add(new Section(kind, kind, direction(send, receive), codecs(kind)));
                    }
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, write(sections)));
            }
        });
    }

    /**
     * An answer to the remote offer: one section for each of the offer's, sending the local tracks
     * of that kind and receiving what the offer sends, with the first offered codec known here.
     */
    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints answerConstraints) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                SessionDescription offer = remoteDescription;
                if (closed || offer == null || offer.type != SessionDescription.Type.OFFER) {
                    sdpObserver.onCreateFailure("There is no remote offer to answer.");
                    return;
                }
                List<Section> sections = new ArrayList<>();
                for (Section remote : Section.parse(offer.description)) {
                    List<String> codecs = new ArrayList<>();
                    for (String payload : remote.payloads) {
                        for (String codec : codecs(remote.kind)) {
                            if (codecs.isEmpty() && codec.startsWith(payload + " ")) {
                                codecs.add(codec);
                            }
                        }
                    }
                    boolean send = !localTracks(remote.kind).isEmpty() && remote.direction.contains("recv");
                    boolean receive = remote.direction.equals("sendrecv") || remote.direction.equals("sendonly");
                    sections.add(new Section(remote.kind, remote.mid, direction(send, receive), codecs));
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, write(sections)));
            }
        });
    }

    /**
     * Sets the local description and gathers one host candidate for each of its sections.
     */
    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                SignalingState next = nextState(sdp.type, true);
                if (next == null) {
                    sdpObserver.onSetFailure("Cannot set a local " + sdp.type + " in state " + signalingState + ".");
                    return;
                }
                localDescription = sdp;
                changeSignaling(next);
                sdpObserver.onSetSuccess();
                gather(Section.parse(sdp.description));
                checkConnected();
            }
        });
    }

    /**
     * Sets the remote description; its tracks (a=msid lines of the sections the peer sends) make
     * the received streams, and its a=candidate lines are the peer's candidates.
     */
    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                SignalingState next = nextState(sdp.type, false);
                if (next == null) {
                    sdpObserver.onSetFailure("Cannot set a remote " + sdp.type + " in state " + signalingState + ".");
                    return;
                }
                remoteDescription = sdp;
                List<MediaStream> added = new ArrayList<>();
                int index = 0;
                for (Section section : Section.parse(sdp.description)) {
                    for (String candidate : section.candidates) {
                        remoteCandidates.add(new IceCandidate(section.mid, index, candidate));
                    }
                    index++;
                    if (!section.direction.equals("sendrecv") && !section.direction.equals("sendonly")) {
                        continue;
                    }
                    for (String[] msid : section.msids) {
                        MediaStream stream = remoteStreams.get(msid[0]);
                        if (stream == null) {
                            stream = new MediaStream(msid[0]);
                            remoteStreams.put(msid[0], stream);
                            added.add(stream);
                        }
                        if ("video".equals(section.kind)) {
                            stream.addTrack(new VideoTrack(msid[1], null));
                        } else {
                            stream.addTrack(new AudioTrack(msid[1], null));
                        }
                    }
                }
                changeSignaling(next);
                // Only onAddStream is called for the new remote streams and onAddTrack is never
                // called, unlike the real engine, which also reports each new receiver through
                // onAddTrack.
                for (MediaStream stream : added) {
                    observer.onAddStream(stream);
                }
                sdpObserver.onSetSuccess();
                checkConnected();
            }
        });
    }

    /** Adds a candidate of the peer; refused before the remote description is set. */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed || remoteDescription == null) {
            return false;
        }
        remoteCandidates.add(candidate);
        engine.execute(new Runnable() {
            @Override
            public void run() {
                checkConnected();
            }
        });
        return true;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        boolean removed = false;
        for (IceCandidate candidate : candidates) {
            for (IceCandidate known : remoteCandidates) {
                if (known.sdp.equals(candidate.sdp) && known.sdpMLineIndex == candidate.sdpMLineIndex) {
                    removed |= remoteCandidates.remove(known);
                }
            }
        }
        return removed;
    }

    /** Delivers the statistics of this moment to the callback. */
    public void getStats(final RTCStatsCollectorCallback callback) {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                callback.onStatsDelivered(stats());
            }
        });
    }

    public void close() {
        engine.execute(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                closed = true;
                changeSignaling(SignalingState.CLOSED);
                iceConnectionState = IceConnectionState.CLOSED;
                observer.onIceConnectionChange(IceConnectionState.CLOSED);
            }
        });
    }

    private List<MediaStreamTrack> localTracks(String kind) {
        List<MediaStreamTrack> tracks = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            tracks.addAll("audio".equals(kind) ? stream.audioTracks : stream.videoTracks);
        }
        return tracks;
    }

    private static List<String> codecs(String kind) {
        List<String> codecs = new ArrayList<>();
        for (String codec : "audio".equals(kind) ? AUDIO_CODECS : VIDEO_CODECS) {
            codecs.add(codec);
        }
        return codecs;
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    /** The signaling state after setting a description of the type, or null when not allowed. */
    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        if (closed) {
            return null;
        }
        if (type == SessionDescription.Type.OFFER) {
            return signalingState == SignalingState.STABLE
                    || signalingState == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)
                    ? (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER) : null;
        }
        SignalingState expected = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        if (signalingState != expected) {
            return null;
        }
        return type == SessionDescription.Type.ANSWER ? SignalingState.STABLE
                : (local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER);
    }

    private void changeSignaling(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            observer.onSignalingChange(state);
        }
    }

    private void gather(List<Section> sections) {
        if (iceGatheringState != IceGatheringState.NEW) {
            return;
        }
        iceGatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(iceGatheringState);
        for (int i = 0; i < sections.size(); i++) {
            boolean tcp = configuration.tcpCandidatePolicy == TcpCandidatePolicy.ENABLED;
            // Each section gets a fixed loopback host candidate with a port taken from a counter
            // shared by all connections, plus a TCP one when the policy allows it; the ICE servers
            // of the configuration are never contacted, unlike the real engine, which gathers
            // candidates from the network interfaces and from the STUN and TURN servers it is
            // given.
            observer.onIceCandidate(new IceCandidate(sections.get(i).mid, i,
                    "candidate:" + (i + 1) + " 1 udp 2122260223 127.0.0.1 " + PORTS.incrementAndGet()
                            + " typ host generation 0"));
            if (tcp) {
                observer.onIceCandidate(new IceCandidate(sections.get(i).mid, i,
                        "candidate:" + (i + 101) + " 1 tcp 1518280447 127.0.0.1 9 typ host tcptype active generation 0"));
            }
        }
        iceGatheringState = IceGatheringState.COMPLETE;
        observer.onIceGatheringChange(iceGatheringState);
    }

    private void checkConnected() {
        if (closed || localDescription == null || remoteDescription == null
                || signalingState != SignalingState.STABLE || remoteCandidates.isEmpty()
                || iceConnectionState != IceConnectionState.NEW) {
            return;
        }
        // No connectivity checks run here: CHECKING and then CONNECTED are reported at once as
        // soon as both descriptions are set, the state is STABLE and any remote candidate is
        // known, whereas the real engine only reaches CONNECTED after checks succeed over a
        // candidate pair.
        iceConnectionState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(iceConnectionState);
        iceConnectionState = IceConnectionState.CONNECTED;
        observer.onIceConnectionChange(iceConnectionState);
    }

    private String write(List<Section> sections) {
        StringBuilder sdp = new StringBuilder();
        // Only the session, codec, direction and msid lines are written; the offer and answer
        // carry no ICE credentials or DTLS fingerprint, which the real engine always puts in its
        // SDP.
        sdp.append("v=0\r\no=- ").append(sessionId).append(' ').append(version++).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\nt=0 0\r\n");
        StringBuilder labels = new StringBuilder();
        for (MediaStream stream : localStreams) {
            labels.append(' ').append(stream.getId());
        }
        sdp.append("a=msid-semantic: WMS").append(labels).append("\r\n");
        for (Section section : sections) {
            StringBuilder payloads = new StringBuilder();
            for (String codec : section.codecs) {
                payloads.append(' ').append(codec.substring(0, codec.indexOf(' ')));
            }
            sdp.append("m=").append(section.kind).append(" 9 UDP/TLS/RTP/SAVPF").append(payloads).append("\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\na=mid:").append(section.mid).append("\r\na=")
                    .append(section.direction).append("\r\n");
            for (String codec : section.codecs) {
                sdp.append("a=rtpmap:").append(codec).append("\r\n");
            }
            if (section.direction.startsWith("send")) {
                for (MediaStream stream : localStreams) {
                    for (MediaStreamTrack track : "audio".equals(section.kind) ? stream.audioTracks : stream.videoTracks) {
                        sdp.append("a=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
                    }
                }
            }
        }
        return sdp.toString();
    }

    private RTCStatsReport stats() {
        long now = System.currentTimeMillis() * 1000;
        boolean connected = iceConnectionState == IceConnectionState.CONNECTED;
        Map<String, RTCStats> report = new LinkedHashMap<>();
        Map<String, Object> pair = new HashMap<>();
        pair.put("state", connected ? "succeeded" : "in-progress");
        pair.put("writable", connected);
        // Byte, packet, frame and round-trip figures are always zero because no media flows,
        // unlike the real engine, whose reports count actual traffic.
        pair.put("bytesSent", BigInteger.ZERO);
        pair.put("bytesReceived", BigInteger.ZERO);
        pair.put("currentRoundTripTime", 0.0);
        report.put("RTCIceCandidatePair", new RTCStats(now, "candidate-pair", "RTCIceCandidatePair", pair));
        for (MediaStream stream : localStreams) {
            for (VideoTrack track : stream.videoTracks) {
                Map<String, Object> members = trackMembers(track, false);
                members.put("frameWidth", (long) track.frameWidth());
                members.put("frameHeight", (long) track.frameHeight());
                members.put("framesSent", 0L);
                report.put("RTCMediaStreamTrack_sender_" + track.id(), new RTCStats(now, "track",
                        "RTCMediaStreamTrack_sender_" + track.id(), members));
            }
            for (AudioTrack track : stream.audioTracks) {
                report.put("RTCMediaStreamTrack_sender_" + track.id(), new RTCStats(now, "track",
                        "RTCMediaStreamTrack_sender_" + track.id(), trackMembers(track, false)));
            }
        }
        for (MediaStream stream : remoteStreams.values()) {
            List<MediaStreamTrack> tracks = new ArrayList<>();
            tracks.addAll(stream.videoTracks);
            tracks.addAll(stream.audioTracks);
            for (MediaStreamTrack track : tracks) {
                Map<String, Object> members = trackMembers(track, true);
                if (track instanceof VideoTrack) {
                    members.put("framesReceived", 0L);
                }
                report.put("RTCMediaStreamTrack_receiver_" + track.id(), new RTCStats(now, "track",
                        "RTCMediaStreamTrack_receiver_" + track.id(), members));
                Map<String, Object> inbound = new HashMap<>();
                inbound.put("mediaType", track.kind());
                inbound.put("packetsReceived", 0L);
                inbound.put("packetsLost", 0L);
                if (track instanceof AudioTrack) {
                    inbound.put("jitter", 0.0);
                }
                report.put("RTCInboundRTPStream_" + track.id(), new RTCStats(now, "inbound-rtp",
                        "RTCInboundRTPStream_" + track.id(), inbound));
            }
        }
        return new RTCStatsReport(now, report);
    }

    private static Map<String, Object> trackMembers(MediaStreamTrack track, boolean remote) {
        Map<String, Object> members = new HashMap<>();
        members.put("trackIdentifier", track.id());
        members.put("remoteSource", remote);
        members.put("kind", track.kind());
        return members;
    }

    /** One media section of an SDP text. */
    private static final class Section {
        final String kind;
        final String mid;
        final String direction;
        final List<String> codecs;
        final List<String> payloads = new ArrayList<>();
        final List<String[]> msids = new ArrayList<>();
        final List<String> candidates = new ArrayList<>();

        Section(String kind, String mid, String direction, List<String> codecs) {
            this.kind = kind;
            this.mid = mid;
            this.direction = direction;
            this.codecs = codecs;
        }

        static List<Section> parse(String sdp) {
            List<Section> sections = new ArrayList<>();
            // Splitting on "\nm=" means the session part before the first media line is skipped,
            // so a=candidate lines at session level are not read; only lines inside a media
            // section are parsed.
            String[] parts = sdp.split("\r?\nm=");
            for (int p = 1; p < parts.length; p++) {
                String[] lines = parts[p].split("\r?\n");
                String[] media = lines[0].split(" ");
                String mid = media[0];
                String direction = "sendrecv";
                List<String> codecs = new ArrayList<>();
                List<String[]> msids = new ArrayList<>();
                List<String> candidates = new ArrayList<>();
                for (String line : lines) {
                    if (line.startsWith("a=mid:")) {
                        mid = line.substring(6);
                    } else if (line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                        direction = line.substring(2);
                    } else if (line.startsWith("a=rtpmap:")) {
                        codecs.add(line.substring(9));
                    } else if (line.startsWith("a=msid:")) {
                        msids.add(line.substring(7).split(" ", 2));
                    } else if (line.startsWith("a=candidate:")) {
                        candidates.add(line.substring(2));
                    }
                }
                Section section = new Section(media[0], mid, direction, codecs);
                for (int i = 3; i < media.length; i++) {
                    section.payloads.add(media[i]);
                }
                section.msids.addAll(msids);
                section.candidates.addAll(candidates);
                sections.add(section);
            }
            return sections;
        }
    }
}
