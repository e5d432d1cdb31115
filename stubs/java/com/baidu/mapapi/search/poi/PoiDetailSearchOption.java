// Stand-in for the Baidu search SDK: a search for the details of places by uid.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String poiUids;

    /** One uid, or several separated by commas. */
    public PoiDetailSearchOption poiUids(String poiUids) {
        this.poiUids = poiUids;
        return this;
    }
}
