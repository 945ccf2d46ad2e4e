/*
 * Static helpers that bind an image URL to an ImageView through the xUtils image loader; the class
 * cannot be instantiated.
 */
package com.valdanix.common.xutil;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 用xUtils加载图片
 */
public class ImageOptionsUtil {

    private ImageOptionsUtil() {
    }

    /**
     * 按常用的设置（BitmapUtils.optionsDefaultBuilder）加载
     */
    public static void display(ImageView imageView, String url) {
        // Builds fresh options from the shared builder on every call.
        display(imageView, url, BitmapUtils.optionsDefaultBuilder.build());
    }

    public static void display(ImageView imageView, String url, ImageOptions imageOptions) {
        x.image().bind(imageView, url, imageOptions);
    }
}
