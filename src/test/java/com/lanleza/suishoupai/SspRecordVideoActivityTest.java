/*
 * Robolectric tests of the capture screen on its own, opened with Ssp.capture after Ssp.reset.
 * Media paths from Ssp.media are handed to the activity through getMediaData and getVideoData, as
 * a camera result would be. The tests then check the next started intent and the static SspLogic
 * fields the screen fills for the report screens. A further test expects the no-camera-permission
 * area to show and taking a picture or a video to start nothing.
 */
package com.lanleza.suishoupai;

import android.content.Intent;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;
import com.lanleza.suishoupai.view.SspLogic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SspRecordVideoActivityTest extends ServerTest {

    @Before
    public void noDraft() {
        Ssp.reset();
    }

    private static String text(SspRecordVideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void twoPhotosWithTheirTimesOpenTheViolationReport() {
        SspRecordVideoActivity capture = Ssp.capture();
        assertEquals("请拍摄第1张照片，或录制视频", text(capture, R.id.tv_message));
        String time = text(capture, R.id.tv_time);
        // The clock value isn't fixed, so only the yyyy-MM-dd HH:mm:ss shape is checked here; the
        // same string must later equal LOCAL_PIC_1_TIME.
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        String first = Ssp.media("p1.jpg");
        capture.getMediaData(CameraResultCallback.TAKE_PICTURE, first);
        assertEquals("请拍摄第2张照片", text(capture, R.id.tv_message));
        // One photo only advances the prompt; the violation report needs a second.
        assertNull(shadowOf(capture).getNextStartedActivity());

        String second = Ssp.media("p2.jpg");
        capture.getMediaData(CameraResultCallback.TAKE_PICTURE, second);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(CreateBreakLowActivity.class.getName(), next.getComponent().getClassName());
        // The second photo both opens the violation report and finishes the capture screen,
        // leaving the two paths in LOCAL_PIC_1 and LOCAL_PIC_2.
        assertTrue(capture.isFinishing());
        assertEquals(first, SspLogic.LOCAL_PIC_1);
        assertEquals(second, SspLogic.LOCAL_PIC_2);
        assertEquals(time, SspLogic.LOCAL_PIC_1_TIME);
        // A photo report leaves the video path unset.
        assertNull(SspLogic.FASR_REPORT_VIDEO_PAHT);
    }

    @Test
    public void aVideoOpensTheViolationReportAndARepairPhotoTheRepairReport() {
        SspRecordVideoActivity capture = Ssp.capture();
        String video = Ssp.media("v.mp4");
        capture.getVideoData(video);
        assertEquals(CreateBreakLowActivity.class.getName(),
                shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
        assertEquals(video, SspLogic.FASR_REPORT_VIDEO_PAHT);
        // The video's time is the time shown on the screen when the video was handed in.
        assertEquals(text(capture, R.id.tv_time), SspLogic.FASR_REPORT_VIDEO_PAHT_TIME);

        capture = Ssp.capture();
        // The repair button switches the prompt; after that, a single TAKE_REPAIR photo opens the
        // repair report rather than waiting for a second photo.
        capture.findViewById(R.id.tv_repair).performClick();
        assertEquals("请拍摄故障设施的照片", text(capture, R.id.tv_message));
        String photo = Ssp.media("r.jpg");
        capture.getMediaData(CameraResultCallback.TAKE_REPAIR, photo);
        assertEquals(CreateBreakRepairActivity.class.getName(),
                shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
        assertEquals(photo, SspLogic.REPAIR_PIC_1);
    }

    @Test
    public void withoutACameraNothingIsTakenAndThePortraitOpensTheUserCentre() {
        SspRecordVideoActivity capture = Ssp.capture();
        assertTrue(capture.findViewById(R.id.area_no_camera_permission).isShown());
        // With no camera, the picture button only shows the toast, and tapping the video area
        // leaves that area shown with no screen started.
        capture.findViewById(R.id.tv_take_pic).performClick();
        assertEquals("相机未就绪", ShadowToast.getTextOfLatestToast());
        capture.findViewById(R.id.area_starVideo).performClick();
        assertTrue(capture.findViewById(R.id.area_starVideo).isShown());
        assertNull(shadowOf(capture).getNextStartedActivity());

        // The portrait icon works even without a camera.
        capture.findViewById(R.id.iv_head_right).performClick();
        assertEquals(UserCenterAty.class.getName(),
                shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
    }
}
