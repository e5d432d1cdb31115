/*
 * Checks UploadPicService end to end: the photo handed over in the intent is sent at once, and a
 * row left unsent is sent when the repeating retry alarm fires. A user signs in, an accident case
 * is opened on the test server and made current through ConfigManager, and two PhotoInfos rows
 * with real JPEG files are saved through FinalDb before the service starts. Destroying the service
 * at the end must also cancel the retry alarm.
 */
package com.lanleza.driving_simple;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;

import standin.AccidentCaseModule;
import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UploadTest extends ServerTest {

    @Test
    public void aPhotoIsSentAtOnceAndAnUnsentOneByTheThirtySecondRetry() throws Exception {
        Ds.freshRun();
        AccidentModule.User user = Ds.signIn(server, "13800138000");
        AccidentCaseModule.Case accident = AccidentCaseModule.of(server).open(user.userid, "0", "2026-12-17 09:30:00", "116.3975", "39.9087");
        ConfigManager.put(Ds.app(), "accidentno", accident.accidentno);
        FinalDb db = FinalDb.create(Ds.app());
        PhotoInfos first = photo(db, user.userid, accident.accidentno, "front.jpg");
        // side.jpg is saved but never handed to the service, so only the retry can send it.
        photo(db, user.userid, accident.accidentno, "side.jpg");

        Intent intent = new Intent(Ds.app(), UploadPicService.class);
        intent.putExtra("photoinfo", first);
        ServiceController<UploadPicService> service = Robolectric.buildService(UploadPicService.class, intent).create().startCommand(0, 1);
        waitFor(() -> accident.photos.size() == 1 && "true".equals(state(db, "front.jpg")));
        // The row not handed over keeps the false it was saved with until the retry.
        assertEquals("false", state(db, "side.jpg"));

        AlarmManager alarms = (AlarmManager) Ds.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf(alarms).getNextScheduledAlarm();
        // The retry is a repeating alarm every 30000 ms, that is thirty seconds.
        assertEquals(30000, retry.interval);
        // Sending its PendingIntent runs the retry immediately, so no real thirty-second wait is
        // needed.
        retry.operation.send();
        waitFor(() -> accident.photos.size() == 2 && "true".equals(state(db, "side.jpg")));

        service.destroy();
        // After destroy no alarm is left scheduled, so the retry does not outlive the service.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /**
     * Writes a 32 by 24 JPEG at quality 80 so the file is a real image, then saves a row for it
     * marked false, as not yet sent.
     */
    private static PhotoInfos photo(FinalDb db, String userid, String accidentno, String name) throws Exception {
        new File(Constants.PHOTOPATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(Constants.PHOTOPATH + name)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        PhotoInfos info = new PhotoInfos();
        info.imagename = name;
        info.userid = userid;
        info.accidentno = accidentno;
        info.imagetype = "1";
        info.phototype = "1";
        info.imagedate = "2026-12-17 09:31:00";
        info.imagelon = "116.3975";
        info.imagelat = "39.9087";
        info.uploadsuccess = "false";
        db.save(info);
        return info;
    }

    private static String state(FinalDb db, String name) {
        // These rows get no id, so they are found by image name, taking the first match.
        return db.findAllByWhere(PhotoInfos.class, "imagename='" + name + "'").get(0).uploadsuccess;
    }
}
