/*
 * On every broadcast it receives, this receiver restarts any of three background services that is
 * not running: vehicle data update, the timer service and Baidu location. Each service is checked
 * on its own by class name through Utils.isServiceRunning. Only the stopped ones get a
 * startService call.
 */
package com.valdanix.xmzy.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.xmzy.service.TimeService;
import com.valdanix.xmzy.service.VehicleDataUpdateService;
import com.valdanix.xmzy.service.map.BaiduLocationService;
import com.valdanix.xmzy.util.Utils;

/**
 * 定时器的广播Receiver
 */
public class TimeChangedReceiver extends BroadcastReceiver {

    /**
     * Log prefix given at construction; when it is empty, onReceive skips the running log.
     */
    private String Tag;
    public TimeChangedReceiver(String Tag){
        this.Tag=Tag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //接收到广播启动数据更新定时服务
        if (!Utils.isServiceRunning(context, VehicleDataUpdateService.class.getName())) {
            // Running services are skipped, because startService on a running service would
            // deliver another onStartCommand to it.
            context.startService(new Intent(context, VehicleDataUpdateService.class));
        }
        if (!Utils.isServiceRunning(context, TimeService.class.getName())) {
            context.startService(new Intent(context,TimeService.class));
        }
        if (!Utils.isServiceRunning(context, BaiduLocationService.class.getName())) {
            context.startService(new Intent(context,BaiduLocationService.class));
        }
        if (!StringUtils.isEmpty(Tag)) {
            VorLog.e(Tag + TimeChangedReceiver.class.getSimpleName() + " Receiver is Running");
        }
    }
}
