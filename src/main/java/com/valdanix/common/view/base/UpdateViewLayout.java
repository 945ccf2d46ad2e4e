package com.valdanix.common.view.base;

/**
 * 可以刷新显示内容的控件
 */
public interface UpdateViewLayout {
    /**
     * 数据变化后刷新控件
     */
    void notifyDataSetChanged();
}
