/*
 * Drives the single-car photo screen under Robolectric against the test server. setUp signs in,
 * opens a case on the server and stores its number under both config keys, then starts
 * SingleCarPhotoActivity2 with state "0" and type "single". One test fills four slots, waits until
 * the server holds four photos and expects confirming to open Case_MoveCarActivity. The other
 * shoots one slot and expects a toast and no taskstate request.
 */
package com.lanleza.driving_simple;

import android.content.Intent;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.Case_MoveCarActivity;
import com.lanleza.driving_simple.activity.CustomeCameraActivity;
import com.lanleza.driving_simple.activity.SingleCarPhotoActivity2;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CasePhotosTest extends ServerTest {

    private AccidentCaseModule.Case accident;
    private SingleCarPhotoActivity2 photos;

    @Before
    public void setUp() {
        Ds.freshRun();
        // Registers media info for the voice clips so the screens' MediaPlayer calls find their
        // sources.
        CaseSteps.sounds();
        AccidentModule.User user = Ds.signIn(server, "13800138000");
        accident = AccidentCaseModule.of(server).open(user.userid, "0", "2026-12-17 08:00:00", "116.3975", "39.9087");
        ConfigManager.put(Ds.app(), "accidentno", accident.accidentno);
        // The first test expects confirming the photos to reset this key to an empty string.
        ConfigManager.put(Ds.app(), "single_temp_accidentno", accident.accidentno);
        Intent intent = new Intent(Ds.app(), SingleCarPhotoActivity2.class).putExtra("state", "0").putExtra("type", "single");
        photos = Ds.start(SingleCarPhotoActivity2.class, intent);
    }

    /** Taps the slot and hands the camera's photo back, as CustomeCameraActivity does. */
    private void shoot(int slot) throws Exception {
        // CaseSteps.shoot writes a JPEG under PHOTOPATH and feeds the camera result back with the
        // slot as request code.
        ShadowActivity.IntentForResult camera = CaseSteps.shoot(photos, slot, "photo" + slot + ".jpg");
        assertEquals(CustomeCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
    }

    @Test
    public void eachPhotoIsSentAndTheConfirmMovesTheCaseOn() throws Exception {
        for (int slot = 0; slot < 4; slot++) {
            shoot(slot);
        }
        // Uploads finish asynchronously, so the test polls the server's photo list before
        // confirming.
        waitFor(() -> accident.photos.size() == 4);
        Ds.click(photos, R.id.btn_confirm);
        // nextOf passes over any other screens the photo activity started before the move-car one.
        Intent move = CaseSteps.nextOf(photos, Case_MoveCarActivity.class);
        assertEquals("single", move.getStringExtra("type"));
        assertTrue(accident.photosDone);
        assertEquals("", ConfigManager.getString(Ds.app(), "single_temp_accidentno", ""));
    }

    @Test
    public void aMissingRequiredPhotoKeepsTheCaseWhereItIs() throws Exception {
        shoot(0);
        Ds.click(photos, R.id.btn_confirm);
        assertEquals("您有必拍照片未拍照", ShadowToast.getTextOfLatestToast());
        // No request path ends in taskstate, so the case state on the server was never advanced.
        assertFalse(server.requests().stream().anyMatch(p -> p.endsWith("taskstate")));
    }
}
