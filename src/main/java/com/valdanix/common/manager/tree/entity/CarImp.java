/*
 * Tree node for a car: it always reports itself as a leaf and supplies the car mipmap as its
 * default head image.
 */
package com.valdanix.common.manager.tree.entity;

import com.valdanix.common.library.R;

public class CarImp extends TreeBaseInfoImpl {

    public CarImp() {
    }

    /**
     * Leaves parentId at the inherited "-1", so the node counts as top level.
     */
    public CarImp(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public CarImp(String id, String pid, String name) {
        this.id = id;
        parentId = pid;
        this.name = name;
    }

    @Override
    public boolean isLeft() {
        return true;
    }

    @Override
    public int getDefaultHeadImg() {
        return R.mipmap.cn_ic_car;
    }
}
