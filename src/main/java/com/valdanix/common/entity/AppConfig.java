package com.valdanix.common.entity;

/**
 * 库的全局配置
 */
public class AppConfig {

    /**
     * 应用是否全屏显示（影响图库弹窗的高度）
     */
    public static boolean isFullScreen = false;
}
