// Stand-in for the GalleryFinal library (not served here): it shows no screen; the picker takes the newest picture in the take-photo folder and crop
// writes a cut copy.
package cn.finalteam.galleryfinal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择与裁剪
 */
public class GalleryFinal {
    private static CoreConfig mCoreConfig;

    /**
     * 选择或裁剪的结果回调
     */
    public interface OnHandlerResultCallback {
        void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHandlerFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
        mCoreConfig = coreConfig;
    }

    /**
     * 选择一张图片：拍照目录中最新的图片，没有则回调失败
     */
    public static void openGallerySingle(int requestCode, OnHandlerResultCallback callback) {
        // No picker screen opens here, unlike GalleryFinal, which starts its gallery activity;
        // instead the newest .jpg, .jpeg or .png file in the take-photo folder is returned, with
        // failure if none exists or init was not called.
        File newest = null;
        File[] files = mCoreConfig == null || mCoreConfig.takePhotoFolder == null ? null : mCoreConfig.takePhotoFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                boolean isPicture = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                if (file.isFile() && isPicture && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        if (newest == null) {
            callback.onHandlerFailure(requestCode, "没有找到图片");
        } else {
            callback.onHandlerSuccess(requestCode, single(newest.getPath()));
        }
    }

    /**
     * 按全局的功能配置裁剪图片
     */
    public static void openCrop(int requestCode, String photoPath, OnHandlerResultCallback callback) {
        openCrop(requestCode, mCoreConfig == null ? null : mCoreConfig.functionConfig, photoPath, callback);
    }

    /**
     * 裁剪图片：从中间裁出 config 的裁剪宽高(无则整张图片)，写入图片所在目录的 crop 子目录，回调其路径
     */
    public static void openCrop(int requestCode, FunctionConfig config, String photoPath, OnHandlerResultCallback callback) {
        // No crop screen opens, unlike GalleryFinal; the centre is cut to the crop size and saved
        // as JPEG.
        Bitmap source = photoPath == null ? null : BitmapFactory.decodeFile(photoPath);
        if (source == null) {
            callback.onHandlerFailure(requestCode, "图片读取失败");
            return;
        }
        int width = config != null && config.cropWidth > 0 ? Math.min(config.cropWidth, source.getWidth()) : source.getWidth();
        int height = config != null && config.cropHeight > 0 ? Math.min(config.cropHeight, source.getHeight()) : source.getHeight();
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        File folder = new File(new File(photoPath).getParentFile(), "crop");
        File out = new File(folder, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            folder.mkdirs();
            OutputStream stream = new FileOutputStream(out);
            try {
                cut.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onHandlerFailure(requestCode, "图片裁剪失败");
            return;
        }
        callback.onHandlerSuccess(requestCode, single(out.getPath()));
    }

    private static List<PhotoInfo> single(String path) {
        List<PhotoInfo> list = new ArrayList<>();
        list.add(new PhotoInfo(path));
        return list;
    }
}
