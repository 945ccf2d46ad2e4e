/*
 * A started Service that keeps the vehicle data refreshed on a timer by broadcasting
 * DATA_REFRESH_ACTION to its own RefreshReceiver, which calls UpdateServiceRequest.reqGetAllData.
 * An extra request code tells the alarm-driven broadcast apart from the one-off start broadcast.
 * On KitKat and later each alarm is one-shot, and the receiver schedules the next one. Earlier
 * versions use a repeating alarm. The interval in minutes comes from SharePreferUtil.getKeepTime.
 */
package com.valdanix.xmzy.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.valdanix.common.util.VorLog;
import com.valdanix.xmzy.listener.TimeChangedReceiver;
import com.valdanix.xmzy.util.SharePreferUtil;

/**
 * 车辆信息后台更新服务
 */

public class VehicleDataUpdateService extends Service {

    /**
     * The alarm intent carries 872 and the immediate start broadcast carries 490. RefreshReceiver
     * branches on these values.
     */
    private static final int Request_Code_Refresh_All = 872;
    private static final int Request_Code_Refresh_INIT = 490;

    private static final String REQUEST_TAG = "RequestCode";

    private PendingIntent mRefreshIntent;
    private AlarmManager mAlarmManager;
    private RefreshReceiver mRefreshReceiver;
    private TimeChangedReceiver mTimeChangedReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        mTimeChangedReceiver = new TimeChangedReceiver("TimeService");
        // TIME_TICK is delivered only to receivers registered at runtime, so it is registered
        // here, and unregistered in onDestroy.
        registerReceiver(mTimeChangedReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        initAlarmManagerConfig();
    }

    private void initAlarmManagerConfig() {
        // Each null check makes this method safe to repeat. It runs in onCreate and again on every
        // onStartCommand, so the receiver is registered once and the PendingIntent is created once
        // and reused.
        if (mRefreshReceiver == null) {
            mRefreshReceiver = new RefreshReceiver();
            registerReceiver(mRefreshReceiver, new IntentFilter(DataChangedAction.DATA_REFRESH_ACTION));
        }


        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }

        if (mRefreshIntent == null) {
            Intent intent = new Intent(DataChangedAction.DATA_REFRESH_ACTION);
            intent.putExtra(REQUEST_TAG, Request_Code_Refresh_All);

            mRefreshIntent = PendingIntent.
                    getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mAlarmManager != null) {
            // Clears any alarm set by an earlier start before a new schedule is set.
            mAlarmManager.cancel(mRefreshIntent);
        }

        initAlarmManagerConfig();

        VorLog.i("Build.VERSION_CODES.KITKAT:" + Build.VERSION_CODES.KITKAT + "  Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 在4.4及以上，Alarm触发服务的时间更加不精确，每次会相差几秒钟（不会提前，只晚）;
            // 系统考虑到手机的电量问题，会将比较近似的alarm合为一个，在一次唤醒内完成，这样将不怎么耗电
            // 所以当设置alarm执行时（比如1分钟后执行alarm），系统会综合考虑各种因素，让alarm的真正执行时间有一定偏差，目的是将离得近的几个alarm合为一次执行）
            mAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SharePreferUtil.getKeepTime(this) * 60 * 1000, 2000, mRefreshIntent);
        } else {
            long keepTime = SharePreferUtil.getKeepTime(this);

            // Before KitKat the alarm starts now and repeats every keepTime minutes without being
            // rescheduled.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), keepTime * 60 * 1000, mRefreshIntent);
            // 4.4之前，Alarm的执行时间较为精确，它在规定时间执行就像执行定时任务一样。
        }

        // Triggers an immediate refresh on every start, separate from the alarm.
        initRefreshData();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化数据
     */
    private void initRefreshData() {
        Intent intent = new Intent(DataChangedAction.DATA_REFRESH_ACTION);
        intent.putExtra(REQUEST_TAG, Request_Code_Refresh_INIT);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        if (mAlarmManager != null && mRefreshIntent != null) {
            mAlarmManager.cancel(mRefreshIntent);
        }
        // Both receivers were registered in onCreate, so both are unregistered here.
        unregisterReceiver(mTimeChangedReceiver);
        unregisterReceiver(mRefreshReceiver);

        super.onDestroy();
    }


    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra is treated as an alarm refresh.
            int code = intent.getIntExtra(REQUEST_TAG, Request_Code_Refresh_All);
            VorLog.i("RefreshReceiver Code:  " + code);
            // The start-up refresh returns early and does not schedule the next alarm.
            // Rescheduling happens only for alarm broadcasts.
            if (Request_Code_Refresh_INIT == code) {
                //第一次进应用，立即刷数据
                UpdateServiceRequest.reqGetAllData(context);

                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (mAlarmManager != null) {
                    //设置下一次刷新
                    mAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SharePreferUtil.getKeepTime(context) * 60 * 1000, 2000, mRefreshIntent);
                }
            }
            switch (code) {
                case Request_Code_Refresh_All:
                    //刷数据
                    UpdateServiceRequest.reqGetAllData(context);

                    break;
                default:
                    break;

            }
        }

    }
}
