package com.valdanix.common.view.block;

import android.graphics.Bitmap;

/**
 * 方块的样式：颜色为颜色值（不是资源id），图片为资源id
 */
public class BlockStyle {
    /**
     * 名称，连体方块中显示
     */
    public String name;
    /**
     * 边框颜色：默认/选中
     */
    public int defaultColor, selectColor;
    /**
     * 填充色（仅连体方块），0不填充
     */
    public int solidColor;
    /**
     * 文字颜色，0使用默认颜色
     */
    public int textColor;
    /**
     * 图片资源：默认/选中，0无图片
     */
    public int defaultImageResource, selectImageResource;
    /**
     * 由BlockSelectView.addBlockStyle解析
     */
    public Bitmap defaultBitmap, selectBitmap;
    /**
     * 相同样式的相邻方块是否画成一个整体
     */
    public boolean isConnect;
    /**
     * 是否显示名称
     */
    public boolean isShowText;
    /**
     * 是否显示编号
     */
    public boolean isShowTag;
    /**
     * 连体边框的偏移
     */
    public int x, y;
}
