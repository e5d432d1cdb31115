/*
 * Tests the signed-in user of the auth library: its token, profile updates, how a profile request
 * is written to a Parcel, and what a signed-out user gets. It also tests auth-state listener calls
 * and the session kept across restarts. Where the server is involved, the user's data is compared
 * with what the server holds for the user's token via TelteriaAuthModule.userOfToken. Such a check
 * passes only if the library and the server agree.
 */
package com.telteria.wilddogauth;

import android.net.Uri;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.telteria.wilddogauth.core.request.UserProfileChangeRequest;
import com.telteria.wilddogauth.model.TelteriaUser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ServerTest;
import standin.TelteriaAuthModule;

import static com.telteria.wilddogauth.Library.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserTest extends ServerTest {

    @Test
    public void givesTheCurrentUserAndItsToken() {
        TelteriaAuth auth = Library.start();
        await(auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1"));
        TelteriaUser user = auth.getCurrentUser();

        String token = await(user.getToken(false)).getToken();
        JsonObject known = TelteriaAuthModule.of(server).userOfToken(Library.APP_ID, token);
        // The server maps the token back to an account, whose localId must be this user's uid.
        assertEquals(user.getUid(), known.get("localId").getAsString());
    }

    @Test
    public void updatesTheProfile() {
        TelteriaAuth auth = Library.start();
        await(auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1"));
        UserProfileChangeRequest request = new UserProfileChangeRequest.Builder()
                .setDisplayName("李明").setPhotoUri(Uri.parse("https://img.example/li.png")).build();

        // The current user must carry both new fields afterwards, and a fresh token shows that the
        // server stored the name as well.
        await(auth.getCurrentUser().updateProfile(request));
        assertEquals("李明", auth.getCurrentUser().getDisplayName());
        assertEquals("https://img.example/li.png", auth.getCurrentUser().getPhotoUrl().toString());
        String token = await(auth.getCurrentUser().getToken(false)).getToken();
        assertEquals("李明", TelteriaAuthModule.of(server).userOfToken(Library.APP_ID, token).get("displayName").getAsString());
    }

    @Test
    public void aClearedNameKeepsItsPlaceInTheParcelBeforeThePhoto() {
        UserProfileChangeRequest request = new UserProfileChangeRequest.Builder()
                .setDisplayName("").setPhotoUri(Uri.parse("https://img.example/li.png")).build();
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewound so that the reads start at the first value writeToParcel wrote.
        parcel.setDataPosition(0);

        // The reads follow the order writeToParcel writes: an int that is 1 here, then the name,
        // read back as null although "" was set, then the photo URI as a string.
        assertEquals(1, parcel.readInt());
        assertNull(parcel.readString());
        assertEquals("https://img.example/li.png", parcel.readString());
    }

    @Test
    public void aSignedOutUserAsksForItsTokenAndGetsNone() {
        TelteriaAuth auth = Library.start();
        TelteriaUser user = await(auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1")).getTelteriaUser();
        auth.signOut();

        // The user object was kept from before signOut; afterwards both forms of getToken complete
        // successfully with a null token rather than failing.
        assertNull(await(user.getToken(false)).getToken());
        assertNull(await(user.getToken(true)).getToken());
    }

    @Test
    public void tellsTheListenerOfSignInAndSignOut() {
        TelteriaAuth auth = Library.start();
        final List<String> seen = new ArrayList<>();
        // Records the current user's email on each call, or "-" when nobody is signed in.
        TelteriaAuth.AuthStateListener listener = a -> seen.add(a.getCurrentUser() == null ? "-" : a.getCurrentUser().getEmail());
        auth.addAuthStateListener(listener);
        try {
            // The first call comes after adding the listener and before any sign-up, so the list
            // starts with "-".
            waitFor(() -> seen.size() == 1);
            await(auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1"));
            auth.signOut();
            // Sign-up and sign-out add one call each, three in all.
            waitFor(() -> seen.size() == 3);
            assertEquals(Arrays.asList("-", "li.ming@example.com", "-"), seen);
        } finally {
            // Removed in finally so the listener is not left on the auth instance when an
            // assertion fails.
            auth.removeAuthStateListener(listener);
        }
    }

    @Test
    public void signOutClearsTheStoredSession() {
        TelteriaAuth auth = Library.start();
        String uid = await(auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1")).getTelteriaUser().getUid();
        // Getting the same uid after a restart shows that sign-up saved the session to the store.
        restart();
        assertEquals(uid, auth.getCurrentUser().getUid());

        auth.signOut();
        assertNull(auth.getCurrentUser());
        restart();
        // The reload finds no user, so signOut also cleared the stored session.
        assertNull(auth.getCurrentUser());
    }

    /** The library starting again: no user in memory, the session read from the store. */
    private static void restart() {
        // Clears only the in-memory user; initTelteriaUser then rebuilds it from whatever session
        // is stored.
        TelteriaAuth.setTelteriaUser(null);
        TelteriaAuthManager.getInstance().initTelteriaUser();
    }
}
