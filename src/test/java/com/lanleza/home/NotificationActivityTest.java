/*
 * Checks the messages screen. open() starts it, runs its posted work and waits for the ad reply,
 * and the tests then read the list. The ad sits as one header row above the messages, so adapter
 * positions include the header.
 */
package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.HomeServicesModule;
import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActivityTest extends ServerTest {

    private NotificationActivity open() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(home, NotificationActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForReply("/cmsforbjmobile/v1/ads/getAdInfo.do");
        return notices;
    }

    @Test
    public void showsTheMessagesUnderTheAd() {
        NotificationActivity notices = open();
        ListView list = notices.findViewById(R.id.zcbl_news_fragment_listView);
        assertEquals(1, list.getHeaderViewsCount());
        // One header and two messages give a count of 3, so position 2 is the second message row.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("冬季道路安全提示",
                ((TextView) row.findViewById(R.id.zcbl_item_jjz_module_style_item_title)).getText().toString());
        assertEquals(View.GONE, notices.findViewById(R.id.fragment_nesw_ll_newFgMessage_false).getVisibility());
    }

    @Test
    public void tappingTheAdWithoutALinkOpensNothing() {
        NotificationActivity notices = open();
        ListView list = notices.findViewById(R.id.zcbl_news_fragment_listView);
        // Position 0 is the ad header, and with no link set it must start no screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(notices).getNextStartedActivity());
    }

    @Test
    public void noMessagesShowTheEmptyState() {
        // Clearing the server's messages before opening leads to an empty reply, which swaps the
        // list's refresh layout for the no-messages view.
        HomeServicesModule.of(server).messages.clear();
        NotificationActivity notices = open();
        assertEquals(View.VISIBLE, notices.findViewById(R.id.fragment_nesw_ll_newFgMessage_false).getVisibility());
        assertEquals(View.GONE, notices.findViewById(R.id.zcbl_news_fragment_swipeRefreshLayout).getVisibility());
    }
}
