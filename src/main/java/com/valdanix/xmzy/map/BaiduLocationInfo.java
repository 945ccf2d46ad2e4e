package com.valdanix.xmzy.map;

/**
 * 百度定位信息
 */
public class BaiduLocationInfo {
    /**
     * When built by BaiduMapLocationManager, the coordinates are in bd09ll, not WGS84.
     */
    public BaiduLocationInfo(double tmpLatitude,double tmpLongitude,String tmpLocationAddress){
        this.mLatitude = tmpLatitude;
        this.mLongitude = tmpLongitude;
        this.mLocationAddress = tmpLocationAddress;
    }
    /**
     * 纬度
     */
    public double mLatitude;
    /**
     * 经度
     */
    public double mLongitude;
    /**
     * 位置的文字信息
     */
    public String mLocationAddress;
}
