package com.lanleza.jinjingzheng;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.common.util.HttpUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.LoginYztBjjjActivity;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;


import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.LoginModule;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;
import static standin.ServerTest.waitFor;

/**
 * Steps the permit tests share: signing a user in as the program does, starting a screen as its
 * caller does, and the permit server's own calls for setting up a user's vehicles.
 */
final class JjzSteps {

    static final String PRO = "https://jjz.jtgl.beijing.gov.cn/pro//";

    private JjzSteps() {
    }

    /**
     * Signs the user of the redirect token in through the sign-in screen (login/getLoginUrl, the
     * page's redirect, login/bjt/v2 and the module tokens), on a device that lets the app locate
     * it, and forgets what the permit screens kept from an earlier test.
     */
    static LoginModule.User signIn(StandInServer server, String redirectToken) {
        JjzLogic.JJZ_CONFIG = null;
        JjzLogic.CARS.clear();
        JjzLogic.CAR_CURRENT = 0;
        JjzLogic.persions.clear();
        JjzLogic.initParams();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginYztBjjjActivity.launch(host);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        LoginYztBjjjActivity login = start(LoginYztBjjjActivity.class, shadowOf(host).getNextStartedActivity());
        WebView webView = login.findViewById(R.id.webView);
        String back = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        shadowOf(webView).getWebViewClient().onPageStarted(webView,
                back + "?" + LoginModule.REDIRECT_KEY + "=" + Uri.encode(redirectToken), null);
        waitFor(() -> !TextUtils.isEmpty(ConfigManager.getString("jjz_dk_token")));
        return LoginModule.of(server).user(ConfigManager.getString("bjjj_yzt_token"));
    }

    /** Starts the screen with the intent its caller sends and lets its first frames run. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    /** As start, keeping the controller for taking the screen through its lifecycle. */
    static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }

    /** A photo as the camera saves it: a small JPEG in the app's cache folder. */
    static File photo() throws IOException {
        File photo = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    /** Opens the permit home as JinjingHomeActivity.launch does and waits for its cards. */
    static JinjingHomeActivity openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JinjingHomeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        JinjingHomeActivity home = start(JinjingHomeActivity.class, intent);
        ViewPager pager = home.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return home;
    }

    /** Starts the screen that the activity started last, with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return start(screen, nextIntent(from, screen));
    }

    /** The intent the activity started last, which must be for the screen. */
    static Intent nextIntent(Activity from, Class<? extends Activity> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return intent;
    }

    /**
     * Calls the permit server as its screens do (a JSON body, the user's jjz_token) and returns
     * the reply.
     */
    static JSONObject call(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(PRO + path)
                .header("jjz_token", ConfigManager.getString("jjz_dk_token"))
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8")))
                .build();
        try (Response response = HttpUtils.getClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Binds a vehicle to the signed-in user, as the add-vehicle screen does; returns its vId. */
    static String addVehicle(String hphm) throws Exception {
        JSONObject vehicle = new JSONObject().put("hphm", hphm).put("hpzl", "02").put("hpzlmc", "小型汽车")
                .put("fdjh", "A12345").put("ppxh", "大众牌FV7164FBDWG").put("zcsj", "2019-05-20")
                .put("cllx", "K33").put("cllxmc", "小型轿车");
        JSONObject body = new JSONObject().put("vehicle", vehicle)
                .put("relation", new JSONObject().put("sfzmhm", ConfigManager.getString("info_driver_license_num")));
        JSONObject reply = call("relationController/add", body);
        if (reply.optInt("code") != 200) {
            throw new AssertionError(reply.toString());
        }
        JSONObject list = call("vehicleController/getUserIdInfo",
                new JSONObject().put("sfzmhm", ConfigManager.getString("info_driver_license_num")));
        for (int i = 0; i < list.getJSONArray("data").length(); i++) {
            JSONObject car = list.getJSONArray("data").getJSONObject(i);
            if (hphm.equals(car.getString("hphm"))) {
                return car.getString("vId");
            }
        }
        throw new AssertionError(list.toString());
    }

    /**
     * Applies for a permit of the type for the vehicle, as the three application screens do, on
     * the offered entry date of the index; returns the server's reply.
     */
    static JSONObject applyFor(String vId, String hphm, String jjzzl, int day) throws Exception {
        String sfzmhm = ConfigManager.getString("info_driver_license_num");
        JSONObject check = call("applyRecordController/checkHandle", new JSONObject().put("vId", vId)
                .put("jjzzl", jjzzl).put("hphm", hphm).put("sfzmhm", sfzmhm));
        JSONObject body = new JSONObject().put("hphm", hphm).put("hpzl", "02").put("vId", vId)
                .put("jjdq", "朝阳区").put("jjlk", "G01").put("jjlkmc", "京哈高速白鹿检查站")
                .put("jjmd", "01").put("jjmdmc", "旅游")
                .put("jjrq", check.getJSONObject("data").getJSONArray("jjrqs").getString(day))
                .put("jjzzl", jjzzl).put("jsrxm", ConfigManager.getString("info_name")).put("jszh", sfzmhm)
                .put("sfzmhm", sfzmhm).put("xxdz", "朝阳公园");
        return call("applyRecordController/insertApplyRecord", body);
    }
}
