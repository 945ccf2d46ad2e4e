// Stand-in for the GalleryFinal library (not served here): the stand-in shows no screen, so the theme changes nothing.
package cn.finalteam.galleryfinal;

/**
 * 主题配置
 */
public class ThemeConfig {

    /**
     * 主题配置的构建器(替身不显示界面，各项设置均不起作用)
     */
    public static class Builder {
        public Builder setTitleBarBgColor(int color) {
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            return this;
        }

        public Builder setTitleBarIconColor(int color) {
            return this;
        }

        public Builder setIconBack(int resId) {
            return this;
        }

        public Builder setIconFolderArrow(int resId) {
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
