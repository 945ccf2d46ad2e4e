/*
 * Wraps a single NearCollectPointInfo so it can be posted as one event object.
 */
package com.valdanix.xmzy.eventbus;

import com.valdanix.xmzy.model.NearCollectPointInfo;

/**
 * 最近的收集点事件
 */
public class NearestInfoEvent {
    public NearCollectPointInfo info;

    public NearestInfoEvent(NearCollectPointInfo info) {
        this.info = info;
    }
}
