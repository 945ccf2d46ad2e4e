/*
 * Posts system notifications through one lazily created shared instance. initConfig, or
 * initNoticeConfig which calls it, reads the shake and ringing flags from SharePreferUtil.
 * sendNotice then builds and posts a notification with those flags. On API 26 and above it goes
 * through a channel matched to the flags, and below that through NotificationCompat with defaults
 * bits. The flags are read only in initConfig, so a changed setting applies only after it is
 * called again. Before the first call both flags are false and notices neither sound nor vibrate.
 */
package com.valdanix.common.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.valdanix.common.util.SharePreferUtil;

public class NoticeManager {
    private int mNotifyId = 10000;
    private boolean isShake;
    private boolean isRinging;
    private NotificationManager manager;
    private static NoticeManager mNoticeManager;

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        if (mNoticeManager == null) {
            mNoticeManager = new NoticeManager();
        }
        return mNoticeManager;
    }

    /**
     * Cached from the first Context passed in and reused for every later call.
     */
    private NotificationManager getManager(Context activity) {
        if (manager == null) {
            manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public void initNoticeConfig(Context context) {
        initConfig(context);
    }

    /**
     * Each call takes a fresh id from getNotifyId, so successive notices stack instead of
     * replacing one another.
     */
    public void sendNotice(Context context, String title, String content) {
        sendNotice(context, getNotifyId(), title, content, null);
    }

    public void sendNotice(Context context, String title, String content, Intent clickIntent) {
        sendNotice(context, getNotifyId(), title, content, clickIntent);
    }

    /**
     * On API 26 and above, sound and vibration come from the channel. Below that, they are set on
     * the notification's defaults. A clickIntent that isn't null opens its Activity when tapped.
     */
    public void sendNotice(Context context, int notifyId, String title, String content, Intent clickIntent) {
        // The notify id doubles as the request code, so each notice keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes extras only when the same id is reused.
        PendingIntent pendingIntent = clickIntent == null ? null : PendingIntent.getActivity(context, notifyId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every send because the channel id follows the current flags; re-creating
            // an existing channel leaves its sound and vibration as first set.
            createNotificationChannel(context);
            getManager(context).notify(notifyId, getChannelNotification(context, title, content).setContentIntent(pendingIntent).build());
        } else {
            Notification notification =
                    getNotification_25(context, title, content).setContentIntent(pendingIntent).build();
            // Cleared first so only the enabled flags apply, e.g. both on gives DEFAULT_VIBRATE |
            // DEFAULT_SOUND, neither gives 0 (silent, no vibration).
            notification.defaults = 0;
            if (isShake) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (isRinging) {
                notification.defaults |= Notification.DEFAULT_SOUND;

            }

            getManager(context).notify(notifyId, notification);
        }

    }


    private static String NOTICE_CHANNEL_ID_DEFAULT = "project_channel_001";

    /**
     * A channel's sound and vibration can't change once it is created, so each ringing and shake
     * choice has a channel of its own.
     */
    private String getChannelId() {
        // Example: ringing on and shake off gives "project_channel_001_ring"; both on gives
        // "project_channel_001_ring_shake".
        return NOTICE_CHANNEL_ID_DEFAULT + (isRinging ? "_ring" : "") + (isShake ? "_shake" : "");
    }

    /**
     * 8.0以上创建渠道管理通知
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel(Context activity) {
        NotificationChannel notificationChannel = new NotificationChannel(getChannelId(), "项目通知", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableVibration(isShake);
        // A new channel would otherwise keep the default sound, so silence has to be set
        // explicitly; vibration is covered by enableVibration above.
        if (!isRinging) {
            notificationChannel.setSound(null, null);
        }

        getManager(activity).createNotificationChannel(notificationChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(Context activity, String title, String content) {
        return new Notification.Builder(activity.getApplicationContext(), getChannelId())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true);
    }


    public NotificationCompat.Builder getNotification_25(Context activity, String title, String content) {
        // The builder has no channel id, matching the pre-26 path where sendNotice sets sound and
        // vibration on the built notification.
        return new NotificationCompat.Builder(activity.getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true);
    }


    /**
     * Increment first, then wrap: the first id is 10001, and after 50000 the next value 50001
     * resets to 10000, so ids stay within 10000..50000.
     */
    private int getNotifyId() {
        mNotifyId++;
        if (mNotifyId > 50000) {
            mNotifyId = 10000;
        }
        return mNotifyId;
    }


    public void initConfig(Context activity) {
        isShake = SharePreferUtil.isShake(activity);
        isRinging = SharePreferUtil.isRinging(activity);
    }

}
