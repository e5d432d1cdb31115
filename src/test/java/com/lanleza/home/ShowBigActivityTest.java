/*
 * Tests the full-size picture screen started through ShowBigActivity.launch. `open` calls launch
 * from a plain Activity with `R.drawable.iv_default` as the fallback, builds the Intent launch
 * started, and idles briefly. One test loads a real PNG and checks that the delete tap reports the
 * path to InsideUpdate listeners and closes the screen. The other passes an empty address and
 * expects the fallback drawable.
 */
package com.lanleza.home;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.common.util.InsideUpdate;
import com.lanleza.bjjj_driving.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowBigActivityTest extends ServerTest {

    private static ShowBigActivity open(String url, boolean delete) {
        Activity office = Robolectric.buildActivity(Activity.class).setup().get();
        ShowBigActivity.launch(office, url, R.drawable.iv_default, delete);
        ShowBigActivity big = Robolectric.buildActivity(ShowBigActivity.class,
                shadowOf(office).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return big;
    }

    @Test
    public void showsThePictureAndTheDeleteTapTellsTheCallerAndCloses() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // ImageIO writes a 40 by 30 PNG on the JVM, so the screen has a real, decodable file to
        // load.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        List<Object> told = new ArrayList<>();
        // Keeps `param[0]` of every notification whose code is 7, the code the delete tap is
        // expected to send along with the picture's path.
        InsideUpdate.UpdateNotify caller = (what, param) -> {
            if (what == 7) {
                told.add(param[0]);
            }
        };
        InsideUpdate.addNotify(caller);
        try {
            ShowBigActivity big = open(picture.getPath(), true);
            ImageView image = big.findViewById(R.id.iv_scale_photo);
            // The picture loads asynchronously, so the test waits for a drawable before tapping
            // delete.
            waitFor(() -> image.getDrawable() != null);

            big.findViewById(R.id.v_head_right_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one notification, carrying the same path that was shown, followed by the
            // screen finishing.
            assertEquals(1, told.size());
            assertEquals(picture.getPath(), told.get(0));
            assertTrue(big.isFinishing());
        } finally {
            // Removing the listener in `finally` keeps it out of later tests even when an
            // assertion above fails.
            InsideUpdate.removeNotify(caller);
        }
    }

    @Test
    public void withoutAnAddressTheCallersDefaultPictureShows() {
        ShowBigActivity big = open("", false);
        ImageView image = big.findViewById(R.id.iv_scale_photo);
        assertNotNull(image.getDrawable());
        // Robolectric records which resource a bitmap was decoded from, which proves the fallback
        // is the drawable passed to launch.
        assertEquals(R.drawable.iv_default,
                shadowOf(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
    }
}
