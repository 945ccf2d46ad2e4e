/*
 * Reads and writes app settings: the arrival-notice mode id and its numeric threshold, the remind
 * text, and the transport ids watched on two screens. These live in the preferences and editor
 * supplied by the parent class. The refresh frequency alone lives in the separate private file
 * named by XM2QZY. Every save commits synchronously and returns whether the write succeeded.
 */
package com.valdanix.xmzy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdanix.xmzy.model.ArriveNoticeMode;

/**
 * 应用自己的配置，与库的配置存于同一文件；数据刷新频率存于BaseActivity写入的"xm2qzy"文件。
 */
public class SharePreferUtil extends com.valdanix.common.util.SharePreferUtil {

    private static final String NOTICE_MODE_KEY = "NoticeModeKey";
    private static final String NOTICE_MODE_VALUE = "NoticeModeValue";
    private static final String REMIND_NOTICE = "RemindNotice";
    private static final String KEEP_TIME_COLLECT_TRANS_ID = "KeepTimeCollectTransId";
    private static final String KEEP_TIME_E_COLLECT_TRANS_ID = "KeepTimeECollectTransId";

    private static final String XM2QZY = "xm2qzy";
    private static final String REFRESH_FREQUENCY = "refreshFrequency";
    private static final String IS_SET_REFRESH_FREQUENCY = "isSetRefreshFrequency";

    /**
     * The file is opened on each call, and MODE_PRIVATE restricts it to this app.
     */
    private static SharedPreferences getXm2qzy(Context context) {
        return context.getSharedPreferences(XM2QZY, Context.MODE_PRIVATE);
    }

    /**
     * 获取到站提醒方式的id，默认按站数提醒
     */
    public static String getNoticeMode(Context context) {
        return getSharedPreferences(context).getString(NOTICE_MODE_KEY, ArriveNoticeMode.StationNumber.id);
    }

    public static boolean saveNoticeModeKey(Context context, String modeId) {
        // The id is stored as given, without checking it against ArriveNoticeMode.
        return getEditor(context).putString(NOTICE_MODE_KEY, modeId).commit();
    }

    /**
     * 获取到站提醒方式对应的值（站数、分钟或米），默认1
     */
    public static int getNoticeModeValue(Context context) {
        return getSharedPreferences(context).getInt(NOTICE_MODE_VALUE, 1);
    }

    public static boolean saveNoticeModeValue(Context context, int value) {
        return getEditor(context).putInt(NOTICE_MODE_VALUE, value).commit();
    }

    /**
     * 保存提醒方式的文字（响铃、震动...）
     */
    public static boolean saveRemindNotice(Context context, String remindNotice) {
        return getEditor(context).putString(REMIND_NOTICE, remindNotice).commit();
    }

    /**
     * 获取数据刷新频率，单位分钟，默认10
     */
    public static long getKeepTime(Context context) {
        // Stored as an int and widened to long. The default of 10 applies only while the key is
        // absent.
        return getXm2qzy(context).getInt(REFRESH_FREQUENCY, 10);
    }

    /**
     * 保存数据刷新频率，并标记已设置，BaseActivity不再写入默认值
     */
    public static boolean saveKeepTime(Context context, int minutes) {
        // Both keys go into one edit, so the frequency and its has-been-set flag are committed
        // together.
        return getXm2qzy(context).edit().putInt(REFRESH_FREQUENCY, minutes)
                .putBoolean(IS_SET_REFRESH_FREQUENCY, true).commit();
    }

    /**
     * 获取收集点详情界面正在查看的运输id，没有时为""
     */
    public static String getKeepTimeCollectTransId(Context context) {
        return getSharedPreferences(context).getString(KEEP_TIME_COLLECT_TRANS_ID, "");
    }

    public static boolean saveKeepTimeCollectTransId(Context context, String transId) {
        return getEditor(context).putString(KEEP_TIME_COLLECT_TRANS_ID, transId).commit();
    }

    /**
     * 获取地图看板界面正在查看的运输id，没有时为""
     */
    public static String getKeepTimeECollectTransId(Context context) {
        // Kept under its own key, so the map board and the collect-point screen each track their
        // own transport.
        return getSharedPreferences(context).getString(KEEP_TIME_E_COLLECT_TRANS_ID, "");
    }

    public static boolean saveKeepTimeECollectTransId(Context context, String transId) {
        return getEditor(context).putString(KEEP_TIME_E_COLLECT_TRANS_ID, transId).commit();
    }
}
