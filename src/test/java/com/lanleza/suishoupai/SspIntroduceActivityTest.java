package com.lanleza.suishoupai;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.LoginYztBjjjActivity;
import com.lanleza.home.SignIn;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.manager.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.LoginModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SspIntroduceActivityTest extends ServerTest {

    @Before
    public void noDraft() {
        Ssp.reset();
    }

    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** The home tab's timer keeps running until the tab is destroyed. */
    @After
    public void closeHome() {
        for (ActivityController<MainActivity> main : mains) {
            main.pause().stop().destroy();
        }
    }

    /** The home tab's reports tile (target "suishoupai", in either tile grid), tapped. */
    private MainActivity tapReportsTile() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainActivity main = controller.get();
        waitFor(() -> grid(main) != null);
        GridView grid = grid(main);
        grid.performItemClick(grid.getChildAt(tile(grid)), tile(grid), tile(grid));
        return main;
    }

    private static GridView grid(MainActivity main) {
        for (int id : new int[]{R.id.gridView, R.id.gridViewTop}) {
            GridView grid = main.findViewById(id);
            if (tile(grid) >= 0) {
                return grid;
            }
        }
        return null;
    }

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

        MainActivity main = tapReportsTile();
        SspIntroduceActivity notes = Ssp.startNext(main, SspIntroduceActivity.class);

        notes.findViewById(R.id.tv_bottom).performClick();
        assertNull(shadowOf(notes).getNextStartedActivity());
        notes.findViewById(R.id.tv_top).performClick();
        notes.findViewById(R.id.tv_bottom).performClick();
        Intent capture = shadowOf(notes).getNextStartedActivity();
        assertEquals(SspRecordVideoActivity.class.getName(), capture.getComponent().getClassName());
        assertTrue(notes.isFinishing());
        assertEquals("0", ConfigManager.getString("ssp_user_status"));
    }

    @Test
    public void aGuestIsSentToSignInAndAUserWithoutTheTokenGetsItFirst() {
        MainActivity main = tapReportsTile();
        assertEquals(LoginYztBjjjActivity.class.getName(), Ssp.next(main).getComponent().getClassName());

        LoginModule.User user = Ssp.signIn(server);
        ConfigManager.put("ssp_user_token", null);
        main = tapReportsTile();
        assertEquals(SspRecordVideoActivity.class.getName(), Ssp.next(main).getComponent().getClassName());
        assertEquals(user.sspToken, ConfigManager.getString("ssp_user_token"));
    }
}
