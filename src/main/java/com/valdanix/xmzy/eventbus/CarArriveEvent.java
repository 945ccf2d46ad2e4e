/*
 * Carries a list of car-arrival entries for collection points; hasAccount is true unless the list
 * was built as a nearby list.
 */
package com.valdanix.xmzy.eventbus;

import com.valdanix.xmzy.model.CarCollectInfo;

import java.util.List;

public class CarArriveEvent {
    public List<CarCollectInfo> mList;
    public boolean hasAccount = true;
    public CarArriveEvent(List<CarCollectInfo> list) {
        mList = list;
    }

    public CarArriveEvent(List<CarCollectInfo> list, boolean isNearList) {
        mList = list;
        hasAccount = !isNearList;
    }
}
