/*
 * Covers the single-car and two-car photo screens SingleCarPhotoActivity and
 * DoubleCarPhotoActivity, plus RecordVideoListActivity. Each test opens a case with open, which
 * stores its number under accidentno and under the screen's temp key, then starts a screen and
 * feeds it camera results through shoot. These screens hand each photo to UploadPicService, and
 * shoot runs that service by hand because Robolectric only records a service start. The tests
 * check the photos and videos reaching the case, the confirm rule for a missing photo, that a
 * reopened screen keeps earlier photos, and the screen each confirm opens.
 */
package com.lanleza.driving_simple;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.driving_simple.activity.Case_MoveCarActivity;
import com.lanleza.driving_simple.activity.CustomeCameraActivity;
import com.lanleza.driving_simple.activity.DoubleCarPhotoActivity;
import com.lanleza.driving_simple.activity.RecordVideoListActivity;
import com.lanleza.driving_simple.activity.ShortActivity;
import com.lanleza.driving_simple.activity.SingleCarPhotoActivity;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older photo screens and the video list, as their manifest entries start them. */
public class CaseOldPhotosTest extends ServerTest {

    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        CaseSteps.sounds();
        user = Ds.signIn(server, "13800138000");
    }

    /**
     * The tests pair accidenttype "0" with single_temp_accidentno and "2" with
     * double_temp_accidentno; the two-car confirm clears its key.
     */
    private AccidentCaseModule.Case open(String accidenttype, String tempKey) {
        AccidentCaseModule.Case accident = AccidentCaseModule.of(server).open(user.userid, accidenttype, "2026-12-17 08:00:00", "116.3975", "39.9087");
        ConfigManager.put(Ds.app(), "accidentno", accident.accidentno);
        ConfigManager.put(Ds.app(), tempKey, accident.accidentno);
        return accident;
    }

    /** Taps the slot's picture, hands the camera's photo back and runs the upload service the screen starts. */
    private static void shoot(Activity screen, int imageId, int phototype) throws Exception {
        // Clicking the slot's image starts the camera for a result whose request code is the photo
        // type.
        Ds.click(screen, imageId);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CustomeCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(phototype, camera.requestCode);
        // Creates the photo file under the same name that the result below passes back as
        // photoname.
        CaseSteps.photoFile("old" + phototype + ".jpg");
        // The result code is the photo type rather than RESULT_OK, matching the request code
        // checked above.
        shadowOf(screen).receiveResult(camera.intent, phototype, new Intent().putExtra("photoname", "old" + phototype + ".jpg"));
        Application app = RuntimeEnvironment.getApplication();
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadPicService.class.getName(), upload.getComponent().getClassName());
        // create followed by one startCommand runs the upload as a real start would, with startId
        // 1 as the first start.
        Robolectric.buildService(UploadPicService.class, upload).create().startCommand(0, 1);
    }

    /**
     * Each name embeds its photo type, so sorting by imagename restores shooting order whatever
     * order the uploads finished in.
     */
    private static List<String> types(AccidentCaseModule.Case accident) {
        return accident.photos.stream().sorted(java.util.Comparator.comparing(p -> p.get("imagename").getAsString()))
                .map(p -> p.get("imagetype").getAsString()).collect(Collectors.toList());
    }

    @Test
    public void theOlderSingleCarScreenSendsEachPhotoAndMovesTheCaseOn() throws Exception {
        AccidentCaseModule.Case accident = open("0", "single_temp_accidentno");
        SingleCarPhotoActivity photos = Ds.start(SingleCarPhotoActivity.class,
                new Intent(Ds.app(), SingleCarPhotoActivity.class).putExtra("type", "single"));
        shoot(photos, R.id.iv_cqf_image, Constants.SINGLE_PHOTO_CQF);
        shoot(photos, R.id.iv_chf_image, Constants.SINGLE_PHOTO_CHF);
        Ds.click(photos, R.id.btn_confirm);
        // Confirming with two of the three photos is refused with a toast naming the missing
        // collision-area photo.
        assertEquals("您没有拍摄事故碰撞部位照片，拍摄后才能进行下一步", ShadowToast.getTextOfLatestToast());
        shoot(photos, R.id.iv_pz_image, Constants.SINGLE_PHOTO_PZ);
        waitFor(() -> accident.photos.size() == 3);
        // SINGLE_PHOTO_CQF, CHF and PZ arrive on the case as image types 0, 1 and 2.
        assertEquals(java.util.Arrays.asList("0", "1", "2"), types(accident));

        Ds.click(photos, R.id.btn_confirm);
        Intent move = CaseSteps.nextOf(photos, Case_MoveCarActivity.class);
        // The move-car screen learns which flow it came from through the type extra.
        assertEquals("single", move.getStringExtra("type"));
        assertTrue(accident.photosDone);
    }

    @Test
    public void theOlderTwoCarScreenSendsTheFiveRequiredPhotosAndOpensTheVideoList() throws Exception {
        AccidentCaseModule.Case accident = open("2", "double_temp_accidentno");
        DoubleCarPhotoActivity photos = Ds.start(DoubleCarPhotoActivity.class,
                new Intent(Ds.app(), DoubleCarPhotoActivity.class).putExtra("type", "double"));
        int[] images = {R.id.iv_cqf_image, R.id.iv_chf_image, R.id.iv_bfqj_image, R.id.iv_dfqj_image, R.id.iv_pz_image};
        for (int i = 0; i < images.length; i++) {
            // Each slot's photo type is DOUBLE_PHOTO_CQF plus its index, which the request-code
            // check in shoot confirms slot by slot.
            shoot(photos, images[i], Constants.DOUBLE_PHOTO_CQF + i);
        }
        waitFor(() -> accident.photos.size() == 5);

        Ds.click(photos, R.id.btn_confirm);
        Intent move = CaseSteps.nextOf(photos, Case_MoveCarActivity.class);
        assertEquals("double", move.getStringExtra("type"));
        assertTrue(accident.photosDone);
        // Confirming clears the temp key, yet the photo screen stays usable: its video link is
        // clicked next.
        assertEquals("", ConfigManager.getString(Ds.app(), "double_temp_accidentno", ""));
        Ds.click(photos, R.id.txt_vdioe);
        assertEquals(RecordVideoListActivity.class.getName(), Ds.next(photos).getComponent().getClassName());
    }

    @Test
    public void bothOlderScreensKeepTheirRequiredPhotosWhenOpenedAgain() throws Exception {
        open("0", "single_temp_accidentno");
        Intent single = new Intent(Ds.app(), SingleCarPhotoActivity.class).putExtra("type", "single");
        SingleCarPhotoActivity first = Ds.start(SingleCarPhotoActivity.class, single);
        int[] singleImages = {R.id.iv_cqf_image, R.id.iv_chf_image, R.id.iv_pz_image};
        for (int i = 0; i < singleImages.length; i++) {
            shoot(first, singleImages[i], Constants.SINGLE_PHOTO_CQF + i);
        }
        // A second instance with the same intent must find the three photos already taken, since
        // its confirm goes straight to the move-car screen without new shots.
        SingleCarPhotoActivity singleAgain = Ds.start(SingleCarPhotoActivity.class, single);
        Ds.click(singleAgain, R.id.btn_confirm);
        CaseSteps.nextOf(singleAgain, Case_MoveCarActivity.class);

        // A new two-car case replaces the stored case numbers before the same check runs on the
        // two-car screen.
        open("2", "double_temp_accidentno");
        Intent twoCars = new Intent(Ds.app(), DoubleCarPhotoActivity.class).putExtra("type", "double");
        DoubleCarPhotoActivity firstOfTwo = Ds.start(DoubleCarPhotoActivity.class, twoCars);
        int[] images = {R.id.iv_cqf_image, R.id.iv_chf_image, R.id.iv_bfqj_image, R.id.iv_dfqj_image, R.id.iv_pz_image};
        for (int i = 0; i < images.length; i++) {
            shoot(firstOfTwo, images[i], Constants.DOUBLE_PHOTO_CQF + i);
        }
        DoubleCarPhotoActivity twoCarsAgain = Ds.start(DoubleCarPhotoActivity.class, twoCars);
        Ds.click(twoCarsAgain, R.id.btn_confirm);
        CaseSteps.nextOf(twoCarsAgain, Case_MoveCarActivity.class);
    }

    @Test
    public void aClipRecordedInTheVideoListIsStoredOnTheCase() throws Exception {
        AccidentCaseModule.Case accident = open("2", "double_temp_accidentno");
        // Started with no extras, so the stored case number is its only link to the case.
        RecordVideoListActivity list = Ds.start(RecordVideoListActivity.class);
        Ds.click(list, R.id.recored_list_button);
        // recored_list_button starts ShortActivity for a result.
        ShadowActivity.IntentForResult recorder = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ShortActivity.class.getName(), recorder.intent.getComponent().getClassName());
        // The result carries path, screendate, videoduration and flowtype; the duration and
        // screendate must reach the case as given.
        Intent clip = new Intent().putExtra("path", CaseSteps.videoFile("clip.mp4"))
                .putExtra("screendate", "2026-12-17 08:05:00").putExtra("videoduration", "6").putExtra("flowtype", "0");
        shadowOf(list).receiveResult(recorder.intent, Activity.RESULT_OK, clip);
        // The upload runs in the background, and the success toast is the signal that the case's
        // video record is in place.
        waitFor(() -> "上传成功，马上去服务器看看吧！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, accident.videos.size());
        assertEquals("6", accident.videos.get(0).get("videoduration").getAsString());
        assertEquals("2026-12-17 08:05:00", accident.videos.get(0).get("screendate").getAsString());
    }
}
