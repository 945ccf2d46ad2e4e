// Stand-in for the GalleryFinal library (not served here): the image loader it is given.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载器
 */
public interface ImageLoader {
    /**
     * 在 imageView 中显示 path 的图片
     */
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height);

    /**
     * 清除内存缓存
     */
    void clearMemoryCache();
}
