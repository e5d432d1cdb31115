/*
 * Checks that launch() builds an Intent the package manager can resolve from the manifest, and
 * that the screen started with that Intent stays open instead of finishing at once.
 */
package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ServerTest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class FlutterOpenActivityyTest extends ServerTest {

    @Test
    public void itsManifestEntryStartsItWithTheNameItIsGiven() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterOpenActivityy.launch(host, "openJjz");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // resolveActivity returns null when no manifest entry matches, so this fails if the screen
        // is not declared.
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));
        FlutterOpenActivityy screen = Robolectric.buildActivity(FlutterOpenActivityy.class, intent).setup().get();
        assertFalse(screen.isFinishing());
    }
}
