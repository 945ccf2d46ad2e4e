/*
 * Reads app facts: the versionCode of the calling app from the package manager, and whether
 * another package appears installed from its data directory.
 */
package com.valdanix.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 应用信息
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 当前应用的versionCode，取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown version is reported as 0, which compares below any positive versionCode.
            return 0;
        }
    }

    /**
     * 是否安装了该包名的应用（看其数据目录是否存在）
     */
    public static boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }
}
