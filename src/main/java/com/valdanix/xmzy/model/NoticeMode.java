/*
 * Alert styles (ring plus vibration, vibration only, ring only) with their display texts;
 * getValues lists those texts in declaration order for a picker.
 */
package com.valdanix.xmzy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒方式
 */
public enum NoticeMode {
    ALL("响铃+震动"),
    Shock("震动"),
    Ring("响铃");

    String content;

    NoticeMode(String content) {
        this.content = content;
    }

    public static List<String> getValues() {
        List<String> data = new ArrayList<>();
        for (NoticeMode mode : values()) {
            data.add(mode.content);
        }
        return data;
    }

    public String getValue () {
        return content;
    }

}
