/*
 * Tests what confirming the token error dialog does for one module, CGS or SSP. `confirm` starts
 * the dialog through launch, as a refused module request would, then taps its confirm button. The
 * result depends on the unified token kept under `bjjj_yzt_token`. With no token the sign-in
 * opens. A token the server knows renews the module token. A token the server does not know signs
 * the user out.
 */
package com.lanleza.home;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.LoginModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TokenErrorDialogActivityTest extends ServerTest {

    /** Opens the dialog as a refused module request does, and confirms it. */
    private static TokenErrorDialogActivity confirm(int module) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TokenErrorDialogActivity.launch(screen, module);
        TokenErrorDialogActivity dialog = Robolectric.buildActivity(TokenErrorDialogActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dialog.findViewById(R.id.tv_sure).performClick();
        return dialog;
    }

    @Test
    public void withoutAUnifiedTokenTheSignInOpensOnce() {
        TokenErrorDialogActivity dialog = confirm(TokenErrorDialogActivity.CGS);
        SignIn.started(dialog);
        // The sign-in screen is started once. After the login address request is answered, no
        // second screen has been started.
        waitForReply("/bjjjfront/login/getLoginUrl");
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withAUnifiedTokenTheModuleTokenIsRenewed() {
        LoginModule.User user = SignIn.user(server, "token-dialog");
        // With a valid unified token but a stale CGS token, the dialog fetches a fresh token and
        // finishes. The stored value must equal the one the server issued.
        ConfigManager.put("CGS_USER_TOKEN", "expired");
        TokenErrorDialogActivity dialog = confirm(TokenErrorDialogActivity.CGS);
        waitFor(dialog::isFinishing);
        assertEquals(user.cgsToken, ConfigManager.getString("CGS_USER_TOKEN"));
        assertTrue(user.cgsToken.startsWith("CGS-"));
    }

    @Test
    public void aUnifiedTokenTheServerNoLongerKnowsSignsOutAndOpensTheSignIn() {
        SignIn.user(server, "token-dialog");
        // A unified token the server never issued makes renewal fail, so the module token and the
        // phone are cleared and the sign-in opens.
        ConfigManager.put("bjjj_yzt_token", "unknown");
        TokenErrorDialogActivity dialog = confirm(TokenErrorDialogActivity.SSP);
        SignIn.started(dialog);
        assertTrue(TextUtils.isEmpty(ConfigManager.getString("ssp_user_token")));
        assertTrue(TextUtils.isEmpty(ConfigManager.getPhone()));
    }
}
