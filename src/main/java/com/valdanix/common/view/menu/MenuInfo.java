/*
 * Plain holder for a menu entry's index, code, name, icon resource and count; only the count can
 * change after construction.
 */
package com.valdanix.common.view.menu;

/**
 * 菜单项：图标、名称与数量。index为-1的是补齐最后一行的空白项
 */
public class MenuInfo {
    private int index;
    private String code;
    private String name;
    private int resIcon;
    private int num;

    /**
     * Leaves code and name null and the icon 0, as a padding entry needs.
     */
    public MenuInfo(int index) {
        this.index = index;
    }

    public MenuInfo(int index, String code, String name, int resIcon) {
        this.index = index;
        this.code = code;
        this.name = name;
        this.resIcon = resIcon;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getResIcon() {
        return resIcon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
