// Stand-in for the Baidu map SDK: the description of something to draw on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the overlay that BaiduMap.addOverlay adds. */
    abstract Overlay build(BaiduMap map);
}
