// Stand-in for the Baidu search SDK: the answer to an indoor search, which the stand-in never
// runs.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {

    private PoiIndoorResult() {
    }
}
