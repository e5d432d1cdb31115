/*
 * Exercises the two-car photo screen DoubleCarPhotoActivity2: shooting the five required photos,
 * previewing and retaking one, the per-slot hints and recording a scene video. setUp opens a
 * two-car case, stores its number under both accidentno and double_temp_accidentno, and starts the
 * screen with type double and state 0. Photos and videos reach the screen as activity results
 * through CaseSteps. The tests then wait for the server case and the local FinalDb PhotoInfos
 * table to show each upload.
 */
package com.lanleza.driving_simple;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CaseHandleActivity;
import com.lanleza.driving_simple.activity.Case_MoveCarActivity;
import com.lanleza.driving_simple.activity.CustomeCameraActivity;
import com.lanleza.driving_simple.activity.DoubleCarPhotoActivity2;
import com.lanleza.driving_simple.activity.PhotoScaleActivity;
import com.lanleza.driving_simple.activity.PhotoTypeDialogActivity;
import com.lanleza.driving_simple.activity.TestBasicVideo;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.ConfigManager;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.stream.Collectors;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseDoublePhotosTest extends ServerTest {

    private AccidentCaseModule.Case accident;
    /**
     * The one screen under test; every helper call and every result delivery below targets it.
     */
    private DoubleCarPhotoActivity2 photos;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        AccidentModule.User user = Ds.signIn(server, "13800138000");
        accident = AccidentCaseModule.of(server).open(user.userid, "2", "2026-12-17 08:00:00", "116.3975", "39.9087");
        ConfigManager.put(Ds.app(), "accidentno", accident.accidentno);
        // The screen works on the case named here; confirming the photos clears it to an empty
        // string, as the first test checks.
        ConfigManager.put(Ds.app(), "double_temp_accidentno", accident.accidentno);
        Intent intent = new Intent(Ds.app(), DoubleCarPhotoActivity2.class).putExtra("type", "double").putExtra("state", "0");
        photos = Ds.start(DoubleCarPhotoActivity2.class, intent);
    }

    /** Taps the slot and hands the camera's photo back. */
    private void shoot(int slot) throws Exception {
        ShadowActivity.IntentForResult camera = CaseSteps.shoot(photos, slot, "double" + slot + ".jpg");
        // The camera is started for a result whose request code equals the slot index, which is
        // how a returned photo is matched back to its slot.
        assertEquals(CustomeCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(slot, camera.requestCode);
    }

    @Test
    public void theFiveRequiredPhotosAreSentAndTheDriversAreAskedToMoveTheCars() throws Exception {
        // Slots 0 to 4 are the five required photos.
        for (int slot = 0; slot < 5; slot++) {
            shoot(slot);
        }
        waitFor(() -> accident.photos.size() == 5);
        // Names are double<slot>.jpg, so sorting by imagename restores slot order whatever order
        // the uploads finished in. The types then show slot 2 sent as type "3", slot 3 as "4" and
        // slot 4 as "2", so slot position and image type differ.
        List<String> types = accident.photos.stream().sorted(java.util.Comparator.comparing(p -> p.get("imagename").getAsString()))
                .map(p -> p.get("imagetype").getAsString()).collect(Collectors.toList());
        assertEquals(java.util.Arrays.asList("0", "1", "3", "4", "2"), types);
        FinalDb db = FinalDb.create(Ds.app());
        // Success is also kept locally: five PhotoInfos rows of carType double with uploadsuccess
        // 'true' mean every slot was stored and sent.
        waitFor(() -> db.findAllByWhere(PhotoInfos.class, "carType='double' and uploadsuccess='true'").size() == 5);

        // Confirming marks the case's photos done and clears double_temp_accidentno before the
        // move-car screen opens.
        Ds.click(photos, R.id.btn_confirm);
        Intent moveIntent = CaseSteps.nextOf(photos, Case_MoveCarActivity.class);
        assertTrue(accident.photosDone);
        assertEquals("", ConfigManager.getString(Ds.app(), "double_temp_accidentno", ""));
        Case_MoveCarActivity move = Ds.start(Case_MoveCarActivity.class, moveIntent);
        // Confirming the move opens CaseHandleActivity and finishes the move screen, so going back
        // does not return to it.
        Ds.click(move, R.id.btn_movecar_ok);
        Intent hub = Ds.next(move);
        assertEquals(CaseHandleActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(move.isFinishing());
    }

    @Test
    public void aTakenPhotoIsShownLargeAndRetakenAndEachSlotExplainsItsShot() throws Exception {
        shoot(0);
        // A slot that already holds a photo opens PhotoScaleActivity for a result instead of the
        // camera.
        ShadowActivity.IntentForResult preview = CaseSteps.tapSlot(photos, 0);
        assertEquals(PhotoScaleActivity.class.getName(), preview.intent.getComponent().getClassName());
        PhotoScaleActivity scale = Ds.start(PhotoScaleActivity.class, preview.intent);
        Ds.click(scale, R.id.btn_rephoto);
        // Robolectric does not route results between started activities, so the preview's result
        // code and intent are handed back by hand. The screen then restarts the camera for the
        // same slot with phototype 0.
        shadowOf(photos).receiveResult(preview.intent, shadowOf(scale).getResultCode(), shadowOf(scale).getResultIntent());
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(CustomeCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(0, camera.intent.getIntExtra("phototype", -1));

        GridView grid = photos.findViewById(R.id.photogridview);
        // The icon in the fourth cell (index 3) opens the hint screen for that slot, whose text is
        // that slot's shooting instruction.
        grid.getChildAt(3).findViewById(R.id.iv_cqf_icon).performClick();
        PhotoTypeDialogActivity hint = Ds.start(PhotoTypeDialogActivity.class, shadowOf(photos).getNextStartedActivity());
        assertEquals("从体现碰撞部位的角度来拍摄对方车辆全景", ((TextView) hint.findViewById(R.id.tv_type)).getText().toString());
        Ds.click(hint, R.id.btn_confirm);
        assertTrue(hint.isFinishing());
    }

    @Test
    public void aVideoOfTheSceneIsSentAndANewVideoSlotFollows() throws Exception {
        // Slot 6 is a video slot and starts TestBasicVideo for a result instead of the camera.
        ShadowActivity.IntentForResult recorder = CaseSteps.tapSlot(photos, 6);
        assertEquals(TestBasicVideo.class.getName(), recorder.intent.getComponent().getClassName());
        String path = CaseSteps.videoFile("scene1.mp4");
        // The recorder's result carries the file path under mp4Path and the duration as a string
        // under videoduration. The server record keeps the name scene1.mp4 and the duration "7".
        shadowOf(photos).receiveResult(recorder.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("mp4Path", path).putExtra("videoduration", "7"));
        waitFor(() -> accident.videos.size() == 1);
        assertEquals("scene1.mp4", accident.videos.get(0).get("videoname").getAsString());
        assertEquals("7", accident.videos.get(0).get("videoduration").getAsString());
        FinalDb db = FinalDb.create(Ds.app());
        // Video rows in the local table have imgstate '2'; the first such row turns to
        // uploadsuccess true once the upload finishes.
        waitFor(() -> "true".equals(db.findAllByWhere(PhotoInfos.class, "imgstate='2'").get(0).uploadsuccess));
        GridView grid = photos.findViewById(R.id.photogridview);
        // Once a video is added the grid holds eight cells, and cell 5 is labelled as the slot for
        // further scene videos.
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("其它现场视频", ((TextView) grid.getChildAt(5).findViewById(R.id.item_text)).getText().toString());
    }
}
