package com.telteria.wilddogauth;

import com.telteria.wilddogauth.core.Task;
import com.telteria.wilddogauth.core.exception.TelteriaAuthException;
import com.telteria.wilddogcore.TelteriaApp;
import com.telteria.wilddogcore.TelteriaOptions;

import org.robolectric.RuntimeEnvironment;

import standin.ServerTest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The auth library as an app sets it up, and its tasks awaited.
 */
public final class Library {

    public static final String APP_ID = "demoapp";

    private Library() {
    }

    /** Initialises the library for APP_ID with nobody signed in, as on a fresh install. */
    public static TelteriaAuth start() {
        TelteriaApp.initializeApp(RuntimeEnvironment.getApplication(),
                new TelteriaOptions("https://" + APP_ID + ".telteria.com"));
        TelteriaAuth auth = TelteriaAuth.getInstance();
        TelteriaAuth.setTelteriaUser(null);
        return auth;
    }

    /** The result of the task, which must succeed. */
    public static <T> T await(Task<T> task) {
        ServerTest.waitFor(task::isComplete);
        if (!task.isSuccessful()) {
            throw new AssertionError(task.getException());
        }
        return task.getResult();
    }

    /** The library's error that the task failed with. */
    public static TelteriaAuthException failure(Task<?> task) {
        ServerTest.waitFor(task::isComplete);
        assertFalse(task.isSuccessful());
        assertTrue(String.valueOf(task.getException()), task.getException() instanceof TelteriaAuthException);
        return (TelteriaAuthException) task.getException();
    }
}
