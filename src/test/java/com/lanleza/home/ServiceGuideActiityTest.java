/*
 * Checks the service guide screen and the article list that a business opens. openGuide() starts
 * the guide and waits for its second grid. openBusiness() taps a business in the first grid,
 * builds the list screen from the Intent that tap started and waits for the businessDetailList
 * reply. The list loads ten articles at a time, so a test scrolls to its end to load the next
 * page. The tests then compare article titles and page URLs with what the server serves.
 */
package com.lanleza.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.home.bean.GuideBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ServiceGuideActiityTest extends ServerTest {

    private ServiceGuideActiity openGuide() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceGuideActiity guide = Robolectric.buildActivity(ServiceGuideActiity.class,
                new Intent(home, ServiceGuideActiity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView two = guide.findViewById(R.id.gv_two);
        waitFor(() -> two.getAdapter() != null);
        return guide;
    }

    /** Taps the business of the first group and opens the list it asks for. */
    private ServielistActivity openBusiness(int position) {
        ServiceGuideActiity guide = openGuide();
        GridView one = guide.findViewById(R.id.gv_one);
        // performItemClick is given the position as both the position and the id.
        one.performItemClick(one.getAdapter().getView(position, null, one), position, position);
        ServielistActivity list = Robolectric.buildActivity(ServielistActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForReply("/bjjjfront/businessDetailList");
        return list;
    }

    @Test
    public void aBusinessListsItsArticlesPageByPageAndAnArticleOpensItsPage() {
        ServielistActivity list = openBusiness(0);
        assertEquals("机动车业务", ((TextView) list.findViewById(R.id.title)).getText().toString());
        LoadMoreListView listView = list.findViewById(R.id.listView);
        // The first page holds ten articles, and the loading footer is left out of the count.
        assertEquals(10, listView.getAdapter().getCount() - listView.getFooterViewsCount());

        // These two calls play a scroll to the end of the list: first visible row 0, 10 rows
        // visible of 11 in all, then the idle state that is expected to load the next page.
        listView.onScroll(listView, 0, 10, 11);
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds two articles, so the count reaches 12 and index 11 is the twelfth
        // article.
        waitFor(() -> listView.getAdapter().getCount() - listView.getFooterViewsCount() == 12);
        GuideBean last = (GuideBean) listView.getAdapter().getItem(11);
        assertEquals("机动车注册登记须知第12条", last.getTitle());

        // Clicking position 11 must open that article's page, 12.html, in the web screen.
        listView.performItemClick(null, 11, 11);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(NoRefreshWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://bjjj.app.example/guide/b01/12.html", page.getStringExtra("load_url"));
    }

    @Test
    public void aBusinessWithoutArticlesShowsTheEmptyState() {
        // Business 2 has no articles, so the no-data text shows and the list is hidden.
        ServielistActivity list = openBusiness(2);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_nodate).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void aLoginOnlyItemAsksForLoginAndAnOpenOneOpensItsPage() {
        ServiceGuideActiity guide = openGuide();
        assertEquals("以上指南仅供参考，具体以窗口受理为准",
                ((TextView) guide.findViewById(R.id.tv_tips)).getText().toString());
        GridView two = guide.findViewById(R.id.gv_two);
        // The first item of the second grid opens its page directly. The second item needs login,
        // so it starts sign-in instead.
        two.performItemClick(null, 0, 0);
        assertEquals("https://bjjj.app.example/guide/online.html",
                shadowOf(guide).getNextStartedActivity().getStringExtra("load_url"));

        two.performItemClick(null, 1, 1);
        SignIn.started(guide);
    }
}
