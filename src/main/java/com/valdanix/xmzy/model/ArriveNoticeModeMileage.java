/*
 * Distance thresholds for arrival reminders, from 100 to 1500 metres, each with an id, its level
 * in metres and its display text. The texts come out in declaration order, so picker position 2
 * maps through getEnumByPosition to Mileage_3 (700 m). Out-of-range positions and unknown ids fall
 * back to Mileage_1.
 */
package com.valdanix.xmzy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按里程提醒
 */
public enum ArriveNoticeModeMileage {
    Mileage_1("mileage_1", 100, "距离小于100米"),
    Mileage_2("mileage_2", 400, "距离小于400米"),
    Mileage_3("mileage_3", 700, "距离小于700米"),
    Mileage_4("mileage_4", 1000, "距离小于1000米"),
    Mileage_5("mileage_5", 1500, "距离小于1500米");

    public String id;
    public int level;
    public String content;

    ArriveNoticeModeMileage(String id, int level, String content) {
        this.id = id;
        this.level = level;
        this.content = content;
    }

    public static List<String> getValues() {
        List<String> list = new ArrayList<>();
        for (ArriveNoticeModeMileage anmm :
                values()) {
            list.add(anmm.content);
        }
        return list;
    }

    public static ArriveNoticeModeMileage getArriveNoticeMileageById(String id) {
        for (ArriveNoticeModeMileage anmm :
                values()) {
            // id is dereferenced here, so a null id throws a NullPointerException instead of
            // falling back to Mileage_1.
            if (id.equals(anmm.id)) {
                return anmm;
            }
        }
        return ArriveNoticeModeMileage.Mileage_1;
    }

    /**
     *根据位置获取到站提醒方式枚举值
     */
    public static ArriveNoticeModeMileage getEnumByPosition(int position) {
        //确认position在合法值之间
        return ((position >= 0) && (position < values().length)) ? values()[position] : Mileage_1;
    }
}
