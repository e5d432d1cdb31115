package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each test has its own stand-in server, in-process on a free port, and app.server points
 * the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        resetAppStatics();
        server = StandInServer.start(0);
        System.setProperty("app.server", server.base());
    }

    @After
    public void stopServer() throws Exception {
        endRequests();
        closeScreens();
        server.stop();
        System.clearProperty("app.server");
    }

    /**
     * The app keeps some state in statics, which live as long as the test JVM: each test starts
     * as a fresh install would.
     */
    private static void resetAppStatics() throws Exception {
        set(com.common.util.SharedPreferencesUtil.class, "sharedPreferences", null);
        ((List<?>) get(com.common.util.InsideUpdate.class, "NOTIFIES")).clear();
        com.common.util.AtyManager.getInstance().exitApp();
        ((java.util.Map<?, ?>) get(android.support.v4.content.FileProvider.class, "sCache")).clear();
        // FinalDb keeps its database open in a static: each test opens its own app's database.
        set(net.tsz.afinal.FinalDb.class, "instance", null);
    }

    /**
     * Ends the requests a test left in flight, so no reply reaches the next test.
     */
    private static void endRequests() throws Exception {
        okhttp3.Dispatcher dispatcher = com.common.util.HttpUtils.getClient().dispatcher();
        dispatcher.cancelAll();
        long end = System.currentTimeMillis() + 3000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            // a screen that handles a cancelled request after its test is over
        }
    }

    /**
     * Destroys the screens a test left open, so their timers and listeners end with the test.
     */
    private static void closeScreens() throws Exception {
        for (Object activity : new ArrayList<>((List<?>) get(com.common.util.AtyManager.getInstance(), "activities"))) {
            try {
                org.robolectric.android.controller.ActivityController.of((Activity) activity).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already past that state
            }
        }
    }

    private static Object get(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Object get(Class<?> cls, String name) throws Exception {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Waits until the server has answered the path, and the app has had time to handle it.
     */
    public static void waitForReply(String path) {
        waitFor(() -> server.requests().contains(path));
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper until the condition holds, as replies arrive from the server.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /**
     * The texts the screen shows.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * The text of the QR code the view shows, read from its bitmap. The code is read as the pure,
     * unrotated image the screens draw; the default search misreads some codes.
     */
    public static String qrText(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
