/*
 * Tests the app's main screen. This covers the consent panel at first start, the home tab's tiles
 * from the server or else from a cache or the built-in set, and where tiles lead. It also covers
 * the info tab's page, the mine tab with and without a saved user, tab switching, recreation and
 * the back confirmation. start builds a fresh MainActivity and runs the main looper for 100 ms.
 * Anything saved during one start, such as consent or a cached reply, is seen by a later start in
 * the same test.
 */
package com.lanleza.manager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.util.SharedPreferencesUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.CustomProgressWebView_ResolveConflict;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.SettingActivity;
import com.lanleza.home.fragment.HomeFragment;
import com.lanleza.home.fragment.MessageOpenFragment;
import com.lanleza.home.fragment.MineFrament;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.params.BaseUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.Envelopes;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    /** The first call of the sign-in screen. */
    private static final String SIGN_IN = "/bjjjfront/login/getLoginUrl";

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever setup posted to the main looper within 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static String nextScreen(MainActivity activity) {
        // Robolectric records started activities without creating them, so the next recorded
        // intent's class name tells which screen was opened.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void consentIsAskedOnceAndStartsTheSdks() {
        MainActivity first = start();
        assertTrue(first.findViewById(R.id.area_protocol).isShown());
        first.findViewById(R.id.tv_protocol_sure).performClick();
        assertFalse(first.findViewById(R.id.area_protocol).isShown());
        // Accepting consent saves a boolean preference under the key shown and also initialises
        // the image loader.
        assertTrue(SharedPreferencesUtil.getBooleanData(first.getApplication(), "3.0.1"));
        assertTrue(ImageLoader.getInstance().isInited());

        // A second start in the same test reads the saved consent and skips the panel.
        assertFalse(start().findViewById(R.id.area_protocol).isShown());
    }

    @Test
    public void decliningConsentClosesTheApp() {
        MainActivity activity = start();
        activity.findViewById(R.id.tv_protocol_cancle).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentLinksOpenThePrivacyPageAndTheAgreement() {
        MainActivity activity = start();
        activity.findViewById(R.id.tv_policy).performClick();
        assertEquals(BaseUrl.APP_PRIVACY, shadowOf(activity).getNextStartedActivity().getStringExtra("load_url"));
        activity.findViewById(R.id.tv_xieyi).performClick();
        Intent rule = shadowOf(activity).getNextStartedActivity();
        // The agreement screen is created from the recorded intent to check that its WebView loads
        // the bundled rule.html asset.
        NoRefreshWebViewActivity page = Robolectric.buildActivity(NoRefreshWebViewActivity.class, rule).setup().get();
        WebView webView = ((CustomProgressWebView_ResolveConflict) page.findViewById(R.id.wb_customProgressWebView)).getWebViewInstances();
        assertEquals("file:///android_asset/rule.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void homeTabShowsTheServersTilesAndTodaysRestriction() {
        MainActivity activity = start();
        waitFor(() -> texts(activity).contains("挪车服务"));
        List<String> texts = texts(activity);
        assertTrue(texts.contains("冬季安全出行提示"));
        // Today's restriction may be written to either of the two limit fields, so text in one of
        // them is enough.
        assertTrue(((TextView) activity.findViewById(R.id.tv_limit_1)).getText().length() > 0
                || ((TextView) activity.findViewById(R.id.tv_limit_3)).getText().length() > 0);
    }

    @Test
    public void withNoAnswerTheHomeTabShowsTheLastReplyElseTheBuiltInTiles() {
        // With the server stopped and nothing cached, the built-in tiles show. Once a reply is
        // cached under jjz_home_frament_cache, the next start shows its tiles instead.
        server.stop();
        assertTrue(texts(start()).contains("限行规定   以交管部门当日公布为准"));

        SharedPreferencesUtil.saveStringData(MyApplication.getApplication(), "jjz_home_frament_cache",
                "{\"homeLogic1\":[{\"title\":\"上次的服务\",\"pageType\":\"1\",\"target\":\"ZCBLAllBusiness\"}]}");
        assertTrue(texts(start()).contains("上次的服务"));
    }

    @Test
    public void tilesRouteToTheirScreens() {
        MainActivity activity = start();
        waitFor(() -> texts(activity).contains("交通资讯"));
        GridView web = activity.findViewById(R.id.gridView);
        // The tile at position 2 of the lower grid opens the web page the server gave for it.
        web.performItemClick(web.getChildAt(2), 2, 2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://bjjj.app.example/news/index.html", page.getStringExtra("load_url"));

        // 进京证 needs a signed-in user.
        GridView top = activity.findViewById(R.id.gridViewTop);
        top.performItemClick(top.getChildAt(0), 0, 0);
        waitForReply(SIGN_IN);
    }

    /** The page the info tab's WebView was asked to load. */
    private static String infoPage(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // Returns null until the info tab has added its WebView.
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void infoTabLoadsThePageTheServerNames() {
        MainActivity activity = start();
        activity.findViewById(R.id.area_bottom_2).performClick();
        waitFor(() -> "https://bjjj.app.example/xxgk/index.html".equals(infoPage(activity)));
    }

    @Test
    public void infoTabFallsBackToTheDefaultPage() {
        // An error reply to the info request makes the tab load its default page instead.
        server.route("/bjjjfront/message/info/v2", request -> Envelopes.appError("500", "系统繁忙"));
        MainActivity activity = start();
        activity.findViewById(R.id.area_bottom_2).performClick();
        waitFor(() -> "http://jtgl.beijing.gov.cn/jgj/jgxx/95495/index.html".equals(infoPage(activity)));
    }

    @Test
    public void mineTabShowsTheUserOrTheLogInPrompt() {
        MainActivity activity = start();
        activity.findViewById(R.id.area_bottom_3).performClick();
        // The main looper is idled so the switch to the mine tab completes before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tv_login_top).isShown());
        activity.findViewById(R.id.area_history).performClick();
        waitForReply(SIGN_IN);
        activity.findViewById(R.id.area_set).performClick();
        assertEquals(SettingActivity.class.getName(), nextScreen(activity));

        // With a saved phone and name, the mine tab masks both: 13800001234 shows as 138****1234,
        // and 张三 keeps only its first character.
        ConfigManager.put("save_login_phone", "13800001234");
        ConfigManager.put("info_name", "张三");
        activity = start();
        activity.findViewById(R.id.area_bottom_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("138****1234", ((TextView) activity.findViewById(R.id.tv_myinfo_telnumber)).getText().toString());
        assertEquals("张*", ((TextView) activity.findViewById(R.id.tv_userName)).getText().toString());
        assertFalse(activity.findViewById(R.id.tv_login_top).isShown());
    }

    @Test
    public void oneTabShowsAtATimeAndTheCurrentTabIgnoresTaps() {
        MainActivity activity = start();
        activity.findViewById(R.id.area_bottom_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(activity, MineFrament.class).isVisible());
        assertFalse(fragment(activity, HomeFragment.class).isVisible());
        TextView mine = activity.findViewById(R.id.tv_home_mine);
        assertEquals(activity.getResources().getColor(R.color.home_color), mine.getCurrentTextColor());

        activity.findViewById(R.id.area_bottom_2).performClick();
        // The second tap lands on the tab that is already current and must change nothing.
        activity.findViewById(R.id.area_bottom_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(activity, MessageOpenFragment.class).isVisible());
        assertFalse(fragment(activity, MineFrament.class).isVisible());
    }

    @Test
    public void aRecreatedHomeShowsOneHomeTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.area_bottom_3).performClick();
        // Recreation restores the fragments. The home tab must still exist exactly once and be the
        // visible tab, with Mine hidden.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).count());
        assertTrue(fragment(activity, HomeFragment.class).isVisible());
        assertFalse(fragment(activity, MineFrament.class).isVisible());
    }

    private static Fragment fragment(MainActivity activity, Class<?> cls) {
        // Tab fragments are found by their simple class name, the tag they are added under.
        return activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the first dialog keeps the app open, while cancelling the second one closes
        // it.
        dialog.findViewById(R.id.but_expose_hint_confirm).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_expose_hint_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
