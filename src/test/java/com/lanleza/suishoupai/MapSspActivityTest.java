/*
 * Tests the map screen that the report's place row opens. Picking a nearby place sets the report's
 * place, and a place more than 500 m from the located point, or a location outside Beijing, is
 * refused. Reopening the map shows the list the place was last picked from. A fresh report at the
 * signed-in location is built before each test. The list holds PoiInfo items for nearby places and
 * PoiDetailInfo items for search results, which row and search tell apart.
 */
package com.lanleza.suishoupai;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MyApplication;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MapSspActivityTest extends ServerTest {

    /**
     * The report whose place row opens the map. A test that moves the user replaces it so that the
     * new location is read.
     */
    private CreateBreakLowActivity report;

    @Before
    public void reportAtTiananmen() {
        Ssp.reset();
        Ssp.signIn(server);
        report = newReport();
    }

    private static CreateBreakLowActivity newReport() {
        SspRecordVideoActivity capture = Ssp.capture();
        capture.getMediaData(CameraResultCallback.TAKE_PICTURE, Ssp.media("p1.jpg"));
        capture.getMediaData(CameraResultCallback.TAKE_PICTURE, Ssp.media("p2.jpg"));
        return Ssp.startNext(capture, CreateBreakLowActivity.class);
    }

    /** The report's place row opens the map with the places near the located point. */
    private MapSspActivity openMap() {
        report.findViewById(R.id.tv_local).performClick();
        MapSspActivity map = Ssp.startNext(report, MapSspActivity.class);
        // The list's adapter is set once the nearby places have arrived.
        waitFor(() -> ((ListView) map.findViewById(R.id.listView)).getAdapter() != null);
        return map;
    }

    private static void search(MapSspActivity map, String keyword) {
        EditText input = map.findViewById(R.id.et_1);
        input.setText(keyword);
        // Enter submits the search. A PoiDetailInfo first item marks the search results, as
        // opposed to the nearby PoiInfo list shown before.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> ((ListView) map.findViewById(R.id.listView)).getAdapter().getItem(0) instanceof PoiDetailInfo);
    }

    private static String row(MapSspActivity map, int position) {
        Object item = ((ListView) map.findViewById(R.id.listView)).getAdapter().getItem(position);
        // Reads the name from either item type, so one helper serves both lists.
        return item instanceof PoiInfo ? ((PoiInfo) item).getName() : ((PoiDetailInfo) item).getName();
    }

    private static int rowOf(MapSspActivity map, String name) {
        ListView list = map.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(map, i).equals(name)) {
                return i;
            }
        }
        // Fails the test naming the place when no row carries it.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void aNearbyPlacePickedOnTheMapBecomesTheReportsPlace() {
        MapSspActivity map = openMap();
        assertEquals("天安门", row(map, 0));
        // The park is found by name rather than by a fixed position.
        int park = rowOf(map, "中山公园");
        ((ListView) map.findViewById(R.id.listView)).performItemClick(null, park, park);
        map.findViewById(R.id.tv_sure).performClick();

        // Confirming a nearby place closes the map.
        assertTrue(map.isFinishing());
        TextView place = report.findViewById(R.id.tv_local);
        // The report's place row then shows the picked place's full address.
        waitFor(() -> place.getText().toString().equals("北京市东城区中华路4号中山公园"));
    }

    @Test
    public void aPlaceFartherThan500mOrOutsideBeijingIsRefused() {
        MapSspActivity map = openMap();
        search(map, "故宫");
        assertEquals("故宫博物院", row(map, 0));
        map.findViewById(R.id.tv_sure).performClick();
        // The searched place is too far from the located point, so confirming only shows the
        // distance toast.
        assertEquals("不能超过当前位置500米", ShadowToast.getTextOfLatestToast());

        // A user at Yanjiao, just outside Beijing.
        MyApplication.application.setLatitude(39.9555);
        MyApplication.application.setLongitude(116.8224);
        report = newReport();
        map = openMap();
        assertEquals("燕郊镇", row(map, 0));
        map.findViewById(R.id.tv_sure).performClick();
        // Outside Beijing the map stays open and shows the tips area with the area message
        // instead.
        assertFalse(map.isFinishing());
        assertTrue(map.findViewById(R.id.area_tips).isShown());
        assertEquals("北京交警随手拍仅限北京市辖区内使用",
                ((TextView) map.findViewById(R.id.tv_bus_2)).getText().toString());
    }

    @Test
    public void reopeningTheMapShowsTheListThePlaceWasLastPickedFrom() {
        MapSspActivity map = openMap();
        int park = rowOf(map, "中山公园");
        ((ListView) map.findViewById(R.id.listView)).performItemClick(null, park, park);
        map.findViewById(R.id.tv_sure).performClick();

        map = openMap();
        // The second pick comes from search results, not from the nearby list.
        search(map, "天安门");
        map.findViewById(R.id.tv_sure).performClick();

        map = openMap();
        // The reopened map shows the one-item search list it was last picked from, not the nearby
        // places.
        assertEquals(1, ((ListView) map.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(((ListView) map.findViewById(R.id.listView)).getAdapter().getItem(0) instanceof PoiDetailInfo);
    }
}
