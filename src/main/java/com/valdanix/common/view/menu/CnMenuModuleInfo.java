package com.valdanix.common.view.menu;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 有权限的菜单模块（MenuView的menuCode），表中查不到时不显示该菜单
 */
@Table(name = "CnMenuModuleInfo")
public class CnMenuModuleInfo {
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "code")
    public String code;
}
