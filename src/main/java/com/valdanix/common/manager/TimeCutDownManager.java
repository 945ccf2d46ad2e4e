/*
 * Counts down from a base time in fixed steps on a Handler and calls the listener's onEnd once the
 * remaining time reaches zero or below. The Handler is made in the constructor, so the object must
 * be built on a thread with a Looper, and its steps run there. setConfigTime does not touch the
 * current time; call resetBaseTime after it for a new base to apply.
 */
package com.valdanix.common.manager;

import android.os.Handler;

import java.io.Serializable;

public class TimeCutDownManager implements Serializable {

    private boolean isStop;

    // 默认5秒
    private long mBaseTime = 5000L;
    private long mCurrentTime;

    // 默认1秒间隔
    private long mKeepTime = 1000L;

    private Handler handler;

    public TimeCutDownManager() {
        handler = new Handler();
        resetBaseTime();
    }

    public void setConfigTime(long baseTime, long keepTime) {
        this.mBaseTime = baseTime;
        this.mKeepTime = keepTime;
    }

    public void resetBaseTime() {
        mCurrentTime = mBaseTime;
    }

    public void startCutDown() {
        // Dropping pending posts first keeps a repeated start from running two chains at once.
        handler.removeCallbacksAndMessages(null);
        isStop = false;
        handler.postDelayed(cutDownRunnable, mKeepTime);
    }

    public void stop() {
        isStop = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void resetAndStop() {
        resetBaseTime();
        stop();
    }

    private Runnable cutDownRunnable = new Runnable() {

        @Override
        public void run() {
            // The first step runs one interval after the start. So with 5000/1000, onEnd fires
            // after 5 seconds: 4000, 3000, 2000, 1000, 0.
            mCurrentTime = mCurrentTime - mKeepTime;
            if (mOnOperationListener != null) {
                if (mCurrentTime <= 0) {
                    mOnOperationListener.onEnd();
                }

            }
            // Example with 5000/1500: 3500, 2000, 500, then -1000 calls onEnd after 6000 ms. With
            // no listener the count still runs but nothing is reported.
            if (mCurrentTime > 0 && !isStop) {
                handler.postDelayed(cutDownRunnable, mKeepTime);
            }
        }
    };

    public void setListener(OnOperationListener mOnOperationListener) {
        this.mOnOperationListener = mOnOperationListener;
    }

    /**
     * 回调
     *
     */
    public interface OnOperationListener {
        void onEnd();
    }

    private OnOperationListener mOnOperationListener;

}
