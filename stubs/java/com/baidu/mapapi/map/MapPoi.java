// Stand-in for the Baidu map SDK: a named place of the base map that the user tapped. The
// stand-in draws no base map, so no such tap is ever reported.
package com.baidu.mapapi.map;

public final class MapPoi {

    private String name;

    private MapPoi() {
    }

    public String getName() {
        return name;
    }
}
