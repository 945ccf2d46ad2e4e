/*
 * Adapts GalleryFinal's image loading to xUtils: each request is bound to its ImageView with
 * options built from the call's placeholder and size, and clearing memory goes to the xUtils image
 * cache.
 */
package com.valdanix.common.other.gallery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal的图片加载器，由xUtils加载图片
 */
public class XUtilsImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        // One drawable serves while loading and on failure; images are decoded to the requested
        // size, center-cropped and kept in the memory cache.
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawable(defaultDrawable)
                .setFailureDrawable(defaultDrawable)
                .setSize(width, height)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .build();
        x.image().bind(imageView, path, options);
    }

    @Override
    public void clearMemoryCache() {
        x.image().clearMemCache();
    }
}
