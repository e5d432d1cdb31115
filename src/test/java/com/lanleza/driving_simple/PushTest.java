/*
 * Checks how custom JPush messages become notifications and which screen each notification opens,
 * and that the push alias is set to the signed-in user id. The push helper builds the broadcast
 * that JPush would send and idles the main looper. It then returns the saved intent of the single
 * notification posted, so each test asserts on the target component and its extras. The last test
 * starts the screen that a NOTICE push opens and checks the weather text, the restriction text and
 * the two web views it loads.
 */
package com.lanleza.driving_simple;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

import com.lanleza.driving_simple.activity.Case_Insurance_PayResultActivity;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.HomeActivity;
import com.lanleza.driving_simple.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.ServerTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ServerTest {

    @Before
    public void setUp() {
        Ds.freshRun();
    }

    @Test
    public void aClaimResultPushOpensTheClaimResult() {
        // The title is matched with the spelling shown here; the fields of the message JSON come
        // back as intent extras of the same names.
        Intent opens = push("ClAIMRESULT", "{\"accidentno\":\"A100\",\"result\":\"已赔付\"}");
        assertEquals(Case_Insurance_PayResultActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("A100", opens.getStringExtra("accidentno"));
        assertEquals("已赔付", opens.getStringExtra("result"));
    }

    @Test
    public void theAliasIsTheUserIdAndEachPushOpensTheScreenItNames() {
        Ds.signIn(server, "13800138000");
        Intent registered = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
        registered.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1");
        // After the registration-id broadcast and a main-looper idle, the alias stored in the
        // preferences read below must equal the stored userid.
        RuntimeEnvironment.getApplication().sendBroadcast(registered);
        shadowOf(getMainLooper()).idle();
        String userid = com.lanleza.driving_simple.util.ConfigManager.getString(Ds.app(), "userid", "");
        assertEquals(userid, Ds.app().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));

        assertEquals(HomeActivity.class.getName(), push("NOTICE", "{\"title\":\"道路施工\"}").getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), push("ASTRICTDRIVE", "{\"result\":\"尾号1和6限行\"}").getComponent().getClassName());
        Intent message = push("ILLEGALCAR", "{}");
        // ILLEGALCAR opens the first page and passes message as its flag_index extra.
        assertEquals(FirstPagerAcitivty.class.getName(), message.getComponent().getClassName());
        assertEquals("message", message.getStringExtra("flag_index"));
        // With the static flag cleared, the ENTERBJRESULT push is expected to open the login
        // screen instead.
        FirstPagerAcitivty.hasLogin = false;
        assertEquals(LoginActivity.class.getName(), push("ENTERBJRESULT", "{}").getComponent().getClassName());
    }

    @Test
    public void theOldHomeANoticeOpensShowsTheWeatherAndTheRealTimeRoadsOfTheNotices() {
        Ds.signIn(server, "13800138000");
        // The intent from a NOTICE push is started directly, so the screen is built the same way
        // the notification would open it.
        HomeActivity home = Ds.start(HomeActivity.class, push("NOTICE", "{\"title\":\"道路施工\"}"));
        TextView weather = home.findViewById(R.id.tv_weatherdes);
        // The weather and the web view URL are polled with waitFor, while the restriction line is
        // read at once.
        waitFor(() -> "晴".equals(weather.getText().toString()));
        assertEquals("限行尾号：4和9", ((TextView) home.findViewById(R.id.tv_astrictno)).getText().toString());
        WebView roads = home.findViewById(R.id.app_wv_traffic);
        waitFor(() -> "https://jtgl.example/road/live.html".equals(shadowOf(roads).getLastLoadedUrl()));

        Ds.click(home, R.id.road_condition);
        // The road tile launches RealTimeActivity, which is started here from that intent so the
        // URL its WebView loaded can be checked.
        com.lanleza.driving_simple.activity.RealTimeActivity realTime =
                Ds.start(com.lanleza.driving_simple.activity.RealTimeActivity.class, Ds.next(home));
        assertEquals("https://jtgl.example/notice/road.html",
                shadowOf((WebView) realTime.findViewById(R.id.webView_road)).getLastLoadedUrl());
    }

    /** Delivers a custom message as JPush does and returns what its notification opens. */
    private static Intent push(String title, String message) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        // The title travels in EXTRA_EXTRA as a one-field JSON object and the payload in
        // EXTRA_MESSAGE; the title is spliced in unescaped, so it must not contain quotes.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"" + title + "\"}");
        NotificationManager nm = (NotificationManager) Ds.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling all notifications first makes the size check below count only this push's
        // notification.
        nm.cancelAll();
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
        // Exactly one notification is required, so index 0 is the one just posted.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The intent is read from inside the notification's PendingIntent without firing it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
