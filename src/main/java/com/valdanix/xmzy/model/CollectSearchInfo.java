/*
 * A collection point found by fuzzy search, with an isSelected flag for edit mode; equality is
 * decided by id.
 */
package com.valdanix.xmzy.model;

import com.valdanix.common.util.StringUtils;

import java.io.Serializable;

/**
 * 集点模糊搜索出来的集点信息
 */
public class CollectSearchInfo implements Serializable {
    public String id; // 集点ID
    public String name;//名称
    public String xzqhName;//行政区划名称
    public String address;//地址address
    public boolean isSelected;// 在编辑的时候，是否被选中了

    @Override
    public boolean equals(Object o) {
        if (o instanceof CollectSearchInfo) {
            // Equal only when both ids are non-empty and the same; an object with an empty id is
            // never equal to anything, not even to itself.
            if (!StringUtils.isEmpty(this.id) && !StringUtils.isEmpty(((CollectSearchInfo) o).id)) {
                if (((CollectSearchInfo) o).id.equals(this.id))
                    return true;
                else
                    return false;
            }
        }
        return false;
    }
}
