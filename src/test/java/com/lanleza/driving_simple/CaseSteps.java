package com.lanleza.driving_simple;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanleza.bjjj_driving.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.ServerTest;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the accident-handling tests. */
final class CaseSteps {

    private CaseSteps() {
    }

    /** The voice prompts the accident screens play, as a device has them. */
    static void sounds() {
        int[] raws = {R.raw.g1, R.raw.g3, R.raw.g4, R.raw.g5, R.raw.g6, R.raw.g7, R.raw.g8, R.raw.g9,
                R.raw.g10, R.raw.g11, R.raw.voice, R.raw.voice_go};
        for (int raw : raws) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** Presses the button of the dialog shown last. */
    static void pressDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        idle();
    }

    /** Waits for the activity to start a screen of the type, passing over the others it started. */
    static Intent nextOf(Activity activity, Class<?> type) {
        final Intent[] found = new Intent[1];
        ServerTest.waitFor(() -> {
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                if (type.getName().equals(started.getComponent().getClassName())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
