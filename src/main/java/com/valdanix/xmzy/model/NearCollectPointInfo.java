/*
 * xUtils table holding the nearest passed collection point as a text field, together with its
 * distance and owning user.
 */
package com.valdanix.xmzy.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 最近途径的集点
 */
@Table(name = "NearCollectPointInfo")
public class NearCollectPointInfo implements Serializable {
    public static final String TAG = "NearCollectPointInfo";
    /**
     * id defaults to the constant TAG, so every instance uses the same primary key unless id is
     * set.
     */
    @Column(name = "id", isId = true)
    public String id = TAG;

    @Column(name = "userId")
    public String userId;

    @Column(name = "cpInfo")
    public String cpInfo;

    @Column(name = "distance")
    public double distance;
}
