/*
 * Checks the all-functions screen, which lists module groups as rows that each hold a grid of
 * tiles. open() builds the screen, lets posted work run and waits for the list adapter. tap()
 * builds a group row and one of its tiles straight from the adapters, clicks the tile's area and
 * reads the Intent the screen started. A tile can lead to a native screen, to a web page with its
 * URL and title, or to a sign-in request.
 */
package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.jinjingzheng.JjzLanjieActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AllFunctionActivityTest extends ServerTest {

    private AllFunctionActivity open() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AllFunctionActivity all = Robolectric.buildActivity(AllFunctionActivity.class,
                new Intent(home, AllFunctionActivity.class)).setup().get();
        // The list is filled after loading, so the main looper is advanced 100 ms and the test
        // then waits for the adapter before reading any row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = all.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        return all;
    }

    /** Taps the tile of the group and returns the screen it asked to start. */
    private static Intent tap(AllFunctionActivity all, int group, int tile) {
        ListView list = all.findViewById(R.id.listView);
        // Rows and tiles are built fresh from the adapters with a null convertView rather than
        // found on screen, so this does not depend on the list having been laid out.
        View row = list.getAdapter().getView(group, null, list);
        GridView grid = row.findViewById(R.id.gv_data);
        grid.getAdapter().getView(tile, null, grid).findViewById(R.id.area_itemm).performClick();
        // getNextStartedActivity returns null when the tap started nothing.
        return shadowOf(all).getNextStartedActivity();
    }

    @Test
    public void listsTheModuleGroupsAndATileOpensItsScreen() {
        AllFunctionActivity all = open();
        ListView list = all.findViewById(R.id.listView);
        // There are two groups, at index 0 and index 1, and the second is titled 便民服务.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("便民服务", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = row.findViewById(R.id.gv_data);
        View tile = grid.getAdapter().getView(3, null, grid);
        assertEquals("办事指南", ((TextView) tile.findViewById(R.id.tv_1)).getText().toString());

        assertEquals(ServiceGuideActiity.class.getName(), tap(all, 1, 3).getComponent().getClassName());
    }

    @Test
    public void localTilesGoByTargetAndOthersOpenTheirPage() {
        AllFunctionActivity all = open();
        assertEquals(JjzLanjieActivity.class.getName(), tap(all, 0, 1).getComponent().getClassName());
        // Tile 4 of group 1 opens the web screen with its page URL and title as extras.
        Intent web = tap(all, 1, 4);
        assertEquals(NoRefreshWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://bjjj.app.example/news/index.html", web.getStringExtra("load_url"));
        assertEquals("交通资讯", web.getStringExtra("title"));
    }

    @Test
    public void aTileThatNeedsLoginAsksForLoginFirst() {
        AllFunctionActivity all = open();
        // The tile at group 0, position 0 needs login, so the test then asserts through
        // SignIn.started that a sign-in screen was started.
        tap(all, 0, 0);
        SignIn.started(all);
    }
}
