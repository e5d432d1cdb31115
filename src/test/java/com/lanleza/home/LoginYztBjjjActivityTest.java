/*
 * Checks the web sign-in screen opened from the Mine tab. In the first test, the login page
 * redirects with a token. The screen must then store a token for each module before it finishes,
 * and the Mine tab must show the masked phone after a resume. The second test feeds a redirect URL
 * without that token and checks that no login request is sent.
 */
package com.lanleza.home;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.manager.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.LoginModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginYztBjjjActivityTest extends ServerTest {

    @Test
    public void signingInFromTheMineTabKeepsTheUserAndTheModuleTokens() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.get().findViewById(R.id.area_bottom_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.tv_login_top).performClick();
        LoginYztBjjjActivity login = SignIn.started(main.get());
        WebView webView = login.findViewById(R.id.webView);
        // The login page is loaded from the bjtlogin page on the test server.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.base() + "/bjtlogin/index.html"));

        SignIn.redirect(login, "page-token-1");
        // The module tokens arrive in separate replies, so the test waits for all three to be
        // stored before checking that the screen finished.
        waitFor(() -> !TextUtils.isEmpty(ConfigManager.getString("ssp_user_token"))
                && !TextUtils.isEmpty(ConfigManager.getString("jjz_dk_token"))
                && !TextUtils.isEmpty(ConfigManager.getString("CGS_USER_TOKEN")));
        assertTrue(login.isFinishing());
        // The stored sign-in token identifies the user on the server, and each stored module value
        // must match what the server holds for that user.
        LoginModule.User user = LoginModule.of(server).user(ConfigManager.getString("bjjj_yzt_token"));
        assertEquals(user.jjzToken, ConfigManager.getString("jjz_dk_token"));
        assertEquals(user.cgsToken, ConfigManager.getString("CGS_USER_TOKEN"));
        assertEquals(user.certNo, ConfigManager.getString("CGS_USER_ID"));
        assertEquals(user.sspToken, ConfigManager.getString("ssp_user_token"));
        assertEquals("1", ConfigManager.getString("ssp_user_status"));

        // A pause and resume makes the Mine tab refresh after the sign-in.
        main.pause().resume();
        TextView phone = main.get().findViewById(R.id.tv_myinfo_telnumber);
        // The phone keeps its first three and last four digits, so 13811112222 would show as
        // 138****2222.
        assertEquals(user.phone.substring(0, 3) + "****" + user.phone.substring(7), phone.getText().toString());
        assertTrue(phone.isShown());
    }

    @Test
    public void aPageWithoutTheRedirectTokenSendsNothing() throws Exception {
        LoginYztBjjjActivity login = SignIn.open(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        WebView webView = login.findViewById(R.id.webView);
        // onPageStarted is called with a back URL that carries only code=1, without the redirect
        // token.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, server.base() + "/bjtlogin/back?code=1", null);
        // The sleep and the idle give any request time to reach the server before the test checks
        // that none went to bjt/v2.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.requests().contains("/bjjjfront/login/bjt/v2"));
        assertFalse(login.isFinishing());
    }
}
