package com.valdanix.common.view.photo;

import com.valdanix.common.entity.PhotoModel;

/**
 * 图库操作监听
 */
public interface OnGalleryOperationListener {
    /**
     * 删除照片
     *
     * @param photoModel 被删除的照片
     */
    void onDelete(PhotoModel photoModel);

    /**
     * 返回（关闭图库）
     */
    void onBack();
}
