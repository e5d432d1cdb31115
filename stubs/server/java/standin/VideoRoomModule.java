// Stand-in for the video-room media server of the com.telteria.video library: a WebSocket peer
// (RFC 6455 handshake and text frames on a plain ServerSocket) that answers the frames RoomClient
// sends (join, publish, unpublish, subscribe, unsubscribe, the SDP signals, record, report, bye)
// from the rooms of the run, and tells each room's members of the streams others publish or remove.
//
// The library opens wss://HOST:2600/ws?v=…; through app.server that becomes GET /ws on this
// server, which redirects (307) to the WebSocket port, where OkHttp repeats the upgrade.
//
// How a test uses it: VideoRoomModule.of(server) reads a room's members, streams, recording and the
// reports received; publishGuest(roomId, owner) makes another participant publish a stream.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The rooms of one server run. A join puts the connection in its room and answers the streams
 * there; a publish gets a stream id and a "started" signal, and the stream goes live (and the
 * others hear onAddStream) when its SDP offer is answered; a subscribe to a live stream gets
 * "started", and its offer is answered with the stream's tracks. Answers carry one host candidate
 * per media section. Errors answer code 1 (no such room), 2 (no right: a join without token or app
 * id, another member's stream), 3 (no such stream, subscription or running recording) or 4 (an
 * unknown command).
 */
public final class VideoRoomModule {

    private static final String WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final Map<StandInServer, VideoRoomModule> RUNS = Collections.synchronizedMap(new WeakHashMap<>());
    /** Stream ids, unique across runs as a media server's are. */
    private static final AtomicLong STREAM_IDS = new AtomicLong(1000);

    private final StandInServer server;
    private final ServerSocket serverSocket;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private long nextSdpSession = 1;

    /** A room: its members by client id, its streams by id, its recording. */
    private static final class Room {
        final String id;
        final Map<String, Client> members = new LinkedHashMap<>();
        final Map<Long, Published> streams = new LinkedHashMap<>();
        String recordUrl;
        JsonObject recordLayout;
        int records;

        Room(String id) {
            this.id = id;
        }
    }

    /** A published stream; its tracks ("kind trackId") come from the publisher's offer. */
    private static final class Published {
        final long id;
        final String owner;
        final boolean audio;
        final boolean video;
        final boolean mixed;
        final JsonObject attributes;
        final String codec;
        final Set<String> subscribers = new LinkedHashSet<>();
        final List<String> candidates = new ArrayList<>();
        String label;
        List<String[]> tracks = new ArrayList<>();
        boolean live;

        Published(long id, String owner, boolean audio, boolean video, boolean mixed, JsonObject attributes,
                  String codec) {
            this.id = id;
            this.owner = owner;
            this.audio = audio;
            this.video = video;
            this.mixed = mixed;
            this.attributes = attributes;
            this.codec = codec;
        }
    }

    /** One WebSocket connection. */
    private static final class Client {
        final String cid;
        final OutputStream out;
        String token;
        String appId;
        Room room;

        Client(String cid, OutputStream out) {
            this.cid = cid;
            this.out = out;
        }

        void send(JsonArray frame) {
            byte[] payload = frame.toString().getBytes(StandardCharsets.UTF_8);
            synchronized (out) {
                try {
                    writeFrame(out, 0x1, payload);
                } catch (IOException e) {
                    // The connection is gone; its reader ends the membership.
                }
            }
        }
    }

