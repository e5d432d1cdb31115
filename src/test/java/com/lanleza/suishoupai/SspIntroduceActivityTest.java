/*
 * Robolectric tests that drive the home screen's reports tile on to the notes screen, the capture
 * screen, sign-in, the location permission request and the out-of-area notice, using the server
 * field inherited from ServerTest. Each test starts from Ssp.reset and builds a MainActivity
 * through tapReportsTile, which waits for the grid holding the tile with target "suishoupai" and
 * clicks it. The test then follows the started intents with the Ssp helpers. Every home controller
 * built is kept in mains so that closeHome can take it down after the test, and closeHome also
 * clears the location system properties.
 */
package com.lanleza.suishoupai;

import android.Manifest;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.LoginYztBjjjActivity;
import com.lanleza.home.SignIn;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.manager.MainActivity;
import com.lanleza.manager.MyApplication;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;
import com.lanleza.suishoupai.view.SspLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.LoginModule;
import standin.ServerTest;
import standin.SspModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SspIntroduceActivityTest extends ServerTest {

    @Before
    public void noDraft() {
        // Runs before every test, so each flow starts from what Ssp.reset restores rather than
        // from what an earlier test left behind.
        Ssp.reset();
    }

    /**
     * Every controller tapReportsTile builds, in build order; a test that taps the tile twice adds
     * two.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** The home tab's timer keeps running until the tab is destroyed. */
    @After
    public void closeHome() {
        for (ActivityController<MainActivity> main : mains) {
            // Goes through pause and stop before destroy, the normal lifecycle order, so that no
            // home activity from this test is still live in the next one.
            main.pause().stop().destroy();
        }
        // These coordinates are process-wide system properties, so values set by one test would
        // otherwise reach every later test.
        System.clearProperty("app.location.lat");
        System.clearProperty("app.location.lng");
    }

    /** The home tab's reports tile (target "suishoupai", in either tile grid), tapped. */
    private MainActivity tapReportsTile() {
        // setup() takes the activity through create, start and resume in one call.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(controller);
        // Moves the main looper clock on 100 ms so that work posted during startup runs before the
        // grids are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainActivity main = controller.get();
        // grid returns null until one of the two grids has an adapter holding the tile.
        waitFor(() -> grid(main) != null);
        GridView grid = grid(main);
        // The tile's adapter index serves as the click position, as the id and as the child index.
        grid.performItemClick(grid.getChildAt(tile(grid)), tile(grid), tile(grid));
        return main;
    }

    /**
     * Checks gridView first, then gridViewTop, and returns the first that holds the tile; if the
     * tile is in both, gridView wins.
     */
    private static GridView grid(MainActivity main) {
        for (int id : new int[]{R.id.gridView, R.id.gridViewTop}) {
            GridView grid = main.findViewById(id);
            if (tile(grid) >= 0) {
                return grid;
            }
        }
        return null;
    }

    /**
     * The null check sits in the loop condition, so a grid without an adapter yields -1 at once;
     * the cast expects every adapter item to be a HomeToolsBean.
     */
    private static int tile(GridView grid) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if ("suishoupai".equals(((HomeToolsBean) grid.getAdapter().getItem(i)).getTarget())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aNewUserReadsTheNotesAndTicksThemToReachTheCapture() {
        SignIn.user(server, "ssp-new-user");
        Ssp.allowLocation();

        MainActivity main = tapReportsTile();
        SspIntroduceActivity notes = Ssp.startNext(main, SspIntroduceActivity.class);

        // The first bottom tap comes before the top tick, and nothing may start from it; only the
        // top tick followed by a bottom tap opens the capture screen and finishes the notes.
        notes.findViewById(R.id.tv_bottom).performClick();
        assertNull(shadowOf(notes).getNextStartedActivity());
        notes.findViewById(R.id.tv_top).performClick();
        notes.findViewById(R.id.tv_bottom).performClick();
        assertEquals(SspRecordVideoActivity.class.getName(), Ssp.next(notes).getComponent().getClassName());
        assertTrue(notes.isFinishing());
        assertEquals("0", ConfigManager.getString("ssp_user_status"));
    }

    @Test
    public void aCancelledLocationRequestIsARefusal() {
        Ssp.signIn(server);
        shadowOf(MyApplication.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = tapReportsTile();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // Answers the recorded request with empty arrays, as a dismissed dialog does, and expects
        // the same toast as a refusal.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // The toast is checked only after the looper has idled for a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("请您授权应用定位权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aGuestIsSentToSignInAndAUserWithoutTheTokenGetsItFirst() {
        MainActivity main = tapReportsTile();
        // With nobody signed in, the tile opens the login screen instead of any report screen.
        assertEquals(LoginYztBjjjActivity.class.getName(), Ssp.next(main).getComponent().getClassName());

        LoginModule.User user = Ssp.signIn(server);
        // Removing the stored token after sign-in forces the tile to fetch it again; the final
        // assertion checks that the stored value then equals the server user's sspToken.
        ConfigManager.put("ssp_user_token", null);
        main = tapReportsTile();
        assertEquals(SspRecordVideoActivity.class.getName(), Ssp.next(main).getComponent().getClassName());
        assertEquals(user.sspToken, ConfigManager.getString("ssp_user_token"));
    }

    @Test
    public void aReportFromTheTileIsSentWithThePlaceOfTheFix() {
        SignIn.user(server, "ssp-fix-user");
        // Unlike the new user, this user is set as an older user before the tap, and Ssp.capture
        // expects the tile to reach the capture screen.
        SspLogic.setOlderUser();
        Ssp.allowLocation();
        SspRecordVideoActivity capture = Ssp.capture(tapReportsTile());
        capture.findViewById(R.id.tv_repair).performClick();
        capture.getMediaData(CameraResultCallback.TAKE_REPAIR, Ssp.media("r.jpg"));
        CreateBreakRepairActivity report = Ssp.startNext(capture, CreateBreakRepairActivity.class);
        TextView place = report.findViewById(R.id.tv_local);
        // Submitting before both the uploaded repair picture URL and the resolved place exist
        // would send a report without them, so the test waits for both.
        waitFor(() -> SspLogic.REPAIR_PIC_URL != null && place.getText().toString().endsWith("天安门"));

        report.findViewById(R.id.area_agreement).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        Ssp.startNext(report, CreateSspSuccessAty.class);
        assertEquals("北京市东城区东长安街天安门", SspModule.of(server).reports().get(0).fields.get("address"));
    }

    @Test
    public void outsideBeijingTheTileTellsTheCityInsteadOfOpeningTheCapture() {
        Ssp.signIn(server);
        // 39.90, 116.70 still opens the capture screen, while 39.12, 117.20 gives the local error
        // screen naming 天津市.
        System.setProperty("app.location.lat", "39.90");
        System.setProperty("app.location.lng", "116.70");
        assertEquals(SspRecordVideoActivity.class.getName(), Ssp.next(tapReportsTile()).getComponent().getClassName());
        System.setProperty("app.location.lat", "39.12");
        System.setProperty("app.location.lng", "117.20");
        SspLocalErrorAty notice = Ssp.startNext(tapReportsTile(), SspLocalErrorAty.class);
        assertEquals("天津市", ((TextView) notice.findViewById(R.id.tv_city)).getText().toString());
    }
}
