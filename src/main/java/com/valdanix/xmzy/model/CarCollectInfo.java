/*
 * xUtils table row describing a vehicle's progress toward a collection point, with transId as its
 * primary key column. hasTaskId tells whether a running task is attached to the row. Two rows are
 * judged equal by their cpId.
 */
package com.valdanix.xmzy.model;

import android.text.TextUtils;

import com.valdanix.common.util.StringUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CarCollectInfo")
public class CarCollectInfo {

    @Column(name = "transId", isId = true)
    public String transId;

    @Column(name = "taskId")
    public String taskId;

    @Column(name = "userId")
    public String userId;

    @Column(name = "carId")
    public String carId;//vehicleId

    @Column(name = "carCode")
    public String carCode;//vehicleCode

    @Column(name = "routeId")
    public String routeId;

    @Column(name = "routeName")
    public String routeName;

    @Column(name = "cpId")
    public String cpId;

    @Column(name = "distance")
    public double distance;

    @Column(name = "cpName")
    public String cpName;

    @Column(name = "stationNum")
    public int stationNum;

    @Column(name = "preArriveTime")
    public long preArriveTime;//预计到达时间


    /**
     * 是否有运行任务在
     *
     * @return true 有 false 无
     */
    public boolean hasTaskId() {
        // The result depends on how StringUtils.isNotEmptyWithNull defines an empty taskId.
        return StringUtils.isNotEmptyWithNull(taskId);
    }

    @Override
    public boolean equals(Object o) {
        // Rows with matching cpId strings count as equal; TextUtils.equals also treats two null
        // cpIds as a match. Otherwise object identity decides.
        if (o instanceof CarCollectInfo) {
            if (TextUtils.equals(this.cpId, ((CarCollectInfo) o).cpId)) {
                return true;
            } else
                return super.equals(o);
        } else
            return super.equals(o);
    }

}
