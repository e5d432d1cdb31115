/*
 * Exercises the home screen's first tile, 进京证办理. tapPermitTile starts MainActivity, waits for the
 * home info reply and taps grid child 0. The tests follow each started intent with next. The first
 * test clears the kept permit token so the tile must fetch it, then walks the agreement's two
 * links and its agree button. It taps the tile again to see the agreement skipped. The second test
 * plants a sign-in token the server rejects and checks that the user ends up signed out.
 */
package com.lanleza.jinjingzheng;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;
import com.lanleza.jinjingzheng.service.JjzXieyiActivity;
import com.lanleza.jinjingzheng.service.WebviewJjzActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.manager.MainActivity;

import org.junit.Test;

import standin.LoginModule;
import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static com.lanleza.jinjingzheng.JjzSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tile 进京证办理: the permit token, the first-use agreement, then the permit home.
 */
public class EnterModuleTest extends ServerTest {

    /** Taps the home tab's first tile, 进京证办理. */
    private static MainActivity tapPermitTile() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Tapping only after the home info reply means the grid has been filled before child 0 is
        // read.
        waitForReply("/bjjjfront/home/v3/info");
        GridView top = main.findViewById(R.id.gridViewTop);
        top.performItemClick(top.getChildAt(0), 0, 0);
        return main;
    }

    @Test
    public void tileFetchesThePermitTokenThenTheAgreementLeadsToThePermitHomeOnce() {
        LoginModule.User user = signIn(server, "jjz-enter");
        // The token is cleared so that the tile has to fetch it; the check after the agreement
        // opens shows it equals the server user's jjzToken.
        JjzLogic.saveJjzToken(null);

        MainActivity main = tapPermitTile();
        JjzXieyiActivity agreement = next(main, JjzXieyiActivity.class);
        assertEquals(user.jjzToken, JjzLogic.getJjzToken());

        TextView content = agreement.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Spans come back in text order. The first must cover the agreement title, and each of the
        // first two opens the web screen with its own url extra.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《进京证用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        assertEquals("https://jjz.jtgl.beijing.gov.cn/yhxz/yhxy.html",
                next(agreement, WebviewJjzActivity.class).getIntent().getStringExtra("url"));
        links[1].onClick(content);
        assertEquals("https://jjz.jtgl.beijing.gov.cn/yhxz/yszc.html",
                next(agreement, WebviewJjzActivity.class).getIntent().getStringExtra("url"));

        agreement.findViewById(R.id.tv_agree).performClick();
        next(agreement, JinjingHomeActivity.class);
        // Agreeing turns showJjzXieyi false, which is why the second tap below goes straight to
        // the permit home.
        assertFalse(JjzLogic.showJjzXieyi());

        // With the token kept and the agreement given, the tile opens the permit home at once.
        next(tapPermitTile(), JinjingHomeActivity.class);
    }

    @Test
    public void aSignInTheServerNoLongerKnowsLogsOutAndOpensTheSignIn() {
        signIn(server, "jjz-stale");
        JjzLogic.saveJjzToken(null);
        // The permit token is cleared and a sign-in token the server does not know is stored, so
        // the tile's token fetch is refused.
        ConfigManager.put("bjjj_yzt_token", "BJJJ-expired");

        tapPermitTile();
        waitForReply("/bjjjfront/login/getLoginUrl");
        // The refusal clears both the signed-in flag and the stored sign-in token, after the
        // sign-in URL has been requested again.
        assertFalse(ConfigManager.getBoolean("haslogin_tydl", false));
        assertNull(ConfigManager.getString("bjjj_yzt_token"));
    }
}
