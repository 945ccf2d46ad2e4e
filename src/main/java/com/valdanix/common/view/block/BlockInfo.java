package com.valdanix.common.view.block;

/**
 * 一个方块的数据
 */
public class BlockInfo {
    /**
     * 样式id，对应BlockStyle的键
     */
    public String styleId;
    /**
     * 是否选中
     */
    public boolean isSelect;
    /**
     * 绘制时使用：连体方块是否已画过
     */
    public boolean isDrew;
}
