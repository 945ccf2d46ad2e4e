/*
 * Runs the system ping command on a background thread and streams its output to an optional
 * listener, picking the loss-rate and average-delay figures out of matching lines. The constructor
 * clamps its inputs and builds the command string and the runnable once, so start can only replay
 * that fixed setup. Callbacks go onStart, then onInfo for each output line, onError for each
 * error-stream line, then onSuccess and onFinish from the exit code, and onEnd last.
 */
package com.valdanix.common.manager.net;

import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>
 * Description:网络Ping值检测
 */
public class NetworkPingManager {
    /**
     * Read on the ping thread each time a callback fires; it may stay null, and every callback is
     * guarded for that.
     */
    private OnNetworkPingListener mOnNetworkPingListener;
    /**
     * Built once in the constructor and shared by every thread that start launches.
     */
    private Runnable mPingRunnable;
    /**
     * 命令
     */
    private String ping;
    /**
     * 检测次数
     */
    public int count = 3;
    /**
     * 检测站点
     */
    private String ip;
    /**
     * 时间间隔（秒），默认1s
     */
    public int time;
    /**
     * 发送字节大小
     */
    public int size;

    /**
     * 构造函数
     *
     * @param ip      检测地址，为空时使用www.baidu.com
     * @param count   检测次数
     * @param second  间隔时间
     * @param maxSize 每次发送的包大小
     */
    public NetworkPingManager(String ip, int count, int second, int maxSize) {
        this.ip = ip;
        this.count = count;
        this.time = second;
        this.size = maxSize;

        // Fallbacks: an empty or null host becomes a fixed default host, a non-positive interval
        // or size becomes 1, and a non-positive count becomes 3.
        if (StringUtils.isEmptyWithNull(ip)) {
            this.ip = "www.baidu.com";
        }
        if (time <= 0) {
            this.time = 1;
        }
        if (size <= 0) {
            this.size = 1;
        }
        if (count <= 0) {
            this.count = 3;
        }
        // The command is built here only, so later writes to the public count, time or size fields
        // do not change what runs.
        initPingConfig();
        initNetworkConfig();
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setListener(OnNetworkPingListener listener) {
        this.mOnNetworkPingListener = listener;
    }

    /**
     * 初始化Ping配置
     */
    private void initPingConfig() {
        String countCmd = " -c " + count + " ";
        String sizeCmd = " -s " + size + " ";
        String timeCmd = " -i " + time + " ";

        // With count 3, interval 1, size 1 and host h this gives "ping -c 3  -i 1  -s 1 h";
        // Runtime.exec splits on whitespace, so the doubled spaces are harmless.
        ping = "ping" + countCmd + timeCmd + sizeCmd + ip;
    }

    /**
     * 开始检测
     */
    public void start() {
        // Each call starts a new thread, so the listener is called off the calling thread.
        new Thread(mPingRunnable).start();
    }

    /**
     * 初始化网络检测配置
     */
    private void initNetworkConfig() {
        mPingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mOnNetworkPingListener != null) {
                    mOnNetworkPingListener.onStart();
                }
                Process proc = null;
                BufferedReader reader = null;
                BufferedReader readerError = null;
                try {
                    proc = Runtime.getRuntime().exec(ping);// 执行Ping命令
                    if (mOnNetworkPingListener != null) {
                        mOnNetworkPingListener.onInfo("====receive====:");
                    }
                    reader = new BufferedReader(new InputStreamReader(
                            proc.getInputStream()));// 得到信息流
                    readerError = new BufferedReader(new InputStreamReader(
                            proc.getErrorStream()));
                    String lineStr = null;

                    while ((lineStr = reader.readLine()) != null) {
                        if (mOnNetworkPingListener != null) {
                            mOnNetworkPingListener.onInfo("====receive====:" + lineStr);
                        }
                        if (lineStr.contains("packet loss")) {
                            if (mOnNetworkPingListener != null) {
                                mOnNetworkPingListener.onInfo("=====Message=====:" + lineStr);
                            }

                            // For a line such as "3 packets transmitted, 3 received, 0% packet
                            // loss", i+10 skips "received, " and the substring ends at the "%",
                            // giving "0%".
                            int i = lineStr.indexOf("received");
                            int j = lineStr.indexOf("%");
                            if (mOnNetworkPingListener != null) {
                                mOnNetworkPingListener.onInfo("====丢包率====:" + lineStr.substring(i + 10, j + 1));
                            }
                        }
                        if (lineStr.contains("avg")) {
                            // Takes the text between the first slash at or after index 20 and the
                            // next dot, so only the whole-number part of that field is reported.
                            int i = lineStr.indexOf("/", 20);
                            int j = lineStr.indexOf(".", i);
                            if (mOnNetworkPingListener != null) {
                                mOnNetworkPingListener.onInfo("====平均时延:====" + lineStr.substring(i + 1, j));
                            }
                        }
                        // Pauses for the interval, in seconds, after every output line, not only
                        // after each reply.
                        Thread.sleep(time * 1000);// 按间隔时间等待
                    }
                    // The error stream is drained only after standard output has ended.
                    while ((lineStr = readerError.readLine()) != null) {
                        if (mOnNetworkPingListener != null) {
                            mOnNetworkPingListener.onError("==error======" + lineStr);
                        }
                    }
                    // Exit code 0 is the only case counted as success for onSuccess and onFinish.
                    int ret = proc.waitFor();
                    VorLog.i("ret:" + ret);
                    if (mOnNetworkPingListener != null) {
                        if (ret == 0) {
                            mOnNetworkPingListener.onSuccess();
                        }
                    }
                    if (mOnNetworkPingListener != null) {
                        mOnNetworkPingListener.onFinish(ret == 0);
                    }
                } catch (IOException e) {
                    // On any exception onSuccess and onFinish are skipped, but onEnd below still
                    // runs.
                    VorLog.i("error: default" + e.getMessage());
                } catch (Exception e) {
                    VorLog.i("error: default" + e.getMessage());
                } finally {
                    try {
                        if (reader != null)
                            reader.close();
                        if (readerError != null)
                            readerError.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (proc != null) {
                        // Ends the process even if reading stopped early.
                        proc.destroy();
                    }
                }
                if (mOnNetworkPingListener != null) {
                    mOnNetworkPingListener.onEnd();
                }
            }
        };
    }

}
