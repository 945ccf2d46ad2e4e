// Stand-in for the Baidu map SDK (not served here): nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图SDK初始化
 */
public class SDKInitializer {
    /**
     * 初始化地图SDK(替身中无事可做)
     */
    public static void initialize(Context context) {
    }
}
