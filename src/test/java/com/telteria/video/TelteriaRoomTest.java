/*
 * Robolectric tests of TelteriaRoom against the room server reached through server and rooms()
 * from VideoTest. Each test joins its own named room, mostly through the connect helper, and
 * performs one action with a Result callback. It then waits for Result.done and checks both the
 * callback's error and the server's record of members, streams, subscribers or recordings. events
 * is a shared listener that logs notifications by name and keeps added and received streams by id.
 */
package com.telteria.video;

import android.media.AudioManager;

import com.google.gson.JsonObject;
import com.telteria.video.base.AudioModeManager;
import com.telteria.video.base.LocalStream;
import com.telteria.video.room.RecordOptionKeys;
import com.telteria.video.room.RoomStream;
import com.telteria.video.room.TelteriaRoom;

import org.junit.Test;
import org.webrtc.MediaStream;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TelteriaRoomTest extends VideoTest {

    @Test
    public void connectJoinsTheRoomWithItsTokenAndTellsTheListener() {
        // The token's slash, plus and equals signs must reach the server's member entry unchanged.
        TelteriaRoom room = new TelteriaRoom("room-1", "room/token+1==", events);
        Result result = new Result();

        room.connect(result);
        waitFor(() -> result.done);

        assertNull(result.error);
        assertTrue(events.has("connected"));
        // Joining goes through the server's /ws path.
        assertTrue(server.requests().contains("/ws"));
        List<JsonObject> members = rooms().members("room-1");
        assertEquals(1, members.size());
        assertEquals("room/token+1==", members.get(0).get("token").getAsString());
        // Leaves at the end and waits for the listener, so the room is empty when the test ends.
        room.disconnect();
        waitFor(() -> events.has("disconnected"));
    }

    @Test
    public void publishSendsTheLocalStreamAndUnpublishTakesItBack() {
        TelteriaRoom room = connect("room-2", null);
        LocalStream local = createLocalStream();
        Result published = new Result();

        // H264 is chosen explicitly; the server records it as the stream's codecName.
        room.publish(local, TelteriaRoom.CodecType.H264, published);
        waitFor(() -> published.done);
        long id = local.getStreamId();
        // The publish callback can finish before the server marks the stream live, so the test
        // waits on the server as well.
        waitFor(() -> serverStream("room-2", id).get("live").getAsBoolean());

        assertNull(published.error);
        JsonObject stream = serverStream("room-2", id);
        assertEquals("H264", stream.get("codecName").getAsString());
        assertTrue(stream.get("video").getAsBoolean() && stream.get("audio").getAsBoolean());

        Result unpublished = new Result();
        room.unpublish(unpublished);
        waitFor(() -> unpublished.done);

        assertNull(unpublished.error);
        // Unpublish removes the stream from the server completely.
        assertTrue(rooms().streams("room-2").isEmpty());
    }

    @Test
    public void theListenerIsToldOfTheStreamsOtherParticipantsPublish() {
        // One guest publishes before the join and one after; both must be announced, and the later
        // stream's owner list names only guest-2.
        long before = rooms().publishGuest("room-3", "guest-1");
        connect("room-3", null);
        long after = rooms().publishGuest("room-3", "guest-2");

        waitFor(() -> events.has("added " + after));

        assertTrue(events.has("added " + before));
        assertEquals(Collections.singletonList("guest-2"), events.added.get(after).getStreamOwners());
    }

    @Test
    public void subscribeReceivesTheStreamAndUnsubscribeEndsIt() {
        TelteriaRoom room = connect("room-4", null);
        long id = rooms().publishGuest("room-4", "guest");
        waitFor(() -> events.has("added " + id));
        Result subscribed = new Result();

        // Subscribes with the RoomStream object the listener received.
        room.subscribe(events.added.get(id), subscribed);
        waitFor(() -> events.has("received " + id));

        assertNull(subscribed.error);
        MediaStream media = events.received.get(id).getMediaStream();
        assertEquals(1, media.videoTracks.size());
        assertEquals(1, media.audioTracks.size());
        // One subscriber while subscribed, and none once unsubscribe has finished.
        assertEquals(1, serverStream("room-4", id).getAsJsonArray("subscribers").size());

        Result unsubscribed = new Result();
        room.unsubscribe(events.received.get(id), unsubscribed);
        waitFor(() -> unsubscribed.done);

        assertNull(unsubscribed.error);
        assertEquals(0, serverStream("room-4", id).getAsJsonArray("subscribers").size());
    }

    @Test
    public void subscribingToAStreamThatIsGoneTellsTheServersError() {
        TelteriaRoom room = connect("room-5", null);
        Result subscribed = new Result();

        // Id 999 was never published, so the server answers with error code 3 and its message is
        // passed through unchanged.
        room.subscribe(new RoomStream(999, false, Collections.singletonList("nobody")), subscribed);
        waitFor(() -> subscribed.done);

        assertEquals(3, subscribed.error.getErrCode());
        assertEquals("Stream not exist.", subscribed.error.getMessage());
    }

    @Test
    public void recordingStartsAndStopsWithTheRecordingsAddress() {
        TelteriaRoom room = connect("room-6", null);
        Map<String, Object> params = new HashMap<>();
        // Only the canvas width is given.
        params.put(RecordOptionKeys.CANVAS_WIDTH, 640);
        Result started = new Result();

        room.startRecording(params, started);
        waitFor(() -> started.done);

        assertNull(started.error);
        // The start callback's URL matches the recording the server holds; stopping returns the
        // same URL and clears it.
        assertEquals(started.url, rooms().recording("room-6"));

        Result stopped = new Result();
        room.stopRecording(stopped);
        waitFor(() -> stopped.done);

        assertEquals(started.url, stopped.url);
        assertNull(rooms().recording("room-6"));
    }

    @Test
    public void disconnectLeavesTheRoomAndEndsThePublishedStream() {
        TelteriaRoom room = connect("room-7", null);
        LocalStream local = createLocalStream();
        Result published = new Result();
        room.publish(local, published);
        waitFor(() -> published.done);
        waitFor(() -> serverStream("room-7", local.getStreamId()).get("live").getAsBoolean());

        // Leaving without unpublishing must still remove both the member and its stream.
        room.disconnect();
        waitFor(() -> events.has("disconnected"));

        assertTrue(rooms().members("room-7").isEmpty());
        assertTrue(rooms().streams("room-7").isEmpty());
    }

    @Test
    public void aJoinedRoomUsesCallAudioAndLeavingGivesTheModeBack() throws Exception {
        // Reads the static audioManager field through reflection; getInstance is called first so
        // the manager exists when the field is read.
        java.lang.reflect.Field audioManager = AudioModeManager.class.getDeclaredField("audioManager");
        audioManager.setAccessible(true);
        AudioModeManager.getInstance();
        AudioManager audio = (AudioManager) audioManager.get(null);
        TelteriaRoom room = connect("room-8", null);
        // Joining switches to communication mode, and leaving sets the mode back to normal.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        room.disconnect();
        waitFor(() -> events.has("disconnected"));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void leavingARoomNeverJoinedIsQuiet() {
        // A room built with a null token and never connected must disconnect without throwing.
        new TelteriaRoom("room-9", null, events).disconnect();
    }
}
