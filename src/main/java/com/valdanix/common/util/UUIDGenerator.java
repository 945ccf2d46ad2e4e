/*
 * Produces random version 4 UUIDs, removing the four hyphens of the 36-character form to leave 32
 * hex digits.
 */
package com.valdanix.common.util;

import java.util.UUID;

/**
 * UUID生成
 */
public class UUIDGenerator {

    private UUIDGenerator() {
    }

    /**
     * 32位的随机UUID（不含"-"）
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
