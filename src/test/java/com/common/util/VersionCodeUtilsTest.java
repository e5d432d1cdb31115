/*
 * Tests VersionCodeUtils.checkUpdate on the version reply from the test server. askVersion fetches
 * that reply through SendUtil, and each test passes it to checkUpdate with an Activity and the
 * class to open next. checkUpdate returns true when it shows an update dialog. The version entry
 * set with setAppVersion decides which dialog appears. The optional one offers cancel, which opens
 * the next screen and finishes the current one. The forced one hides cancel, leaving only the
 * button that opens the market page.
 */
package com.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionCodeUtilsTest extends ServerTest {

    /** The app's update check, as the stand-in server answers it. */
    private JSONObject askVersion() {
        // Only onSuccess is overridden, so a failed request leaves the slot null and the wait
        // below never becomes true.
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        SendUtil.get(4097, HttpUtils.addUrlParams("https://api.example/bjjjfront/appversion",
                "platform", "android", "appName", "bjjj"), new Listener() {
            @Override
            public void onSuccess(int action, JSONObject result) {
                reply.set(result);
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void noNewerVersionShowsNoDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With the server's default version entry checkUpdate returns false and builds no dialog
        // at all.
        assertFalse(VersionCodeUtils.checkUpdate(activity, askVersion(), Activity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void optionalUpdateCanBeCancelledToTheNextScreen() {
        // Version 302 with a list of '&'-separated versions and a '#'-split text. When the
        // installed version is an exact entry of that list, the update stays optional.
        server.setAppVersion("bjjj", 302, "3.0.1&3.0.2", "新版本#说明");
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(VersionCodeUtils.checkUpdate(activity, askVersion(), Activity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The '#' in the server's text is shown as a line break.
        assertEquals("新版本\n说明", ((android.widget.TextView) dialog.findViewById(com.lanleza.bjjj_driving.R.id.tv_content)).getText().toString());
        View cancel = dialog.findViewById(com.lanleza.bjjj_driving.R.id.tv_cancle);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Cancelling opens the class given to checkUpdate and finishes the activity that showed
        // the dialog.
        cancel.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateLeavesOnlyUpdateOrExit() {
        server.setAppVersion("bjjj", 302, "3.0.2", "必须更新");
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(VersionCodeUtils.checkUpdate(activity, askVersion(), Activity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A list without the installed version makes the update forced, so the cancel button is
        // gone.
        assertEquals(View.GONE, dialog.findViewById(com.lanleza.bjjj_driving.R.id.tv_cancle).getVisibility());
        dialog.findViewById(com.lanleza.bjjj_driving.R.id.tv_sure).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The update button opens the market page for the app's package.
        assertEquals("market://details?id=com.lanleza.bjjj_driving", market.getDataString());
    }

    @Test
    public void aListedVersionThatOnlyContainsTheInstalledOneStillForces() {
        // 3.0.11 holds 3.0.1 only as a substring. Entries are compared whole, so this list behaves
        // like one that lacks the installed version and the update is still forced.
        server.setAppVersion("bjjj", 302, "3.0.11&3.0.2", "必须更新");
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(VersionCodeUtils.checkUpdate(activity, askVersion(), Activity.class));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(com.lanleza.bjjj_driving.R.id.tv_cancle).getVisibility());
    }

    /** Records nothing but what a test overrides. */
    static class Listener implements NetWorkListener {
        public void onFinish(int action) {
        }

        public void onSuccess(int action, JSONObject result) {
        }

        public void onFailed(int action, String method, String message) {
        }

        public void onNetError(int action) {
        }

        public void postURL(int action, String url, String... params) {
        }

        public void getURL(int action, String url, String... params) {
        }
    }
}
