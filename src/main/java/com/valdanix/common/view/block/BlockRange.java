/*
 * Pixel rectangle of one block, identified by its tag; the constructor sets every edge, and all
 * fields stay public and mutable.
 */
package com.valdanix.common.view.block;

/**
 * 方块的区域（像素）
 */
public class BlockRange {
    public String tag;
    public float left, top, right, bottom;

    public BlockRange(String tag, float left, float top, float right, float bottom) {
        this.tag = tag;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
