/*
 * Holds one eagerly created shared instance reached through getInstance; sendData receives each
 * log line, and its body is empty, so nothing is forwarded.
 */
package com.valdanix.common.manager;

/**
 * 日志数据管理：VorLog.i的日志经由这里转交出去
 */
public class CnDataManager {

    private static final CnDataManager instance = new CnDataManager();

    private CnDataManager() {
    }

    public static CnDataManager getInstance() {
        return instance;
    }

    /**
     * 转交一条日志。本应用没有接收方，所以不做任何事
     *
     * @param data 日志内容
     */
    public void sendData(String data) {
    }
}
