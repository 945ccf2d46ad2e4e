// Stand-in for the Baidu map SDK (not served here): keeps what it is given and draws nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器：保存覆盖物、信息窗、地图状态和标注点击监听
 */
public class BaiduMap {
    private List<Overlay> mOverlays = new ArrayList<>();
    private InfoWindow mInfoWindow;
    private MapStatusUpdate mMapStatus;
    /**
     * Kept but never called: unlike the Baidu SDK, marker taps reach no listener, and nothing is
     * drawn.
     */
    private OnMarkerClickListener mOnMarkerClickListener;

    /**
     * 标注点击监听
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /**
     * 添加覆盖物，返回生成的 Marker 或 Polyline
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        mOverlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.mInfoWindow = infoWindow;
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        this.mMapStatus = update;
    }

    public MapStatusUpdate getMapStatus() {
        return mMapStatus;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.mOnMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return mOnMarkerClickListener;
    }
}
