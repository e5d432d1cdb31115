/*
 * Tests the feedback screen, reached from the Mine tab of MainActivity. `open` repeats the taps a
 * user makes and builds the screen from the Intent the feedback row starts. One test submits as a
 * signed-in user and reads what the server stored. The other submits an empty form and checks that
 * nothing is sent and the screen stays open.
 */
package com.lanleza.home;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.HomeServicesModule;
import standin.LoginModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YijianJianyiActivityTest extends ServerTest {

    /** The feedback row of the Mine tab opens the screen. */
    private static YijianJianyiActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.findViewById(R.id.area_bottom_3).performClick();
        // Runs the work posted by the tab switch so the feedback row is in place before it is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_myinfo_tucao).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YijianJianyiActivity.class.getName(), intent.getComponent().getClassName());
        YijianJianyiActivity feedback = Robolectric.buildActivity(YijianJianyiActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return feedback;
    }

    @Test
    public void theFeedbackIsSentWithTheUsersNameAndPhoneAndStored() {
        LoginModule.User user = SignIn.user(server, "token-feedback");
        YijianJianyiActivity feedback = open();
        // The phone field shows the number masked: the first three digits, four asterisks, then
        // everything from index 7 on. For example, 13800001234 becomes 138****1234.
        assertEquals(user.phone.substring(0, 3) + "****" + user.phone.substring(7),
                ((TextView) feedback.findViewById(R.id.et_phone)).getText().toString());
        ((Spinner) feedback.findViewById(R.id.spinner)).setSelection(1);
        // Runs the spinner's selection callback before the text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("注册时收不到验证码");
        // The counter shows the content length out of 500. The text entered has 9 characters, so
        // it reads (9/500).
        assertEquals("(9/500)", ((TextView) feedback.findViewById(R.id.tv_hint)).getText().toString());
        feedback.findViewById(R.id.tv_submit).performClick();

        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = HomeServicesModule.of(server).feedback.get(0);
        assertEquals(user.name, sent.get("fkrxm").getAsString());
        assertEquals(user.phone, sent.get("lxdh").getAsString());
        assertEquals("注册时收不到验证码", sent.get("fkyj").getAsString());
        // Spinner position 1 is expected to be sent as type 2. The full phone number is sent even
        // though the field shows it masked.
        assertEquals("2", sent.get("yjlx").getAsString());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        YijianJianyiActivity feedback = open();
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
        // Gives any request that was sent by mistake 200 ms to reach the server before checking
        // that none was recorded.
        Thread.sleep(200);
        assertTrue(HomeServicesModule.of(server).feedback.isEmpty());
        assertFalse(feedback.isFinishing());
    }
}
