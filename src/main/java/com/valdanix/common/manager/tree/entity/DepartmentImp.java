/*
 * Tree node for a department: it is never a leaf, so it can hold children in childList, and it
 * uses the department mipmap as its default head image.
 */
package com.valdanix.common.manager.tree.entity;

import com.valdanix.common.library.R;

public class DepartmentImp extends TreeBaseInfoImpl {

    public DepartmentImp() {
    }

    /**
     * Leaves parentId at the inherited "-1", so the node counts as top level.
     */
    public DepartmentImp(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public DepartmentImp(String id, String pid, String name) {
        this.id = id;
        parentId = pid;
        this.name = name;
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public int getDefaultHeadImg() {
        return R.mipmap.cn_ic_department;
    }
}
