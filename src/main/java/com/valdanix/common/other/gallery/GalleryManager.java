/*
 * Wraps GalleryFinal's crop and single-pick screens and turns its result callback into an
 * OnSelectPhotoListener, which receives either the picked photos or a failure message.
 * selectAndCropPhotoPhth chains the two screens: a single pick from the gallery, then a forced
 * square crop of the chosen path, with the crop result going to the caller's listener.
 */
package com.valdanix.common.other.gallery;

import android.content.Context;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.valdanix.common.util.DensityUtils;

import java.util.List;

/**
 * 图片处理工具管理
 */
public class GalleryManager {

    //<editor-fold desc="基础方法">

    public static void openCrop(int reqeustCode, FunctionConfig config, String photoPath, GalleryFinal.OnHandlerResultCallback callback) {
        GalleryFinal.openCrop(reqeustCode, config, photoPath, callback);
    }

    public static void openCrop(int reqeustCode, String photoPath, GalleryFinal.OnHandlerResultCallback callback) {
        GalleryFinal.openCrop(reqeustCode, photoPath, callback);
    }

    /**
     * Adapts the listener through getDefaultCallback, so an empty result reaches it as a failure.
     */
    public static void openCrop(int reqeustCode, FunctionConfig config, String photoPath, final OnSelectPhotoListener listener) {
        GalleryFinal.openCrop(reqeustCode, config, photoPath, getDefaultCallback(listener));
    }

    public static void openCrop(int requestCode, String photoPath, final OnSelectPhotoListener listener) {
        GalleryFinal.openCrop(requestCode, photoPath, getDefaultCallback(listener));
    }
    //</editor-fold>

    //<editor-fold desc="其他方法">

    public static void selectAndCropPhotoPhth(final Context context, int requestCode, final int width, final int height, final OnSelectPhotoListener listener) {
        // This call is only the first step: the anonymous listener handles the pick and starts the
        // crop under the same request code.
        GalleryFinal.openGallerySingle(requestCode, getDefaultCallback(new OnSelectPhotoListener() {
            @Override
            public void onSelectSuccess(int requestCode, PhotoInfo photoInfo) {
                openCrop(requestCode, getCropFunctionConfig(context, width, height), photoInfo.getPhotoPath(), getDefaultCallback(listener));
            }

            @Override
            public void onSelectSuccess(int requestCode, List<PhotoInfo> resultList) {

            }

            @Override
            public void onSelectFailed(int requestCode, String errorMsg) {
                // Pick failures go straight to the caller; a null listener drops them.
                if (listener != null) {
                    listener.onSelectFailed(requestCode, errorMsg);
                }
            }
        }));
    }

    //</editor-fold>

    //<editor-fold desc="配置与回调">

    public static FunctionConfig getCropFunctionConfig(Context context, int width, int height) {
        // Width and height arrive in dp and are converted to pixels for this device; camera,
        // rotation, preview and crop editing are off, and cropping is forced.
        return new FunctionConfig.Builder()
                .setEnableRotate(false)
                .setEnableCamera(false)
                .setCropHeight(DensityUtils.dp2px(context, height))
                .setCropWidth(DensityUtils.dp2px(context, width))
                .setCropSquare(true)//裁剪框是否是正方形
                .setForceCrop(true)
                .setForceCropEdit(false)
                .setEnablePreview(false)
                .build();
    }

    public static GalleryFinal.OnHandlerResultCallback getDefaultCallback(final OnSelectPhotoListener listener) {

        return new GalleryFinal.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                if (listener != null) {
                    // A null or empty list is reported as a failure, so the listener never gets a
                    // success without a photo.
                    if (resultList != null && resultList.size() > 0) {
                        // Both success overloads fire in this order, first the single photo and
                        // then the whole list, so a listener should act on only one of them.
                        listener.onSelectSuccess(reqeustCode, resultList.get(0));
                        listener.onSelectSuccess(reqeustCode, resultList);
                    } else {
                        listener.onSelectFailed(reqeustCode, "选择图片失败");
                    }
                }

            }

            @Override
            public void onHandlerFailure(int requestCode, String errorMsg) {
                if (listener != null) {
                    listener.onSelectFailed(requestCode, errorMsg);
                }
            }
        };
    }

    //</editor-fold>
}
