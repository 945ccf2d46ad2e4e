package com.valdanix.common.manager.nav;

/**
 * 导航方式选择框的操作回调
 */
public interface NavigationOperationListener {
    /**
     * 关闭选择框
     */
    void dismiss();
}
