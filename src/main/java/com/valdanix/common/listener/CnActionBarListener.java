package com.valdanix.common.listener;

import android.view.View;

/**
 * 标题栏左右按钮的点击监听，按需重写
 */
public abstract class CnActionBarListener {

    /**
     * 左侧按钮点击
     */
    public void clickLeft(View v) {
    }

    /**
     * 右侧按钮点击
     */
    public void clickRight(View v) {
    }
}
