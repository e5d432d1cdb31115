package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

import org.robolectric.Robolectric;

import java.time.Duration;

import standin.LoginModule;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.ServerTest.waitFor;

/**
 * Signs a test user in the way the program does: LoginYztBjjjActivity.launch asks the login
 * address, the sign-in screen loads it, the login page redirects with its token, and the screen
 * exchanges it and fetches the module tokens.
 */
public final class SignIn {

    private SignIn() {
    }

    /**
     * Signs in the user that the redirect token stands for, from a plain screen, and waits until
     * the three module tokens are kept; returns the user as the server holds it.
     */
    public static LoginModule.User user(StandInServer server, String redirectToken) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginYztBjjjActivity login = open(host);
        redirect(login, redirectToken);
        waitFor(() -> !TextUtils.isEmpty(ConfigManager.getString("jjz_dk_token"))
                && !TextUtils.isEmpty(ConfigManager.getString("CGS_USER_TOKEN"))
                && !TextUtils.isEmpty(ConfigManager.getString("ssp_user_token")));
        return LoginModule.of(server).user(ConfigManager.getString("bjjj_yzt_token"));
    }

    /**
     * Runs LoginYztBjjjActivity.launch(from) and starts the sign-in screen with the intent it
     * sends.
     */
    public static LoginYztBjjjActivity open(Activity from) {
        LoginYztBjjjActivity.launch(from);
        return started(from);
    }

    /**
     * Starts the sign-in screen with the intent that a launch from the screen sends (fails when
     * the screen started another one).
     */
    public static LoginYztBjjjActivity started(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginYztBjjjActivity.class.getName(), intent.getComponent().getClassName());
        LoginYztBjjjActivity login = Robolectric.buildActivity(LoginYztBjjjActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return login;
    }

    /** The login page's redirect: its redirect_uri with the token under the redirect key. */
    public static void redirect(LoginYztBjjjActivity login, String redirectToken) {
        WebView webView = login.findViewById(R.id.webView);
        String back = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        shadowOf(webView).getWebViewClient().onPageStarted(webView,
                back + "?" + LoginModule.REDIRECT_KEY + "=" + Uri.encode(redirectToken), null);
    }
}
