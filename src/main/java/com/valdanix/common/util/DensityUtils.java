/*
 * Converts dp to pixels by display density, rounding to nearest: 1dp at density 2.75 gives 3.25,
 * so 3px.
 */
package com.valdanix.common.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp转px（四舍五入）
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
