/*
 * Maps one row of the xUtils table VehicleInfo: a database-generated key, a plate number, the
 * notice text and its time in milliseconds.
 */
package com.valdanix.xmzy.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 车辆消息通知：应用发出的到站提醒，保存在本地
 */
@Table(name = "VehicleInfo")
public class VehicleInfo {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "carCode")
    public String carCode;//车牌号

    @Column(name = "content")
    public String content;//通知内容

    @Column(name = "noticeTime")
    public long noticeTime;//通知时间(ms)
}
