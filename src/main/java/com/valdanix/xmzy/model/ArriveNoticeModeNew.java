/*
 * The same three reminder modes as ArriveNoticeMode, mapping the server key to its display text; a
 * null, empty or unknown id falls back to StationNumber.
 */
package com.valdanix.xmzy.model;

import com.valdanix.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public enum ArriveNoticeModeNew {
    // 点击之后的显示文字
    StationNumber("station", "按站数提醒"),
    Time("time", "按时间提醒"),
    Mileage("mileage", "按里程到站提醒");

    public String id;//对应服务端接口返回的key
    public String content;//对应页面显示内容

    ArriveNoticeModeNew(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public static ArriveNoticeModeNew getEnumById(String id) {
        if (!StringUtils.isEmptyWithNull(id)) {
            for (ArriveNoticeModeNew anmn : values()) {
                if (anmn.id.equals(id))
                    return anmn;
            }
            return StationNumber;
        }
        return StationNumber;
    }

    /**
     * Although this is an instance method, it returns the texts of all constants in declaration
     * order, whichever constant it is called on.
     */
    public List<String> getValus() {
        List<String> data = new ArrayList<>();
        for (ArriveNoticeModeNew anm : values()) {
            data.add(anm.content);

        }
        return data;
    }

}
