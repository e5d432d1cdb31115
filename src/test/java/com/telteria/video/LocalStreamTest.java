/*
 * Robolectric tests of the camera-backed LocalStream against ShadowCamera, using
 * createLocalStream, previewFrame, openedCamera and waitFor inherited from VideoTest. The recorder
 * listener turns each camera callback into a string in cameraEvents, so one test can compare the
 * callback sequence with a list. LocalStream keeps a single instance: create returns the open
 * stream again until close. After close, getInstance throws NullPointerException and create builds
 * a new stream. The tests cover opening from options, taking a picture, torch control and closing.
 */
package com.telteria.video;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.telteria.video.base.LocalStream;
import com.telteria.video.base.LocalStreamOptions;
import com.telteria.video.base.TelteriaVideoError;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LocalStreamTest extends VideoTest {

    /**
     * A copy-on-write list, so the callbacks can add to it from any thread while the test reads
     * it.
     */
    private final List<String> cameraEvents = new CopyOnWriteArrayList<>();

    /**
     * Records each callback as a short string, with the camera name or error text appended where
     * the callback passes one.
     */
    private final LocalStream.CameraEvents recorder = new LocalStream.CameraEvents() {
        @Override
        public void onCameraOpened(String cameraName) {
            cameraEvents.add("opened " + cameraName);
        }

        @Override
        public void onCameraDisconnected() {
            cameraEvents.add("disconnected");
        }

        @Override
        public void onCameraClosed() {
            cameraEvents.add("closed");
        }

        @Override
        public void onCameraError(String error) {
            cameraEvents.add("error " + error);
        }
    };

    @Test
    public void createOpensTheCameraTheOptionsAskForAndStreamsItsFrames() {
        LocalStream stream = LocalStream.create(new LocalStreamOptions.Builder()
                .defaultCameraSource(LocalStreamOptions.CameraSource.FRONT_CAMERA)
                .dimension(LocalStreamOptions.Dimension.DIMENSION_240P)
                .captureAudio(false)
                .build(), recorder);

        // Feeds one 320x240 preview frame so that the stream has video before its tracks are
        // checked.
        previewFrame(320, 240);

        // FRONT_CAMERA opens camera id 1, and the reported name carries the facing and the 270
        // orientation from the shadow camera.
        assertEquals(Collections.singletonList("opened Camera 1, Facing front, Orientation 270"), cameraEvents);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera.Size size = openedCamera().getParameters().getPreviewSize();
        // DIMENSION_240P sets the preview size to 320x240.
        assertEquals(320, size.width);
        assertEquals(240, size.height);
        assertEquals(1, stream.getMediaStream().videoTracks.size());
        // captureAudio(false) leaves the media stream with a video track and no audio track.
        assertTrue(stream.getMediaStream().audioTracks.isEmpty());
        // While the first stream is open, create returns that same stream, even when it is given
        // null options.
        assertSame(stream, LocalStream.create(null));
    }

    @Test
    public void capturePictureDeliversTheCamerasPicture() {
        LocalStream stream = createLocalStream();
        AtomicReference<Bitmap> picture = new AtomicReference<>();

        stream.capturePicture(new LocalStream.CaptureListener() {
            @Override
            public void onCaptureCompleted(Bitmap bitmap) {
                picture.set(bitmap);
            }

            @Override
            public void onError(TelteriaVideoError error) {
                fail(error.getMessage());
            }
        }, true);
        // The picture arrives through the listener, so the test polls until it has been set.
        waitFor(() -> picture.get() != null);

        // Taking the picture must leave the preview running.
        assertTrue(shadowOf(openedCamera()).isPreviewing());
    }

    @Test
    public void flashModeTurnsTheTorchOnAndOffWhereTheCameraHasOne() {
        LocalStream stream = createLocalStream();
        Camera.Parameters params = openedCamera().getParameters();
        // With only OFF supported, a torch request leaves OFF in place; once TORCH is added to the
        // supported modes, the same call applies it, and OFF then turns it back off.
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);

        stream.setFlashMode(LocalStream.FlashMode.FLASH_MODE_TORCH);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, openedCamera().getParameters().getFlashMode());

        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        stream.setFlashMode(LocalStream.FlashMode.FLASH_MODE_TORCH);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, openedCamera().getParameters().getFlashMode());

        stream.setFlashMode(LocalStream.FlashMode.FLASH_MODE_OFF);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, openedCamera().getParameters().getFlashMode());
    }

    @Test
    public void closeReleasesTheCameraAndTheStream() {
        // Null options still open a camera, which openedCamera returns right after.
        LocalStream stream = LocalStream.create(null, recorder);
        Camera camera = openedCamera();

        stream.close();

        assertTrue(shadowOf(camera).isReleased());
        assertTrue(cameraEvents.contains("closed"));
        assertNull(stream.getMediaStream());
        // After close, getInstance throws NullPointerException; the catch block then checks that
        // create makes a fresh, unclosed instance.
        try {
            LocalStream.getInstance();
            fail("the closed stream is still the instance");
        } catch (NullPointerException expected) {
            assertNotNull(LocalStream.create(null));
            assertFalse(LocalStream.getInstance().isClosed());
        }
    }
}
