/*
 * Tests when the splash screen moves on. `launch` builds SplashActivity and waits for the server
 * to answer its app version request. The next screen then depends on whether the server reports a
 * newer version than the app.
 */
package com.lanleza.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ServerTest {

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForReply("/bjjjfront/appversion");
        return splash;
    }

    @Test
    public void withNoNewerVersionTheMainScreenOpensAfterTwoSeconds() {
        SplashActivity splash = launch();
        // Nothing starts right away. After 2 seconds of looper time MainActivity starts and the
        // splash finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aNewerVersionHoldsTheSplashUntilTheUserAnswers() {
        // Makes the server report a newer version, so the splash shows its update dialog.
        server.setAppVersion("bjjj", 302, "3.0.1&3.0.2", "新版本");
        SplashActivity splash = launch();
        // Even 3 seconds, longer than the normal delay, start nothing while the dialog is up. Only
        // the `tv_cancle` tap lets MainActivity start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
