/*
 * Checks that a video view placed in a layout sizes itself to the stream's frame and hands out the
 * frames it shows. It builds an activity holding the layout and view and routes the local stream's
 * first video track into the view. Then it feeds one camera frame, lays the layout out at 1000 ×
 * 2000, and compares the view's bounds and the listener's bitmap with the rotated frame.
 */
package com.telteria.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.telteria.video.base.LocalStream;
import com.telteria.video.base.TelteriaVideoView;
import com.telteria.video.base.TelteriaVideoViewLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class TelteriaVideoViewTest extends VideoTest {

    @Test
    public void theViewShowsTheStreamAtItsAspectInItsPartOfTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelteriaVideoViewLayout layout = new TelteriaVideoViewLayout(activity);
        TelteriaVideoView view = new TelteriaVideoView(activity);
        // The assertions below put the view at left 500 with width 500 of the 1000-wide layout, so
        // these values give it the right half, at full height.
        layout.setPosition(50, 0, 50, 100);
        layout.addView(view);
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LocalStream stream = createLocalStream();
        stream.getMediaStream().videoTracks.get(0).addSink(view);
        AtomicReference<Bitmap> shown = new AtomicReference<>();
        // Keeps the last bitmap the view hands out, for the checks at the end.
        view.setFrameListener(shown::set);

        previewFrame(640, 480);
        // Runs what the frame posted to the main looper, so the view has seen the frame before it
        // is measured.
        shadowOf(getMainLooper()).idle();
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 2000);

        shadowOf(getMainLooper()).idle();

        // The back camera's frames are turned 90°, so the 640 × 480 picture shows 480 × 640.
        assertEquals(500, view.getLeft());
        assertEquals(500, view.getWidth());
        // The 480 × 640 picture fits the 500 × 2000 part by its width: 500 × 640 / 480 = 666.7,
        // rounded to 667. It is then centred vertically at (2000 − 667) / 2 = 666.
        assertEquals(667, view.getHeight());
        assertEquals((2000 - 667) / 2, view.getTop());
        assertNotNull(shown.get());
        assertEquals(480, shown.get().getWidth());
        assertEquals(640, shown.get().getHeight());
    }
}
