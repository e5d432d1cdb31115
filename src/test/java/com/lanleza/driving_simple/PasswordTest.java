/*
 * Drives the password screens against the test server: recovering a password by SMS code from the
 * login screen, changing it while signed in, and asking for a code for a phone that is not
 * registered. Each test begins with Ds.freshRun and checks the result in two places: on the user
 * record held by AccidentModule, and in the UI through the next started intent or the latest
 * toast.
 */
package com.lanleza.driving_simple;

import android.content.Intent;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.FindPwdActivity;
import com.lanleza.driving_simple.activity.IdentifyCodeActivity;
import com.lanleza.driving_simple.activity.LoginActivity;
import com.lanleza.driving_simple.activity.ReDefinePwdActivity;
import com.lanleza.driving_simple.activity.ResetPwdActivity;
import com.lanleza.driving_simple.util.CipherUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PasswordTest extends ServerTest {

    private static final String PHONE = "13722223333";

    @Before
    public void setUp() {
        Ds.freshRun();
    }

    @Test
    public void forgottenPasswordIsSetAgainWithACode() {
        // The user exists beforehand with the old password already passed through
        // CipherUtil.encodeByMD5, so the final assertion can compare encoded values directly.
        AccidentModule.User user = AccidentModule.of(server).addUser(PHONE, CipherUtil.encodeByMD5("old111"));
        LoginActivity signIn = Ds.start(LoginActivity.class);
        Ds.click(signIn, R.id.tv_login_find_pwd);
        // Each screen is started from the intent its predecessor launched, so any extras set by
        // one screen reach the next.
        FindPwdActivity find = Ds.start(FindPwdActivity.class, Ds.next(signIn));
        Ds.type(find, R.id.et_phone_num, PHONE);
        Ds.click(find, R.id.btn_next);
        IdentifyCodeActivity identify = Ds.start(IdentifyCodeActivity.class, Ds.next(find));
        // The code is read only after this condition holds; reading it at once could type null
        // into the field.
        waitFor(() -> AccidentModule.of(server).code(PHONE) != null);
        Ds.type(identify, R.id.et_identify_code, AccidentModule.of(server).code(PHONE));
        Ds.click(identify, R.id.btn_next);
        ReDefinePwdActivity redefine = Ds.start(ReDefinePwdActivity.class, Ds.next(identify));
        Ds.type(redefine, R.id.et_redefine_pwd, "new222");
        Ds.type(redefine, R.id.et_reconfirm_pwd, "new222");
        Ds.click(redefine, R.id.btn_commit);
        Intent login = Ds.next(redefine);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(CipherUtil.encodeByMD5("new222"), user.password);
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() {
        AccidentModule.User user = Ds.signIn(server, PHONE);
        // Setting the password after sign-in fixes a known old password for the comparisons below.
        user.password = CipherUtil.encodeByMD5("old111");
        ResetPwdActivity reset = Ds.start(ResetPwdActivity.class);
        Ds.type(reset, R.id.et_old_pwd, "wrong9");
        Ds.type(reset, R.id.et_pwd1, "new222");
        Ds.type(reset, R.id.et_pwd2, "new222");
        Ds.click(reset, R.id.btn_confirm);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected old password must leave the stored value unchanged.
        assertEquals(CipherUtil.encodeByMD5("old111"), user.password);

        // Only the old-password field is retyped; the two new-password fields keep their earlier
        // text on the same screen.
        Ds.type(reset, R.id.et_old_pwd, "old111");
        Ds.click(reset, R.id.btn_confirm);
        waitFor(() -> "密码重置成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CipherUtil.encodeByMD5("new222"), user.password);
    }

    @Test
    public void unknownPhoneGetsNoCode() {
        // No user is added in this test, so PHONE is unknown to the server; the intent supplies it
        // under the phoneNum extra.
        IdentifyCodeActivity identify = Ds.start(IdentifyCodeActivity.class,
                new Intent(Ds.app(), IdentifyCodeActivity.class).putExtra("phoneNum", PHONE));
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must not close the screen.
        assertFalse(identify.isFinishing());
    }
}
