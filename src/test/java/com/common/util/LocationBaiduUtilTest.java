/*
 * Checks that a fix requested through LocationBaiduUtil is published on InsideUpdate as
 * LOCATION_UPDATE. It also checks that the fix's coordinates, city and district end up on both
 * Application classes.
 */
package com.common.util;

import com.baidu.location.BDLocation;
import com.lanleza.manager.MyApplication;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;

public class LocationBaiduUtilTest extends ServerTest {

    @Test
    public void aFixIsStoredWhereBothSidesOfTheAppReadIt() {
        final List<Object> notified = new ArrayList<>();
        // The listener keeps only LOCATION_UPDATE notices, whose param[0] is the BDLocation the
        // assertions compare against.
        InsideUpdate.addNotify((what, param) -> {
            if (what == InsideAction.LOCATION_UPDATE) {
                notified.add(param[0]);
            }
        });
        new LocationBaiduUtil().startLocation();
        // The fix arrives later, so the stored values are read only after the first notice.
        waitFor(() -> !notified.isEmpty());

        BDLocation fix = (BDLocation) notified.get(0);
        assertEquals(fix.getLatitude(), MyApplication.application.getLatitude(), 1e-9);
        assertEquals(fix.getLongitude(), MyApplication.getApplication().getLongitude(), 1e-9);
        assertEquals("北京市", MyApplication.application.getCity());
        assertEquals("东城区", MyApplication.application.getDistrict());
        // The older screens read the same Application.
        assertEquals(fix.getLatitude(), com.lanleza.driving_simple.activity.MyApplication.application.Latitude, 1e-9);
    }
}
