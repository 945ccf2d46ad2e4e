/*
 * Tests the My tab of TaskActivity, which openMyTab opens after storing staff id s001. It also
 * covers the settings the tab writes through the app's SharePreferUtil and the code that reads
 * them: VehicleDataUpdateService's alarm and notices, NoticeManager's channels and
 * NoticeInfoActivity's list. pick and enter drive the latest AlertDialog, either by clicking a
 * list row or by typing into its number field and confirming. Further tests cover sign out and
 * exit, and how the stored refresh period falls back to 10 until a value is saved.
 */
package com.valdanix.xmzy;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.common.manager.NoticeManager;
import com.valdanix.xmzy.activity.CollectPointSelectActivity;
import com.valdanix.xmzy.activity.LoginActivity;
import com.valdanix.xmzy.activity.NoticeInfoActivity;
import com.valdanix.xmzy.activity.TaskActivity;
import com.valdanix.xmzy.service.VehicleDataUpdateService;
import com.valdanix.xmzy.util.SharePreferUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My tab of TaskActivity and the settings rules it rests on.
 */
public class MyContentTest extends AppTestBase {

    /**
     * The application context is used for preferences, system services and intents. mActivity is
     * set by openMyTab and read by text.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    private TaskActivity mActivity;

    private TaskActivity openMyTab() {
        SharePreferUtil.saveStaffId(mApp, "s001");
        mActivity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        mActivity.findViewById(R.id.my).performClick();
        idleFor(0);
        return mActivity;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /** Clicks a row of the list in the latest dialog and returns that dialog. */
    private static AlertDialog pick(int listId, int position) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(listId);
        // performItemClick needs a row view, so getView builds one for the position, which also
        // serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return dialog;
    }

    /** Types into the number field of the latest dialog and confirms. */
    private static void enter(String value) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.refreshFrequency)).setText(value);
        // The positive button is where the typed value is checked and saved.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    @Test
    public void myTabSettingsSignOutAndExit() throws Exception {
        openMyTab();
        mActivity.findViewById(R.id.setCollect).performClick();
        assertEquals(CollectPointSelectActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        // Refresh period: a non-number is refused, 5 is saved, shown and used by the refresh alarm.
        mActivity.findViewById(R.id.dataRefresh).performClick();
        enter("abc");
        assertEquals("您输入的值有误，请输入整数", ShadowToast.getTextOfLatestToast());
        // Refused input leaves the shown period empty, since nothing has been saved yet.
        assertEquals("", text(R.id.dataRefreshFrequency));
        mActivity.findViewById(R.id.dataRefresh).performClick();
        enter("5");
        assertEquals("5分钟", text(R.id.dataRefreshFrequency));
        // Starting the service schedules the next refresh from the saved period of 5.
        Robolectric.buildService(VehicleDataUpdateService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // The alarm is expected five minutes from now. The 2000 ms tolerance covers the time spent
        // since it was scheduled.
        assertEquals(System.currentTimeMillis() + 5 * 60000, alarms.peekNextScheduledAlarm().triggerAtTime, 2000);

        // Arrival reminder by stops: 按站数提醒, then 距离3站.
        mActivity.findViewById(R.id.setNotice).performClick();
        // Row 0 of the first list is 按站数提醒. It opens a second dialog with a list under the same
        // id, whose row 2 is 距离3站.
        AlertDialog modes = pick(R.id.arriveNoticeTypeList, 0);
        AlertDialog levels = pick(R.id.arriveNoticeTypeList, 2);
        assertEquals("按站数提醒--距离3站", text(R.id.tv_arriveNoticeMode));
        assertEquals("station", SharePreferUtil.getNoticeMode(mApp));
        assertEquals(3, SharePreferUtil.getNoticeModeValue(mApp));
        // Both dialogs close once the choice is made.
        assertFalse(modes.isShowing() || levels.isShowing());

        // 震动, then 响铃, are taken up by NoticeManager: a notice vibrates without sound, then
        // sounds without vibrating; either opens its click intent when tapped.
        mActivity.findViewById(R.id.setNoticeMode).performClick();
        pick(R.id.modeList, 1);
        assertEquals("震动", text(R.id.noticeMode));
        NotificationChannel channel = sendNotice();
        // sendNotice cancels earlier notices first, so the channel checked belongs to the notice
        // just sent.
        assertTrue(channel.shouldVibrate());
        assertNull(channel.getSound());
        mActivity.findViewById(R.id.setNoticeMode).performClick();
        pick(R.id.modeList, 2);
        channel = sendNotice();
        assertFalse(channel.shouldVibrate());
        assertNotNull(channel.getSound());

        // Sign out turns auto-login off and opens LoginActivity; exit closes the screens.
        SharePreferUtil.saveAutoLogin(mApp, true);
        mActivity.findViewById(R.id.signout).performClick();
        assertFalse(SharePreferUtil.isAutoLogin(mApp));
        Intent login = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told which screen sent it.
        assertEquals("MyContentFragment", login.getStringExtra("Activity"));
        mActivity.findViewById(R.id.exit).performClick();
        assertTrue(mActivity.isFinishing());
    }

    /** Sends a notice that opens NoticeInfoActivity when tapped, checks that, returns its channel. */
    private NotificationChannel sendNotice() {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that get(0) is the notice sent next.
        manager.cancelAll();
        NoticeManager.getInstance().sendNotice(mApp, "到站提醒", "即将到达", new Intent(mApp, NoticeInfoActivity.class));
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(NoticeInfoActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // Vibration and sound are read from the channel named by the notice's id, because on
        // recent Android they are channel settings.
        return manager.getNotificationChannel(notice.getChannelId());
    }

    /** The arrival notices that a refresh raises are listed under 消息通知, newest first. */
    @Test
    public void messageNoticeListsTheRaisedNotices() throws Exception {
        // A mileage threshold of 100000 metres, large enough that the refresh below raises three
        // notices.
        SharePreferUtil.saveNoticeModeKey(mApp, "mileage");
        SharePreferUtil.saveNoticeModeValue(mApp, 100000);
        openMyTab();
        Robolectric.buildService(VehicleDataUpdateService.class).create().startCommand(0, 1);
        ShadowNotificationManager notices = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> notices.size() == 3);
        mActivity.findViewById(R.id.messageNotice).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(NoticeInfoActivity.class.getName(), intent.getComponent().getClassName());
        NoticeInfoActivity screen = Robolectric.buildActivity(NoticeInfoActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.noticeInfo_lv);
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals(notices.getNotification(303).extras.getString(Notification.EXTRA_TEXT),
                ((TextView) newest.findViewById(R.id.tv_notice_content)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.tv_notice_car_code)).getText().toString().startsWith("闽D·"));
    }

    /** Ring and vibrate follow the list as shown; each reminder mode has its own prompt. */
    @Test
    public void noticeModeOrderAndPrompts() {
        SharePreferUtil.saveNoticeModeKey(mApp, "mileage");
        SharePreferUtil.saveNoticeModeValue(mApp, 700);
        openMyTab();
        rebuildView(mActivity, "MyContentFragment"); // the lists keep one row per choice
        assertEquals("按里程到站提醒--距离小于700米", text(R.id.tv_arriveNoticeMode));

        // The row labels and the ring and vibrate flags that rows 0 to 2 should set, in the same
        // order.
        String[] shown = {"响铃+震动", "震动", "响铃"};
        boolean[][] ringShake = {{true, true}, {false, true}, {true, false}};
        for (int i = 0; i < 3; i++) {
            mActivity.findViewById(R.id.setNoticeMode).performClick();
            // The list still has three rows each time the dialog reopens.
            assertEquals(3, ((ListView) pick(R.id.modeList, i).findViewById(R.id.modeList)).getCount());
            assertEquals(shown[i], text(R.id.noticeMode));
            assertEquals(ringShake[i][0], SharePreferUtil.isRinging(mApp));
            assertEquals(ringShake[i][1], SharePreferUtil.isShake(mApp));
        }

        // By distance: 按里程到站提醒, then 距离小于400米.
        mActivity.findViewById(R.id.setNotice).performClick();
        // Row 2 of the first list is 按里程到站提醒, then row 1 of the distance list is 400米.
        pick(R.id.arriveNoticeTypeList, 2);
        pick(R.id.arriveNoticeTypeList, 1);
        assertEquals("按里程到站提醒--距离小于400米", text(R.id.tv_arriveNoticeMode));

        // By minutes: a number is saved; a non-number is refused and the prompt keeps the old one.
        mActivity.findViewById(R.id.setNotice).performClick();
        // Row 1 is 按时间提醒, which asks for a number through the same field the refresh period uses.
        pick(R.id.arriveNoticeTypeList, 1);
        enter("15");
        assertEquals("按时间提醒--15分钟", text(R.id.tv_arriveNoticeMode));
        mActivity.findViewById(R.id.setNotice).performClick();
        pick(R.id.arriveNoticeTypeList, 1);
        enter("x");
        // This mode's refusal text differs from the refresh period's, and the old 15 stays.
        assertEquals("只能输入数字", ShadowToast.getTextOfLatestToast());
        assertEquals("按时间提醒--15分钟", text(R.id.tv_arriveNoticeMode));
    }

    /** The period defaults to 10 and each screen rewrites it until one is saved, which sets the flag. */
    @Test
    public void refreshPeriodAndItsFlag() {
        // Writes a period of 3 directly, without the isSetRefreshFrequency flag.
        mApp.getSharedPreferences("xm2qzy", 0).edit().putInt("refreshFrequency", 3).commit();
        Robolectric.buildActivity(NoticeInfoActivity.class).setup();
        // Opening NoticeInfoActivity replaced the unflagged 3 with the default of 10.
        assertEquals(10, SharePreferUtil.getKeepTime(mApp));
        SharePreferUtil.saveKeepTime(mApp, 7);
        // saveKeepTime sets the flag, so the next screen leaves the 7 as it is.
        assertTrue(mApp.getSharedPreferences("xm2qzy", 0).getBoolean("isSetRefreshFrequency", false));
        Robolectric.buildActivity(NoticeInfoActivity.class).setup();
        assertEquals(7, SharePreferUtil.getKeepTime(mApp));
    }
}
