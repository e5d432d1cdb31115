// Stand-in for the Baidu map SDK: something added to the map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    private final BaiduMap map;
    private int zIndex;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    /** Takes this overlay off the map. */
    public void remove() {
        map.removeOverlay(this);
    }
}
