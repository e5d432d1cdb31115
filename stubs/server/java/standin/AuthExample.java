// Example of the auth library com.telteria.wilddogauth against the stand-in sign-in service:
// Robolectric stands in for the device, the stand-in server for auth.telteria.com.
package standin;

import android.os.Looper;

import com.telteria.wilddogauth.TelteriaAuth;
import com.telteria.wilddogauth.core.Task;
import com.telteria.wilddogauth.core.result.AuthResult;
import com.telteria.wilddogauth.core.result.GetTokenResult;
import com.telteria.wilddogauth.model.TelteriaUser;
import com.telteria.wilddogcore.TelteriaApp;
import com.telteria.wilddogcore.TelteriaOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Initialises the library with an app id, signs a user up, out, in (a wrong password first) and
 * out again, printing what each call gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("app.server", server.base());
        try {
            TelteriaApp.initializeApp(RuntimeEnvironment.getApplication(),
                    new TelteriaOptions("https://demoapp.telteria.com"));
            TelteriaAuth auth = TelteriaAuth.getInstance();
            System.out.println("app id: " + TelteriaAuth.getAppId());
            auth.addAuthStateListener(a -> System.out.println("auth state: " + describe(a.getCurrentUser())));

            await("sign up", auth.createUserWithEmailAndPassword("li.ming@example.com", "secret1"));
            auth.signOut();
            await("sign in with a wrong password", auth.signInWithEmailAndPassword("li.ming@example.com", "wrong-pw"));
            await("sign in", auth.signInWithEmailAndPassword("li.ming@example.com", "secret1"));
            await("token", auth.getCurrentUser().getToken(false));
            auth.signOut();
            idle(200);
            System.out.println("current user: " + describe(auth.getCurrentUser()));
        } finally {
            server.stop();
            System.clearProperty("app.server");
        }
    }

    /** Prints the outcome of the task when it completes, running the main thread until then. */
    private static <T> void await(final String what, Task<T> task) throws InterruptedException {
        task.addOnCompleteListener(t -> System.out.println(what + ": "
                + (t.isSuccessful() ? describe(t.getResult()) : "refused, " + t.getException())));
        long end = System.currentTimeMillis() + 10000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            idle(20);
        }
        idle(50);
    }

    private static void idle(long millis) throws InterruptedException {
        // Under Robolectric the main looper, unlike a device's, runs posted work only when it is
        // idled. So callbacks the library posts, such as the completion listener, run only on
        // these calls. Idling on both sides of the sleep delivers what was queued before it and
        // what arrived during it.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String describe(Object value) {
        if (value instanceof AuthResult) {
            value = ((AuthResult) value).getTelteriaUser();
        }
        if (value instanceof GetTokenResult) {
            return "idToken " + ((GetTokenResult) value).getToken();
        }
        if (value instanceof TelteriaUser) {
            TelteriaUser user = (TelteriaUser) value;
            return "user " + user.getUid() + " <" + user.getEmail() + "> via " + user.getProviderId();
        }
        return value == null ? "signed out" : String.valueOf(value);
    }
}
