package com.lanleza.driving_simple;

import android.content.Intent;
import android.webkit.WebView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.LoginActivity;
import com.lanleza.driving_simple.activity.bjjj.CommentWebView;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import org.junit.Before;
import org.junit.Test;

import standin.AccidentModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabsTest extends ServerTest {

    @Before
    public void setUp() {
        Ds.freshRun();
    }

    @Test
    public void homePageAndItsBridge() throws Exception {
        // getLocationCoordinate reports this stored code as citycode, while the latitude 39.9087
        // it returns comes from freshRun.
        ConfigManager.put(Ds.app(), "insurance_citycode", "1306");
        FirstPagerAcitivty home = Ds.start(FirstPagerAcitivty.class);
        WebView page = home.findViewById(R.id.web_view);
        assertEquals(Constants.Ip_Port + Constants.home_pager, shadowOf(page).getLastLoadedUrl());
        // Until the finished-page callback runs, the bridge has no page to answer, so the calls
        // below would leave no evaluated script.
        Ds.pageFinished(page);

        Ds.callNative(page, "getLocationCoordinate", "null");
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        // Ds.callNative always sends callbackId cb1, so the reply to that call is the one carrying
        // responseId cb1.
        assertTrue(answer, answer.contains("\"responseId\":\"cb1\"") && answer.contains("\"citycode\":\"1306\"")
                && answer.contains("\"lat\":39.9087"));

        Ds.callNative(page, "pushViewController", "{\"type\":\"5\"}");
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(CommentWebView.class.getName(), news.getComponent().getClassName());
        assertEquals(Constants.JGDT_IP_PORT + Constants.jgdt, news.getStringExtra("url"));

        // While no one is signed in, type 1 leads to login; after Ds.signIn sets hasLogin and the
        // stored login keys, the same call opens the permit page.
        Ds.callNative(page, "pushViewController", "{\"type\":\"1\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Ds.signIn(server, "13800138000");
        Ds.callNative(page, "pushViewController", "{\"type\":\"1\"}");
        Intent permit = shadowOf(home).getNextStartedActivity();
        assertEquals(NoRefreshWebViewActivity.class.getName(), permit.getComponent().getClassName());
        assertEquals(Constants.JJZ_IP_PORT + Constants.jjz, permit.getStringExtra("load_url"));
    }

    @Test
    public void pointsPageAnswersWhoIsSignedIn() throws Exception {
        AccidentModule.User user = Ds.signIn(server, "13800138000");
        FirstPagerAcitivty home = Ds.start(FirstPagerAcitivty.class);
        Ds.click(home, R.id.ll_home_new_myjifen);
        // The tab's fragment and its web view appear only after the click is handled, so the test
        // polls until a URL has been loaded.
        waitFor(() -> {
            WebView w = pointsPage(home);
            return w != null && shadowOf(w).getLastLoadedUrl() != null;
        });
        WebView page = pointsPage(home);
        assertEquals(Constants.Ip_Port + Constants.jjcx, shadowOf(page).getLastLoadedUrl());
        Ds.pageFinished(page);
        Ds.callNative(page, "isLogin", "null");
        // The isLogin reply carries the userid that Ds.signIn stored.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"userid\":\"" + user.userid + "\""));
    }

    /** The web view of the points tab (the home tab keeps its own). */
    private static WebView pointsPage(FirstPagerAcitivty home) {
        // Looked up by the tag jifen; returns null while the fragment or its view does not exist
        // yet, so the polling above can call it at any time.
        android.support.v4.app.Fragment points = home.getSupportFragmentManager().findFragmentByTag("jifen");
        return points == null || points.getView() == null ? null : (WebView) points.getView().findViewById(R.id.web_view);
    }
}
