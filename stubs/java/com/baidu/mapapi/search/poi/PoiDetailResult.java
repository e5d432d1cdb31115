// Stand-in for the Baidu search SDK: the older form of a detail answer, which the SDK no longer
// sends for uid searches; the stand-in never sends it.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private String name;
    private String address;

    private PoiDetailResult() {
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
