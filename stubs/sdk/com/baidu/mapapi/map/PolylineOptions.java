// Stand-in for the Baidu map SDK (not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 折线的选项
 */
public class PolylineOptions extends OverlayOptions {
    private int mWidth;
    private List<LatLng> mPoints;

    public PolylineOptions width(int width) {
        this.mWidth = width;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.mPoints = points;
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        // Accepts fewer than two points, which Baidu rejects.
        Polyline polyline = new Polyline(map, mWidth);
        polyline.setPoints(mPoints);
        return polyline;
    }
}
