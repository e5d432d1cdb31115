/*
 * Tests how the app id and token given to TelteriaVideoInitializer reach the room server's member
 * entries, using APP_ID, TOKEN, connect and rooms() from VideoTest. A new token is checked both at
 * its listeners and at the next join.
 */
package com.telteria.video;

import com.google.gson.JsonObject;
import com.telteria.video.base.TelteriaVideoInitializer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class TelteriaVideoInitializerTest extends VideoTest {

    @Test
    public void aRoomJoinsWithTheAppIdAndTokenGivenToInitialize() {
        // With an empty string as the helper's second argument, the member still joins with the
        // initialized APP_ID and TOKEN.
        connect("room-init", "");

        JsonObject member = rooms().members("room-init").get(0);
        assertEquals(APP_ID, member.get("appId").getAsString());
        assertEquals(TOKEN, member.get("token").getAsString());
    }

    @Test
    public void aNewTokenIsToldToTheListenersAndJoinsWithIt() {
        List<String> told = new CopyOnWriteArrayList<>();
        // The listener is removed in finally, so it can't stay registered into later tests even if
        // setToken throws.
        TelteriaVideoInitializer.TokenListener listener = told::add;
        TelteriaVideoInitializer.getInstance().addTokenListener(listener);
        try {
            TelteriaVideoInitializer.getInstance().setToken("renewed-token");
        } finally {
            TelteriaVideoInitializer.getInstance().removeTokenListener(listener);
        }

        // The listener was told once, and a join made after the listener was removed still uses
        // the renewed token.
        assertEquals(Collections.singletonList("renewed-token"), told);
        connect("room-renewed", null);
        assertEquals("renewed-token", rooms().members("room-renewed").get(0).get("token").getAsString());
    }

    @Test
    public void anEmptyTokenIsRefused() {
        try {
            // An empty token is refused with IllegalArgumentException, whose message says null
            // although the argument is empty.
            TelteriaVideoInitializer.initialize(RuntimeEnvironment.getApplication(), APP_ID, "");
            fail("an empty token was taken");
        } catch (IllegalArgumentException expected) {
            assertEquals("Your token can't be null", expected.getMessage());
        }
    }
}
