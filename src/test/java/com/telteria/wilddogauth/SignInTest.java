/*
 * Tests the sign-in routes of the auth library against the test server: email and phone sign-up
 * followed by sign-in, a wrong password, anonymous sign-in and custom tokens. Each test starts the
 * library with nobody signed in. Sign-up also signs the new user in, so the tests sign out before
 * signing in again and compare uids to show that the same account came back.
 */
package com.telteria.wilddogauth;

import com.telteria.wilddogauth.core.exception.TelteriaAuthException;
import com.telteria.wilddogauth.model.TelteriaUser;

import org.junit.Test;

import standin.ServerTest;
import standin.TelteriaAuthModule;

import static com.telteria.wilddogauth.Library.await;
import static com.telteria.wilddogauth.Library.failure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignInTest extends ServerTest {

    @Test
    public void signsUpWithEmailThenSignsIn() {
        TelteriaAuth auth = Library.start();
        TelteriaUser created = await(auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1")).getTelteriaUser();
        assertEquals("li.ming@example.com", created.getEmail());
        // Sign-up leaves the new user signed in; signing out makes the next call a real sign-in.
        auth.signOut();

        TelteriaUser user = await(auth.signInWithEmailAndPassword("li.ming@example.com", "secret1")).getTelteriaUser();
        assertEquals(created.getUid(), user.getUid());
        // The signed-in user also becomes the library's current user.
        assertEquals(created.getUid(), auth.getCurrentUser().getUid());
        assertEquals("password", user.getProviderId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        TelteriaAuth auth = Library.start();
        await(auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1"));
        auth.signOut();

        TelteriaAuthException error = failure(auth.signInWithEmailAndPassword("li.ming@example.com", "secret2"));
        assertEquals(40301, error.getErrCode());
        assertEquals("The password is wrong.", error.getMessage());
        // A refused sign-in leaves nobody signed in, since the test signed out before it.
        assertEquals(null, auth.getCurrentUser());
    }

    @Test
    public void signsInAnonymously() {
        TelteriaUser user = await(Library.start().signInAnonymously()).getTelteriaUser();
        assertTrue(user.isAnonymous());
        // An anonymous user still gets a non-empty uid.
        assertFalse(user.getUid().isEmpty());
    }

    @Test
    public void signsInWithCustomToken() {
        TelteriaAuth auth = Library.start();
        // The server mints a token for this app that names uid "shop-1001", and signing in with it
        // must give a user with exactly that uid.
        String token = TelteriaAuthModule.of(server).mintCustomToken(Library.APP_ID, "shop-1001");
        TelteriaUser user = await(auth.signInWithCustomToken(token)).getTelteriaUser();
        assertEquals("shop-1001", user.getUid());

        // A token the server did not mint is refused with 40102.
        assertEquals(40102, failure(auth.signInWithCustomToken("ct_forged")).getErrCode());
    }

    @Test
    public void signsUpWithPhoneThenSignsIn() {
        TelteriaAuth auth = Library.start();
        TelteriaUser created = await(auth.createUserWithPhoneAndPassword("13800138000", "secret1")).getTelteriaUser();
        // A phone sign-up keeps the number as the user's phone.
        assertEquals("13800138000", created.getPhone());
        auth.signOut();

        TelteriaUser user = await(auth.signInWithPhoneAndPassword("13800138000", "secret1")).getTelteriaUser();
        assertEquals(created.getUid(), user.getUid());
    }
}
