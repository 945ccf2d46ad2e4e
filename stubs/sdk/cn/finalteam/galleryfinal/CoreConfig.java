// Stand-in for the GalleryFinal library (not served here): the global settings.
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

/**
 * 全局配置：拍照目录与默认的功能配置
 */
public class CoreConfig {
    File takePhotoFolder;
    FunctionConfig functionConfig;

    /**
     * 全局配置的构建器
     */
    public static class Builder {
        private CoreConfig mConfig = new CoreConfig();

        /**
         * Context, image loader and theme are dropped here, while GalleryFinal's builder keeps
         * them for its screens.
         */
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            mConfig.functionConfig = functionConfig;
            return this;
        }

        /**
         * 是否加水印(替身不加)
         */
        public Builder setWaterMarker(boolean waterMarker) {
            return this;
        }

        public Builder setTakePhotoFolder(File folder) {
            mConfig.takePhotoFolder = folder;
            return this;
        }

        public CoreConfig build() {
            return mConfig;
        }
    }
}
