/*
 * Runs Baidu location in the background. onCreate attaches a listener to the location manager and
 * initialises its client with this service. Each start request then asks for a new fix. Each
 * successful fix is stored as the application's current position and posted on the default
 * EventBus as a LocationChangeEvent. onDestroy releases the manager.
 */
package com.valdanix.xmzy.service.map;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.mapapi.model.LatLng;
import com.valdanix.xmzy.Application;
import com.valdanix.xmzy.eventbus.LocationChangeEvent;
import com.valdanix.xmzy.map.BaiduLocationInfo;
import com.valdanix.xmzy.map.BaiduLocationListener;
import com.valdanix.xmzy.map.BaiduMapLocationManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 定位服务：每次定位成功保存当前位置并发出LocationChangeEvent
 */
public class BaiduLocationService extends Service {

    private BaiduMapLocationManager mLocationManager;

    /**
     * 开启定位服务，已运行时重新定位
     */
    public static void startLocation(Context context) {
        context.startService(new Intent(context, BaiduLocationService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = BaiduMapLocationManager.getLocationManager();
        mLocationManager.setLocationListener(new BaiduLocationListener() {
            @Override
            public void onSuccess(BaiduLocationInfo locInfo) {
                LatLng latLng = new LatLng(locInfo.mLatitude, locInfo.mLongitude);
                // The position is stored before the event is posted, so subscribers that read the
                // application's current position see the new fix.
                Application.setCurrentLatlng(latLng);
                EventBus.getDefault().post(new LocationChangeEvent(latLng));
            }
        });
        mLocationManager.initLocationClient(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs for every startLocation call, including the first one straight after onCreate.
        mLocationManager.relocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mLocationManager.onDestroy();
        super.onDestroy();
    }
}
