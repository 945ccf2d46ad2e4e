/*
 * Wraps the Baidu LocationClient: it builds and configures the client, registers a listener,
 * starts it or asks it for a new fix, and tears it down. relocation() is the entry point. Its
 * first call builds the client with the application context and starts it; later calls request one
 * fix, or start the client if it is stopped. Each GPS or network fix overwrites the public
 * latitude, longitude and address fields and is passed on as a BaiduLocationInfo to the listener
 * set through setLocationListener. onDestroy unregisters the listener and stops a started client.
 */
package com.valdanix.xmzy.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valdanix.common.util.VorLog;
import com.valdanix.xmzy.Application;

/**
 * 百度地图定位的管理器
 */
public class BaiduMapLocationManager {
    /**
     * Receives accepted fixes; while it is null, fixes only update the public fields.
     */
    private BaiduLocationListener mBaiduLocationListener;
    public static final int mIntervalTime = 500;//定位间隔时间，单位为ms
    public double mLatitude;//纬度信息
    public double mLongitude;//经度信息
    public String mLocationAddress;//定位的文字信息
    /**
     * Null until initLocationClient runs; relocation() uses this null check to decide whether to
     * build the client first.
     */
    protected LocationClient mLocationClient = null;//百度地图定位服务接口实例
    protected BDLocationListener mLocationListener;//定位结果监听

    /**
     * Returns a new manager on every call, not a shared instance, so each caller has its own
     * client, fields and listener.
     */
    public static BaiduMapLocationManager getLocationManager() {
        return new BaiduMapLocationManager();
    }

    public void setLocationListener(BaiduLocationListener listener) {
        this.mBaiduLocationListener = listener;
    }


    /**
     * 初始化百度地图定位sdk,默认500ms
     */
    public void initLocationClient(Context tmpContext){
        this.initLocationClient(tmpContext,mIntervalTime);
    }
    /**
     * 初始化百度地图定位sdk
     */
    public void initLocationClient(Context tmpContext, int tmpIntervalTime) {
        // 声明LocationClient类
        mLocationClient = new LocationClient(tmpContext);
        // 定位初始化
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式:高精度、低功耗、仅设备
        // bd09ll is Baidu's own coordinate system, so the stored latitude and longitude are Baidu
        // coordinates.
        option.setCoorType("bd09ll");
        // Together with setIsNeedAddress(true), this lets getAddrStr supply the text stored in
        // mLocationAddress.
        option.setAddrType("all");
        option.setScanSpan(tmpIntervalTime);//单位为ms
        option.setIsNeedAddress(true);//可选，默认false是否需要地址位置信息
        option.setOpenGps(true);//可选，默认false，设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果


        // Configuring and registering does not start the client; start() is called from
        // relocation().
        mLocationClient.setLocOption(option);
        // Kept in a field so that onDestroy can unregister this same instance.
        mLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    VorLog.i("定位返回为空");
                } else {
                    int locationType = location.getLocType();
                    // Only GPS and network fixes update the fields and notify the listener; any
                    // other type is only logged below, and the previous values stay in place.
                    if (locationType == BDLocation.TypeGpsLocation||locationType == BDLocation.TypeNetWorkLocation) {
                        //进行赋值操作
                        mLatitude = location.getLatitude();//纬度
                        mLongitude = location.getLongitude();//经度
                        mLocationAddress = location.getAddrStr();//位置详细地址(以文字呈现)
                        VorLog.i("location:","mLatitude:"+mLatitude+" mLongitude:"+mLongitude+" mLocationAddress:"+mLocationAddress);
                        if (mBaiduLocationListener != null) {
                            // A new BaiduLocationInfo is built for each fix, so the receiver holds
                            // its own snapshot while these fields are overwritten by later fixes.
                            mBaiduLocationListener.onSuccess(new BaiduLocationInfo(mLatitude, mLongitude, mLocationAddress));
                        }
                    }
                    VorLog.v("location","返回location的类型为:" + locationType);
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        };

        // The listener is registered before start(), so the first fix after relocation() already
        // reaches it.
        mLocationClient.registerLocationListener(mLocationListener);

    }

    /**
     * 设置重定位
     */
    public void relocation() {
        // 如果没有初始化进行初始化操作
        if (mLocationClient == null) {
            // On the first call this builds and registers the client, then starts it.
            this.initLocationClient(Application.getInstance());
            // The client was just built and not yet started, so start() is needed here rather than
            // requestLocation().
            mLocationClient.start();
        } else {
            //使用已经存在的实例
            if (mLocationClient.isStarted()) {
                // 获取一次定位
                mLocationClient.requestLocation();
            } else {
                // 开始定位
                mLocationClient.start();
            }

        }

    }

    /**
     * Activity-onDestory时需要删除监听事件
     */
    public void onDestroy() {
        // There is nothing to release if neither relocation nor initLocationClient has run.
        if (mLocationClient != null) {
            //删除监听事件
            mLocationClient.unRegisterLocationListener(mLocationListener);
            // 停止服务
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
                // Clearing the client sends the next relocation() down the first-call path, which
                // builds, registers and starts a new client.
                mLocationClient = null;

            }
        }
    }
}
