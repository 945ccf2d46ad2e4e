// Stand-in for the Baidu map SDK (not served here).
package com.baidu.mapapi.map;

/**
 * 覆盖物的选项
 */
public abstract class OverlayOptions {
    /**
     * 生成覆盖物
     */
    abstract Overlay newOverlay(BaiduMap map);
}
