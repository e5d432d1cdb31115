/*
 * Exercises screens that are reached only through their manifest entries: booking a video survey
 * for a claimed car, leaving the login description, the scan-life picture, and the two-step
 * evidence recorder (a photo, then a video). setUp signs a user in before each test. claimed
 * builds an accident case for that user with one car and an optional claim company. askSurvey
 * enters a plate on the survey transition screen and submits it. The recorder tests feed the
 * surface callbacks, touches and a fling by hand, then pass the video result back to the photo
 * screen themselves.
 */
package com.lanleza.driving_simple;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.client.zcbl_video_survey_library.ui.ZCBLVideoSurveyActivity;
import com.lanleza.driving_simple.activity.LoginActivity;
import com.lanleza.driving_simple.activity.Login_DescribeActivity;
import com.lanleza.driving_simple.activity.MyScanLife;
import com.lanleza.driving_simple.activity.RecordActivity;
import com.lanleza.driving_simple.activity.RecordActivity2;
import com.lanleza.driving_simple.activity.ReportExplainActivity;
import com.lanleza.driving_simple.activity.VideoSurveyTransitionActivity;
import com.lanleza.driving_simple.customeview.CustomVideoSurverDialog;
import com.lanleza.driving_simple.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens only their manifest entries start: video survey, login description, the evidence recorder, scan life. */
public class RemainingScreensTest extends ServerTest {

    /**
     * The user signed in before each test; its userid owns the cases that claimed opens.
     */
    private AccidentModule.User user;

    @Before
    public void setUp() {
        Ds.freshRun();
        user = Ds.signIn(server, "13800138000");
    }

    private AccidentCaseModule.Case claimed(boolean filed) {
        // The case is opened under the signed-in user's id with a fixed time and fixed
        // coordinates.
        AccidentCaseModule.Case c = AccidentCaseModule.of(server).open(user.userid, "0", "2026-12-17 08:00:00", "116.3975", "39.9087");
        JsonObject car = new JsonObject();
        car.addProperty("casecarno", "京A12345");
        car.addProperty("casephone", "13800138000");
        c.cars.add(car);
        c.carsDone = true;
        // carsDone and claimCompany are set directly on the case; a null company models a car with
        // no claim filed.
        c.claimCompany = filed ? "PICC" : null;
        return c;
    }

    private VideoSurveyTransitionActivity askSurvey(String plate) {
        VideoSurveyTransitionActivity survey = Ds.start(VideoSurveyTransitionActivity.class);
        Ds.click(survey, R.id.tv_video_survey_transition_car_num);
        GridView heads = ShadowDialog.getLatestDialog().findViewById(R.id.gv_jjz_car_gridview);
        // The province heads form a grid, and the clicked position is the index of 京 in
        // Constants.carno_list, so the list order must match the grid.
        heads.performItemClick(null, Constants.carno_list.indexOf("京"), 0);
        Ds.type(survey, R.id.et_video_survey_transition_edit, plate);
        Ds.click(survey, R.id.btn_video_survey_transition_start);
        return survey;
    }

    @Test
    public void aClaimedCarIsBookedForAVideoSurvey() {
        AccidentCaseModule.Case c = claimed(true);
        VideoSurveyTransitionActivity survey = askSurvey("A12345");
        Intent sdk = CaseSteps.nextOf(survey, ZCBLVideoSurveyActivity.class);
        // The survey number is VS followed by the accident number minus its first two characters;
        // for example, an accidentno of XX123 would give VS123.
        assertEquals("VS" + c.accidentno.substring(2), c.surveyNo);
        ZCBLVideoSurveyActivity call = Ds.start(ZCBLVideoSurveyActivity.class, sdk);
        // The first text on the SDK screen must show the survey number; the full list of texts
        // serves as the failure message.
        assertTrue(Ds.texts(call).toString(), Ds.texts(call).get(0).contains("案件号：" + c.surveyNo));
    }

    @Test
    public void aCarWithNoClaimGetsTheHint() {
        AccidentCaseModule.Case c = claimed(false);
        askSurvey("A12345");
        // With no claim company, a CustomVideoSurverDialog is expected to show and no survey may
        // be booked.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomVideoSurverDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertNull(c.surveyNo);
    }

    @Test
    public void leavingTheLoginDescriptionReturnsToTheLogin() {
        Login_DescribeActivity describe = Ds.start(Login_DescribeActivity.class);
        Ds.click(describe, R.id.iv_return);
        assertEquals(LoginActivity.class.getName(), Ds.next(describe).getComponent().getClassName());
        // The return click both launches the login screen and finishes the description screen.
        assertTrue(describe.isFinishing());
    }

    @Test
    public void theScanLifePageShowsItsPicture() {
        MyScanLife page = Ds.start(MyScanLife.class);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_myScanLife)).getDrawable());
    }

    @Test
    public void theRecorderShootsAPhotoThenRecordsAVideoAndGoesToTheExplanation() {
        // The controller is kept so the test can run pause, stop and destroy at the end.
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity record = controller.get();
        SurfaceView preview = record.findViewById(R.id.pai_sf);
        // Each callback registered on the fake holder is told that the surface exists before the
        // shutter is pressed.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Ds.click(record, R.id.shoot_button);
        CaseSteps.idle();
        assertNotNull(((ImageView) record.findViewById(R.id.pai_001)).getDrawable());
        // The photo is also written to ACache/photo0 under the cache directory, and a non-zero
        // length shows it was stored.
        assertTrue(new File(record.getCacheDir(), "ACache/photo0").length() > 0);

        // A swipe from x=400 to x=100 is expected to open the video recorder for a result with
        // request code 200.
        fling(record, 400, 100);
        ShadowActivity.IntentForResult video = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(200, video.requestCode);
        RecordActivity2 recorder = Ds.start(RecordActivity2.class, video.intent);
        touch(recorder, MotionEvent.ACTION_DOWN);
        // Two seconds of main-looper time pass between press and release; the too-short test
        // releases at once and is refused.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(recorder, MotionEvent.ACTION_UP);
        CaseSteps.idle();
        assertTrue(recorder.isFinishing());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("path");
        assertTrue(path, path.startsWith(Constants.PHOTOPATH) && path.endsWith(".mp4"));
        // Robolectric does not deliver the recorder's result on its own, so it is handed back to
        // RecordActivity here.
        shadowOf(record).receiveResult(video.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertEquals("存储路径为:" + path, ShadowToast.getTextOfLatestToast());

        Ds.click(record, R.id.pai_next1);
        assertEquals(ReportExplainActivity.class.getName(), Ds.next(record).getComponent().getClassName());
        // The controller runs the rest of the lifecycle after the assertions.
        controller.pause().stop().destroy();
    }

    @Test
    public void aTooShortVideoIsDroppedAndTheRecorderStays() {
        RecordActivity2 recorder = Ds.start(RecordActivity2.class);
        touch(recorder, MotionEvent.ACTION_DOWN);
        // Pressing and releasing with no time between them must produce this toast and keep the
        // recorder open.
        touch(recorder, MotionEvent.ACTION_UP);
        assertEquals("视频录制时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());
    }

    private static void touch(RecordActivity2 recorder, int action) {
        long now = SystemClock.uptimeMillis();
        // The event goes straight to video_button rather than through the window, with one
        // timestamp for both the down time and the event time.
        recorder.findViewById(R.id.video_button).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** A quick swipe from fromX to toX across the screen. */
    private static void fling(Activity activity, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        // Down, a move to the midpoint and up are 20 ms apart at y=300; from 400 to 100 the move
        // passes through 250.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
