/*
 * Immutable pair of a menu code and its count, both fixed by the constructor and exposed only
 * through getters.
 */
package com.valdanix.common.view.menu;

/**
 * 菜单项的数量
 */
public class MenuNum {
    private String code;
    private int num;

    /**
     * @param code 菜单编码
     * @param num  数量
     */
    public MenuNum(String code, int num) {
        this.code = code;
        this.num = num;
    }

    public String getCode() {
        return code;
    }

    public int getNum() {
        return num;
    }
}
