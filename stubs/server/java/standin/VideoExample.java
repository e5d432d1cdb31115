// Example of the video-room library (com.telteria.video) on the stand-ins: starts the stand-in
// server, initialises the library, connects to a room, publishes the camera's stream, lets another
// participant publish, subscribes to that stream, records the room and disconnects, printing the
// room's events as they come. Runs under Robolectric, which gives the device (a back camera).
package standin;

import android.hardware.Camera;
import android.os.Looper;

import com.telteria.video.base.LocalStream;
import com.telteria.video.base.LocalStreamOptions;
import com.telteria.video.base.TelteriaVideoError;
import com.telteria.video.base.TelteriaVideoInitializer;
import com.telteria.video.room.RoomStream;
import com.telteria.video.room.TelteriaRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoExample {

    private final List<String> done = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("app.server", server.base());
        try {
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            back.orientation = 90;
            ShadowCamera.addCameraInfo(0, back);

            TelteriaVideoInitializer.initialize(RuntimeEnvironment.getApplication(), "demo-app", "demo-token");
            final TelteriaRoom[] room = new TelteriaRoom[1];
            room[0] = new TelteriaRoom("demo-room", new TelteriaRoom.Listener() {
                @Override
                public void onConnected(TelteriaRoom r) {
                    print("onConnected: room " + r.getRoomId());
                }

                @Override
                public void onDisconnected(TelteriaRoom r) {
                    print("onDisconnected");
                    done.add("disconnected");
                }

                @Override
                public void onStreamAdded(TelteriaRoom r, RoomStream stream) {
                    print("onStreamAdded: stream " + stream.getStreamId() + " of " + stream.getStreamOwners());
                    r.subscribe(stream, error -> print("subscribe " + stream.getStreamId() + ": " + outcome(error)));
                }

                @Override
                public void onStreamReceived(TelteriaRoom r, RoomStream stream) {
                    print("onStreamReceived: stream " + stream.getStreamId() + " with "
                            + stream.getMediaStream().videoTracks.size() + " video and "
                            + stream.getMediaStream().audioTracks.size() + " audio track(s)");
                    done.add("received");
                }

                @Override
                public void onStreamRemoved(TelteriaRoom r, RoomStream stream) {
                    print("onStreamRemoved: stream " + stream.getStreamId());
                }

                @Override
                public void onStreamChanged(TelteriaRoom r, RoomStream stream) {
                    print("onStreamChanged: stream " + stream.getStreamId() + " of " + stream.getStreamOwners());
                }

                @Override
                public void onError(TelteriaRoom r, TelteriaVideoError error) {
                    print("onError: " + error.getErrCode() + " " + error.getMessage());
                }
            });

            room[0].connect(error -> {
                print("connect: " + outcome(error));
                done.add("connected");
            });
            waitFor(() -> done.contains("connected"));

            LocalStream local = LocalStream.create(new LocalStreamOptions.Builder()
                    .defaultCameraSource(LocalStreamOptions.CameraSource.BACK_CAMERA).build());
            room[0].publish(local, error -> {
                print("publish: " + outcome(error) + ", stream " + local.getStreamId());
                done.add("published");
            });
            waitFor(() -> done.contains("published"));

            print("(another participant publishes in the room)");
            VideoRoomModule.of(server).publishGuest("demo-room", "guest");
            waitFor(() -> done.contains("received"));

            room[0].startRecording((url, error) -> {
                print("startRecording: " + outcome(error) + ", " + url);
                done.add("recording");
            });
            waitFor(() -> done.contains("recording"));
            room[0].stopRecording((url, error) -> {
                print("stopRecording: " + outcome(error) + ", " + url);
                done.add("recorded");
            });
            waitFor(() -> done.contains("recorded"));

            room[0].disconnect();
            waitFor(() -> done.contains("disconnected"));
            local.close();
            print("members left in the room: " + VideoRoomModule.of(server).members("demo-room").size());
        } finally {
            server.stop();
            System.clearProperty("app.server");
        }
    }

    private static String outcome(TelteriaVideoError error) {
        return error == null ? "ok" : "error " + error.getErrCode() + " " + error.getMessage();
    }

    private static void print(String line) {
        System.out.println("[video] " + line);
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
