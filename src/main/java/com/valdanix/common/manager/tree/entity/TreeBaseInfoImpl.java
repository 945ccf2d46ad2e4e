/*
 * Shared state for the tree node types: ids, names, department data, a child list, a parent link,
 * and expand and check flags. Level and visible expansion are computed by walking up parentInfo,
 * so both depend on parentInfo being set, not on parentId.
 */
package com.valdanix.common.manager.tree.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeBaseInfoImpl implements ITreeBaseInfo {

    public String staffId;
    public String id;//必须有
    public String name;//非必须
    public String parentId = "-1";//必须有，顶级节点为 -1
    public String deptId;
    public String deptName;

    public int headImg;//头像 id

    public List<TreeBaseInfoImpl> childList = new ArrayList<>();

    public TreeBaseInfoImpl parentInfo;
    public boolean isExpand = true;
    public boolean isLeft;
    public boolean checkStatus;

    /**
     * Counts ancestors through parentInfo: a root gives 0, its child 1 and a grandchild 2.
     */
    public int getLevel() {
        return parentInfo == null ? 0 : parentInfo.getLevel() + 1;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public boolean isLeft() {
        return isLeft;
    }

    public boolean isCheck() {
        return checkStatus;
    }

    /**
     * Ignores this node's own flag and returns true only when every ancestor's isExpand field is
     * true. For example, with a collapsed root, a child returns false even if its own field is
     * true.
     */
    public boolean isExpand() {
        return parentInfo == null || parentInfo.isExpand() && parentInfo.isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void changeExpand() {
        isExpand = !isExpand;
    }

    @Override
    public String getStaffId() {
        return staffId;
    }

    @Override
    public String getDeptId() {
        return deptId;
    }

    @Override
    public String getDeptName() {
        return deptName;
    }

    @Override
    public int getHeadImg() {
        return headImg;
    }

    @Override
    public String getServiceHeadImg() {
        return null;
    }
}
