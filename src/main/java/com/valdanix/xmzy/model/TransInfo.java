/*
 * One collection-point entry of an operation, holding its name, a time and coordinates.
 */
package com.valdanix.xmzy.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 集点运作信息
 */

public class TransInfo implements Serializable {

    public String cpName; // 集点名称
    public String time; // 时间

    public double latitudeDone; // 纬度
    public double longitudeDone; // 经度

    public LatLng getLocation() {
        // A zero or negative latitude or longitude yields null, so the default zero coordinates
        // mean no location.
        if (latitudeDone > 0 && longitudeDone > 0) {
            return new LatLng(latitudeDone, longitudeDone);
        }
        return null;
    }
}
