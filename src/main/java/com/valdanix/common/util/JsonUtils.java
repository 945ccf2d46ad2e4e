/*
 * Parses JSON into the type carried by a TypeToken, so generic types such as a List of some class
 * keep their element type; empty text and parse errors both yield null.
 */
package com.valdanix.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * json解析
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * 按TypeToken的类型解析json
     *
     * @return 解析结果，文字为空或不能解析时为null
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, typeToken.getType());
        } catch (RuntimeException e) {
            VorLog.e("json解析失败:" + e.getMessage());
            return null;
        }
    }
}
