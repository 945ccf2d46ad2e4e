package com.valdanix.xmzy.model;

/**
 * 车辆消息通知
 */
public class VehicleInfo {
    public String carCode;//车牌号
    public String content;//通知内容
    public long noticeTime;//通知时间(ms)
}
