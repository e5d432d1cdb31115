/*
 * Covers two entry pages. openNotice builds a bare host activity and routes a tile with target
 * jjz_ts and page type 1 through ViewHelpUtils.gotoWhere. It then starts the JjzLanjieActivity
 * intent that the host fired. tapLink finds the first clickable span of the notice text, checks
 * its words and clicks it. The rules test drives JjzIntroduceActivity through its terms tick and
 * its continue button.
 */
package com.lanleza.jinjingzheng;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.home.LoginYztBjjjActivity;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.home.uitl.ViewHelpUtils;
import com.lanleza.jinjingzheng.service.ApplyJjz1Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static com.lanleza.jinjingzheng.JjzSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The real-name notice (tile jjz_ts), whose link opens the sign-in, and the rules page, which
 * leads to step 1 of the application once its terms are ticked.
 */
public class NoticePagesTest extends ServerTest {

    private static JjzLanjieActivity openNotice() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeToolsBean tile = new HomeToolsBean();
        tile.setTarget("jjz_ts");
        tile.setPageType("1");
        ViewHelpUtils.gotoWhere(tile, home, null);
        // next fails unless the last intent the host started is for JjzLanjieActivity.
        return next(home, JjzLanjieActivity.class);
    }

    private static void tapLink(JjzLanjieActivity notice) {
        TextView content = notice.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Only the first span is used; the assertion below fails if it does not cover the
        // registration link text.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("尽快点击此处进行注册认证", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(content);
    }

    @Test
    public void theNoticesLinkOpensTheSignInUnlessTheUserIsSignedIn() {
        JjzLanjieActivity notice = openNotice();
        tapLink(notice);
        // Signed out, the link starts the sign-in screen.
        next(notice, LoginYztBjjjActivity.class);

        // Signing in also resets the permit state, so a fresh notice is opened. The same link then
        // only shows the already-verified toast.
        signIn(server, "jjz-notice");
        notice = openNotice();
        tapLink(notice);
        assertEquals("您已完成实名认证，无需重复认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRulesPageLeadsToStepOneOnlyOnceTheTermsAreTicked() {
        JjzIntroduceActivity rules = start(JjzIntroduceActivity.class, new Intent());
        WebView page = rules.findViewById(R.id.webView);
        assertEquals("https://jjz.jtgl.beijing.gov.cn/jjzsm.html", shadowOf(page).getLastLoadedUrl());

        rules.findViewById(R.id.tv_bottom).performClick();
        assertEquals("请勾选同意注意事项和使用规定", ShadowToast.getTextOfLatestToast());
        // Before the terms are ticked, continuing shows the tick-the-terms toast and starts
        // nothing.
        assertNull(shadowOf(rules).getNextStartedActivity());

        // Both location permissions are granted before the taps. tv_top ticks the terms, and the
        // second tv_bottom tap must then start step 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        rules.findViewById(R.id.tv_top).performClick();
        rules.findViewById(R.id.tv_bottom).performClick();
        assertEquals(ApplyJjz1Activity.class.getName(),
                shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
    }
}
