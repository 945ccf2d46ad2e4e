/*
 * Null-tolerant emptiness checks; isEmptyWithNull also treats blank text and the word null as
 * empty, e.g. " NULL " trims to "NULL" and counts as empty.
 */
package com.valdanix.common.util;

/**
 * 字符串判断
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * @return null或长度为0时为true
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * @return null、去掉首尾空白后为空或为文字"null"（不区分大小写）时为true
     */
    public static boolean isEmptyWithNull(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    public static boolean isNotEmptyWithNull(String text) {
        return !isEmptyWithNull(text);
    }
}
