// Stand-in for the device that hosts the app: starts the stand-in server, launches the
// manifest's launcher screen (or the screen the system property app.start names) under
// Robolectric, follows it into the next screen and prints the texts the screens show.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanleza.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("app.server", server.base());
        try {
            ActivityController<? extends Activity> splash = Robolectric.buildActivity(Class.forName(
                    System.getProperty("app.start", SplashActivity.class.getName())).asSubclass(Activity.class)).setup();
            System.out.println("== " + splash.get().getClass().getSimpleName());
            print(splash.get());
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(splash.get()).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("(the launcher screen stays: an update is pending)");
                return;
            }
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The first frames run before any reply is handled, as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("== " + main.getClass().getSimpleName());
            print(main);
        } finally {
            server.stop();
        }
    }

    /** Prints each text shown on the screen, one a line. */
    static void print(Activity activity) {
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                System.out.println(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
