/*
 * Runs one background thread that reads the server's Date header at once and then every ten
 * minutes, storing server time minus local time. initContext must come first, since checkTime
 * reads the service address through mContext. startCheckTime stops any earlier thread before
 * starting a new one, and stopCheckTime ends the loop by interrupting it.
 */
package com.valdanix.common.manager;

import android.content.Context;

import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.VorLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络时间校对：检测期间定时读取时间服务器（管理服务地址SharePreferUtil.getManagementService）应答的Date头，
 * 把服务器时间与本机时间的差值（毫秒）保存到SharePreferUtil.setNetWorkDifferenceValue
 */
public class NetTimeCheckManager {
    /**
     * 检测间隔：10分钟
     */
    private static final long CHECK_INTERVAL = 10 * 60 * 1000L;
    private Context mContext;
    private Thread mCheckThread;

    /**
     * 初始化上下文，开始检测前调用
     */
    public void initContext(Context context) {
        // The application context is kept, so the thread does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 开始检测：立即校对一次，之后每隔10分钟校对一次，直到stopCheckTime
     */
    public void startCheckTime() {
        stopCheckTime();
        mCheckThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    checkTime();
                    try {
                        // An interrupt during the sleep ends the thread here; one that arrives
                        // during checkTime leaves the flag set, so the loop test or the next sleep
                        // ends the thread.
                        Thread.sleep(CHECK_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        mCheckThread.start();
    }

    /**
     * 停止检测
     */
    public void stopCheckTime() {
        if (mCheckThread != null) {
            mCheckThread.interrupt();
            mCheckThread = null;
        }
    }

    /**
     * 校对一次，失败时保留原来的差值
     */
    private void checkTime() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SharePreferUtil.getManagementService(mContext)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // getDate opens the connection itself and returns 0 when the response has no Date
            // header, which leaves the stored value unchanged.
            long serverTime = connection.getDate();
            if (serverTime > 0) {
                // Example: a server at 12:00:01.500 and a device at 12:00:00.000 store +1500; a
                // device clock that runs ahead gives a negative value.
                SharePreferUtil.setNetWorkDifferenceValue(mContext, serverTime - System.currentTimeMillis());
            }
        } catch (Exception e) {
            VorLog.i("NetTimeCheckManager: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
