package com.valdanix.xmzy.map;

/**
 * 百度定位接口
 */
public interface BaiduLocationListener {
    /**
     * Called only for GPS or network fixes, never for null or other location types.
     */
    void onSuccess(BaiduLocationInfo locInfo);
}
