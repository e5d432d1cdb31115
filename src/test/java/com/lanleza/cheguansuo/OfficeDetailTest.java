/*
 * Checks three information screens. The office detail page gets an office from the booking time
 * screen's list and shows its rating, live count, hourly bars and vehicle types. The authorisation
 * page shows its three images, and the lost-and-found list shows its tabs and rows. The first test
 * books once and picks a business. It then opens the time screen and waits until
 * CGSLogicUtils.DIS_BEAN holds three offices, so the detail page can be given the first one as its
 * extra.
 */
package com.lanleza.cheguansuo;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.TimeModelBean;
import com.lanleza.cheguansuo.service.CgsShouQuanActivity;
import com.lanleza.cheguansuo.service.DeparmentDetailActivity;
import com.lanleza.cheguansuo.service.SelectTimeActivity;
import com.lanleza.cheguansuo.service.ServiceListXunwuActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.FlowLayout;

import org.junit.Test;

import standin.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OfficeDetailTest extends CgsTestBase {

    @Test
    public void theOfficeDetailShowsItsStarsLiveCountHourlyBarsAndVehicleTypes() {
        LoginModule.User user = signIn();
        saveIdCard(user);
        book("102", "1001", "1", null);
        pickBusiness("驾驶证业务", "驾驶证遗失补证");
        start(SelectTimeActivity.class);
        // DIS_BEAN is static data that the time screen fills asynchronously, so the test waits for
        // all three offices.
        waitFor(() -> CGSLogicUtils.DIS_BEAN.size() == 3);
        TimeModelBean office = CGSLogicUtils.DIS_BEAN.get(0);
        DeparmentDetailActivity detail = start(DeparmentDetailActivity.class,
                new Intent(app(), DeparmentDetailActivity.class).putExtra("DeparmentDetailActivity", office));
        assertEquals("东城车管分所", text(detail, R.id.tv_name));
        LinearLayout stars = detail.findViewById(R.id.area_stars);
        // The star row holds five star images, and the rating text comes last as the sixth child.
        assertEquals(6, stars.getChildCount());
        assertEquals("好评率98%", ((TextView) stars.getChildAt(5)).getText().toString());
        // Each star image is laid out square.
        assertEquals(((ImageView) stars.getChildAt(0)).getLayoutParams().width, ((ImageView) stars.getChildAt(0)).getLayoutParams().height);

        // The live count loads asynchronously, so the test waits for its text before reading the
        // bars.
        waitFor(() -> text(detail, R.id.tv_office_name).equals("实时人数   0"));
        ListView bars = detail.findViewById(R.id.nsl_listView);
        // Eight hourly bars, the first at 09:00 holding a people count of one third.
        assertEquals(8, bars.getAdapter().getCount());
        TimeModelBean nine = (TimeModelBean) bars.getAdapter().getItem(0);
        assertEquals("09:00", nine.getTimeDesc());
        assertEquals(1f / 3, nine.getPeopleCount(), 0.001);
        FlowLayout types = detail.findViewById(R.id.v_fl);
        assertEquals("小型汽车", ((TextView) types.getChildAt(0)).getText().toString());
        assertEquals(3, types.getChildCount());

        // Tapping tv_zr replaces the bars with another day's data: 09:00 then has count 0 and an
        // ever-time of 1.
        detail.findViewById(R.id.tv_zr).performClick();
        TimeModelBean yesterdayNine = (TimeModelBean) bars.getAdapter().getItem(0);
        assertEquals(0f, yesterdayNine.getPeopleCount(), 0.001);
        assertEquals(1, yesterdayNine.getEverTime());
    }

    @Test
    public void theAuthorisationPageShowsItsThreeImagesAtFullWidth() {
        CgsShouQuanActivity page = start(CgsShouQuanActivity.class);
        // Each of the three images must match the screen width and have a drawable set.
        int width = app().getResources().getDisplayMetrics().widthPixels;
        for (int id : new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3}) {
            ImageView image = page.findViewById(id);
            assertEquals(width, image.getLayoutParams().width);
            assertTrue(image.getDrawable() != null);
        }
    }

    @Test
    public void theLostAndFoundListShowsItsTabsWithAlternatingSamples() {
        ServiceListXunwuActivity list = start(ServiceListXunwuActivity.class);
        ViewPager pager = list.findViewById(R.id.fragment_news_viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // Two tabs. The first tab's rows alternate between two kinds, so rows 0 and 1 differ.
        assertEquals("寻物", pager.getAdapter().getPageTitle(0));
        assertEquals("找失主", pager.getAdapter().getPageTitle(1));
        ListView rows = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv_history);
        assertEquals("寻物", rowText(rows, 0, R.id.tv_2));
        assertEquals("寻人", rowText(rows, 1, R.id.tv_2));
    }
}
