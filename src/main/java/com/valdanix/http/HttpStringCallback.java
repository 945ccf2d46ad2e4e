package com.valdanix.http;

/**
 * The response body is passed raw and unparsed, and these methods are called directly rather than
 * posted to the main thread.
 */
public interface HttpStringCallback {

    /**
     * 返回成功
     * @param data
     */
    void onSuccess(String data);

    /**
     * 请求失败
     * @param reason
     */
    void onFail(String reason);

}
