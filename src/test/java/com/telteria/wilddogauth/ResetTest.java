/*
 * Tests looking up an account's sign-in providers and both password-reset routes, by email and by
 * SMS code. Each test starts the auth library fresh and creates an account. It reads the code the
 * server issued through TelteriaAuthModule.lastCode instead of a mailbox or phone. Failures are
 * checked by the code on the library's exception.
 */
package com.telteria.wilddogauth;

import com.telteria.wilddogauth.core.exception.TelteriaAuthException;

import org.junit.Test;

import java.util.Collections;

import standin.ServerTest;
import standin.TelteriaAuthModule;

import static com.telteria.wilddogauth.Library.await;
import static com.telteria.wilddogauth.Library.failure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ResetTest extends ServerTest {

    @Test
    public void fetchesTheProvidersOfAnEmail() {
        TelteriaAuth auth = Library.start();
        await(auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1"));
        // An account made with an email and password lists the single provider "password".
        assertEquals(Collections.singletonList("password"),
                await(auth.fetchProvidersForEmail("li.ming@example.com")).getProviders());

        TelteriaAuthException error = failure(auth.fetchProvidersForEmail("nobody@example.com"));
        // An unknown email fails with an error rather than returning an empty provider list.
        assertEquals("provide_erro", error.getErrorCode());
    }

    @Test
    public void sendsAPasswordResetEmail() {
        TelteriaAuth auth = Library.start();
        await(auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1"));
        await(auth.sendPasswordResetEmail("li.ming@example.com"));
        // This shows only that the server issued a code for that address; the email itself is not
        // inspected.
        assertNotNull(TelteriaAuthModule.of(server).lastCode("li.ming@example.com"));

        assertEquals(40401, failure(auth.sendPasswordResetEmail("nobody@example.com")).getErrCode());
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() {
        TelteriaAuth auth = Library.start();
        await(auth.createUserWithPhoneAndPassword("13800138000", "secret1"));
        // Signed out so that the reset and the sign-ins after it run with no current user.
        auth.signOut();
        await(auth.sendPasswordResetSms("13800138000"));
        String code = TelteriaAuthModule.of(server).lastCode("13800138000");

        // After the confirm only the new password works; the old one is refused with 40301, the
        // same code SignInTest expects for a wrong password.
        await(auth.confirmPasswordResetSms(code, "13800138000", "newpass1"));
        await(auth.signInWithPhoneAndPassword("13800138000", "newpass1"));
        assertEquals(40301, failure(auth.signInWithPhoneAndPassword("13800138000", "secret1")).getErrCode());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        TelteriaAuth auth = Library.start();
        await(auth.createUserWithPhoneAndPassword("13800138000", "secret1"));
        await(auth.sendPasswordResetSms("13800138000"));
        String code = TelteriaAuthModule.of(server).lastCode("13800138000");
        // Any code unlike the issued one would do; "000000" is used unless it is the issued code
        // itself, in which case "111111" is used.
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertEquals(40302, failure(auth.confirmPasswordResetSms(wrong, "13800138000", "newpass1")).getErrCode());
        // The refused confirm left the old password in place.
        await(auth.signInWithPhoneAndPassword("13800138000", "secret1"));
    }
}
