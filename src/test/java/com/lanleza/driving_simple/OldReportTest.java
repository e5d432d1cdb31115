package com.lanleza.driving_simple;

import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.CameraNext_Activity;
import com.lanleza.driving_simple.activity.ExposeActivity;
import com.lanleza.driving_simple.activity.ExposeFirstActivity;
import com.lanleza.driving_simple.activity.ExposeSuccessActivity;
import com.lanleza.driving_simple.activity.KeySearchActivity;
import com.lanleza.driving_simple.activity.RuleMapActivity;
import com.lanleza.driving_simple.activity.wfjb.CameraNext_Activitynew;
import com.lanleza.driving_simple.camera.CameraAty;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AccidentModule;
import standin.ServerTest;
import standin.ViolationModule;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldReportTest extends ServerTest {

    /**
     * The menu's first-page request; tests wait on it or replace its reply.
     */
    private static final String FIRST_PAGE = AccidentModule.BASE + "breachfirstpage";

    @Before
    public void setUp() {
        Ds.freshRun();
        Ds.signIn(server, "13800138000");
        LocationManager location = (LocationManager) Ds.app().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Screens that check for a GPS provider find one enabled.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void aVideoRecordedBeforeThePhotosIsSentWithItsDuration() {
        CameraAty camera = Ds.start(CameraAty.class);
        View shutter = camera.findViewById(R.id.shoot_button);
        // The left tab switches the camera to video before the shutter is held.
        Ds.click(camera, R.id.tv_jubao_left);
        touch(shutter, MotionEvent.ACTION_DOWN);
        // video_index counts up while the shutter is held; holding until it reaches 6 gives the
        // duration "6" found in the stored report.
        waitFor(() -> CameraAty.video_index >= 6);
        touch(shutter, MotionEvent.ACTION_UP);
        // Two seconds let the recording finish before the mode switches back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Back to photos, as the user must be for the three pictures.
        Ds.click(camera, R.id.tv_jubao_right);
        for (int i = 0; i < 3; i++) {
            touch(shutter, MotionEvent.ACTION_DOWN);
            touch(shutter, MotionEvent.ACTION_UP);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Ds.click(camera, R.id.pai_next);
        // The camera's started intent is taken and the report screen is started from it by hand.
        CameraNext_Activitynew report = Ds.start(CameraNext_Activitynew.class, Ds.next(camera));
        Ds.click(report, R.id.ll_ac_camera_l3);
        Ds.click(report, R.id.bt_expose_submit);
        assertEquals(ExposeSuccessActivity.class.getName(), Ds.next(report).getComponent().getClassName());

        JsonObject stored = ViolationModule.reports(server).get(0);
        assertEquals("video_shipin.mp4", stored.get("video").getAsString());
        assertEquals("6", stored.getAsJsonObject("videoinfo").get("duration").getAsString());
        // The stored report holds the video name, its duration and all three photos.
        assertEquals(3, stored.getAsJsonArray("photos").size());
    }

    @Test
    public void theOldMenuOpensTheHistoryCreditAndHelpPagesAndTheCamera() {
        ExposeActivity menu = Ds.start(ExposeActivity.class);
        waitForReply(FIRST_PAGE);
        GridView grid = menu.findViewById(R.id.gv_expose_gridview);
        String[][] pages = {{"history", "breachhistory?userid="}, {"jifen", "https://jtgl.example/wfjb/credit.html"},
                {"helper", "https://jtgl.example/wfjb/instructions.html"}};
        for (int i = 0; i < pages.length; i++) {
            // Position 0 is the camera, so pages sit at positions 1 to 3 (history, credit, help),
            // each opening ExposeFirstActivity with its index and URL.
            grid.performItemClick(null, i + 1, i + 1);
            Intent page = Ds.next(menu);
            assertEquals(ExposeFirstActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i][0], page.getStringExtra("index"));
            assertTrue(page.getStringExtra("url").contains(pages[i][1]));
        }
        grid.performItemClick(null, 0, 0);
        assertEquals(CameraAty.class.getName(), Ds.next(menu).getComponent().getClassName());
    }

    @Test
    public void withoutTheMenuPagesAPageTapAsksAgainAndOpensNothing() {
        // A 503 with an empty body means the menu has no page addresses.
        server.route(FIRST_PAGE, request -> standin.Reply.json(503, new JsonObject()));
        ExposeActivity menu = Ds.start(ExposeActivity.class);
        waitForReply(FIRST_PAGE);
        ((GridView) menu.findViewById(R.id.gv_expose_gridview)).performItemClick(null, 2, 2);
        // Without page addresses, tapping an item requests the first page again, so the request
        // count reaches two, an error toast appears and no screen opens.
        waitFor(() -> server.requests().stream().filter(FIRST_PAGE::equals).count() == 2);
        waitFor(() -> "网络请求出现问题，请点击重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void aPlaceFoundByKeywordIsThePlaceOfTheReportAndCentresTheMap() {
        CameraNext_Activity form = Ds.start(CameraNext_Activity.class);
        Ds.click(form, R.id.tv_expose_keySearch);
        Intent open = shadowOf(form).getNextStartedActivity();
        KeySearchActivity search = Ds.start(KeySearchActivity.class, open);
        Ds.type(search, R.id.et_keysearch_edit, "不存在的地方");
        // Typing alone starts the search, and a search with no hits shows a toast.
        waitFor(() -> "未找到相关结果".equals(ShadowToast.getTextOfLatestToast()));
        Ds.type(search, R.id.et_keysearch_edit, "王府井");
        ListView list = search.findViewById(R.id.lv_keysearch_listview);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        list.performItemClick(null, 0, 0);
        // Passes the search result back to the form as the system would, and the form then shows
        // the place name.
        shadowOf(form).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("王府井步行街", ((TextView) form.findViewById(R.id.tv_expose_keySearch)).getText().toString());

        // Lets the form finish handling the chosen place before the map button is pressed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Ds.click(form, R.id.bt_expose_location);
        Intent map = shadowOf(form).getNextStartedActivity();
        assertEquals(RuleMapActivity.class.getName(), map.getComponent().getClassName());
        // The map opens at the chosen place's coordinates, not at the 39.9087, 116.3975 set by
        // freshRun.
        assertEquals(39.9140, map.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(116.4109, map.getDoubleExtra("lon", 0), 1e-6);
    }

    private static void touch(View view, int action) {
        // The event is placed at 0,0 with zero times; only its action matters to the shutter.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }
}
