/*
 * Checks whether a service is running by scanning the activity manager's running-service list for
 * a component whose class name matches exactly.
 */
package com.valdanix.xmzy.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用的通用工具
 */
public class Utils {

    /**
     * 判断服务是否在运行
     *
     * @param context   上下文
     * @param className 服务的完整类名
     * @return 正在运行时为true
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. On newer Android versions, the list covers only
        // the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
