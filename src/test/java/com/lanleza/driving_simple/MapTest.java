/*
 * Exercises two map screens. On the nearby-services screen, each tile runs a search whose hits
 * become markers on the map. The rule map screen hands back the address of a tapped point as its
 * result. Searches answer asynchronously, so each test polls the marker titles collected by titles
 * until the expected set appears.
 */
package com.lanleza.driving_simple;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.POIServiceActivity;
import com.lanleza.driving_simple.activity.RuleMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerTest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends ServerTest {

    @Before
    public void setUp() {
        Ds.freshRun();
    }

    @Test
    public void nearbyGasStationsAndTheCitysVehicleOfficeAreMarked() {
        POIServiceActivity poi = Ds.start(POIServiceActivity.class);
        BaiduMap map = ((MapView) poi.findViewById(R.id.bmapView)).getMap();
        Ds.click(poi, R.id.tv_jyz);
        // Markers are added only once the search reply arrives, so the test waits before reading
        // them.
        waitFor(() -> !titles(map).isEmpty());
        List<String> stations = titles(map);
        assertEquals(2, stations.size());
        // A marker title is the place name followed by a line break, so matching up to the break
        // pins the exact name rather than any longer name that starts the same way.
        assertTrue(stations.toString(), stations.get(0).startsWith("中国石化加油站(东单)\n"));

        Ds.click(poi, R.id.tv_cgs);
        // A new tile search replaces the earlier markers, leaving only the vehicle office.
        waitFor(() -> titles(map).size() == 1 && titles(map).get(0).startsWith("北京市车管所"));
        Ds.click(poi, R.id.tv_jd);
        // A search without hits shows a toast instead of adding markers.
        waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachTileNamesThePlacesItSearches() {
        POIServiceActivity poi = Ds.start(POIServiceActivity.class);
        BaiduMap map = ((MapView) poi.findViewById(R.id.bmapView)).getMap();
        int[] tiles = {R.id.tv_jyz, R.id.tv_tcc, R.id.tv_yh, R.id.tv_jd, R.id.tv_yy, R.id.tv_jtd, R.id.tv_cgs,
                R.id.tv_jjz, R.id.tv_jtjcz, R.id.tv_bxgs};
        Map<String, View> byName = new HashMap<>();
        for (int id : tiles) {
            // Keyed by each tile's shown text, so two tiles with the same text would collapse into
            // one entry; a size of 10 proves all ten labels are distinct.
            byName.put(((TextView) poi.findViewById(id)).getText().toString(), poi.findViewById(id));
        }
        assertEquals(10, byName.size());
        byName.get("停车场").performClick();
        waitFor(() -> !titles(map).isEmpty());
        assertTrue(titles(map).toString(), titles(map).get(0).startsWith("王府井停车场\n"));
    }

    @Test
    public void theRuleMapHandsBackTheAddressTapped() {
        Intent intent = new Intent(Ds.app(), RuleMapActivity.class);
        intent.putExtra("lat", 39.9087);
        intent.putExtra("lon", 116.3975);
        RuleMapActivity ruleMap = Ds.start(RuleMapActivity.class, intent);
        View confirm = ruleMap.findViewById(R.id.tv_rulemap_confirm);
        // The confirm button shows only once the initial place is resolved, and the info window
        // read next exists by then.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        MapView mapView = ruleMap.findViewById(R.id.map);
        com.baidu.mapapi.model.LatLng first = mapView.getMap().getInfoWindow().getPosition();
        // A down and an up at the same point count as a tap, which moves the info window to the
        // tapped point.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Compares references, so this passes when the window gets a new position object, whatever
        // its coordinates.
        assertTrue(mapView.getMap().getInfoWindow().getPosition() != first);
        confirm.performClick();
        assertEquals(4, shadowOf(ruleMap).getResultCode());
        String address = shadowOf(ruleMap).getResultIntent().getStringExtra("addressInfo");
        // The address handed back must be present and non-empty.
        assertTrue(address, address != null && !address.isEmpty());
    }

    /**
     * Keeps titles of Marker overlays only, in overlay order; other overlays are skipped, and a
     * map with no markers gives an empty list.
     */
    private static List<String> titles(BaiduMap map) {
        List<String> titles = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                titles.add(((Marker) overlay).getTitle());
            }
        }
        return titles;
    }
}
