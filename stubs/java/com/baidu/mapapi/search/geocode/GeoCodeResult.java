// Stand-in for the Baidu search SDK: the answer to a geocode (address to point).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private final PoiInfo place;

    GeoCodeResult(PoiInfo place) {
        this.place = place;
    }

    /** The point of the address, or null when none was found. */
    public LatLng getLocation() {
        return place == null ? null : place.location;
    }

    public String getAddress() {
        return place == null ? null : place.address;
    }
}
