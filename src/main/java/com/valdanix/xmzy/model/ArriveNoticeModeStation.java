/*
 * Station-count thresholds for arrival reminders, from one to five stations, each with an id, a
 * numeric level and display text. Lookup by level or by picker position falls back to STATION_1
 * when nothing matches.
 */
package com.valdanix.xmzy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按站数提醒到站
 */

public enum ArriveNoticeModeStation {
    STATION_1("time_1", 1, "距离1站"),
    STATION_2("time_2", 2, "距离2站"),
    STATION_3("time_3", 3, "距离3站"),
    STATION_4("time_4", 4, "距离4站"),
    STATION_5("time_5", 5, "距离5站");
    public int level;
    public String content;
    public String id;

    ArriveNoticeModeStation(String id, int level, String content) {
        this.level = level;
        this.content = content;
        this.id = id;
    }

    public static List<String> getValues() {
        List<String> data = new ArrayList<>();
        for (ArriveNoticeModeStation ma : values()) {
            data.add(ma.content);
        }
        return data;
    }

    /**
     * Matches on the level field: level 3 gives STATION_3, while 0 or 6 gives STATION_1.
     */
    public static ArriveNoticeModeStation getStationBylevel(int level) {
        for (ArriveNoticeModeStation anms : values()) {
            if (anms.level == level)
                return anms;
        }
        return STATION_1;//默认是 1 站
    }

    /**
     * 根据位置获取到站提醒方式枚举值
     */
    public static ArriveNoticeModeStation getEnumByPosition(int position) {
        //确认position在合法值之间
        return ((position >= 0) && (position < values().length)) ? values()[position] : STATION_1;
    }
}
