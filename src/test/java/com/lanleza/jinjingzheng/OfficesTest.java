/*
 * Checks the permit offices: the list sorted by distance, one office's detail map, and dialling
 * it. The device position comes from the app.location system properties, set before the permit
 * home opens. forgetPosition clears them after each test. The list must hold six offices with the
 * Haidian one first and its distance in metres. The detail must centre the map on that office, and
 * its phone tap must fire a dial intent.
 */
package com.lanleza.jinjingzheng;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.service.BanZhengChuActivity;
import com.lanleza.jinjingzheng.service.BanZhengChuDetailActivity;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;

import org.junit.After;
import org.junit.Test;

import standin.ServerTest;

import static com.lanleza.jinjingzheng.JjzSteps.next;
import static com.lanleza.jinjingzheng.JjzSteps.openHome;
import static com.lanleza.jinjingzheng.JjzSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permit offices: windowController/listNameInfo by the user's position, an office on the map,
 * and dialling it.
 */
public class OfficesTest extends ServerTest {

    @After
    public void forgetPosition() {
        System.clearProperty("app.location.lat");
        System.clearProperty("app.location.lng");
    }

    @Test
    public void theNearestOfficeComesFirstAndItsDetailShowsItAndDialsIt() {
        signIn(server, "jjz-offices");
        // The device stands near the Haidian office; the permit home locates it on the first visit.
        System.setProperty("app.location.lat", "39.9600");
        System.setProperty("app.location.lng", "116.3200");
        JinjingHomeActivity home = openHome();
        home.findViewById(R.id.area_banzhengchu).performClick();
        BanZhengChuActivity offices = next(home, BanZhengChuActivity.class);
        ListView list = offices.findViewById(R.id.listView);
        // Six offices are expected. The test also waits for child views, since the title and
        // distance are read from the laid-out first row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("海淀交通支队进京证办证处", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_distance)).getText().toString().endsWith("m"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        BanZhengChuDetailActivity detail = next(offices, BanZhengChuDetailActivity.class);
        assertEquals("海淀交通支队进京证办证处", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        MapView map = detail.findViewById(R.id.mapView);
        waitFor(() -> map.getMap().getMapStatus().target != null);
        // The office lies about 0.001° south and 0.0028° west of the device, roughly 110 m and 240
        // m, about 265 m in all, which fits the distance ending in m.
        assertEquals(39.9590, map.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals(116.3172, map.getMap().getMapStatus().target.longitude, 1e-6);

        detail.findViewById(R.id.tv_phone).performClick();
        // The tap must start ACTION_DIAL with the office number as a tel: URI; it dials nothing by
        // itself.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-68002002", dial.getDataString());
    }
}
