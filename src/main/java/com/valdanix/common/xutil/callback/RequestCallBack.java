/*
 * Base callback whose hooks do nothing by default except onFailed, which logs the code and
 * message.
 */
package com.valdanix.common.xutil.callback;

import com.valdanix.common.util.VorLog;

import org.json.JSONObject;

/**
 * 网络请求回调，按需重写。顺序：onStart，onSuccess或onFailed，最后onFinished
 */
public abstract class RequestCallBack {

    /**
     * 请求发出前
     */
    public void onStart() {
    }

    /**
     * 请求成功（result为0）
     *
     * @param jsonObject 返回的json
     */
    public void onSuccess(JSONObject jsonObject) {
    }

    /**
     * 请求失败：result不为0时为result与msg，网络失败时为错误码与错误信息
     */
    public void onFailed(int code, String message) {
        // Overrides that call super keep this log line; overrides that don't call super lose it.
        VorLog.e("请求失败 code:" + code + " message:" + message);
    }

    /**
     * 请求结束，总是最后调用
     */
    public void onFinished() {
    }
}
