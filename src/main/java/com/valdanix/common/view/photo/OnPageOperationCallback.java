package com.valdanix.common.view.photo;

import com.valdanix.common.entity.PhotoModel;

import java.util.List;

/**
 * 图库页面的操作
 */
public interface OnPageOperationCallback {
    /**
     * 设置照片数据
     */
    void setData(List<PhotoModel> list);

    /**
     * 设置操作监听
     */
    void setListener(OnGalleryOperationListener listener);

    /**
     * 设置模式
     *
     * @param isAddModel true 可删除照片
     */
    void setImageModel(boolean isAddModel);

    /**
     * 显示第几张照片
     */
    void setPosition(int position);
}
