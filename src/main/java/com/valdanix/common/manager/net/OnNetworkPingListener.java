package com.valdanix.common.manager.net;

/**
 * 网络Ping值检测的回调，均在检测线程中执行
 */
public interface OnNetworkPingListener {
    /**
     * 开始检测
     */
    void onStart();

    /**
     * 检测输出的信息
     */
    void onInfo(String info);

    /**
     * 检测输出的错误信息
     */
    void onError(String error);

    /**
     * Ping命令执行成功
     */
    void onSuccess();

    /**
     * Ping命令执行结束
     *
     * @param isSuccess 是否成功
     */
    void onFinish(boolean isSuccess);

    /**
     * 检测结束（无论是否出错）
     */
    void onEnd();
}
