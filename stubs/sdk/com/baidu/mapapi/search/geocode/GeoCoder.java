// Stand-in for the Baidu search SDK (not served here): the app only creates and destroys a geocoder.
package com.baidu.mapapi.search.geocode;

/**
 * 地理编码检索
 */
public class GeoCoder {
    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /**
     * 释放检索资源
     */
    public void destroy() {
    }
}
