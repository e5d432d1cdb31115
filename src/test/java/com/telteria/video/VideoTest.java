/*
 * Builds on the server base by registering two Robolectric cameras and initialising the video
 * library before each test. After each test it disconnects the rooms left connected, closes the
 * local stream and clears the cameras. Subclasses connect rooms through connect, which records
 * them for that teardown. They make the back-camera stream with createLocalStream, which must run
 * before previewFrame or openedCamera, since both read that stream's capturer. One Events instance
 * per test is the listener of every room the test connects.
 */
package com.telteria.video;

import android.hardware.Camera;

import com.google.gson.JsonObject;
import com.telteria.video.base.LocalStream;
import com.telteria.video.base.LocalStreamOptions;
import com.telteria.video.base.TelteriaVideoError;
import com.telteria.video.base.TelteriaVideoInitializer;
import com.telteria.video.room.CompleteListener;
import com.telteria.video.room.RecordingListener;
import com.telteria.video.room.RoomStream;
import com.telteria.video.room.TelteriaRoom;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServerTest;
import standin.VideoRoomModule;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the video tests share: a device with a back camera (0) and a front one (1), the library
 * initialised with an app id and token, a room listener that records what it is told, and the
 * clean-up of the process-wide local stream and the rooms left connected.
 */
public abstract class VideoTest extends ServerTest {

    protected static final String APP_ID = "video-app";
    protected static final String TOKEN = "app-token";

    /**
     * Shared by every room this test connects, so its list mixes the events of all of them.
     */
    protected final Events events = new Events();
    /**
     * Rooms made by connect, kept so the teardown can disconnect them.
     */
    private final List<TelteriaRoom> connected = new ArrayList<>();

    @Before
    public void setUpDevice() {
        // Cleared first so cameras registered by an earlier test do not sit beside these two.
        ShadowCamera.clearCameraInfo();
        // The back camera is mounted at 90°, so its frames show turned; the view test's 640 × 480
        // frame shown as 480 × 640 relies on this.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        TelteriaVideoInitializer.initialize(RuntimeEnvironment.getApplication(), APP_ID, TOKEN);
    }

    @After
    public void tearDownVideo() {
        for (TelteriaRoom room : connected) {
            // The check reads the shared events, so a room is disconnected only while "connected"
            // has been seen and "disconnected" has not. JUnit runs this method before the base
            // class stops the server, so the disconnect still reaches it.
            if (events.has("connected") && !events.has("disconnected")) {
                room.disconnect();
                waitFor(() -> events.has("disconnected"));
            }
        }
        try {
            LocalStream.getInstance().close();
        } catch (NullPointerException e) {
            // no local stream was made
        }
        ShadowCamera.clearCameraInfo();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    protected static VideoRoomModule rooms() {
        return VideoRoomModule.of(server);
    }

    /** A room of this test, connected (the connect's listener told). */
    protected TelteriaRoom connect(String roomId, String roomToken) {
        TelteriaRoom room = new TelteriaRoom(roomId, roomToken, events);
        Result result = new Result();
        room.connect(result);
        // Recorded before the wait, so the teardown still disconnects the room if the wait times
        // out.
        connected.add(room);
        // Returns once the connect listener has been called, whether or not it succeeded; the
        // result's error is neither checked nor returned.
        waitFor(() -> result.done);
        return room;
    }

    /** The local stream of the back camera, 640 × 480, its camera opened. */
    protected static LocalStream createLocalStream() {
        return LocalStream.create(new LocalStreamOptions.Builder()
                .defaultCameraSource(LocalStreamOptions.CameraSource.BACK_CAMERA).build());
    }

    /** The camera the local stream's capturer opened. */
    protected static Camera openedCamera() {
        // Reaches the stream provider's private capturer field, then that capturer's camera field,
        // by reflection; renaming either field breaks every test that uses previewFrame.
        Object capturer = ReflectionHelpers.getField(LocalStream.getInstance().getLocalStreamProvider(), "capturer");
        return ReflectionHelpers.getField(capturer, "camera");
    }

    /** The camera delivers one preview frame of the size, all of one grey. */
    protected static void previewFrame(int width, int height) {
        // A YUV 4:2:0 preview frame holds width × height luma bytes plus half that again for
        // chroma, so 640 × 480 gives 460,800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // The same value in every byte gives every pixel the same grey.
        java.util.Arrays.fill(frame, (byte) 0x80);
        // Robolectric's camera shadow passes the bytes to the preview callback the capturer set on
        // the camera, as a real preview frame would arrive.
        shadowOf(openedCamera()).invokePreviewCallback(frame);
    }

    protected static JsonObject serverStream(String roomId, long streamId) {
        // Looks the stream up among those the server lists for the room; it returns null when no
        // stream has that id.
        for (JsonObject stream : rooms().streams(roomId)) {
            if (stream.get("streamId").getAsLong() == streamId) {
                return stream;
            }
        }
        return null;
    }

    /** The outcome of a CompleteListener or RecordingListener. */
    protected static final class Result implements CompleteListener, RecordingListener {
        /**
         * Volatile because the listener can be called off the test thread while waitFor polls
         * these fields.
         */
        public volatile boolean done;
        public volatile TelteriaVideoError error;
        public volatile String url;

        @Override
        public void onComplete(TelteriaVideoError error) {
            this.error = error;
            done = true;
        }

        @Override
        public void onComplete(String recordId, TelteriaVideoError error) {
            // The recording callback's first argument is stored in url.
            this.url = recordId;
            this.error = error;
            done = true;
        }
    }

    /** The room's listener: each event as "name" or "name streamId", and the streams told of. */
    protected static final class Events implements TelteriaRoom.Listener {
        /**
         * The copy-on-write list and concurrent maps let callbacks add entries while the test
         * thread reads or iterates over them.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();
        public final Map<Long, RoomStream> added = new ConcurrentHashMap<>();
        public final Map<Long, RoomStream> received = new ConcurrentHashMap<>();
        public volatile TelteriaVideoError error;

        /**
         * Matches a whole entry, so a stream event has to be asked for with its id, as in "added
         * 5".
         */
        public boolean has(String event) {
            return list.contains(event);
        }

        @Override
        public void onConnected(TelteriaRoom room) {
            list.add("connected");
        }

        @Override
        public void onDisconnected(TelteriaRoom room) {
            list.add("disconnected");
        }

        @Override
        public void onStreamReceived(TelteriaRoom room, RoomStream stream) {
            received.put(stream.getStreamId(), stream);
            list.add("received " + stream.getStreamId());
        }

        @Override
        public void onStreamAdded(TelteriaRoom room, RoomStream stream) {
            added.put(stream.getStreamId(), stream);
            list.add("added " + stream.getStreamId());
        }

        @Override
        public void onStreamRemoved(TelteriaRoom room, RoomStream stream) {
            list.add("removed " + stream.getStreamId());
        }

        @Override
        public void onStreamChanged(TelteriaRoom room, RoomStream stream) {
            list.add("changed " + stream.getStreamId());
        }

        @Override
        public void onError(TelteriaRoom room, TelteriaVideoError error) {
            this.error = error;
            // Recorded as "error" followed by the numeric code.
            list.add("error " + error.getErrCode());
        }
    }
}
