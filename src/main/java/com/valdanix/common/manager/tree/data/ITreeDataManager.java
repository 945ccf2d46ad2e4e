package com.valdanix.common.manager.tree.data;

import com.valdanix.common.manager.tree.entity.ITreeBaseInfo;

import java.util.List;

/**
 * 树形数据的管理：排序、展开与选择，由使用者实现并交给树形适配器
 */
public interface ITreeDataManager {
    /**
     * 设置选择类型
     *
     * @param isSingleSelect true 单选/false 多选
     */
    void setSelectStyle(boolean isSingleSelect);

    /**
     * 按树形顺序整理要显示的数据
     */
    void sortBaseData();

    /**
     * 要显示的数据个数
     */
    int getDataCount();

    /**
     * 按树形顺序排好的要显示的数据
     */
    List<? extends ITreeBaseInfo> getSortTreeData();

    /**
     * 改变某个节点的选中状态
     */
    void changedSelectedStatusById(String id);

    /**
     * 展开或收起第position个显示的节点
     */
    void changeDataExpandStatus(int position);

    /**
     * 节点是否选中
     */
    boolean isSelectedById(String id);
}
