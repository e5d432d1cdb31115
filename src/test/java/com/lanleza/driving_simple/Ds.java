package com.lanleza.driving_simple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.MyApplication;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import standin.AccidentModule;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the accident-service tests. */
final class Ds {

    private Ds() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh run: nobody signed in, located in Beijing, the dictionary as the loading page stores it. */
    static void freshRun() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FirstPagerAcitivty.hasLogin = false;
        MyApplication.application.setCity("北京市");
        MyApplication.application.setLatitude(39.9087);
        MyApplication.application.setLongitude(116.3975);
        Constants.URL = Constants.BJURL;
        // The folders are fixed when Constants loads; each test has its own external storage.
        String base = Environment.getExternalStorageDirectory() + "/bjjj/";
        Constants.PHOTOPATH = base + "Accident/";
        Constants.SIGNPATH = base + "sign/";
        Constants.MYINFOPATH = base + "myinfo/";
        Constants.MP3PATH = base + "mp3/";
        Constants.APKPATH = base + "apk/";
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /** The bytes the address answers. */
    static byte[] fetch(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The text the address answers, in UTF-8. */
    static String fetchText(String url) throws java.io.IOException {
        return new String(fetch(url), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Waits for the next screen the activity starts, and returns its intent. */
    static Intent next(Activity activity) {
        final Intent[] started = new Intent[1];
        standin.ServerTest.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Picks the item with the text in the drop-down list the screen opened last. */
    static void pickInPopup(String text) {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = popup.getContentView().findViewById(com.lanleza.bjjj_driving.R.id.lv_car_num);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the list");
    }

    /** The page has loaded (as a device reports it), so the bridge talks to it. */
    static void pageFinished(android.webkit.WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    /** The page calls the native handler through the bridge, as its script does. */
    static void callNative(android.webkit.WebView webView, String handler, String dataJson) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("WVJBAndroid");
        java.lang.reflect.Method send = bridge.getClass().getDeclaredMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"callbackId\":\"cb1\",\"data\":"
                + dataJson + "}");
        shadowOf(getMainLooper()).idle();
    }

    static java.util.List<String> texts(Activity activity) {
        return standin.ServerTest.texts(activity);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Signs the phone in as the login screen does: a code by SMS, then login. */
    static AccidentModule.User signIn(StandInServer server, String phone) {
        AccidentModule accident = AccidentModule.of(server);
        AccidentModule.User user = accident.user(phone);
        if (user == null) {
            user = accident.addUser(phone, null);
        }
        user.loggedIn = true;
        ConfigManager.put(app(), "haslogin", true);
        ConfigManager.put(app(), "userid", user.userid);
        ConfigManager.put(app(), "owner_phone", phone);
        ConfigManager.put(app(), "save_login_phone", phone);
        FirstPagerAcitivty.hasLogin = true;
        return user;
    }
}
