/*
 * Carries one Baidu map LatLng for subscribers to location changes.
 */
package com.valdanix.xmzy.eventbus;

import com.baidu.mapapi.model.LatLng;

public class LocationChangeEvent {
    public LatLng mLatLng;
    public LocationChangeEvent(LatLng latLng){
        mLatLng = latLng;
    }

}
