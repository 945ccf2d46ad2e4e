package com.valdanix.common.other.gallery;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * 选择图片的回调
 */
public interface OnSelectPhotoListener {
    /**
     * 选择成功，返回第一张图片
     */
    void onSelectSuccess(int requestCode, PhotoInfo photoInfo);

    /**
     * 选择成功，返回全部图片
     */
    void onSelectSuccess(int requestCode, List<PhotoInfo> resultList);

    /**
     * 选择失败
     */
    void onSelectFailed(int requestCode, String errorMsg);
}
