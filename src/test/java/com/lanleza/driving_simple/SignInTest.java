/*
 * Tests sign-in on LoginActivity with an SMS code, with a voice code, with a wrong code and with a
 * malformed phone number. It also checks that signed-out users on the first page are sent to the
 * login screen. A successful sign-in is checked on the server's user, in the stored config values,
 * and on the Mine tab of FirstPagerAcitivty.
 */
package com.lanleza.driving_simple;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.LoginActivity;
import com.lanleza.driving_simple.activity.mine.MyCarList;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends ServerTest {

    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        Ds.freshRun();
    }

    @Test
    public void smsCodeSignsInAndMineTabShowsTheUser() {
        LoginActivity login = Ds.start(LoginActivity.class);
        Ds.type(login, R.id.edit_login_phone, PHONE);
        Ds.click(login, R.id.bt_login_getcode);
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        Ds.type(login, R.id.edit_login_code, AccidentModule.of(server).code(PHONE));
        Ds.click(login, R.id.btn_loginactivity_login);
        // The stored values are checked only once the login screen is finishing.
        waitFor(login::isFinishing);

        AccidentModule.User user = AccidentModule.of(server).user(PHONE);
        assertTrue(user.loggedIn);
        assertEquals(user.userid, ConfigManager.getString(Ds.app(), "userid", ""));
        // Sign-in stores the province code as well as the userid.
        assertEquals("11", ConfigManager.getString(Ds.app(), "provincecode", ""));

        FirstPagerAcitivty home = Ds.start(FirstPagerAcitivty.class);
        Ds.click(home, R.id.ll_home_new_personal);
        // The Mine tab's content is awaited after the click before its views are read.
        waitFor(() -> home.findViewById(R.id.tv_myinfo_telnumber) != null);
        assertEquals(PHONE, ((TextView) home.findViewById(R.id.tv_myinfo_telnumber)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_myinfo_tuichudenglu).getVisibility());
    }

    @Test
    public void voiceCodeIsSentToo() {
        LoginActivity login = Ds.start(LoginActivity.class);
        Ds.type(login, R.id.edit_login_phone, PHONE);
        Ds.click(login, R.id.tv_login_voicecode);
        // The voice route must record a code on the server and also show its own toast.
        waitFor(() -> AccidentModule.of(server).code(PHONE) != null);
        waitFor(() -> "语音验证码将以电话形式通知您，请注意接听".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        LoginActivity login = Ds.start(LoginActivity.class);
        Ds.type(login, R.id.edit_login_phone, PHONE);
        Ds.click(login, R.id.bt_login_getcode);
        waitFor(() -> AccidentModule.of(server).code(PHONE) != null);
        // The typed code always differs from the issued one: 000000, unless that was issued, in
        // which case 111111.
        Ds.type(login, R.id.edit_login_code, "000000".equals(AccidentModule.of(server).code(PHONE)) ? "111111" : "000000");
        Ds.click(login, R.id.btn_loginactivity_login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The haslogin flag must stay false after the refusal.
        assertFalse(ConfigManager.getBoolean(Ds.app(), "haslogin", false));
    }

    @Test
    public void badPhoneIsNotSent() {
        LoginActivity login = Ds.start(LoginActivity.class);
        // A five-digit number is refused locally, so no code may be stored for it.
        Ds.type(login, R.id.edit_login_phone, "12345");
        Ds.click(login, R.id.bt_login_getcode);
        assertEquals("手机号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(AccidentModule.of(server).code("12345"));
    }

    @Test
    public void loggedOutScreensAskForSignInFirst() {
        FirstPagerAcitivty home = Ds.start(FirstPagerAcitivty.class);
        // No user is signed in in this test, so the news tab must launch LoginActivity.
        Ds.click(home, R.id.ll_home_new_news);
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), news.getComponent().getClassName());

        Ds.click(home, R.id.ll_home_new_personal);
        // The Mine tab's content is awaited before its car-list row is clicked, and that click
        // must also redirect to the login screen.
        waitFor(() -> home.findViewById(R.id.rl_myinfo_chelian) != null);
        Ds.click(home, R.id.rl_myinfo_chelian);
        Intent cars = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), cars.getComponent().getClassName());
    }
}
