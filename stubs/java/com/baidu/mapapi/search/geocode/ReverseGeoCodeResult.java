// Stand-in for the Baidu search SDK: the answer to a reverse geocode.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private List<PoiInfo> poiList;

    ReverseGeoCodeResult(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    /** The address of the nearest place, or null when there is none. */
    public String getAddress() {
        return poiList == null || poiList.isEmpty() ? null : poiList.get(0).address;
    }

    /** The places around the point, nearest first. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
