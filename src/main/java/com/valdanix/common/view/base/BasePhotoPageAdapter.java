/*
 * Pager adapter that shows one full-size ImageView per photo path in an internal list. addView
 * appends photos and removeItem deletes one, and each then notifies the pager. Every page is a new
 * ImageView that is returned as its own page key, which isViewFromObject compares by identity and
 * destroyItem removes from the container. Clicking a page runs the Runnable given at construction,
 * if there is one.
 */
package com.valdanix.common.view.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdanix.common.entity.PhotoModel;
import com.valdanix.common.xutil.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片的翻页适配器：每张照片一页，点击照片执行构造时传入的Runnable
 */
public class BasePhotoPageAdapter extends PagerAdapter {
    private Context mContext;
    private Runnable mClickRunnable;
    private List<PhotoModel> mPhotoList = new ArrayList<>();

    public BasePhotoPageAdapter(Context context, Runnable clickRunnable) {
        this.mContext = context;
        this.mClickRunnable = clickRunnable;
    }

    /**
     * 添加照片
     */
    public void addView(List<PhotoModel> list) {
        // A null list adds nothing, but the pager is still notified.
        if (list != null) {
            mPhotoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取照片，位置无效时返回null
     */
    public PhotoModel getItem(int position) {
        // Out-of-range positions such as -1 or size return null instead of throwing.
        return position >= 0 && position < mPhotoList.size() ? mPhotoList.get(position) : null;
    }

    /**
     * 移除照片
     */
    public void removeItem(int position) {
        if (position >= 0 && position < mPhotoList.size()) {
            mPhotoList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a removal, so no old page keeps a wrong photo.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // There is no range check here, so this relies on the pager asking only for positions
        // below getCount.
        BitmapUtils.display(imageView, mPhotoList.get(position).imagePath, BitmapUtils.optionsCenterInside);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickRunnable != null) {
                    mClickRunnable.run();
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
}
