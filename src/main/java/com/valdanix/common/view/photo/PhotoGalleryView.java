/*
 * Gallery wrapper that inflates the holder's layout without a parent and hands that view to the
 * holder. It then forwards the data, listener, mode and position calls straight to the holder.
 * getView returns the inflated root so the caller can place it on screen.
 */
package com.valdanix.common.view.photo;

import android.content.Context;
import android.view.View;

import com.valdanix.common.entity.PhotoModel;

import java.util.List;

/**
 * 图库视图：加载PhotoGalleryViewHolder的布局，并把操作转交给它
 */
public class PhotoGalleryView implements OnPageOperationCallback {
    private PhotoGalleryViewHolder mViewHolder = new PhotoGalleryViewHolder();
    private View mView;

    public PhotoGalleryView(Context context) {
        // Inflation must come before setView so that the holder receives the finished view.
        mView = View.inflate(context, mViewHolder.getContentViewId(), null);
        mViewHolder.setView(context, mView);
    }

    /**
     * 获取图库的布局
     */
    public View getView() {
        return mView;
    }

    @Override
    public void setData(List<PhotoModel> list) {
        mViewHolder.setData(list);
    }

    @Override
    public void setListener(OnGalleryOperationListener listener) {
        mViewHolder.setListener(listener);
    }

    @Override
    public void setImageModel(boolean isAddModel) {
        mViewHolder.setImageModel(isAddModel);
    }

    @Override
    public void setPosition(int position) {
        mViewHolder.setPosition(position);
    }
}
