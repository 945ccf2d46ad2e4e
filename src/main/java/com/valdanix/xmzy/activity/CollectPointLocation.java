/*
 * Map screen that reads a point's coordinates from the launching intent, drops a marker there and
 * animates the camera to it. The MapView's resume, pause and destroy are forwarded from the
 * matching activity callbacks.
 */
package com.valdanix.xmzy.activity;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;

/**
 * 在地图上标记并居中显示一个收集点，经纬度由Serializable的Double附加值"longitudeDone"、"latitudeDone"传入
 */
public class CollectPointLocation extends BaseActivity {

    private MapView mMapView;

    @Override
    public int getContentViewById() {
        return R.layout.activity_collect_point_location_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("收集点位置");
        mMapView = findViewById(R.id.mv_collect_point_location);
        // The values are read as Serializable and cast, so the sender must put boxed Double
        // values. If either one is missing, no marker is added and the map keeps its default view.
        Double longitude = (Double) getIntent().getSerializableExtra("longitudeDone");
        Double latitude = (Double) getIntent().getSerializableExtra("latitudeDone");
        if (longitude != null && latitude != null) {
            // LatLng takes latitude first, the reverse of the order in which the extras are read.
            LatLng point = new LatLng(latitude, longitude);
            BaiduMap map = mMapView.getMap();
            map.addOverlay(new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_collect_location)));
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
