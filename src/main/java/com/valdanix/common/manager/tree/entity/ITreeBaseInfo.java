/*
 * Contract for one tree node that a tree data manager sorts and displays: id and parent id link
 * nodes into a tree, and the remaining getters feed the row's name and head image.
 */
package com.valdanix.common.manager.tree.entity;

/**
 * 树形节点的信息
 */
public interface ITreeBaseInfo {
    /**
     * 节点id
     */
    String getId();

    /**
     * 名称
     */
    String getName();

    /**
     * 父节点id，顶级节点为 -1
     */
    String getParentId();

    /**
     * 是否是叶子节点（可选择，不可展开）
     */
    boolean isLeft();

    String getStaffId();

    String getDeptId();

    String getDeptName();

    /**
     * 头像资源id，0时使用默认头像
     */
    int getHeadImg();

    /**
     * 默认头像资源id
     */
    int getDefaultHeadImg();

    /**
     * 服务器上的头像地址
     */
    String getServiceHeadImg();
}
