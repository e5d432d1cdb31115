/*
 * Drives the app's start-up screens under Robolectric against the server field inherited from
 * ServerTest, one scenario per test. The first test walks the welcome, guide and loading screens
 * in order, starting each next screen from the intent the previous one fired, and checks the
 * location service launch and the values the loading step stores in ConfigManager. The second test
 * sets an unlisted city before loading so the city picker opens instead of home. The third
 * replaces the dictionary route with a refusal and expects only a toast.
 */
package com.lanleza.driving_simple;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.LocationService;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.GuideActivity;
import com.lanleza.driving_simple.activity.LoadingActivity;
import com.lanleza.driving_simple.activity.MyApplication;
import com.lanleza.driving_simple.activity.SelectCityActivity;
import com.lanleza.driving_simple.activity.WelcomeActivity;
import com.lanleza.driving_simple.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AccidentModule;
import standin.ServerTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTest {

    @Before
    public void setUp() {
        Ds.freshRun();
    }

    @Test
    public void firstStartShowsGuideThenLoadsDictionaryAndOpensHome() {
        WelcomeActivity welcome = Ds.start(WelcomeActivity.class);
        // The welcome screen must already have started LocationService before any looper time has
        // passed.
        assertEquals(LocationService.class.getName(),
                shadowOf(welcome).getNextStartedService().getComponent().getClassName());
        // Two seconds of main-looper time are advanced before the guide intent is read, so a
        // hand-off the welcome screen posts with a delay of up to two seconds has run by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent guide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        // Each screen is started from the intent the previous one fired, so any extras it carried
        // reach the next screen as they would in the app.
        GuideActivity guideActivity = Ds.start(GuideActivity.class, guide);
        Ds.click(guideActivity, R.id.btn_guide_start);
        Intent loading = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // Pressing the start button is also expected to record the version code; the read passes 0
        // as the default, so a missing key fails the check.
        assertEquals(301, ConfigManager.getInt(Ds.app(), "version_code", 0));

        LoadingActivity loadingActivity = Ds.start(LoadingActivity.class, loading);
        // Loading ends on the home pager, and the province and city codes and both lists checked
        // below must be stored by that point.
        assertEquals(FirstPagerAcitivty.class.getName(), Ds.next(loadingActivity).getComponent().getClassName());
        assertEquals("11", ConfigManager.getString(Ds.app(), "insurance_provincecode", ""));
        assertEquals("1101", ConfigManager.getString(Ds.app(), "insurance_citycode", ""));
        // The lists are checked by containment only, so other entries or their order in the stored
        // text do not matter.
        assertTrue(ConfigManager.getString(Ds.app(), "insurance_list", "").contains("中国人民财产保险"));
        assertTrue(ConfigManager.getString(Ds.app(), "cartype_list", "").contains("小型汽车"));
    }

    @Test
    public void cityOutsideTheListIsPickedByHandAndKept() {
        // The city is set on the application before loading starts, which leads the loading screen
        // to the city picker rather than the home pager.
        MyApplication.application.setCity("上海市");
        LoadingActivity loading = Ds.start(LoadingActivity.class);
        Intent select = Ds.next(loading);
        assertEquals(SelectCityActivity.class.getName(), select.getComponent().getClassName());

        SelectCityActivity selectCity = Ds.start(SelectCityActivity.class, select);
        ExpandableListView list = selectCity.findViewById(R.id.exl_select_city_expandlistview);
        // Measuring and laying out the list by hand gives it row views; an unlaid ListView has no
        // children, and getChildAt below would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // 河北 (group 1) → 保定市 (child 1)
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        // Clicking that row is expected to store the picked province and city codes and open the
        // home pager directly.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        assertEquals(FirstPagerAcitivty.class.getName(),
                shadowOf(selectCity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13", ConfigManager.getString(Ds.app(), "insurance_provincecode", ""));
        assertEquals("1306", ConfigManager.getString(Ds.app(), "insurance_citycode", ""));
    }

    @Test
    public void refusedDictionaryShowsItsMessage() {
        // The dictionary route is replaced for this test only; it answers HTTP 200 with resultcode
        // 0 and a resdes message, so the refusal comes from the body, not the status.
        server.route(AccidentModule.BASE + "getdictionary", request -> {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("resultcode", 0);
            o.addProperty("resdes", "服务维护中");
            // json_str repeats the message inside an escaped JSON string.
            o.addProperty("json_str", "{\"resdes\":\"服务维护中\"}");
            return standin.Reply.json(200, o);
        });
        LoadingActivity loading = Ds.start(LoadingActivity.class);
        // The toast is waited for because it only appears once the server's reply has been
        // handled.
        waitFor(() -> "服务维护中".equals(ShadowToast.getTextOfLatestToast()));
        // A refused dictionary must leave the user on the loading screen with no next activity
        // started.
        assertEquals(null, shadowOf(loading).getNextStartedActivity());
    }
}
