package com.valdanix.http;

import org.json.JSONObject;

/**
 * Delivered on the main thread. onFail may receive the "msg" field, an exception text or an empty
 * string.
 */
public interface HttpCallback {

    /**
     * 返回成功
     * @param data
     */
    void onSuccess(JSONObject data);

    /**
     * 请求失败
     * @param reason
     */
    void onFail(String reason);

}
