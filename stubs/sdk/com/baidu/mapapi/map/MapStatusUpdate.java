// Stand-in for the Baidu map SDK (not served here): a new centre or a box to show.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * 地图状态的改变：新的中心点或要显示的范围
 */
public class MapStatusUpdate {
    public final LatLng target;
    public final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }
}
