/*
 * Static logging helpers write to Android's log under a fixed or given tag, but only while the
 * public isDebug flag is true; the info-level methods also pass the message to CnDataManager's
 * sendData.
 */
package com.valdanix.common.util;

import android.util.Log;

import com.valdanix.common.manager.CnDataManager;

/**
 * DESC: 日志管理
 *
 */
public class VorLog {
    private static final String TAG = "appDebug";
    /* Private Constructor */
    private VorLog() {
        // The class is static-only, so constructing it throws.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /* Flag for print log in LogCat */
    public static boolean isDebug = true;

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, "" + msg);
            // The "" + msg step turns a null message into the text "null" before it is logged and
            // sent.
            CnDataManager.getInstance().sendData(""+msg);
        }
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, "" + msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, "" + msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, "" + msg);
    }
    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, "" + msg);
            // Unlike the one-argument form, this sends the raw msg, so a null message reaches
            // sendData as null.
            CnDataManager.getInstance().sendData(msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, "" + msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, "" + msg);
    }
}
