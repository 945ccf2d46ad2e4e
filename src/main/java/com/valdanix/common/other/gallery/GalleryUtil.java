/*
 * Builds and installs GalleryFinal's global setup: a title bar theme from app colors, a
 * single-select function config with the camera enabled, an image loader and the folder for taken
 * photos. The shorter initConfig overloads pass defaults into the four-argument one: theme color
 * 0, watermark off and a folder under external storage.
 */
package com.valdanix.common.other.gallery;

import android.content.Context;
import android.os.Environment;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.valdanix.common.library.R;

import java.io.File;

public class GalleryUtil {

    public static void initConfig(Context context) {
        initConfig(context, false);
    }

    public static void initConfig(Context context, boolean isOpenWaterMaker) {
        initConfig(context, 0, isOpenWaterMaker);
    }

    public static void initConfig(Context context, int themeColor, boolean isOpenWaterMaker) {
        // The default photo folder sits at the root of external storage.
        String path = Environment.getExternalStorageDirectory().getPath() + "/VortexPhoto";
        initConfig(context, themeColor, isOpenWaterMaker, path);

    }

    /**
     * themeColor only chooses the folder arrow icon: 0 picks the white arrow and any other value
     * picks the other one.
     */
    public static void initConfig(Context context, int themeColor, boolean isOpenWaterMaker, String address) {
        // 全局主题配置  初始化为统一主题
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(context.getResources().getColor(R.color.cn_actionbar_bg_color))
                .setIconBack(R.mipmap.cn_common_back)
                .setTitleBarTextColor(context.getResources().getColor(R.color.cn_actionbar_menu_text_color))
                .setTitleBarIconColor(context.getResources().getColor(R.color.cn_actionbar_menu_text_color))
                .setIconFolderArrow(themeColor == 0 ? R.mipmap.cn_ic_arrow_down_white : R.mipmap.cn_ic_arrow_down_back)
                .build();

        //功能配置
        FunctionConfig functionConfig = getDefaultConfigBuild().build();

        ImageLoader imageloader = new XUtilsImageLoader();

        //------  存储路径若为文件则删除 -------
        try {
            // A plain file at the target path is deleted so the path can serve as the photo
            // folder; an existing directory is left alone, and errors are only printed.
            File file = new File(address);
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置好配置了，初始化一下
        CoreConfig coreConfig = new CoreConfig.Builder(context, imageloader, theme)
                .setFunctionConfig(functionConfig)
                .setWaterMarker(isOpenWaterMaker)
                .setTakePhotoFolder(new File(address))
                .build();
        GalleryFinal.init(coreConfig);

    }

    //<editor-fold desc="配置">

    public static FunctionConfig.Builder getDefaultConfigBuild() {
        // Single select with no size cap; initConfig uses this as the global function config.
        return getFunctionConfigConfigBuilder(false, 0);
    }

    /**
     * The size caps multi-select only when multi-select is on and size is positive. For example,
     * (true, 9) sets 9, (true, 0) leaves the cap unset, and (false, 5) ignores the 5.
     */
    public static FunctionConfig.Builder getFunctionConfigConfigBuilder(boolean isMultipleSelect, int size) {
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableCrop(false)
                .setEnableRotate(false)
                .setCropSquare(false)
                .setMutiSelect(isMultipleSelect)
                .setEnablePreview(false);
        if (isMultipleSelect && size > 0) {
            functionConfigBuilder.setMutiSelectMaxSize(size);
        }
        return functionConfigBuilder;
    }

    //</editor-fold>
}
