/*
 * Checks the background refresh and the arrival reminder through started services, a broadcast
 * tick, an alarm and Robolectric's shadow of the notification manager. The first test follows the
 * chain from the task screen starting the services, through the minute tick and a refresh run, to
 * the alarm that runs the refresh again, and counts notifications after each refresh. The second
 * test calls the reminder check directly with three cars and switches the reminder mode between
 * runs. It cancels notifications between runs, so each run's texts are read alone.
 */
package com.valdanix.xmzy;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valdanix.xmzy.activity.TaskActivity;
import com.valdanix.xmzy.model.ArriveNoticeMode;
import com.valdanix.xmzy.model.CarCollectInfo;
import com.valdanix.xmzy.service.TimeService;
import com.valdanix.xmzy.service.UpdateServiceRequest;
import com.valdanix.xmzy.service.VehicleDataUpdateService;
import com.valdanix.xmzy.service.map.BaiduLocationService;
import com.valdanix.xmzy.util.SharePreferUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background refresh and the arrival reminder.
 */
public class BackgroundTest extends AppTestBase {

    private final android.app.Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Drains the queue of started services and keys each by class name. A service started twice
     * keeps only its last intent, and the queue is left empty, so the next call sees only new
     * starts.
     */
    private Map<String, Intent> startedServices() {
        Map<String, Intent> started = new HashMap<>();
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) {
            started.put(i.getComponent().getClassName(), i);
        }
        return started;
    }

    /**
     * A car entry with just the fields the reminder reads: point name, stops ahead, expected
     * arrival time in milliseconds and distance.
     */
    private static CarCollectInfo car(String cpName, int stationNum, long preArriveTime, double distance) {
        CarCollectInfo info = new CarCollectInfo();
        info.cpName = cpName;
        info.stationNum = stationNum;
        info.preArriveTime = preArriveTime;
        info.distance = distance;
        return info;
    }

    /**
     * Formats each notification as title:text, read from the notification's extras.
     */
    private List<String> notices(ShadowNotificationManager notices) {
        List<String> texts = new ArrayList<>();
        for (Notification n : notices.getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TITLE) + ":" + n.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    /**
     * TaskActivity starts the services; the minute tick restarts them and the location service;
     * the startup refresh and the refresh alarm remind of every favourite point within the
     * chosen distance.
     */
    @Test
    public void refreshesAndReminds() throws Exception {
        SharePreferUtil.saveStaffId(mApp, "s001");
        // Mileage mode with a limit of 100000 covers every favourite point, so each of the three
        // refresh results reminds.
        SharePreferUtil.saveNoticeModeKey(mApp, ArriveNoticeMode.Mileage.id);
        SharePreferUtil.saveNoticeModeValue(mApp, 100000);
        Robolectric.buildActivity(TaskActivity.class).setup();
        Map<String, Intent> started = startedServices();
        assertTrue(started.keySet().toString(), started.containsKey(TimeService.class.getName()));
        // The intent from the first start is kept so the service can be built directly later;
        // Robolectric records service starts but does not run the services.
        Intent update = started.get(VehicleDataUpdateService.class.getName());

        mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // idleFor(0) lets the receiver handle the tick, which must start the update and location
        // services again.
        idleFor(0);
        started = startedServices();
        assertTrue(started.containsKey(VehicleDataUpdateService.class.getName()));
        assertTrue(started.containsKey(BaiduLocationService.class.getName()));

        // create and startCommand run the refresh by hand; its request answers on another thread,
        // hence the wait for three notifications.
        Robolectric.buildService(VehicleDataUpdateService.class, update).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowNotificationManager notices = shadowOf(manager);
        waitUntil(() -> notices.size() == 3);
        String texts = notices(notices).toString();
        assertTrue(texts, texts.contains("到站提醒:湖滨一里收集点 ") && texts.contains("到站提醒:江头收集点 "));

        manager.cancelAll();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The refresh alarm is expected ten minutes ahead, within five seconds to allow for the
        // time spent since it was set.
        assertEquals(10 * 60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);
        // Sending the alarm's PendingIntent runs the refresh again, and after cancelAll the three
        // notifications must come from this run alone.
        alarm.operation.send();
        waitUntil(() -> notices.size() == 3);
    }

    /** The reminder by stops (exactly that many ahead), by minutes (still to come) and by metres. */
    @Test
    public void reminderRules() {
        long now = System.currentTimeMillis();
        // Three cars: one stop ahead arriving in 330 s at 500 m, one stop ahead already past its
        // time at 0 m, and two stops ahead in an hour at 2000 m.
        List<CarCollectInfo> list = Arrays.asList(car("湖滨一里收集点", 1, now + 330000, 500),
                car("江头", 1, now - 60000, 0), car("松柏收集点", 2, now + 3600000, 2000));
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // No mode key is set before this run; by the expected texts, value 1 selects cars exactly
        // one stop ahead, so both one-stop cars remind and the two-stop car does not. The TreeSet
        // sorts the texts because their order is not fixed.
        SharePreferUtil.saveNoticeModeValue(mApp, 1);
        UpdateServiceRequest.checkShowNotice(list, mApp);
        assertEquals("[到站提醒:江头收集点 还有1站到达, 到站提醒:湖滨一里收集点 还有1站到达]",
                new TreeSet<>(notices(shadowOf(manager))).toString());

        manager.cancelAll();
        SharePreferUtil.saveNoticeModeKey(mApp, ArriveNoticeMode.Time.id);
        SharePreferUtil.saveNoticeModeValue(mApp, 10);
        // The arrival time is reset from the current clock so the first car is 330000 ms, or 5.50
        // minutes, ahead. With a 10-minute limit only that car reminds: the second car's time has
        // passed and the third is 60 minutes away.
        list.get(0).preArriveTime = System.currentTimeMillis() + 330000;
        UpdateServiceRequest.checkShowNotice(list, mApp);
        assertEquals("[到站提醒:湖滨一里收集点 还有5.50分钟到达]", notices(shadowOf(manager)).toString());

        manager.cancelAll();
        SharePreferUtil.saveNoticeModeKey(mApp, ArriveNoticeMode.Mileage.id);
        SharePreferUtil.saveNoticeModeValue(mApp, 1000);
        // A limit of 1000 keeps the cars at 500 and 0 and drops the one at 2000; the car at
        // distance 0 gets a different text from the one at 500, which is shown with two decimals.
        UpdateServiceRequest.checkShowNotice(list, mApp);
        assertEquals("[到站提醒:江头 即将到达, 到站提醒:湖滨一里收集点 还有500.00米到达]",
                new TreeSet<>(notices(shadowOf(manager))).toString());
    }
}
