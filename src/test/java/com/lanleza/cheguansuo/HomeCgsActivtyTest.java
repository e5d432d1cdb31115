/*
 * Checks the module home on start-up and through its bottom tabs. It covers the tip dialog and its
 * permanent dismissal, the dictionary kept in shared preferences, the update prompt that replaces
 * the tip, and banner pages opening in a web view. It also checks that the records tab obtains an
 * office token first, that the mine tab sends a signed-out user to sign-in, and that recreation
 * does not duplicate the home fragment. Each test waits on the fake server's request counts or
 * replies, so its assertions run after the asynchronous loads they depend on.
 */
package com.lanleza.cheguansuo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.util.SharedPreferencesUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.fragemnt.HomeFragment;
import com.lanleza.cheguansuo.fragemnt.HomeHistoryFragment;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.LoginYztBjjjActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeCgsActivtyTest extends CgsTestBase {

    /**
     * Tip request path whose count shows whether, and how often, the home asked for tips.
     */
    private static final String TIPS = "/cgsfront/home/getHomeTips";

    @Test
    public void openingKeepsTheDictionaryAndTheTipStaysAwayOnceDismissedForGood() {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        waitFor(() -> shown(home, R.id.area_home_tips));
        assertEquals("温馨提示", text(home, R.id.area_home_tips_title));
        assertTrue(text(home, R.id.area_home_tips_content).contains("迟到超过30分钟"));
        // Opening the home stores the dictionary under this preference key, and the stored text
        // includes car_type.
        assertTrue(SharedPreferencesUtil.getStringData("cgs_dictionary_20210225", "").contains("car_type"));

        // Ticking the select box before confirming makes the dismissal permanent; the second start
        // checks that.
        home.findViewById(R.id.area_home_tips_select).performClick();
        home.findViewById(R.id.area_home_tips_sure).performClick();
        assertFalse(shown(home, R.id.area_home_tips));

        HomeCgsActivty again = start(HomeCgsActivty.class);
        // The count reaches 2 because the first start fetched tips too. Waiting for the reply as
        // well means the check runs after the second home has handled the answer.
        waitFor(() -> count(TIPS) == 2);
        waitForReply(TIPS);
        assertFalse(shown(again, R.id.area_home_tips));
    }

    @Test
    public void aRecreatedHomeShowsOneHomeTab() {
        ActivityController<HomeCgsActivty> controller = Robolectric.buildActivity(HomeCgsActivty.class).setup();
        controller.recreate();
        // Idling the main looper lets the recreated activity restore or re-add its fragments.
        // Exactly one HomeFragment means recreation did not add a second copy.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).count());
    }

    @Test
    public void aNewerModuleVersionAsksToUpdateInsteadOfShowingTheTip() {
        // Version 999 for the module makes the home show the update dialog with this text.
        server.setAppVersion("cheguansuo", 999, "3.0.1&9.9.9", "车管所新版本");
        HomeCgsActivty home = start(HomeCgsActivty.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("车管所新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        waitForReply("/bjjjfront/appversion");
        // After the version reply, the tip endpoint was never called, so the update prompt
        // replaces the tip rather than following it.
        assertEquals(0, count(TIPS));
        assertFalse(shown(home, R.id.area_home_tips));
    }

    @Test
    public void aBannerTapOpensItsPage() {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        ViewPager banner = home.findViewById(R.id.viewpagerBanner);
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
        // The server supplies two banner pages. Tapping the first one's image opens it in the web
        // view with the page address in load_url.
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).findViewById(R.id.iv_1).performClick();
        Intent page = next(home);
        assertEquals(NoRefreshWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://cgs.example/cgsfront/static/news/1.html", page.getStringExtra("load_url"));
    }

    @Test
    public void theRecordsTabFetchesTheOfficeTokenFirstThenOpens() {
        signIn();
        // Clearing the stored token makes the records tab fetch a new one before it shows.
        ConfigManager.put("CGS_USER_TOKEN", null);
        HomeCgsActivty home = start(HomeCgsActivty.class);
        home.findViewById(R.id.area_bottom_2).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HomeHistoryFragment") != null);
        // The fetched token begins with CGS-.
        assertTrue(ConfigManager.getString("CGS_USER_TOKEN").startsWith("CGS-"));
        HomeHistoryFragment records = (HomeHistoryFragment) home.getSupportFragmentManager().findFragmentByTag("HomeHistoryFragment");
        waitForReply("/cgsfront/appointment/getHandlingRecord/v2");
        // The signed-in user has no records, so the tab shows its empty view.
        assertEquals(View.VISIBLE, records.getView().findViewById(R.id.area_no_data).getVisibility());
    }

    @Test
    public void withoutSignInTheMineTabOpensTheSignInScreen() {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        home.findViewById(R.id.area_bottom_3).performClick();
        assertEquals(LoginYztBjjjActivity.class.getName(), next(home).getComponent().getClassName());
        // The mine fragment is never added while signed out.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("HomeMineCgsFragment"));
    }
}
