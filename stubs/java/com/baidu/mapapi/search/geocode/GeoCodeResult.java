// Stand-in for the Baidu search SDK: the answer to a geocode (address to point). The stand-in
// runs only reverse geocodes, so none is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private GeoCodeResult() {
    }
}
