/*
 * Keeps the running Application in a static field set in onCreate, so library code can reach an
 * application context without being passed one.
 */
package com.valdanix.common.base;

import android.app.Application;

/**
 * 库的Application基类，应用的Application继承它
 */
public class CnBaseApplication extends Application {

    private static CnBaseApplication instance;

    /**
     * 获取当前的Application，onCreate之前为null
     */
    public static CnBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
