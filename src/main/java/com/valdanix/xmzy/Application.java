/*
 * Application entry point that initializes the Baidu map SDK, xUtils and the notice configuration
 * on startup, then opens the app database. It also holds the current location in a static field
 * that any code can read or replace through its static accessors.
 */
package com.valdanix.xmzy;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.valdanix.common.base.CnBaseApplication;
import com.valdanix.common.manager.NoticeManager;
import com.valdanix.common.manager.UtilManager;
import com.valdanix.xmzy.util.Constants;

import org.xutils.DbManager;
import org.xutils.x;

public class Application extends CnBaseApplication {

    private static DbManager mDbManager;
    /**
     * 定位经纬度
     */
    private static LatLng mCurrentLatlng;

    public static LatLng getCurrentLatlng() {
        return mCurrentLatlng;
    }

    public static void setCurrentLatlng(LatLng currentLatlng) {
        mCurrentLatlng = currentLatlng;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //地图初始化
        SDKInitializer.initialize(this);
        //xutils初始化
        x.Ext.init(this);
        x.Ext.setDebug(true);
        //更新通知配置
        NoticeManager.getInstance().initNoticeConfig(this);
        getDbManager();
    }

    /**
     * Lazy creation under a lock: the first caller opens the database named by Constants.APP_CODE,
     * and every later caller gets the same instance.
     */
    public synchronized static DbManager getDbManager() {
        if (mDbManager == null) {
            mDbManager = UtilManager.init().initDBName(Constants.APP_CODE);
        }
        return mDbManager;
    }
}
