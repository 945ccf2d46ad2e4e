package com.valdanix.http;

import java.io.File;

/**
 * Download events. Each is posted to the main thread and dropped once the request's owner reports
 * it no longer exists.
 */
public interface DownloadHttpCallback {

    /**
     * 下载开始
     */
    void onStart();
    /**
     * 下载成功时执行
     *
     * @param file
     */
    void onResponse(File file);

    /**
     * 下载失败时执行
     *
     * @param errorMsg
     */
    void onFail(String errorMsg);


    /**
     * 正在下载
     *
     * @param total
     * @param current
     * @param isDownloading
     */
    void onLoading(long total, long current, boolean isDownloading);

    /**
     * 下载结束
     */
    void onFinished();


}
