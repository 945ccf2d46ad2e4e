/*
 * Holds shared xUtils image-loading presets and forwards display calls to ImageOptionsUtil. Every
 * preset here uses the same loading and failure drawables and keeps GIF support on. The presets
 * differ only in scale type, cropping and memory caching. Callers either pass one of the prebuilt
 * ImageOptions fields to the three-argument display, or build their own from one of the two shared
 * builders.
 */
package com.valdanix.common.xutil;

import android.widget.ImageView;

import com.valdanix.common.library.R;

import org.xutils.image.ImageOptions;

/**
 * bitmap加载工具类。定义常见格式
 */
public class BitmapUtils {
    public static ImageOptions mDefaultImageOptions = null;
    /**
     * This is a single static builder shared by every caller, so any setter called on it before
     * build() also changes what later callers get from it.
     */
    public static ImageOptions.Builder optionsBuilder = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(true)
            .setIgnoreGif(false);


    /**
     * Only the view and url are passed, so ImageOptionsUtil alone decides which options apply.
     */
    public static void display(ImageView imageView, String url) {
        ImageOptionsUtil.display(imageView, url);
    }
    public static void display(ImageView imageView, String url,ImageOptions imageOptions) {
        ImageOptionsUtil.display(imageView, url,imageOptions);

    }

    /**
     * Built once when the class is initialised and shared by all callers; stretches to fill the
     * view with cropping and memory caching on.
     */
    public static ImageOptions optionsFitXy =new ImageOptions.Builder().setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(true).setImageScaleType(ImageView.ScaleType.FIT_XY).setCrop(true).setIgnoreGif(false).build();
    /**
     * Differs from optionsCenterCropCache only by setUseMemCache(false), so pick that one when the
     * same image is shown repeatedly.
     */
    public static ImageOptions optionsCenterCrop =new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(false).setCrop(false).setIgnoreGif(false).build();
    public static ImageOptions optionsCenterCropCache =new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(true).setCrop(false).setIgnoreGif(false).build();
    /**
     * CENTER scale type with cropping and memory caching both off.
     */
    public static ImageOptions optionsCenter =new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER)
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(false).setCrop(false).setIgnoreGif(false).build();

    /**
     * CENTER_INSIDE with no crop and no memory cache, so the image fits inside the view.
     */
    public static ImageOptions optionsCenterInside =new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(false).setCrop(false).setIgnoreGif(false).build();

    /**
     * Sets CENTER_CROP with cropping on and memory caching off; no rounding option is set in this
     * builder.
     */
    public static ImageOptions optionsCircularImage =new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.drawable.ic_icon_none)
            .setFailureDrawableId(R.drawable.ic_load_faild)
            .setUseMemCache(false).setCrop(true).setIgnoreGif(false).build();



    /**
     * 常用的初始化
     */
    public static ImageOptions.Builder optionsDefaultBuilder =
            new ImageOptions.Builder()
                    .setLoadingDrawableId(R.drawable.ic_icon_none)
                    .setFailureDrawableId(R.drawable.ic_load_faild)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setUseMemCache(true).setIgnoreGif(false);




}
