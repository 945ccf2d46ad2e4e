// Stand-in for the Baidu map SDK (not served here): a marker icon, kept as its resource id.
package com.baidu.mapapi.map;

/**
 * 标注图标
 */
public class BitmapDescriptor {
    private int mResourceId;

    BitmapDescriptor(int resourceId) {
        this.mResourceId = resourceId;
    }

    /**
     * 图标的资源id
     */
    public int getResourceId() {
        return mResourceId;
    }

    /**
     * 释放图标(替身中无资源可释放)
     */
    public void recycle() {
    }
}
