/*
 * Converts one coordinate from bd09 to gcj02 by removing fixed offsets, converting to polar form
 * with small sine and cosine corrections, and converting back.
 */
package com.valdanix.common.util;

/**
 * 地图坐标转换
 */
public class MapCoordinateConvert {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private MapCoordinateConvert() {
    }

    /**
     * 百度坐标(bd09)转火星坐标(gcj02，高德)
     *
     * @return {经度, 纬度}
     */
    public static double[] bd09Togcj02(double longitude, double latitude) {
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        // Example: input (0.0065, 0.006) gives x = y = 0, so z = 0 and the result is (0, 0).
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }
}
