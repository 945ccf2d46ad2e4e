/*
 * Arrival-reminder modes (by station count, by time, by distance), each pairing the key the server
 * uses with the text shown on the page. getValues returns the display texts in declaration order,
 * so a list position maps back through getEnumByPosition: for example, 2 gives Mileage. Unknown
 * keys and out-of-range positions fall back to StationNumber.
 */
package com.valdanix.xmzy.model;

import com.valdanix.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public enum ArriveNoticeMode {
    StationNumber("station", "按站数提醒"),
    Time("time", "按时间提醒"),
    Mileage("mileage", "按里程到站提醒");

    public String id;//对应服务端接口返回的key
    public String content;//对应页面显示内容

    ArriveNoticeMode(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public static ArriveNoticeMode getValueById(String id) {
        // A null or empty id and an id that matches no constant both yield StationNumber.
        if (!StringUtils.isEmptyWithNull(id)) {
            for (ArriveNoticeMode anm : values()) {
                if (anm.id.equals(id))
                    return anm;
            }
            return StationNumber;
        }
        return StationNumber;
    }

    public static List<String> getValues() {
        List<String> data = new ArrayList<>();
        for (ArriveNoticeMode anm : values()) {
            data.add(anm.content);
        }
        return data;
    }

    /**
     * 根据位置获取到站提醒方式枚举值
     */
    public static ArriveNoticeMode getEnumByPosition(int position) {
        //确认position在合法值之间
        return ((position >= 0) && (position < values().length)) ? values()[position] : StationNumber;//如果超出范围，返回默认值StationNumber
    }

    public String getContent() {
        return content;
    }
}
