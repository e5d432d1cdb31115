package com.lanleza.driving_simple;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CaseHandleActivity;
import com.lanleza.driving_simple.activity.Case_TrafficeTypeActivity;
import com.lanleza.driving_simple.activity.Prompt1Activity;
import com.lanleza.driving_simple.activity.Prompt2Activity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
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
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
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

    /** From the hub's first step, with no 122 call and no special case, to the accident-type screen. */
    static Case_TrafficeTypeActivity trafficType(CaseHandleActivity hub) {
        Ds.click(hub, R.id.btn_part1);
        Prompt1Activity prompt1 = Ds.start(Prompt1Activity.class, Ds.next(hub));
        Ds.click(prompt1, R.id.btn_prompt1_no);
        Prompt2Activity prompt2 = Ds.start(Prompt2Activity.class, Ds.next(prompt1));
        Ds.click(prompt2, R.id.btn_specialtraffice_no);
        return Ds.start(Case_TrafficeTypeActivity.class, Ds.next(prompt2));
    }

    /** Taps the slot of the photo screen's grid; returns the screen it asks a result of. */
    static ShadowActivity.IntentForResult tapSlot(Activity photos, int slot) {
        GridView grid = photos.findViewById(R.id.photogridview);
        grid.performItemClick(null, slot, slot);
        return shadowOf(photos).getNextStartedActivityForResult();
    }

    /** Takes the slot's photo: the camera leaves the picture under the name and hands it back, as CustomeCameraActivity does. */
    static ShadowActivity.IntentForResult shoot(Activity photos, int slot, String name) throws java.io.IOException {
        ShadowActivity.IntentForResult camera = tapSlot(photos, slot);
        photoFile(name);
        shadowOf(photos).receiveResult(camera.intent, slot, new Intent().putExtra("photoname", name));
        idle();
        return camera;
    }

    /** A photo as the camera leaves it in PHOTOPATH under the name. */
    static void photoFile(String name) throws java.io.IOException {
        new java.io.File(com.lanleza.driving_simple.util.Constants.PHOTOPATH).mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(
                com.lanleza.driving_simple.util.Constants.PHOTOPATH + name)) {
            android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /** A recorded clip as the recorder leaves it, with the first frame a decoder reads; returns its path. */
    static String videoFile(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(com.lanleza.driving_simple.util.Constants.PHOTOPATH, name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(file.getPath()), 0,
                android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888));
        return file.getPath();
    }

    /** Opens the party's signature pad from the screen's button, draws a stroke and keeps it. */
    static void sign(Activity screen, int button) {
        Ds.click(screen, button);
        org.robolectric.shadows.ShadowActivity.IntentForResult forSign = shadowOf(screen).getNextStartedActivityForResult();
        Activity pad = Ds.start(com.lanleza.driving_simple.activity.Case_SignActivity.class, forSign.intent);
        android.view.View view = pad.findViewById(R.id.signview);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 30, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 120, 60, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 200, 40, 0));
        Ds.click(pad, R.id.tv_sign_ok);
        shadowOf(screen).receiveResult(forSign.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }
}
