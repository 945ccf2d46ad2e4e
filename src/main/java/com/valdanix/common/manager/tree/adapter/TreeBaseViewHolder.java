package com.valdanix.common.manager.tree.adapter;

/**
 * 树形适配器ViewHolder的基类
 */
public abstract class TreeBaseViewHolder {
}
