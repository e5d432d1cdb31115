/*
 * Tests how the module home gets its business, either from the business tabs or from the search
 * screen, and what the explanation and next buttons do. Picking a row in either list finishes that
 * list and writes the business name into the home's tv_name_yw. The home then lists that
 * business's handling types in its RecyclerView, which handlingTypes reads. The last test checks
 * that each button only shows a toast, and starts nothing, while a step is still missing.
 */
package com.lanleza.cheguansuo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.cheguansuo.service.ServiceInduceActivity;
import com.lanleza.cheguansuo.service.ServiceListActivity;
import com.lanleza.cheguansuo.service.ServiceSearchNewActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceListActivityTest extends CgsTestBase {

    /** The handling types the home lists for the chosen business. */
    private static List<String> handlingTypes(HomeCgsActivty home) {
        // Each RecyclerView row holds one handling type in its tv_age, and the names are collected
        // in row order.
        List<String> names = new ArrayList<>();
        for (View row : rows((RecyclerView) home.findViewById(R.id.rv_list))) {
            names.add(text(row, R.id.tv_age));
        }
        return names;
    }

    @Test
    public void aBusinessPickedInItsTabReturnsHomeWithItsHandlingTypes() {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        home.findViewById(R.id.area_cgsyw).performClick();
        ServiceListActivity list = follow(home, ServiceListActivity.class);
        ViewPager pager = list.findViewById(R.id.fragment_news_viewPager);
        // The pager gets its adapter only after the tabs have loaded, so page titles are read
        // after this wait.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals("机动车业务", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        // The fragment for index 1 comes from the adapter; its list rows are read and tapped
        // directly.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView rows = page.getView().findViewById(R.id.lv_history);
        assertEquals("机动车注册登记", rowText(rows, 1, R.id.tv_1));
        // Tapping row 1 finishes the list screen and hands the business back to the home started
        // above, whose name and types are checked next.
        tapRow(rows, 1);

        assertTrue(list.isFinishing());
        assertEquals("机动车注册登记", text(home, R.id.tv_name_yw));
        assertEquals(java.util.Arrays.asList("预约办理", "网点办理"), handlingTypes(home));
    }

    @Test
    public void theSearchFindsABusinessByPartOfItsName() {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        // The home is started first because the picked business is read from it after the search
        // screen finishes.
        ServiceListActivity list = start(ServiceListActivity.class);
        waitFor(() -> ((ViewPager) list.findViewById(R.id.fragment_news_viewPager)).getAdapter() != null);
        list.findViewById(R.id.area_serach).performClick();
        ServiceSearchNewActivity search = follow(list, ServiceSearchNewActivity.class);
        ((EditText) search.findViewById(R.id.et_serach)).setText("补");
        ListView found = search.findViewById(R.id.listView);
        // Filtering starts as soon as the text changes. The single character "补" matches two
        // businesses; row 0 shows the name in tv_1 and its group in tv_2.
        assertEquals(2, found.getAdapter().getCount());
        assertEquals("驾驶证遗失补证", rowText(found, 0, R.id.tv_1));
        assertEquals("驾驶证业务", rowText(found, 0, R.id.tv_2));
        tapRow(found, 0);

        assertTrue(search.isFinishing());
        assertEquals("驾驶证遗失补证", text(home, R.id.tv_name_yw));

        ((EditText) search.findViewById(R.id.et_serach)).setText("驾照");
        assertTrue(shown(search, R.id.tv_message));
    }

    @Test
    public void theExplanationShowsTheBusinessAndLoadsItsGuide() {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        // pickBusiness takes the group and then the business within it.
        pickBusiness("驾驶证业务", "驾驶证期满换证");
        home.findViewById(R.id.tv_detail).performClick();
        ServiceInduceActivity induce = follow(home, ServiceInduceActivity.class);
        waitFor(() -> text(induce, R.id.tv_name).equals("驾驶证期满换证"));
        // The explanation screen fills in after a reply, so the name is awaited first. The count
        // and the handling-type views in ll_content are then in place.
        assertEquals("4个办理地点", text(induce, R.id.tv_count));
        LinearLayout types = induce.findViewById(R.id.ll_content);
        assertEquals("预约办理", ((TextView) types.getChildAt(0)).getText().toString());
        assertEquals("12123办理", ((TextView) types.getChildAt(1)).getText().toString());
        WebView guide = induce.findViewById(R.id.webView);
        // The guide is loaded into the WebView from a URL that ends in the business's own page,
        // here 101.html.
        assertEquals("https://service.example/cgsfront/static/guide/101.html", shadowOf(guide).getLastLoadedUrl());
    }

    @Test
    public void detailsAndNextNeedABusinessThenAHandlingType() {
        HomeCgsActivty home = start(HomeCgsActivty.class);
        // With no business chosen, the details button only shows a toast.
        home.findViewById(R.id.tv_detail).performClick();
        assertEquals("请先选择需要办理的业务", ShadowToast.getTextOfLatestToast());
        pickBusiness("驾驶证业务", "驾驶证期满换证");
        home.findViewById(R.id.tv_next).performClick();
        // Once a business is picked, next still needs a handling type: it shows a toast, opens no
        // screen and leaves BLFS null.
        assertEquals("请您选择办理方式", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(null, CGSLogicUtils.BLFS);
    }
}
