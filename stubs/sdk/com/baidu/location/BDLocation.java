// Stand-in for the Baidu location SDK (not served here): one location fix.
package com.baidu.location;

/**
 * 定位结果
 */
public class BDLocation {
    /** GPS定位结果 */
    public static final int TypeGpsLocation = 61;
    /** 网络定位结果 */
    public static final int TypeNetWorkLocation = 161;

    private int mLocType;
    private double mLatitude;
    private double mLongitude;
    private String mAddrStr;

    public BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.mLocType = locType;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mAddrStr = addrStr;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
