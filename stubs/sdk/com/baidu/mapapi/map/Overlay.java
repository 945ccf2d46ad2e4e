// Stand-in for the Baidu map SDK (not served here).
package com.baidu.mapapi.map;

/**
 * 地图上的覆盖物
 */
public abstract class Overlay {
    protected BaiduMap mMap;

    Overlay(BaiduMap map) {
        this.mMap = map;
    }

    /**
     * 从地图上移除
     */
    public void remove() {
        mMap.getOverlays().remove(this);
    }
}
