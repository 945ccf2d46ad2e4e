// Stand-in for the GalleryFinal library (not served here): only the crop size is used.
package cn.finalteam.galleryfinal;

/**
 * 功能配置：裁剪宽高(0 为不限)
 */
public class FunctionConfig {
    int cropWidth;
    int cropHeight;

    /**
     * 功能配置的构建器(替身不显示界面，除裁剪宽高外的设置均不起作用)
     */
    public static class Builder {
        /**
         * Only crop width and height reach the built config; every other setter returns without
         * storing anything, unlike GalleryFinal, whose config keeps them.
         */
        private int mCropWidth;
        private int mCropHeight;

        public Builder setCropWidth(int width) {
            this.mCropWidth = width;
            return this;
        }

        public Builder setCropHeight(int height) {
            this.mCropHeight = height;
            return this;
        }

        public Builder setCropSquare(boolean cropSquare) {
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setForceCrop(boolean forceCrop) {
            return this;
        }

        public Builder setForceCropEdit(boolean forceCropEdit) {
            return this;
        }

        public Builder setMutiSelect(boolean mutiSelect) {
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            return this;
        }

        public FunctionConfig build() {
            FunctionConfig config = new FunctionConfig();
            config.cropWidth = mCropWidth;
            config.cropHeight = mCropHeight;
            return config;
        }
    }
}
