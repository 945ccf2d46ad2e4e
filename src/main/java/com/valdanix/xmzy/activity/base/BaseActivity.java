/*
 * Activity base that, on the first onCreate in the process, creates a Handler and a private
 * preferences file, keeps them in static fields shared by every subclass, and writes a default
 * refresh frequency. judgeExist tells request code whether this screen is still alive. The inner
 * MyRequestCallBack ties a request to the screen: a loading view from start to finish and a toast
 * on failure.
 */
package com.valdanix.xmzy.activity.base;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.http.RequestInterface;

import org.json.JSONObject;

public class BaseActivity extends CnBaseActivity implements RequestInterface {

    private BaseActivity mThis;

    /**
     * Static, so it is created once and then shared; new Handler() binds to the calling thread's
     * looper, here the main thread that runs onCreate.
     */
    protected static Handler getDataService;
    protected static SharedPreferences xm2qzy;
    public int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mThis = this;
        if (getDataService == null) {
            getDataService = new Handler();
        }
        if (xm2qzy == null) {
            xm2qzy = getSharedPreferences("xm2qzy", MODE_PRIVATE);
        }
        // 未设置过刷新频率时，写入默认值10
        boolean isSetRefreshFrequency = getXm2qzy().getBoolean(
                "isSetRefreshFrequency", false);
        // The flag is only read here, so while it stays false every onCreate writes 10 again,
        // replacing any stored value.
        if (!isSetRefreshFrequency) {
            getXm2qzy().edit().putInt("refreshFrequency", 10).commit();
        }

    }

    public SharedPreferences getXm2qzy() {
        return xm2qzy;
    }

    public Handler getGetDataService() {
        return getDataService;
    }

    @Override
    public boolean judgeExist() {
        // False before onCreate has run, while finishing, or once destroyed; isDestroyed exists
        // only from API 17, so older devices skip that check.
        return mThis != null && !mThis.isFinishing() &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !mThis.isDestroyed());
    }

    public class MyRequestCallBack extends RequestCallBack {

        protected MyRequestCallBack() {
        }

        @Override
        public void onStart() {
            super.onStart();
            showRequestView("加载中，请稍等...");
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            super.onSuccess(jsonObject);
        }

        @Override
        public void onFailed(int error_code, String message) {
            super.onFailed(error_code, message);
            showToast(message);
        }

        @Override
        public void onFinished() {
            super.onFinished();
            hideRequestView();
        }
    }

}
