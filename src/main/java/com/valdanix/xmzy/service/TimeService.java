/*
 * Keeps a TimeChangedReceiver registered for the system's once-a-minute time-tick broadcast for as
 * long as this service lives, from onCreate to onDestroy.
 */
package com.valdanix.xmzy.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.valdanix.xmzy.listener.TimeChangedReceiver;

/**
 * 定时服务：注册每分钟一次的TimeChangedReceiver，使其他服务保持运行
 */
public class TimeService extends Service {

    private TimeChangedReceiver mTimeChangedReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mTimeChangedReceiver = new TimeChangedReceiver("TimeService");
        // ACTION_TIME_TICK is delivered only to receivers registered in code, not to ones declared
        // in the manifest.
        registerReceiver(mTimeChangedReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mTimeChangedReceiver);
        super.onDestroy();
    }
}
