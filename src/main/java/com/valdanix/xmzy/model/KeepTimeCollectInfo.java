/*
 * Serializable data for time-based reminders: the operation, its expected arrival window, the
 * vehicle's starting and current point indices, and the list of per-point TransInfo entries.
 */
package com.valdanix.xmzy.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按时间提醒信息
 */

public class KeepTimeCollectInfo implements Serializable {

    public String transId; // 运作编号

    public String timeRange; //预计到点时间区间
    public String cpName; // 当前集点
    public int stationNum; //  发车站数,车辆开始计算的集点序号

    public String routeName; //线路
    public int currStationNum; // 车辆当前所在站数，车辆当前所在集点序号
    public String currCpName; // 车辆目前所处于的集点
    public String carCode;
    public long preArriveTime;
    public ArrayList<TransInfo> transList;

    public int getTransSize() {
        // A null transList counts as zero entries.
        return transList != null ? transList.size() : 0;
    }

    public String firstStation; // 始发站
    public String endStation; //线路终点

}
