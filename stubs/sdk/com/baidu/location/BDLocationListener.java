// Stand-in for the Baidu location SDK (not served here).
package com.baidu.location;

/**
 * 定位结果监听
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
