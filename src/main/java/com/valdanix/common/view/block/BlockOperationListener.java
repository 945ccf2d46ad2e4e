package com.valdanix.common.view.block;

/**
 * 方块操作监听
 */
public interface BlockOperationListener {
    /**
     * 点击方块
     *
     * @param tag       方块编号
     * @param blockInfo 方块信息，没有数据的方块为null
     */
    void clickBlock(String tag, BlockInfo blockInfo);
}
