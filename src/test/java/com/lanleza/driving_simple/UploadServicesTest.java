/*
 * Exercises the background services that upload an accident's photos and videos, against an
 * accident case opened on the test server for a signed-in user. Each test saves PhotoInfos rows
 * through FinalDb, starts a service with Robolectric, then watches the server's request log and
 * the rows' uploadsuccess values until they change. The timed services are driven by real sleeps,
 * while the retry of UploadPicService is fired at once through the shadow AlarmManager.
 */
package com.lanleza.driving_simple;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.bjjj_driving.service.UploadPicService2;
import com.lanleza.bjjj_driving.service.UploadVideoService;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.ConfigManager;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background uploads of the accident photos and videos. */
public class UploadServicesTest extends ServerTest {

    private AccidentModule.User user;
    /**
     * Case opened on the server in setUp; its photos list is what the server stored for it.
     */
    private AccidentCaseModule.Case accident;
    private FinalDb db;

    @Before
    public void setUp() {
        Ds.freshRun();
        user = Ds.signIn(server, "13800138000");
        // The case's accidentno is stored in ConfigManager as the current accident, and the same
        // number goes on each saved row.
        accident = AccidentCaseModule.of(server).open(user.userid, "2", "2026-12-17 09:30:00", "116.3975", "39.9087");
        ConfigManager.put(Ds.app(), "accidentno", accident.accidentno);
        // FinalDb.create opens the app's database, where the services read these rows and write
        // back their upload state.
        db = FinalDb.create(Ds.app());
    }

    /** A slot's photo or video kept by the photo screens, not yet sent ('false' after a try) or never tried (null). */
    private PhotoInfos waiting(String imagename, String carType, String uploadsuccess) {
        PhotoInfos info = new PhotoInfos();
        // The image name is also the row id, which is how state finds the row.
        info.id = imagename;
        info.imagename = imagename;
        info.userid = user.userid;
        info.accidentno = accident.accidentno;
        info.carType = carType;
        info.imagetype = "5";
        info.imagedate = "2026-12-17 09:31:00";
        info.imagelon = "116.3975";
        info.imagelat = "39.9087";
        info.size = "5";
        info.uploadsuccess = uploadsuccess;
        // The saved row is what the timed services pick up; the returned object is also handed to
        // UploadPicService as an intent extra.
        db.save(info);
        return info;
    }

    private String state(String imagename) {
        // Reads the row afresh each time, so it sees the value a service wrote; it stays null for
        // a row never tried.
        return db.findById(imagename, PhotoInfos.class).uploadsuccess;
    }

    private static long sent(String path) {
        // Counts every logged request whose path ends with the suffix, so repeated tries of one
        // upload are all counted.
        return server.requests().stream().filter(p -> p.endsWith(path)).count();
    }

    @Test
    public void waitingPhotosAreSentOnTheTwelveSecondTickAndARefusedOneStaysWaiting() throws Exception {
        // Only front.jpg gets a file on disk; side.jpg has just its row, so its send is expected
        // to be refused and stay false.
        CaseSteps.photoFile("front.jpg");
        waiting("front.jpg", "double", "false");
        waiting("side.jpg", "double", "false");
        // The carType extra matches the double saved on both rows.
        ServiceController<UploadPicService2> service = Robolectric.buildService(UploadPicService2.class,
                new Intent(Ds.app(), UploadPicService2.class).putExtra("carType", "double")).create().startCommand(0, 1);
        // The service's timer runs on the device's own clock.
        Thread.sleep(11000);
        // Two photoproof requests mean both rows were tried, and front.jpg turning true shows the
        // accepted one was marked.
        waitFor(() -> sent("photoproof") == 2 && "true".equals(state("front.jpg")));
        CaseSteps.idle();
        assertEquals("false", state("side.jpg"));
        // Only the photo with a file reached the case.
        assertEquals(1, accident.photos.size());
        service.destroy();
    }

    @Test
    public void aStoppedVideoServiceSendsNothingMore() throws Exception {
        // The name videoFile returns is used as the row's image name, tying the row to the file
        // written.
        waiting(CaseSteps.videoFile("scene.mp4"), "double", "false");
        // The service is destroyed right after its start command, so nothing it scheduled should
        // reach the server.
        Robolectric.buildService(UploadVideoService.class,
                new Intent(Ds.app(), UploadVideoService.class).putExtra("carType", "double")).create().startCommand(0, 1).destroy();
        // Real time is let pass so a timer left running would have had the chance to send; zero
        // videoproof requests shows it was stopped.
        Thread.sleep(10500);
        CaseSteps.idle();
        assertEquals(0, sent("videoproof"));
    }

    @Test
    public void aPhotoTheServerRefusedIsSentByTheThirtySecondRetry() throws Exception {
        // Both carType and uploadsuccess are null, as for a photo never tried, and no file exists
        // yet, so the first send is expected to fail and set the row to false.
        PhotoInfos info = waiting("rear.jpg", null, null);
        Intent intent = new Intent(Ds.app(), UploadPicService.class).putExtra("photoinfo", info);
        Robolectric.buildService(UploadPicService.class, intent).create().startCommand(0, 1);
        waitFor(() -> "false".equals(state("rear.jpg")));
        assertTrue(accident.photos.isEmpty());

        // The file is written only now, so the retry can succeed where the first try could not.
        CaseSteps.photoFile("rear.jpg");
        AlarmManager alarms = (AlarmManager) Ds.app().getSystemService(Context.ALARM_SERVICE);
        // Firing the scheduled alarm's PendingIntent runs the retry at once instead of waiting
        // thirty seconds.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        waitFor(() -> "true".equals(state("rear.jpg")));
        assertEquals("rear.jpg", accident.photos.get(0).get("imagename").getAsString());
    }

    @Test
    public void twoPhotosHandedOverTogetherAreEachMarkedSent() throws Exception {
        CaseSteps.photoFile("front.jpg");
        CaseSteps.photoFile("rear.jpg");
        PhotoInfos front = waiting("front.jpg", null, null);
        PhotoInfos rear = waiting("rear.jpg", null, null);
        // One service instance receives two start commands, with start ids 1 and 2, as when photos
        // are handed over back to back.
        ServiceController<UploadPicService> service = Robolectric.buildService(UploadPicService.class).create();
        service.withIntent(new Intent(Ds.app(), UploadPicService.class).putExtra("photoinfo", front)).startCommand(0, 1);
        service.withIntent(new Intent(Ds.app(), UploadPicService.class).putExtra("photoinfo", rear)).startCommand(0, 2);
        // Both waits are needed: the first shows the server got two photos, the second that each
        // row was updated, which can land later.
        waitFor(() -> accident.photos.size() == 2);
        waitFor(() -> "true".equals(state("front.jpg")) && "true".equals(state("rear.jpg")));
    }
}
