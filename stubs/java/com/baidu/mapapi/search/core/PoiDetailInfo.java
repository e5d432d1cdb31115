// Stand-in for the Baidu search SDK: the details of one place, from a detail search. It holds the
// same fields as a place found by a search (PoiInfo).
package com.baidu.mapapi.search.core;

public class PoiDetailInfo extends PoiInfo {

    @Override
    public String toString() {
        return "PoiDetailInfo{uid=" + uid + ", name=" + name + ", address=" + address + ", city=" + city
                + ", location=" + (location == null ? null : location.latitude + "," + location.longitude)
                + ", distance=" + getDistance() + "}";
    }
}
