// Stand-in for the Baidu map SDK (not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注的选项
 */
public class MarkerOptions extends OverlayOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        this.mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.mIcon = icon;
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        // Unlike Baidu, a missing position or icon doesn't throw.
        return new Marker(map, mPosition, mIcon);
    }
}
