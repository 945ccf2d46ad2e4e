/*
 * Formats millisecond timestamps with a given pattern in the default locale and time zone, and
 * exposes the current time.
 */
package com.valdanix.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtils {

    public static final String dateFormatHM = "HH:mm";
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * 按格式显示毫秒时间（本地时区）
     *
     * @param millisecond 毫秒时间
     * @param format      格式，如dateFormatHM
     */
    public static String formatTimeByMillisecond(long millisecond, String format) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads; e.g. 0 with dateFormatHM gives "08:00" in a UTC+8 zone.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millisecond));
    }

    /**
     * 当前毫秒时间
     */
    public static long getCurrTimeMillis() {
        return System.currentTimeMillis();
    }
}
