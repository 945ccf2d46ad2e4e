// Stand-in for the Baidu location SDK (not served here): the options are kept but change nothing.
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {
    /**
     * 定位模式
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    /**
     * Stored but never read: unlike the Baidu SDK, no option changes mode, coordinate type or
     * repeat interval.
     */
    private LocationMode mLocationMode;
    private String mCoorType;
    private String mAddrType;
    private int mScanSpan;
    private boolean mIsNeedAddress;
    private boolean mOpenGps;
    private boolean mLocationNotify;

    public void setLocationMode(LocationMode locationMode) {
        this.mLocationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.mCoorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.mAddrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.mOpenGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.mLocationNotify = locationNotify;
    }
}
