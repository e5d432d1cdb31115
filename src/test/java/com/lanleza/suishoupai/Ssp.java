package com.lanleza.suishoupai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.SignIn;
import com.lanleza.manager.MyApplication;
import com.lanleza.suishoupai.view.SspLogic;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.LoginModule;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;
import static standin.ServerTest.waitFor;

/**
 * What the report tests share: a signed-in returning user at the Tiananmen location, media files,
 * screens started as their callers start them, and reports sent the way the report screens send
 * them.
 */
final class Ssp {

    /** Tiananmen, in the map's coordinates. */
    static final double LAT = 39.9087;
    static final double LNG = 116.3975;

    private Ssp() {
    }

    /** No photos, video, draft or picked place left by an earlier test (the app keeps them in statics). */
    static void reset() {
        SspLogic.clearCacheDatas();
        SspLogic.clearRepair();
        SspLogic.CLEAR_CACHE_DATA = false;
        SspLogic.CURRENT_SELECT_LATLNG = null;
        SspLogic.NOT_CHANGRE_LATLNG = null;
    }

    /** Signs a user in (a returning reports user) and puts the device at Tiananmen. */
    static LoginModule.User signIn(StandInServer server) {
        allowLocation();
        MyApplication.application.setLatitude(LAT);
        MyApplication.application.setLongitude(LNG);
        MyApplication.application.setCity("北京市");
        MyApplication.application.setAddress("北京市东城区东长安街");
        LoginModule.User user = SignIn.user(server, "ssp-user");
        SspLogic.setOlderUser();
        return user;
    }

    /** The device lets the app locate it. */
    static void allowLocation() {
        shadowOf(MyApplication.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A file of the app, as the camera leaves one. */
    static String media(String name) {
        File file = new File(MyApplication.application.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(MyApplication.application, screen));
    }

    /** The capture screen, as AppUtils.openSSpRecordVideo opens it; its camera permission request is taken. */
    static SspRecordVideoActivity capture() {
        return cameraAsked(start(SspRecordVideoActivity.class));
    }

    /** The capture screen that the activity opened; its camera permission request is taken. */
    static SspRecordVideoActivity capture(Activity from) {
        return cameraAsked(startNext(from, SspRecordVideoActivity.class));
    }

    private static SspRecordVideoActivity cameraAsked(SspRecordVideoActivity capture) {
        Intent ask = shadowOf(capture).getNextStartedActivity();
        if (ask == null || !ask.getAction().endsWith("REQUEST_PERMISSIONS")) {
            throw new AssertionError("the camera permission was not asked");
        }
        return capture;
    }

    /** Waits for the screen the activity starts, and takes its intent. */
    static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the screen the activity starts, with the intent it sent. */
    static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        Intent intent = next(from);
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return start(screen, intent);
    }

    /**
     * Uploads the evidence and sends a report as the report screens do (a violation with the
     * plate, or a repair); returns the case number.
     */
    static String report(StandInServer server, boolean repair, String address) throws Exception {
        String evidence = upload(server);
        if (!repair) {
            evidence = evidence + "," + upload(server);
        }
        FormBody.Builder form = new FormBody.Builder()
                .add("token", ConfigManager.getString("ssp_user_token"))
                .add("latitude", String.valueOf(LAT)).add("longitude", String.valueOf(LNG))
                .add("remark", "").add("dateTime", "2024-05-01 10:00:00").add("address", address)
                .add("evidence", evidence).add("licenseForm", "0").add("licenseNo", "京A12345");
        String path = repair ? "/suishoupai/ssp_front/repair/equipmentRepairSubmit"
                : "/suishoupai/ssp_front/breach/submitReport";
        return call(server, path, form.build()).getJSONObject("data").getString("caseNo");
    }

    private static String upload(StandInServer server) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("ak", "av").addFormDataPart("serverTime", "2024-05-01 10:00:00")
                .addFormDataPart("evidence", "a.jpg", RequestBody.create(new byte[100], MediaType.parse("image/jpeg")))
                .build();
        return call(server, "/suishoupai/ssp_front/breach/submitphoto", body).getJSONObject("data").getString("filePath");
    }

    private static JSONObject call(StandInServer server, String path, RequestBody body) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.base() + path)
                .post(body).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
