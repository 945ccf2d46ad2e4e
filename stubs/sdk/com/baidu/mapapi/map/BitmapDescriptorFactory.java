// Stand-in for the Baidu map SDK (not served here).
package com.baidu.mapapi.map;

/**
 * 标注图标工厂
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
