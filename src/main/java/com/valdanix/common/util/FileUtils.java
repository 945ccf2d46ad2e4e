/*
 * Picks the app's download directory and turns a file into one-line Base64 text. getFileDir
 * reaches the application through CnBaseApplication, so it works only after that Application's
 * onCreate has run.
 */
package com.valdanix.common.util;

import android.os.Environment;
import android.util.Base64;

import com.valdanix.common.base.CnBaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 下载文件的目录：应用外部存储的Download目录，不可用时为应用内部files目录
     */
    public static String getFileDir() {
        CnBaseApplication app = CnBaseApplication.getInstance();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        // Creates the directory when it is missing; for an existing one this changes nothing.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 读取图片文件为Base64文字（不换行）
     *
     * @return Base64文字，读取失败时为null
     */
    public static String getImageBase64Str(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until end of stream, so the whole file is held in memory before
            // encoding; every 3 bytes become 4 Base64 characters.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            VorLog.e("读取图片失败:" + path);
            return null;
        }
    }
}
