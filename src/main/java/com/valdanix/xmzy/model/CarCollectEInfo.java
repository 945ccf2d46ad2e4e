package com.valdanix.xmzy.model;

import java.io.Serializable;

/**
 * Plain data holder; distance and preArriveTime carry no units in this class.
 */
public class CarCollectEInfo implements Serializable {
    public double distance;//距离
    public String cpId;//集点ID
    public String cpName;//集点名称
    public String carId;//车辆唯一标识
    public double latitude;//纬度
    public double longitude;//经度
    public float gpsDirection;//车辆行驶方向

    public String routeId;//所属线路
    public String routeName;//线路名称
    public String currCpName;//车辆当前所在集点名称
    public int stationNum;//距离目标集点几站
    public String path;//运行路径
    public String carCode;
    public long preArriveTime;//预计到达时间
}
