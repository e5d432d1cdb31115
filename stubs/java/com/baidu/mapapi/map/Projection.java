// Stand-in for the Baidu map SDK: turns points of the map view into coordinates.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    /** Metres in one degree of latitude. */
    private static final double METRES_PER_DEGREE = 111320.0;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /**
     * The coordinates under a point given in pixels from the map view's top left corner. The view's
     * centre shows the map status's target; at zoom level z one pixel spans 2^(18 - z) metres.
     */
    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        MapView view = map.getMapView();
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        double dx = (point.x - view.getWidth() / 2.0) * metresPerPixel;
        double dy = (point.y - view.getHeight() / 2.0) * metresPerPixel;
        double latitude = status.target.latitude - dy / METRES_PER_DEGREE;
        double longitude = status.target.longitude
                + dx / (METRES_PER_DEGREE * Math.cos(Math.toRadians(status.target.latitude)));
        return new LatLng(latitude, longitude);
    }
}