    private VideoRoomModule(StandInServer server) throws IOException {
        this.server = server;
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "video-room-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    static void register(StandInServer server) {
        VideoRoomModule module;
        try {
            module = new VideoRoomModule(server);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RUNS.put(server, module);
        server.closeOnStop(module.serverSocket);
        server.route("/ws", request -> Reply.redirect("http://127.0.0.1:" + module.serverSocket.getLocalPort()
                + "/ws" + query(request.fields)));
    }

    /** The rooms of the server's run. */
    public static VideoRoomModule of(StandInServer server) {
        return RUNS.get(server);
    }

    // ---- what tests read and set ----

    /** The members of the room: cid, token and appId of each, in joining order. */
    public synchronized List<JsonObject> members(String roomId) {
        List<JsonObject> list = new ArrayList<>();
        Room room = rooms.get(roomId);
        if (room != null) {
            for (Client client : room.members.values()) {
                JsonObject member = new JsonObject();
                member.addProperty("cid", client.cid);
                member.addProperty("token", client.token);
                member.addProperty("appId", client.appId);
                list.add(member);
            }
        }
        return list;
    }

    /**
     * The streams of the room: streamId, owner, audio, video, isMixed, attributes, codecName, live
     * and the cids of its subscribers.
     */
    public synchronized List<JsonObject> streams(String roomId) {
        List<JsonObject> list = new ArrayList<>();
        Room room = rooms.get(roomId);
        if (room != null) {
            for (Published stream : room.streams.values()) {
                JsonObject description = describe(stream);
                description.addProperty("owner", stream.owner);
                description.addProperty("codecName", stream.codec);
                description.addProperty("live", stream.live);
                JsonArray subscribers = new JsonArray();
                for (String cid : stream.subscribers) {
                    subscribers.add(cid);
                }
                description.add("subscribers", subscribers);
                list.add(description);
            }
        }
        return list;
    }

    /** The address of the room's running recording, or null. */
    public synchronized String recording(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : room.recordUrl;
    }

    /** The payloads of the report frames received, each with the cid of its sender. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /**
     * Another participant (owner) publishes a live audio and video stream in the room; the members
     * hear onAddStream. Answers its stream id.
     */
    public synchronized long publishGuest(String roomId, String owner) {
        Room room = rooms.computeIfAbsent(roomId, Room::new);
        Published stream = new Published(STREAM_IDS.incrementAndGet(), owner, true, true, false, new JsonObject(), "");
        stream.label = owner + "-" + stream.id;
        stream.tracks.add(new String[]{"audio", stream.label + "-audio"});
        stream.tracks.add(new String[]{"video", stream.label + "-video"});
        room.streams.put(stream.id, stream);
        goLive(room, stream);
        return stream.id;
    }

    // ---- the room protocol ----

    private synchronized void handle(Client client, String text) {
        if (!text.trim().startsWith("[")) {
            // heartbeats ("0", "1", …)
            return;
        }
        String type;
        int ackId;
        JsonObject msg;
        try {
            JsonArray frame = JsonParser.parseString(text).getAsJsonArray();
            type = frame.get(0).getAsString();
            ackId = frame.size() == 3 ? frame.get(1).getAsInt() : 0;
            msg = frame.get(frame.size() - 1).getAsJsonObject();
        } catch (RuntimeException e) {
            // not a frame of the protocol
            return;
        }
        switch (type) {
            case "join":
                join(client, ackId, msg);
                break;
            case "publish":
                publish(client, ackId, msg);
                break;
            case "unpublish":
                unpublish(client, ackId, msg);
                break;
            case "subscribe":
                subscribe(client, ackId, msg);
                break;
            case "unsubscribe":
                unsubscribe(client, ackId, msg);
                break;
            case "pubSignal":
            case "subSignal":
                signal(client, type, msg);
                break;
            case "record":
                record(client, ackId, msg);
                break;
            case "report":
                JsonObject report = msg.deepCopy();
                report.addProperty("cid", client.cid);
                reports.add(report);
                ack(client, ackId, ok());
                break;
            case "bye":
                ack(client, ackId, ok());
                leave(client);
                break;
            default:
                ack(client, ackId, error(4, "Unknown command " + type + "."));
        }
    }

    private void join(Client client, int ackId, JsonObject msg) {
        String token = text(msg, "token");
        String appId = text(msg, "appId");
        String roomId = text(msg, "roomId");
        if (token.isEmpty() || appId.isEmpty()) {
            ack(client, ackId, error(2, "Permission deny."));
            return;
        }
        if (roomId.isEmpty()) {
            ack(client, ackId, error(1, "TelteriaRoom not exist."));
            return;
        }
        leave(client);
        Room room = rooms.computeIfAbsent(roomId, Room::new);
        client.token = token;
        client.appId = appId;
        client.room = room;
        room.members.put(client.cid, client);
        JsonArray streams = new JsonArray();
        for (Published stream : room.streams.values()) {
            if (stream.live) {
                streams.add(describe(stream));
            }
        }
        JsonObject answer = ok();
        answer.add("streams", streams);
        ack(client, ackId, answer);
    }

    private void publish(Client client, int ackId, JsonObject msg) {
        if (client.room == null) {
            ack(client, ackId, error(1, "TelteriaRoom not exist."));
            return;
        }
        JsonObject attributes = msg.has("attributes") && msg.get("attributes").isJsonObject()
                ? msg.getAsJsonObject("attributes") : new JsonObject();
        Published stream = new Published(STREAM_IDS.incrementAndGet(), client.cid, bool(msg, "audio"), bool(msg, "video"),
                bool(msg, "isMixed"), attributes, text(msg, "codecName"));
        client.room.streams.put(stream.id, stream);
        JsonObject answer = ok();
        answer.addProperty("streamId", stream.id);
        ack(client, ackId, answer);
        client.send(signalFrame("pubSignal", stream.id, "started", null));
    }

    private void unpublish(Client client, int ackId, JsonObject msg) {
        Published stream = stream(client, msg);
        if (stream == null) {
            ack(client, ackId, error(3, "Stream not exist."));
        } else if (!stream.owner.equals(client.cid)) {
            ack(client, ackId, error(2, "Permission deny."));
        } else {
            remove(client.room, stream);
            JsonObject answer = ok();
            answer.addProperty("streamId", stream.id);
            ack(client, ackId, answer);
        }
    }

    private void subscribe(Client client, int ackId, JsonObject msg) {
        Published stream = stream(client, msg);
        if (stream == null || !stream.live) {
            ack(client, ackId, error(3, "Stream not exist."));
            return;
        }
        stream.subscribers.add(client.cid);
        JsonObject answer = ok();
        answer.addProperty("streamId", stream.id);
        ack(client, ackId, answer);
        client.send(signalFrame("subSignal", stream.id, "started", null));
    }

    private void unsubscribe(Client client, int ackId, JsonObject msg) {
        Published stream = stream(client, msg);
        if (stream == null || !stream.subscribers.remove(client.cid)) {
            ack(client, ackId, error(3, "Stream not subscribed."));
            return;
        }
        JsonObject answer = ok();
        answer.addProperty("streamId", stream.id);
        ack(client, ackId, answer);
    }

    /** An offer is answered; a candidate is kept. */
    private void signal(Client client, String type, JsonObject msg) {
        Published stream = stream(client, msg);
        if (stream == null) {
            return;
        }
        boolean publisher = "pubSignal".equals(type);
        if (publisher ? !stream.owner.equals(client.cid) : !stream.subscribers.contains(client.cid)) {
            return;
        }
        String kind = text(msg, "type");
        JsonObject body = msg.has("msg") ? msg.getAsJsonObject("msg") : new JsonObject();
        if ("candidate".equals(kind)) {
            stream.candidates.add(client.cid + " " + text(body, "sdp"));
        } else if ("offer".equals(kind)) {
            String offer = text(body, "sdp");
            if (publisher) {
                readTracks(stream, offer);
            }
            client.send(signalFrame(type, stream.id, "answer", answer(offer, stream, publisher)));
            if (publisher && !stream.live) {
                goLive(client.room, stream);
            }
        }
    }

    private void record(Client client, int ackId, JsonObject msg) {
        Room room = client.room;
        if (room == null || !room.id.equals(text(msg, "roomId"))) {
            ack(client, ackId, error(1, "TelteriaRoom not exist."));
            return;
        }
        if ("start".equals(text(msg, "type"))) {
            if (room.recordUrl == null) {
                room.records++;
                room.recordUrl = server.base() + "/record/" + room.id + "/" + room.records + ".mp4";
                room.recordLayout = msg.has("layout") ? msg.getAsJsonObject("layout") : new JsonObject();
            }
            JsonObject answer = ok();
            answer.addProperty("url", room.recordUrl);
            ack(client, ackId, answer);
        } else if (room.recordUrl == null) {
            ack(client, ackId, error(3, "No recording is running."));
        } else {
            JsonObject answer = ok();
            answer.addProperty("url", room.recordUrl);
            room.recordUrl = null;
            ack(client, ackId, answer);
        }
    }

    /** The client leaves its room: its streams end and its subscriptions go. */
    private synchronized void leave(Client client) {
        Room room = client.room;
        if (room == null) {
            return;
        }
        client.room = null;
        if (room.members.get(client.cid) != client) {
            // the session came back on a newer connection, which keeps the membership
            return;
        }
        room.members.remove(client.cid);
        for (Published stream : new ArrayList<>(room.streams.values())) {
            stream.subscribers.remove(client.cid);
            if (stream.owner.equals(client.cid)) {
                remove(room, stream);
            }
        }
    }

    private void goLive(Room room, Published stream) {
        stream.live = true;
        JsonArray frame = new JsonArray();
        frame.add("onAddStream");
        frame.add(describe(stream));
        for (Client member : room.members.values()) {
            if (!member.cid.equals(stream.owner)) {
                member.send(frame);
            }
        }
    }

    private void remove(Room room, Published stream) {
        room.streams.remove(stream.id);
        if (!stream.live) {
            return;
        }
        JsonObject removed = new JsonObject();
        removed.addProperty("streamId", stream.id);
        removed.add("attributes", stream.attributes);
        JsonArray frame = new JsonArray();
        frame.add("onRemoveStream");
        frame.add(removed);
        for (Client member : room.members.values()) {
            if (!member.cid.equals(stream.owner)) {
                member.send(frame);
            }
        }
    }

    private Published stream(Client client, JsonObject msg) {
        if (client.room == null || !msg.has("streamId")) {
            return null;
        }
        return client.room.streams.get(msg.get("streamId").getAsLong());
    }

    private static JsonObject describe(Published stream) {
        JsonObject description = new JsonObject();
        description.addProperty("streamId", stream.id);
        description.addProperty("video", stream.video);
        description.addProperty("audio", stream.audio);
        description.addProperty("isMixed", stream.mixed);
        JsonArray owners = new JsonArray();
        owners.add(stream.owner);
        description.add("owners", owners);
        description.add("attributes", stream.attributes);
        return description;
    }

    // ---- SDP ----

    /** The stream's label and tracks from the publisher's offer (its a=msid lines). */
    private static void readTracks(Published stream, String offer) {
        stream.tracks = new ArrayList<>();
        for (String section : offer.split("\r?\nm=")) {
            String kind = section.substring(0, Math.max(0, section.indexOf(' ')));
            for (String line : section.split("\r?\n")) {
                if (line.startsWith("a=msid:")) {
                    String[] msid = line.substring(7).split(" ", 2);
                    stream.label = msid[0];
                    stream.tracks.add(new String[]{kind, msid[1]});
                }
            }
        }
    }

    /**
     * An answer to the offer, section by section. To a publisher the server only receives (video in
     * the codec the publish asked for, if offered); to a subscriber it sends the stream's tracks of
     * the section's kind.
     */
    private String answer(String offer, Published stream, boolean toPublisher) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\no=- ").append(nextSdpSession++).append(" 2 IN IP4 127.0.0.1\r\ns=video-room\r\nt=0 0\r\n");
        sdp.append("a=msid-semantic: WMS").append(toPublisher ? "" : " " + stream.label).append("\r\n");
        String[] sections = offer.split("\r?\nm=");
        for (int i = 1; i < sections.length; i++) {
            String[] lines = sections[i].split("\r?\n");
            String kind = lines[0].split(" ")[0];
            String mid = kind;
            String direction = "sendrecv";
            Map<String, String> codecs = new LinkedHashMap<>();
            for (String line : lines) {
                if (line.startsWith("a=mid:")) {
                    mid = line.substring(6);
                } else if (line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                    direction = line.substring(2);
                } else if (line.startsWith("a=rtpmap:")) {
                    String[] parts = line.substring(9).split(" ", 2);
                    codecs.put(parts[0], parts[1]);
                }
            }
            String payload = codecs.isEmpty() ? "0" : codecs.keySet().iterator().next();
            for (Map.Entry<String, String> codec : codecs.entrySet()) {
                if ("video".equals(kind) && !stream.codec.isEmpty()
                        && codec.getValue().toUpperCase(Locale.ROOT).startsWith(stream.codec.toUpperCase(Locale.ROOT) + "/")) {
                    payload = codec.getKey();
                }
            }
            List<String> tracks = new ArrayList<>();
            for (String[] track : stream.tracks) {
                if (track[0].equals(kind)) {
                    tracks.add(track[1]);
                }
            }
            String answerDirection;
            if (toPublisher) {
                answerDirection = direction.startsWith("send") ? "recvonly" : "inactive";
            } else {
                boolean peerReceives = direction.equals("sendrecv") || direction.equals("recvonly");
                answerDirection = peerReceives && !tracks.isEmpty() ? "sendonly" : "inactive";
            }
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payload).append("\r\n");
            sdp.append("c=IN IP4 127.0.0.1\r\na=mid:").append(mid).append("\r\na=").append(answerDirection).append("\r\n");
            if (codecs.containsKey(payload)) {
                sdp.append("a=rtpmap:").append(payload).append(' ').append(codecs.get(payload)).append("\r\n");
            }
            if ("sendonly".equals(answerDirection)) {
                for (String track : tracks) {
                    sdp.append("a=msid:").append(stream.label).append(' ').append(track).append("\r\n");
                }
            }
            sdp.append("a=candidate:1 1 udp 2122260223 127.0.0.1 ").append(serverSocket.getLocalPort())
                    .append(" typ host generation 0\r\n");
        }
        return sdp.toString();
    }

    // ---- frames ----

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", message);
        return answer;
    }

    private static void ack(Client client, int ackId, JsonObject answer) {
        JsonArray frame = new JsonArray();
        frame.add("ack");
        frame.add(ackId);
        frame.add(answer);
        client.send(frame);
    }

    private static JsonArray signalFrame(String channel, long streamId, String type, String sdp) {
        JsonObject msg = new JsonObject();
        msg.addProperty("streamId", streamId);
        msg.addProperty("type", type);
        if (sdp != null) {
            JsonObject body = new JsonObject();
            body.addProperty("sdp", sdp);
            msg.add("msg", body);
        }
        JsonArray frame = new JsonArray();
        frame.add(channel);
        frame.add(msg);
        return frame;
    }

    private static String text(JsonObject msg, String key) {
        JsonElement value = msg.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean bool(JsonObject msg, String key) {
        JsonElement value = msg.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static String query(Map<String, String> fields) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&');
            try {
                query.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    // ---- the WebSocket peer (RFC 6455) ----

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread reader = new Thread(() -> serve(socket), "video-room-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // closed at the server's stop
            }
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
                }
            }
            String key = headers.get("sec-websocket-key");
            // Only the Sec-WebSocket-Key and Upgrade headers are checked, so any
            // Sec-WebSocket-Version is accepted, unlike RFC 6455, where a server also requires a
            // GET request and a Connection header naming Upgrade, and answers a version it does
            // not speak with an error such as 426 plus the versions it supports.
            if (key == null || !"websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + acceptKey(key) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            client = connect(lines[0].split(" ")[1], out);
            StringBuilder message = new StringBuilder();
            while (true) {
                int first = in.read();
                if (first < 0) {
                    break;
                }
                int second = in.readUnsignedByte();
                // The RSV bits are not checked, unlike RFC 6455, which has an endpoint fail the
                // connection when they are set and no extension was negotiated.
                int opcode = first & 0x0f;
                long length = second & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                // Unmasked client frames are read like masked ones, whereas RFC 6455 requires a
                // server to close the connection when a client frame arrives without a mask.
                if ((second & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 0x8) {
                    synchronized (out) {
                        writeFrame(out, 0x8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    }
                    break;
                } else if (opcode == 0x9) {
                    synchronized (out) {
                        writeFrame(out, 0xA, payload);
                    }
                } else if (opcode == 0x1 || opcode == 0x0) {
                    // Malformed UTF-8 becomes replacement characters here instead of failing the
                    // connection, which RFC 6455 requires for a text message that is not valid
                    // UTF-8.
                    message.append(new String(payload, StandardCharsets.UTF_8));
                    if ((first & 0x80) != 0) {
                        handle(client, message.toString());
                        message.setLength(0);
                    }
                }
            }
        } catch (EOFException e) {
            // the client went away
        } catch (Exception e) {
            if (!serverSocket.isClosed()) {
                e.printStackTrace();
            }
        } finally {
            if (client != null) {
                leave(client);
            }
        }
    }

    /** A new connection: the session of the sid and cid it comes back with, else a new one. */
    private synchronized Client connect(String target, OutputStream out) {
        Map<String, String> params = new LinkedHashMap<>();
        int question = target.indexOf('?');
        if (question >= 0) {
            for (String pair : target.substring(question + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        String sid = params.get("sid");
        String cid = params.get("cid");
        if (sid == null || cid == null || !sid.equals(sessions.get(cid))) {
            sid = UUID.randomUUID().toString();
            cid = "c" + (sessions.size() + 1);
            sessions.put(cid, sid);
        }
        Client client = new Client(cid, out);
        JsonObject handshake = new JsonObject();
        handshake.addProperty("sid", sid);
        handshake.addProperty("cid", cid);
        JsonArray frame = new JsonArray();
        frame.add("handshake");
        frame.add(handshake);
        client.send(frame);
        return client;
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.length() < 4 || !head.substring(head.length() - 4).equals("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                throw new EOFException();
            }
            head.append((char) c);
        }
        return head.toString();
    }

    private static String acceptKey(String key) throws NoSuchAlgorithmException {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((key + WEBSOCKET_GUID).getBytes(StandardCharsets.US_ASCII)));
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((long) payload.length >> shift) & 0xff);
            }
        }
        out.write(payload);
        out.flush();
    }
}
