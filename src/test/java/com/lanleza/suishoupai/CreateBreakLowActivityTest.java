/*
 * Drives the violation report flow under Robolectric against the test server. Each test signs in,
 * feeds photos or a video into the capture screen and starts the report screen from the intent the
 * capture screen sent. It then works the plate keyboard, the agreement row and submit, and checks
 * what the server stored or what the screen showed. Ssp.reset runs first because the app keeps
 * photos, drafts and picked places in SspLogic statics that would otherwise carry over between
 * tests. Submits come after the agreement row is clicked, since without it the screen only shows a
 * toast.
 */
package com.lanleza.suishoupai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calsanor.player.PlayerAppActivity;

import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;
import com.lanleza.suishoupai.view.SspLogic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import standin.Envelopes;
import standin.LoginModule;
import standin.ServerTest;
import standin.SspModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateBreakLowActivityTest extends ServerTest {

    /**
     * Runs before each test so that no photo URL, video, draft or picked place from an earlier
     * test is still held in SspLogic.
     */
    @Before
    public void noDraft() {
        Ssp.reset();
    }

    /** Two photos taken on the capture screen; the report screen it opens. */
    private CreateBreakLowActivity capturePhotos() {
        SspRecordVideoActivity capture = Ssp.capture();
        // Each TAKE_PICTURE result adds one photo. Two are taken so that the stored evidence can
        // be checked to hold two comma-separated paths.
        capture.getMediaData(CameraResultCallback.TAKE_PICTURE, Ssp.media("p1.jpg"));
        capture.getMediaData(CameraResultCallback.TAKE_PICTURE, Ssp.media("p2.jpg"));
        // startNext fails unless the capture screen's next intent targets this class, and then
        // starts the screen with that exact intent.
        CreateBreakLowActivity report = Ssp.startNext(capture, CreateBreakLowActivity.class);
        // The photo uploads finish asynchronously and set URL_PIC_1 and URL_PIC_2. Returning only
        // after both are set means later submits do not run ahead of the uploads.
        waitFor(() -> SspLogic.URL_PIC_1 != null && SspLogic.URL_PIC_2 != null);
        return report;
    }

    private static String text(CreateBreakLowActivity activity, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass of it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the plate on the plate keyboard: the province, then letters and digits. */
    private static void typePlate(CreateBreakLowActivity report, int... keys) {
        report.findViewById(R.id.tv_carNo).performClick();
        // Keys are pressed only once the keyboard area is visible, because the keyboard data is
        // fetched from the server after the plate field is clicked.
        waitFor(() -> report.findViewById(R.id.area_carNO).getVisibility() == View.VISIBLE);
        for (int key : keys) {
            // The grid is looked up again for every key because the province key moves the
            // keyboard to its second page. Each key is a position on whichever page is shown.
            GridView grid = report.findViewById(R.id.gridView_carNo);
            // The position also serves as the item id. No row view is passed.
            grid.performItemClick(null, key, key);
        }
        // Confirming writes the typed plate into tv_carNo, which the tests then read back.
        report.findViewById(R.id.tv_sure_carno).performClick();
    }

    @Test
    public void aViolationWithTwoPhotosIsReportedAndStored() {
        // The returned user is kept so the stored report's userId can be compared with it.
        LoginModule.User user = Ssp.signIn(server);
        CreateBreakLowActivity report = capturePhotos();
        // The place row fills in asynchronously from the location that Ssp.signIn set, so its text
        // is awaited rather than read at once.
        waitFor(() -> text(report, R.id.tv_local).equals("北京市东城区东长安街天安门"));
        assertEquals(View.GONE, report.findViewById(R.id.tv_pic1_float).getVisibility());
        // Clicking the second photo should open the preview at zero-based position 1.
        report.findViewById(R.id.iv_pic2).performClick();
        Intent preview = shadowOf(report).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("position", -1));
        // Starting the preview with the caught intent checks that the preview screen starts from
        // it.
        Ssp.start(PhotoPreviewActivity.class, preview);

        // 京 (first page), then A 1 2 3 4 5 on the second page.
        typePlate(report, 0, 10, 1, 2, 3, 4, 5);
        assertEquals("京A12345", text(report, R.id.tv_carNo));
        ((TextView) report.findViewById(R.id.et_des)).setText("占用 公交车道");
        report.findViewById(R.id.area_agreement).performClick();
        report.findViewById(R.id.tv_submit).performClick();

        // The success screen is started only once the report screen has sent its next intent, so
        // the submit call has returned by this point.
        CreateSspSuccessAty success = Ssp.startNext(report, CreateSspSuccessAty.class);
        SspModule.Report stored = SspModule.of(server).reports().get(0);
        assertEquals(user.userId, stored.userId);
        assertEquals("京A12345", stored.fields.get("licenseNo"));
        assertEquals("占用 公交车道", stored.fields.get("remark"));
        // Two uploaded photos give two comma-separated upload paths in evidence.
        assertEquals(2, stored.fields.get("evidence").split(",").length);
        // The success screen shows the server's case number after its label.
        assertEquals("投诉编号:" + stored.caseNo, ((TextView) success.findViewById(R.id.tv_no)).getText().toString());
    }

    @Test
    public void withoutTheAgreementNothingIsSentAndAPlateTheServerRefusesShowsItsMessage() {
        Ssp.signIn(server);
        CreateBreakLowActivity report = capturePhotos();
        // Submitting before agreeing shows the agreement toast.
        report.findViewById(R.id.tv_submit).performClick();
        assertEquals("请您同意违法投诉注意事项", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.area_agreement).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        // After agreeing, the server refuses the submit because no plate was typed. Its message
        // arrives as a toast and has to be awaited because the call is asynchronous.
        waitFor(() -> "请输入正确的车牌号".equals(ShadowToast.getTextOfLatestToast()));
        // The submit button is enabled again after the refused call, so the user can retry.
        waitFor(() -> report.findViewById(R.id.tv_submit).isEnabled());
        assertTrue(SspModule.of(server).reports().isEmpty());
    }

    @Test
    public void noPlateWithAReasonIsSentAsTheReason() {
        Ssp.signIn(server);
        CreateBreakLowActivity report = capturePhotos();
        report.findViewById(R.id.tv_carNo).performClick();
        waitFor(() -> report.findViewById(R.id.area_carNO).getVisibility() == View.VISIBLE);
        // The no-plate button switches the keyboard area to the list of reasons.
        report.findViewById(R.id.tv_noCannumber).performClick();
        ListView reasons = report.findViewById(R.id.listView_carNoAbnormal);
        // The reason at position 1 is sent below as licenseAbnormal "2".
        reasons.performItemClick(null, 1, 1);
        report.findViewById(R.id.tv_sure_no_carno).performClick();
        assertEquals("号牌被遮挡", text(report, R.id.tv_carNo));
        report.findViewById(R.id.area_agreement).performClick();
        report.findViewById(R.id.tv_submit).performClick();

        // The start of the next screen marks the point where the submit has returned.
        Ssp.next(report);
        SspModule.Report stored = SspModule.of(server).reports().get(0);
        // licenseForm is "1" for a report without a plate, while Ssp.report sends "0" together
        // with a plate.
        assertEquals("1", stored.fields.get("licenseForm"));
        assertEquals("2", stored.fields.get("licenseAbnormal"));
    }

    @Test
    public void aBlacklistedUserIsShownTheEndOfTheBan() {
        LoginModule.User user = Ssp.signIn(server);
        // Blacklists the user's certNo until a far-off end date, so the ban is in force when the
        // report is submitted.
        SspModule.of(server).blacklist(user.certNo, "2099-12-31");
        CreateBreakLowActivity report = capturePhotos();
        typePlate(report, 0, 10, 1, 2, 3, 4, 5);
        report.findViewById(R.id.area_agreement).performClick();
        report.findViewById(R.id.tv_submit).performClick();

        // For a blacklisted user, submit opens BlackResionActivity instead of the success screen,
        // and that screen shows the end of the ban.
        BlackResionActivity black = Ssp.startNext(report, BlackResionActivity.class);
        assertEquals("禁止截止日期:2099-12-31", ((TextView) black.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(SspModule.of(server).reports().isEmpty());
    }

    @Test
    public void aVideoIsUploadedCanBePlayedAndIsSent() {
        Ssp.signIn(server);
        SspRecordVideoActivity capture = Ssp.capture();
        String video = Ssp.media("v.mp4");
        // Registers a 16x9 frame for the file at time 1, so that the shadow retriever has a frame
        // to return when the report screen reads the video.
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        capture.getVideoData(video);
        CreateBreakLowActivity report = Ssp.startNext(capture, CreateBreakLowActivity.class);
        // The video area is shown as soon as the screen starts. The play button, by contrast,
        // appears later and is awaited.
        assertTrue(report.findViewById(R.id.area_video).isShown());
        waitFor(() -> report.findViewById(R.id.iv_play).isShown());
        report.findViewById(R.id.iv_play).performClick();
        Intent player = shadowOf(report).getNextStartedActivity();
        // Play opens PlayerAppActivity, and that screen is then started from the caught intent.
        assertEquals(PlayerAppActivity.class.getName(), player.getComponent().getClassName());
        Ssp.start(PlayerAppActivity.class, player);

        typePlate(report, 0, 10, 1, 2, 3, 4, 5);
        report.findViewById(R.id.area_agreement).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        Ssp.next(report);
        SspModule.Report stored = SspModule.of(server).reports().get(0);
        // The video field carries the uploaded file's server path.
        assertTrue(stored.fields.get("video").startsWith("upload/"));
        // With no photos taken, evidence is sent as an empty string.
        assertEquals("", stored.fields.get("evidence"));
    }

    @Test
    public void withNoKeyboardAnswerTheBundledKeysAreOffered() {
        Ssp.signIn(server);
        // Routes the keyboard endpoint to an error envelope carrying code 500 and a message, so
        // the keyboard data cannot come from the server.
        server.route("/suishoupai/ssp_front/breach/getKeyboardData", request -> Envelopes.sspError(500, "系统繁忙"));
        CreateBreakLowActivity report = capturePhotos();
        report.findViewById(R.id.tv_carNo).performClick();
        waitFor(() -> report.findViewById(R.id.area_carNO).getVisibility() == View.VISIBLE);
        // The server's error message is shown as a toast.
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        // The grid still offers the keys bundled with the app, 31 entries on the first page.
        assertEquals(31, ((GridView) report.findViewById(R.id.gridView_carNo)).getAdapter().getCount());
    }

    @Test
    public void anUnsentDraftIsOfferedAgainWithItsPlate() {
        Ssp.signIn(server);
        SspRecordVideoActivity capture = Ssp.capture();
        capture.getMediaData(CameraResultCallback.TAKE_PICTURE, Ssp.media("p1.jpg"));
        capture.getMediaData(CameraResultCallback.TAKE_PICTURE, Ssp.media("p2.jpg"));
        // The screen is built with a controller so that the test can drive its lifecycle to the
        // end itself.
        ActivityController<CreateBreakLowActivity> first =
                Robolectric.buildActivity(CreateBreakLowActivity.class, Ssp.next(capture)).setup();
        typePlate(first.get(), 0, 10, 1, 2, 3, 4, 5);
        // Pausing, stopping and destroying the screen with a plate typed but nothing sent leaves a
        // draft behind.
        first.pause().stop().destroy();

        SspRecordVideoActivity again = Ssp.capture();
        // The new capture screen shows a dialog offering the draft, and its right-hand button
        // takes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_right).performClick();
        CreateBreakLowActivity report = Ssp.startNext(again, CreateBreakLowActivity.class);
        // The restored report shows the plate typed before the first screen was destroyed.
        assertEquals("京A12345", text(report, R.id.tv_carNo));
        // The restored draft's second photo URL is awaited too.
        waitFor(() -> SspLogic.URL_PIC_2 != null);
    }
}
