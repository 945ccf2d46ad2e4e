package com.valdanix.common.view.base;

/**
 * 持有一个布局的控件的基类
 */
public abstract class BaseViewHolder {
    /**
     * 获取布局id
     */
    public abstract int getContentViewId();
}
