package com.valdanix.common.view.menu;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 有权限的子菜单（MenuInfo的code），只有表中的子菜单才显示
 */
@Table(name = "CnMenuChildInfo")
public class CnMenuChildInfo {
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "code")
    public String code;

    public String getCode() {
        return code;
    }
}
