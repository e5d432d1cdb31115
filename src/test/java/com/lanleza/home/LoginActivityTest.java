/*
 * Checks the SMS sign-in screen against the test server. askCode() enters a phone and taps the
 * get-code button. It waits until the button's label becomes a countdown ending in 秒, then ticks
 * the agreement. submit() enters a code and taps sign-in. The real code is read back from the
 * server, and the wrong code is built so that it always differs from it.
 */
package com.lanleza.home;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.LoginModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {

    private static final String PHONE = "13811112222";

    /** Opens the SMS sign-in, asks a code for the phone and ticks the agreement. */
    private LoginActivity askCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(PHONE);
        Button getCode = login.findViewById(R.id.bt_login_getcode);
        getCode.performClick();
        // The label change shows the code request went through. Waiting on it keeps the later
        // submit from racing that request.
        waitFor(() -> getCode.getText().toString().endsWith("秒"));
        ((CheckBox) login.findViewById(R.id.cb_login_checkBox)).setChecked(true);
        return login;
    }

    private static void submit(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(code);
        login.findViewById(R.id.btn_loginactivity_login).performClick();
    }

    @Test
    public void theCodeSentToThePhoneSignsTheUserIn() {
        LoginActivity login = askCode();
        // The code is taken from the server side, so the test never has to guess it.
        submit(login, LoginModule.of(server).smsCode(PHONE));
        waitFor(login::isFinishing);
        LoginModule.User user = LoginModule.of(server).userByPhone(PHONE);
        // A successful sign-in must store the phone, the name and certificate number the server
        // holds, and the haslogin_tydl flag.
        assertEquals(PHONE, ConfigManager.getPhone());
        assertEquals(user.name, ConfigManager.getString("info_name"));
        assertEquals(user.certNo, ConfigManager.getString("info_driver_license_num"));
        assertTrue(ConfigManager.getBoolean(login, "haslogin_tydl", false));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndAnEmptyOneIsNotSent() {
        LoginActivity login = askCode();
        // An empty code is rejected on the screen with a toast. The request count checked at the
        // end shows that nothing was sent for it.
        submit(login, "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String right = LoginModule.of(server).smsCode(PHONE);
        // The wrong code is whichever of 000000 and 111111 differs from the real one. If the
        // server sent 000000, then 111111 is used.
        submit(login, right.equals("000000") ? "111111" : "000000");
        waitForReply("/bjjjfront/login/v3");
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Exactly one login request is made, and it is the one for the wrong code.
        assertEquals(1, server.requests().stream().filter("/bjjjfront/login/v3"::equals).count());
    }
}
