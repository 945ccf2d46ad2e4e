/*
 * Collection statuses, each with a numeric key and a display text.
 */
package com.valdanix.xmzy.model;

/**
 * 收运状态，ALL为统计界面默认显示的全部记录
 */
public enum OpStatusEnum {
    WAIT(0, "待收运"),
    ON_TIME(1, "准点收运"),
    EARLY(2, "提前收运"),
    LATE(3, "延迟收运"),
    MISSED(4, "漏收运"),
    ALL(5, "全部");

    public int key;
    public String value;

    OpStatusEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * 根据key获取显示文字，未知的key返回""
     */
    public static String getValueByKey(int key) {
        // Linear scan of values(): key 3 yields the late-collection text, while 9 matches nothing
        // and returns an empty string.
        for (OpStatusEnum status : values()) {
            if (status.key == key) {
                return status.value;
            }
        }
        return "";
    }
}
