package com.valdanix.common.xutil.callback;

import java.io.File;

/**
 * 文件下载回调，按需重写
 */
public abstract class DownloadCallback {

    /**
     * 下载进度
     *
     * @param total   总大小
     * @param current 已下载大小
     */
    public void onLoading(long total, long current) {
    }

    /**
     * 下载成功
     */
    public void onSuccess(File file) {
    }

    /**
     * 下载失败
     */
    public void onFailed(String message) {
    }

    /**
     * 下载结束，总是最后调用
     */
    public void onFinished() {
    }
}
