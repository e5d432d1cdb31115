/*
 * Checks two background services. LocationService writes the location into MyApplication when it
 * starts and again on a two-second cycle until it is destroyed, and the app.location.lat system
 * property changes the latitude it reports between updates. ExposeService, started with no form
 * cached, must send no request. The property is cleared after each test so later tests see the
 * default.
 */
package com.lanleza.driving_simple;

import android.content.Intent;

import com.lanleza.bjjj_driving.service.ExposeService;
import com.lanleza.bjjj_driving.service.LocationService;
import com.lanleza.driving_simple.activity.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import standin.ServerTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends ServerTest {

    @Before
    public void setUp() {
        Ds.freshRun();
    }

    @After
    public void placeBack() {
        System.clearProperty("app.location.lat");
    }

    @Test
    public void theLocationReachesTheApplicationEveryTwoSecondsUntilTheServiceStops() {
        // Zeroing the latitude and clearing the address first shows that the values checked below
        // came from the service.
        MyApplication.application.setLatitude(0);
        MyApplication.application.setAddress(null);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                new Intent(Ds.app(), LocationService.class)).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("中国北京市东城区东长安街", MyApplication.application.getAddress());
        assertEquals(39.9087, MyApplication.application.getLatitude(), 1e-6);

        System.setProperty("app.location.lat", "39.95");
        // At 1900 ms the next update has not run yet, so the old latitude remains; 100 ms more
        // reaches the 2000 ms update, which picks up 39.95.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(39.9087, MyApplication.application.getLatitude(), 1e-6);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(39.95, MyApplication.application.getLatitude(), 1e-6);

        service.destroy();
        System.setProperty("app.location.lat", "40.0");
        // After destroy, four seconds would span two updates, yet the latitude must not take the
        // new 40.0.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(39.95, MyApplication.application.getLatitude(), 1e-6);
    }

    @Test
    public void theReportServiceStartsWithNoFormCachedAndSendsNothing() {
        Robolectric.buildService(ExposeService.class, new Intent(Ds.app(), ExposeService.class)).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // An empty request list shows that the service sent nothing in its first 500 ms.
        assertTrue(server.requests().isEmpty());
    }
}
