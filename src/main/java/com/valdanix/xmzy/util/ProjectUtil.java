/*
 * Turns arrival times and distances into short Chinese display strings.
 */
package com.valdanix.xmzy.util;

import java.math.BigDecimal;

/**
 * 项目相关的显示格式
 */
public class ProjectUtil {

    /**
     * 剩余时间的描述，不足一分钟按一分钟，已过时为0，例如"5分钟"
     *
     * @param arriveTime 预计到达时间(ms)
     * @param now        当前时间(ms)
     */
    public static String formatDateStr2Desc(long arriveTime, long now) {
        // Adding 59999 before integer division rounds up. For example, 61000 ms left gives 120999
        // / 60000 = 2 minutes, while exactly 60000 ms gives 1.
        long minutes = arriveTime > now ? (arriveTime - now + 59999) / 60000 : 0;
        return minutes + "分钟";
    }

    /**
     * 距离的描述：不足1000米显示整数米，例如"850米"；否则显示至多两位小数的公里，例如"1.25公里"
     *
     * @param distance 距离(米)
     */
    public static String formatDistanceStr2Desc(double distance) {
        long metres = Math.round(distance);
        if (metres < 1000) {
            return metres + "米";
        }
        // 999.6 m rounds to 1000 metres and so lands here, giving 0.9996 -> 1.00 -> "1".
        // toPlainString keeps 10.00 from printing as 1E+1.
        BigDecimal km = BigDecimal.valueOf(distance / 1000).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return km.toPlainString() + "公里";
    }
}
