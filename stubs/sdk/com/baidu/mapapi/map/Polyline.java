// Stand-in for the Baidu map SDK (not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图折线
 */
public class Polyline extends Overlay {
    private int mWidth;
    private List<LatLng> mPoints;

    Polyline(BaiduMap map, int width) {
        super(map);
        this.mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    /**
     * 设置折线的点(保存一份副本)
     */
    public void setPoints(List<LatLng> points) {
        this.mPoints = new ArrayList<>(points);
    }
}
